/*
 * Read-only view of a rich payoff: a preview image, a content URL and two playback flags.
 */
package com.hp.linkreadersdk.model.payoff;

/**
 * A rich payoff as the YouTube player sees it.
 */
public interface RichPayoff {
    String getPreviewImageUrl();

    boolean isAutoPlay();

    boolean isAutoFullscreen();

    String getContentUrl();
}
