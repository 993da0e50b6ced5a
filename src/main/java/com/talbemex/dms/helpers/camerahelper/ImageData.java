package com.talbemex.dms.helpers.camerahelper;

import android.hardware.camera2.CaptureResult;

/**
 * Captured image data, plus metadata.
 *
 * Image data can be in any format (a byte array, a native buffer,
 * whatever strikes the programmer's fancy).
 */
public class ImageData<BufferType> {
    // The buffer containing the image data.
    public final BufferType mImageData;

    // the width of the image, in pixels.
    public final int mWidth;

    // the height of the image, in pixels.
    public final int mHeight;

    // the number of bytes in the same row as the image. Note that rowStride may be longer than width
    public final int mRowBytes;


    // The format of the image data
    public final HelperCaptureFormat mImageFormat;

    // The origin point of the region, in image coordinates. If the region is the entire image, this will be (0,0)
    public int mRegionOffsetX,
               mRegionOffsetY;

    // the dimensions of of the region, in image coordinates. If the region is the entire image, it should be
    // equal to mWidth/mHeight
    public int mRegionWidth,
               mRegionHeight;

    // if set to true, this data should be interpreted as RGBA_8888.
    public final boolean mIsBitmap;

    // The 4 channel white gains/multipliers returned by the camera/HAL
    public float[] mGains;

    // The transform matrix that that was returned by the camera HAL. This is mainly useful when needing to
    // write your own AWB routine.
    public float[] mTransform;

    // Other camera metadata.
    // When/if the CameraMetadata object ever exposes public see-through access to the metadata, this can be used
    // to get AE/AF/other information.
    public CaptureResult mCaptureMeta;

    /**
     * Region fields start at 0; callers set the offset and size themselves.
     */
    public ImageData(BufferType buf, int inWidth, int inHeight, int inRowBytes, HelperCaptureFormat inFormat, boolean rgb) {
        mImageData = buf;
        mWidth = inWidth;
        mHeight = inHeight;
        mRowBytes = inRowBytes;
        mImageFormat = inFormat;
        mIsBitmap = rgb;
    }

    // updates the image data, but copies all the metadata/whatever
    public ImageData(BufferType inBuf, ImageData data) {
        mImageData = inBuf;
        mWidth = data.mWidth;
        mHeight = data.mHeight;
        mRowBytes = data.mRowBytes;
        mImageFormat = data.mImageFormat;
        mIsBitmap = data.mIsBitmap;
        mRegionOffsetX = data.mRegionOffsetX;
        mRegionOffsetY = data.mRegionOffsetY;
        mRegionWidth = data.mRegionWidth;
        mRegionHeight = data.mRegionHeight;

        // Copied from data, but the class comment notes these are set by the camera HAL.
        mGains = data.mGains;
        mTransform = data.mTransform;
        mCaptureMeta = data.mCaptureMeta;
    }
}
