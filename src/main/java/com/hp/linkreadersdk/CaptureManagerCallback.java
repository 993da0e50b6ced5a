/*
 * Receives the string decoded from a found QR code or from a found watermark.
 */
package com.hp.linkreadersdk;

interface CaptureManagerCallback {
    void didFindQRCode(String codePayload);

    void didFindWatermark(String watermark);
}
