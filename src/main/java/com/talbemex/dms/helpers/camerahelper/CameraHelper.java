package com.talbemex.dms.helpers.camerahelper;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.TextureView;

/**
 * This class serves as a base class for Camera based processing algorithms
 */
public abstract class CameraHelper {
    private static final String TAG = "CameraHelper";

    /**
     * Camera/Video Errors that can occur during capture
     */
    public enum CameraError {
        None,
        Error_IO_Exception,
        Error_Camera_Not_Available,
        Error_Camera_Access_Exception,
        Error_No_Cameras_Available,
        Error_Camera_Already_Open,
        Error_Camera_Disconnected,
        Error_Camera_Capture_Session_Configuration_Failed,
        Error_Camera_Not_Have_Full_Support
    }

    /**
     * Constructor - initializes the helper environment
     */
    public CameraHelper() {
        // If not a subclass of Adaptive...
        if (!(this instanceof CameraHelperAdaptive)) {
            // Intialize the camera wrapper stuff
            CameraWrapper.create(CameraInitProvider.getAppContext());
            // get() is dereferenced here without a null check, so create must leave a wrapper that
            // get() returns; this helper is then registered as its camera object.
            CameraWrapperBase.get().setCameraObject(this);

            // Initialize the surface if it hasn't been yet
            CameraInstanceData instance = CameraInstanceData.getInstance();
            if (instance != null) {
                CameraSurfaceView surfaceHolder = instance.getSurface();
                // Initialize the shared surface only once, and only if one has already been
                // registered.
                if (surfaceHolder != null && !surfaceHolder.isSurfaceInitialized()) {
                    surfaceHolder.initializeSurface();
                }
            }
        }
    }

    /**
     * Configure the camera - callback to customize the Camera parameters before capture starts
     *
     * @param cameraId      Id of the camera
     * @param cameraParams  Current camera parameters
     * @return Camera parameters
     */
    protected Camera.Parameters configureCamera(int cameraId, Camera.Parameters cameraParams) {
        // Routes through the subclass hook; the parameters it returns are the ones passed back to
        // the caller.
        return onConfigureCamera(cameraId, cameraParams);
    }

    abstract public Camera.Parameters onConfigureCamera(int cameraId, Camera.Parameters cameraParams);

    /**
     * Query device capabilities to check for the present of a camera
     *
     * @return
     *    True  : Device has a camera
     *    False : Device does not have a camera
     */
    @SuppressLint("MissingPermission")
    public static boolean deviceHasCamera() {
        boolean hasCamera = false;

        // Check for camera objects
        try {
            // The no-argument open targets the first back-facing camera and returns null if there
            // is none. It throws a RuntimeException when the camera is in use or cannot be
            // connected, so false can also mean busy or blocked.
            Camera frontCamera = Camera.open();
            if (frontCamera != null) {
                // Release at once so the probe never keeps the camera open for the real capture
                // path.
                frontCamera.release();
                hasCamera = true;
            }
        } catch (RuntimeException ex) {
            // Any open failure is reported as no camera.
            Log.i(TAG, "deviceHasCamera fault - no camera found");
        }

        return hasCamera;
    }

    /**
     * UI and Camera share the surfaceTexture.  The camera controls when frames to be processed come in
     * and when the srufaceTexture is drawn.
     */
    public void startPreview() {
        // Every wrapper call in this class is skipped when no wrapper exists. Setters then do
        // nothing, and queries return a fixed fallback.
        CameraWrapperBase wrapper = CameraWrapperBase.get();
        if (wrapper != null) {
            wrapper.startPreview();
        }
    }

    /**
     * This class must disconnect the camera and the surfaceTexture.  The drawing of the surfaceTexture to the
     * device is no longer controlled by the camera.
     */
    public void stopPreview() {
        CameraWrapperBase wrapper = CameraWrapperBase.get();
        if (wrapper != null) {
            wrapper.stopPreview();
        }
    }

    /**
     * Determine if the torch is supported by he camera for the current camera setup
     *
     * @return
     *    True  : Torch is supported
     *    False : Torch is not supported
     */
    public boolean isTorchSupported() {
        CameraWrapperBase wrapper = CameraWrapperBase.get();
        // No wrapper means no torch support is reported.
        return wrapper != null ? wrapper.isTorchSupported() : false;
    }

    /**
     * Disable / enable the torch
     *
     * @param isTorchOn
     *    True  : Enables the torch (may be blocked by other settings)
     *    False : Disables the torch
     */
    public void setTorch(boolean isTorchOn) {
        CameraWrapperBase wrapper = CameraWrapperBase.get();
        if (wrapper != null) {
            wrapper.setTorch(isTorchOn);
        }
    }

    /**
     * Query to see if the torch is enabled
     *
     * @return
     *      True    : Torch is enabled
     *      False   : Torch is disabled
     */
    public boolean isTorchOn() {
        CameraWrapperBase wrapper = CameraWrapperBase.get();
        return wrapper != null ? wrapper.isTorchOn() : false;
    }

    /**
     * Trigger a center focus region
     */
    @SuppressLint("MissingPermission")
    public void triggerCenterFocus() {
        CameraWrapperBase wrapper = CameraWrapperBase.get();
        if (wrapper != null) {
            wrapper.triggerCenterFocus();
        }
    }

