package com.talbemex.dms.helpers.camerahelper;

import android.hardware.camera2.CaptureResult;
import android.media.Image;

/**
 * Counts images handed out but not yet released, to limit how many are in flight at once.
 */
public abstract class Camera2ImageReceiver {
    private final int mMaxBuffers;
    private int mActiveCount;

    Camera2ImageReceiver(int maxBuffers) {
        mMaxBuffers = maxBuffers;
        mActiveCount = 0;
    }
    abstract void receiveImage(Image image, HelperCaptureFormat format, CaptureResult result);
    abstract boolean canProcess();

    // Release one image buffer
    void releaseInProgress() {
        mActiveCount--;
    }

    // Add one image buffer
    void addInProgress() {
        mActiveCount++;
    }

    // Check if there is a buffer available for an Image
    boolean canAcquireImage() {
        // One buffer is always kept free. With NUM_IMAGE_BUFFERS = 2, only one image may be in
        // progress at a time.
        return mActiveCount < mMaxBuffers - 1;
    }
}
