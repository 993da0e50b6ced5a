package com.talbemex.dms.helpers.camerahelper;

import android.annotation.TargetApi;
import android.media.Image;
import android.os.Build;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * A mechanism of allocating and freeing image data. It's just passing messages between the Camera and ALG,
 * but as formats change it's worth it to have one place where this data is managed.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ImagePlane {
    public ByteBuffer mPlane;
    public int mPixelStride;
    public int mRowStride;

    /**
     * Makes a direct buffer the size of the source's capacity and copies from position zero,
     * leaving both buffers rewound so later readers start at the beginning.
     */
    private ByteBuffer duplicateBuf(ByteBuffer src) {
        ByteBuffer result;

        // must rewind the buffer or we won't copy all the bytes.
        ((Buffer) src).rewind();

        result = ByteBuffer.allocateDirect(src.capacity());
        result.put(src);
        ((Buffer) result).rewind();

        ((Buffer) src).rewind();

        return result;
    }

    /**
     * Both buffers are rewound before and after; dst must have at least as many remaining bytes as
     * src or put throws BufferOverflowException.
     */
    private void copyBuf(ByteBuffer dst, ByteBuffer src) {
        // rewind the buffer, otherwise the copy operation doesn't work correctly.
        ((Buffer) dst).rewind();
        ((Buffer) src).rewind();

        dst.put(src);

        ((Buffer) dst).rewind();
        ((Buffer) src).rewind();
    }

    private ImagePlane() {}

    public ImagePlane(ByteBuffer plane, int pixelStride, int rowStride) {
        mPlane = plane;
        mPixelStride = pixelStride;
        mRowStride = rowStride;
    }

    public ImagePlane(ImagePlane src) {
        mPlane = duplicateBuf(src.mPlane);
        mPixelStride = src.mPixelStride;
        mRowStride = src.mRowStride;
    }

    public ImagePlane(Image.Plane src) {
        mPlane = duplicateBuf(src.getBuffer());
        mPixelStride = src.getPixelStride();
        mRowStride = src.getRowStride();
    }

    /**
     * Strides stay 0 until copy fills them in.
     */
    public static ImagePlane allocate(int capacity) {
        ImagePlane result = new ImagePlane();

        result.mPlane = ByteBuffer.allocateDirect(capacity);
        return result;
    }

    public int capacity() {
        if (mPlane != null)
            return mPlane.capacity();
        else
            return 0;
    }

    /**
     * Copy an image plane. This allocates and copies the image data.
     * @param src
     */
    public void copy(Image.Plane src) {
        ByteBuffer srcBuf = src.getBuffer();
        if (mPlane == null || mPlane.capacity() < srcBuf.capacity())
            mPlane = duplicateBuf(srcBuf);
        else
            copyBuf(mPlane, srcBuf);
        mPixelStride = src.getPixelStride();
        mRowStride = src.getRowStride();
    }

    /**
     * Copy an image plane. This allocates and copies the image data.
     * @param src
     */
    public void copy(ImagePlane src) {
        // Reuses the existing buffer when it is big enough, reallocating only when the source is
        // larger.
        if (mPlane == null || mPlane.capacity() < src.mPlane.capacity())
            mPlane = duplicateBuf(src.mPlane);
        else
            copyBuf(mPlane, src.mPlane);

        mPixelStride = src.mPixelStride;
        mRowStride = src.mRowStride;
    }

    public void rewind() {
        if (mPlane != null) {
            ((Buffer) mPlane).rewind();
        }
    }
}
