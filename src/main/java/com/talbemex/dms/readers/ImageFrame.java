/*
 * Holds an image byte buffer together with its width, height and capture format. The buffer array
 * is fixed for the object's lifetime, so copy overwrites its contents in place when the source
 * fits, while createCopy allocates a new array of the same length.
 */
package com.talbemex.dms.readers;

import android.graphics.Point;

import com.talbemex.dms.readers.image.CaptureFormat;

/**
 * This class stores an image frame's metadata
 *
 */
public class ImageFrame {

    public ImageFrame(byte[] imageBuffer, int imageWidth, int imageHeight, CaptureFormat captureFormat) {
        mBuffer = imageBuffer;
        mWidth = imageWidth;
        mHeight = imageHeight;
        mFormat = captureFormat;
    }

    /**
     * Succeeds only when otherImage is non-null and its buffer is no longer than this one; bytes
     * past the source length keep their old values, and on failure nothing changes.
     */
    public boolean copy(ImageFrame otherImage) {
        boolean result = false;

        if (null != otherImage && isLargeEnough(otherImage)) {
            System.arraycopy(otherImage.mBuffer, 0, this.mBuffer, 0, otherImage.mBuffer.length);
            this.mWidth = otherImage.mWidth;
            this.mHeight = otherImage.mHeight;
            this.mFormat = otherImage.mFormat;
            result = true;
        }

        return result;
    }

    public ImageFrame createCopy() {
        ImageFrame imageCopy = null;
        try {
            byte[] copyBuffer = new byte[mBuffer.length];
            System.arraycopy(this.mBuffer, 0, copyBuffer, 0, this.mBuffer.length);
            imageCopy = new ImageFrame(copyBuffer, this.mWidth, this.mHeight, this.mFormat);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return imageCopy;
    }

    boolean isLargeEnough(ImageFrame otherImage) {
        return otherImage != null && otherImage.mBuffer.length <= this.mBuffer.length;
    }

    public byte[] getImageBuffer() {
        return mBuffer;
    }

    public int getImageWidth() {
        return mWidth;
    }

    public int getImageHeight() {
        return mHeight;
    }

    public Point getImageDimensions() {
        return new Point(mWidth, mHeight);
    }

    public int getImageFormat() {
        int result = 0;

        // Maps YUV420 to 17 and ARGB8888 to 256; any other format yields 0.
        switch (mFormat) {
            case YUV420:
                result = 17;
                break;
            case ARGB8888:
                result = 256;
                break;
            default:
                break;
        }

        return result;
    }

    private final byte[] mBuffer;
    private CaptureFormat mFormat;
    private int mWidth;
    private int mHeight;
}
