package com.talbemex.dms.helpers.camerahelper;

import android.annotation.SuppressLint;
import android.graphics.Point;

/**
 * Camera Helper providing access to the Adaptive Algorithms.
 * Uses the Camera2 wrapper when available, otherwise the Camera1 wrapper.
 */
public abstract class CameraHelperAdaptive extends CameraHelper {

    /**
     * Constructor - initializes the Java land side calling environment
     */
    public CameraHelperAdaptive() {
        // Initialize the camera wrapper stuff
        CameraWrapperBase wrapper = CameraWrapperBase.isCamera2Available() ? Camera2Wrapper.create(CameraInitProvider.getAppContext()) : CameraWrapper.create(CameraInitProvider.getAppContext());
        // The wrapper type follows Camera2 availability; a null result leaves no camera object
        // registered.
        if (wrapper != null) {
            wrapper.setCameraObject(this);
        }

        // Initialize the surface if it hasn't been yet
        CameraInstanceData instance = CameraInstanceData.getInstance();
        if (instance != null) {
            CameraSurfaceView surfaceHolder = instance.getSurface();
            // Same one-time surface initialization as the base constructor, which skips it for
            // this class.
            if (surfaceHolder != null && !surfaceHolder.isSurfaceInitialized()) {
                surfaceHolder.initializeSurface();
            }
        }
    }

    /**
     * Callback Method for requesting a desired resolution based on the supported resolutions available
     *
     * @param count     Number of resolutions supported
     * @return          Selected resolution
     */
    abstract protected Point onConfigureResolution(int count);

    /**
     * Callback to request Camera2 Camera selection.  This call is for Camera2 compatible devices only
     *
     * @param count     Number of cameras available
     * @return          Camera id or null for the default camera
     */
    public String onConfigureCamera2(int count, String defaultId) { return null; }

    /**
     * Query device capabilities to check for the present of an acceptable Camera2 camera
     *
     * @return
     *    True  : Device has a camera usable through the Camera2 wrapper
     *    False : Otherwise
     */
    @SuppressLint("MissingPermission")
    public static boolean deviceHasCamera() {
        boolean hasCamera = false;

        // Check for camera objects
        try {
            // The Camera1 open probe must succeed first; if the camera is busy or absent, Camera2
            // is never checked.
            if (CameraHelper.deviceHasCamera()) {
                // Both the active wrapper must be the Camera2 one and camera id "0" must pass the
                // Camera2 check. get() is not null-checked, and only SecurityException is caught
                // here.
                hasCamera = CameraWrapperBase.get().isCamera2WrapperObject()
                    && Camera2Wrapper.isCamera2Acceptable("0");
            }
        } catch (SecurityException ex) {
            // Have camera returns false
        }

        return hasCamera;
    }

    /**
     * Set the number of buffers that the imageReader will be using to pull from the camera pipeline
     *
     * @param maxImageBuffers   Number of image buffers in the IO pipeline
     */
    public void setCamera2ImageBufferCount(int maxImageBuffers) {
        CameraWrapperBase wrapper = CameraWrapperBase.get();
        // Ignored when the active wrapper is the Camera1 one.
        if (wrapper instanceof Camera2Wrapper) {
            Camera2Wrapper camera2Wrapper = (Camera2Wrapper) wrapper;
            camera2Wrapper.setMaxImageBuffers(maxImageBuffers);
        }
    }
}
