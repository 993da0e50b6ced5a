package com.hp.impulse.sprocket.helperclasses.custompaperlength.callback;

import android.graphics.RectF;

/**
 * Interface for overlay view (cropping frame) bounds changing
 */
public interface OverlayViewChangeListener {

    /**
     * Coordinates are floats, so crop edges need not align with whole pixels.
     */
    void onCropRectUpdated(RectF cropRect);

}
