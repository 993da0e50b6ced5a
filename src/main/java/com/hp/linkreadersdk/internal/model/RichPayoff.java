/*
 * Declares the four values the video view reads from a rich payoff: the image and video URLs and
 * two playback flags.
 */
package com.hp.linkreadersdk.internal.model;

/**
 * A rich payoff as the video view sees it.
 */
public interface RichPayoff {
    String getImageUrl();

    String getVideoUrl();

    boolean isAutoplay();

    boolean isStartInFullscreen();
}
