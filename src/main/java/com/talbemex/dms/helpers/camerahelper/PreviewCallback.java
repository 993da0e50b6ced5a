package com.talbemex.dms.helpers.camerahelper;

import android.hardware.Camera;
import android.util.Log;

/**
 *  Class to receive the onPreviewFrame() preview callback calls
 *  for the legacy camera - the Camera.PreviewCallback abstraction.
 *  It is added as a callback for the Camera object.
 */
class PreviewCallback implements Camera.PreviewCallback {
    private static final String TAG = "PreviewCallback";

    private final FrameQueue<byte[]> mFrameQueue;

    /**
     * Static, so every new PreviewCallback replaces the data used by all instances.
     */
    private static PreviewData mPreviewData;

	public PreviewCallback() {
		mPreviewData = new PreviewData();
		mFrameQueue = (FrameQueue<byte[]>)FrameQueue.getInstance();
    }

    /*
    * The PreviewData class consists of the frame parameters -
    *   Preview size
    *   format of the data etc.
    * */
    private class PreviewData {
        private int    mPreviewFormat;
        public  Camera.Size mPreviewSize;
        public PreviewData() {}
    }

    /**
     * Store params
     * @param previewFormat
     * @param previewSize
     */
    public void setPreviewData(int previewFormat, Camera.Size previewSize) {
        mPreviewData.mPreviewSize = previewSize;
        mPreviewData.mPreviewFormat = previewFormat;

        Log.v(TAG, "Preview size: " + previewSize.width + "x" + previewSize.height);
    }

    /**
     * Callback when there's a new frame to process
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        byte[] removedFrame;
        // Row stride equals the width and pixel stride 1, matching a full-width
        // one-byte-per-sample Y plane.
        removedFrame = mFrameQueue.pushFrame(data, mPreviewData.mPreviewSize.width, mPreviewData.mPreviewSize.height, mPreviewData.mPreviewSize.width, 1);

        // Return the removed frame to the camera
        if (removedFrame != null)
            camera.addCallbackBuffer(removedFrame);

        // And add any other frames that it also can consume
        while ((removedFrame = mFrameQueue.mReturnFrames.poll()) != null) {
            camera.addCallbackBuffer(removedFrame);
        }
    }
}
