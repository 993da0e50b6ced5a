/*
 * Holds the JPEG bytes of one Impulse print with fixed settings: one copy, post setting 0 and
 * print mode 1.
 */
package com.hp.impulselib.bt.impulse.helpers;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * One image print on an Impulse printer: the JPEG bytes pushed over OBEX, and the print-ready
 * settings announced first on the command channel (one copy, the default post setting and the
 * full-image print mode).
 */
public class ImpulsePrintInfo {
    public static final int DEFAULT_POST_SETTING = 0;
    public static final int PRINT_MODE_IMAGE_FULL = 1;

    private final byte[] mImageData;

    public ImpulsePrintInfo(byte[] imageData) {
        // The array is kept as passed in, without a copy.
        mImageData = imageData;
    }

    public int getImageLength() {
        return mImageData.length;
    }

    public int getPostSetting() {
        return DEFAULT_POST_SETTING;
    }

    public int getNumCopies() {
        return 1;
    }

    public int getPrintMode() {
        return PRINT_MODE_IMAGE_FULL;
    }

    /** A fresh stream over the image, read by the OBEX put. */
    public InputStream getInputStreamReader() {
        // Each call returns a new stream that starts at the first byte, so every put reads the
        // whole image.
        return new ByteArrayInputStream(mImageData);
    }
}
