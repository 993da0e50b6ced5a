package com.talbemex.dms.helpers.camerahelper;

import android.view.TextureView;

/**
 * Shared holder for the camera surface view and its surface texture listener.
 */
class CameraInstanceData {

    /** The instance of the initialized Camera data */
    private static CameraInstanceData mInstance = null;

    /** Pointer to the held surface */
    private CameraSurfaceView mSurface;

    /** Construct the Instance Helper */
    private CameraInstanceData() {}

    /**
     * Get references to existing static data or initialize it
     * @return  Reference to the instance
     */
    static CameraInstanceData getInstance() {
        // Lazily created on first use, so getInstance never returns null. One instance is shared
        // by every helper and surface.
        if (mInstance == null) {
            mInstance = new CameraInstanceData();
        }

        return mInstance;
    }

    /**
     * Set the reference to the camera surface view.
     * @param cameraSurfaceView     Reference to the surface for use with multiple instances
     */
    void setSurface(CameraSurfaceView cameraSurfaceView) {
        // Re-applies any listener stored earlier, so the listener and surface may be set in either
        // order.
        this.mSurface = cameraSurfaceView;
        if (mSurface != null) {
            mSurface.addSurfaceTextureListener(mListener);
        }
    }

    /**
     * Get the reference to the surface view
     */
    CameraSurfaceView getSurface() {
        return mSurface;
    }

    private TextureView.SurfaceTextureListener mListener;
    /**
     * Subscribe to the event listener
     * @param listener  Object that wants to be informed about SurfaceTextureView events
     */
    void setSurfaceTextureListener(TextureView.SurfaceTextureListener listener) {
        // Replaces the previous listener; the surface keeps only one, so a second subscriber
        // displaces the first.
        mListener = listener;
        if (mSurface != null) {
            mSurface.addSurfaceTextureListener(mListener);
        }
    }
}