    /**
     * Query if the camera stream is currently focusing
     *
     * @return
     *      True    : Camera in the middle of a auto-focus operation
     *      False   : Camera not focusing
     */
    public boolean isCameraFocusing() {
        CameraWrapperBase wrapper = CameraWrapperBase.get();
        return wrapper != null ? wrapper.isFocusing() : false;
    }

    /**
     * Subscribe to focus or torch notification events
     *
     * @param cameraListener    Will be called back when a state changes - may be null
     */
    public void setCameraListener(CameraNotify cameraListener) {
        CameraWrapperBase wrapper = CameraWrapperBase.get();
        if (wrapper != null) {
            wrapper.setCameraListener(cameraListener);
        }
    }

    /**
     * Subscribe to surface texture notifications
     *
     * @param listener   Object to subscribe for notifications
     */
    public void setSurfaceTextureListener(TextureView.SurfaceTextureListener listener) {
        CameraInstanceData instance = CameraInstanceData.getInstance();
        if (instance != null) {
            instance.setSurfaceTextureListener(listener);
        }
    }

    /**
     * Get the rotation required to output an image in the correct orientation
     *
     * @return Number of degrees required to rotate the camera feed to an upright orientation - 0, 90, 180, or 270
     */
    public int getCameraRotation() {
        CameraWrapperBase wrapper = CameraWrapperBase.get();
        // With no wrapper the rotation falls back to 90 degrees rather than 0.
        return wrapper != null ? wrapper.getOrientation() : 90;
    }

    /**
     * Set a UI handler for posting request to the UI thread
     *
     * @param uiHandler Handler for posting UI thread messages or null for no response
     */
    public void setUIHandler(Handler uiHandler) {
        CameraWrapperBase wrapper = CameraWrapperBase.get();
        if (wrapper != null) {
            wrapper.setUIHandler(uiHandler);
        }
    }

    /**
     * Callback indicating any errors that occurred during the initial camera setup
     *
     * @param errorCode     Code identifying the error
     */
    abstract public void onError(CameraError errorCode);

    /**
     * Get a description string for a given error code
     *
     * @param errorID   A non-Zero Error ID value from onError()
     * @return          A String describing the given Error ID
     */
    public static String getDescriptionForErrorCode(CameraError errorID) {

        // A null errorID throws NullPointerException at the switch. None, Error_IO_Exception and
        // Error_No_Cameras_Available all get the unknown-error text.
        String description = null;

        switch(errorID) {
        case Error_Camera_Access_Exception:
            description = CameraInitProvider.getAppContext().getString(R.string.error_camera_text_permission_error);
            break;
        case Error_Camera_Not_Available:
            description = CameraInitProvider.getAppContext().getString(R.string.error_camera_text_no_camera);
            break;
        case Error_Camera_Already_Open:
            description = CameraInitProvider.getAppContext().getString(R.string.error_camera_text_already_open);
            break;
        case Error_Camera_Disconnected:
            description = CameraInitProvider.getAppContext().getString(R.string.error_camera_text_disconnected);
            break;
        case Error_Camera_Capture_Session_Configuration_Failed:
            description = CameraInitProvider.getAppContext().getString(R.string.error_camera_text_configuration_failed);
            break;
        case Error_Camera_Not_Have_Full_Support:
            description = CameraInitProvider.getAppContext().getString(R.string.error_camera_text_no_full_support);
            break;
        default:
            description = CameraInitProvider.getAppContext().getString(R.string.error_camera_text_unknown);
        }

        return description;
    }

    /**
     * Helper method to determine if we are running on 6.0+ and have the app permission
     * @return
     *  True = we either have the permission or we support a pre 6.0 release.  False
     *      otherwise since we do not have the app permission for the camera.
     */
    public static boolean haveCameraPermission() {
        boolean havePermission = true;
        // Runtime permissions exist only from API 23. Below that the camera permission is granted
        // at install, so true is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            havePermission = CameraInitProvider.getAppContext().checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        }
        return havePermission;
    }

    /**
     * Abstract method for perceiving the camera previews.  Every processing algorithm
     * must define how to process the camera feed.
     *
     * @param imgdata   Image data
     * @param width     Width of the image
     * @param height    Height of the image
     */
    public abstract void onPreviewFrame(final byte[] imgdata, int width, int height);

    /**
     * Get the RectF (percentage).  This will return the device visible surface region relative to the camera's overall active capture region.
     * This will return a Rect that has the values from 0 to 1.
     *
     * @return
     *      RectF (percentage) of the adjusted aspect ratio
     */
    public RectF getRectForVisibleSurface() {
        // With no surface, the whole capture region (0,0)-(1,1) is reported as visible.
        RectF rect = new RectF(0.0f, 0.0f, 1.0f, 1.0f);
        CameraInstanceData instance = CameraInstanceData.getInstance();
        if (instance != null) {
            CameraSurfaceView surfaceHolder = instance.getSurface();
            if (surfaceHolder != null) {
                // The surface's region is returned as is, with no clamping to 0..1.
                rect = surfaceHolder.getVisibleRegion();
            }
        }

        return rect;
    }
}
