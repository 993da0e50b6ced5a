/*
 * Two no-argument notifications: one for a watermark found in an image, one for a QR code.
 */
package com.hp.linkreadersdk;

public interface DetectorListener {
    void onImageWatermarkDetected();

    void onImageQRCodeDetected();
}
