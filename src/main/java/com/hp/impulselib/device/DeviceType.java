/*
 * Declares the two facts a print target must give: its SprocketDeviceType, and the pixel size of
 * the images it takes as a Point.
 */
package com.hp.impulselib.device;

import android.graphics.Point;

/**
 * A printer as a print target: its model and the image size it prints. Every SprocketDevice is
 * one; image preparation (watermark models, physical sizes) only needs this view of it.
 */
public interface DeviceType {
    SprocketDeviceType getDeviceType();

    Point getImageDimensions();
}
