/*
 * Lets callers switch the camera flash between torch mode and the session's current flash mode on
 * the classic Camera API, as a plugin for the cwac cam2 library. The library asks
 * buildConfigurator for a configurator: classic requests get Classic and all others get Two, which
 * adds nothing to camera2 requests. Classic records the camera and session when
 * configureStillCamera runs, and setTorchEnabled then rewrites the flash parameter through
 * applyFlashMode. A flag set before configuration, or after destroy, is only stored and is not
 * applied until the next setTorchEnabled call.
 */
package com.hp.impulse.sprocket.controller.camera;

import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.media.ImageReader;
import android.media.MediaRecorder;

import com.commonsware.cwac.cam2.CameraConfigurator;
import com.commonsware.cwac.cam2.CameraPlugin;
import com.commonsware.cwac.cam2.CameraSession;
import com.commonsware.cwac.cam2.CameraTwoConfigurator;
import com.commonsware.cwac.cam2.ClassicCameraConfigurator;
import com.commonsware.cwac.cam2.VideoTransaction;

public class FlashModeTorchPlugin implements CameraPlugin {
    private Classic classicConfigurator;
    private Two twoConfigurator;
    /**
     * Shared with the inner Classic class, which reads it in applyFlashMode; the boxed value is
     * unboxed in that check.
     */
    private Boolean torchEnabled = false;

    public FlashModeTorchPlugin() {
        classicConfigurator = new Classic();
        twoConfigurator = new Two();
    }

    @Override
    public <T extends CameraConfigurator> T buildConfigurator(Class<T> aClass) {
        // Class objects are compared by reference, so any other requested type gets Two, and cast
        // throws ClassCastException if Two does not implement that type.
        if (aClass == ClassicCameraConfigurator.class) {
            return aClass.cast(classicConfigurator);
        } else {
            return aClass.cast(twoConfigurator);
        }
    }

    @Override
    public void validate(CameraSession cameraSession) {

    }

    @Override
    public void destroy() {
        // Dropping the camera and session makes later applyFlashMode calls do nothing.
        classicConfigurator.clear();
    }

    public void setTorchEnabled(boolean enabled) {
        torchEnabled = enabled;
        if (classicConfigurator != null) {
            classicConfigurator.applyFlashMode();
        }
    }

    private class Classic implements ClassicCameraConfigurator {
        private CameraSession session;
        private Camera camera;

        public void clear() {
            camera = null;
            session = null;
        }

        public void applyFlashMode() {
            if (camera != null && session != null) {
                // The current parameters are read, only the flash mode is changed, and they are
                // written back, so the camera's other settings are kept.
                Camera.Parameters parameters = camera.getParameters();
                if (torchEnabled) {
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                } else {
                    // With the torch off, the flash goes back to whatever mode the session
                    // currently selects, in its classic form.
                    parameters.setFlashMode(session.getCurrentFlashMode().getClassicMode());
                }
                camera.setParameters(parameters);
            }
        }

        @Override
        public Camera.Parameters configureStillCamera(CameraSession cameraSession, Camera.CameraInfo cameraInfo, Camera camera, Camera.Parameters parameters) {
            // Parameters pass through unchanged; this only records the camera and session that
            // applyFlashMode needs.
            this.camera = camera;
            session = cameraSession;
            return parameters;
        }

        @Override
        public void configureRecorder(CameraSession cameraSession, int i, VideoTransaction videoTransaction, MediaRecorder mediaRecorder) {

        }
    }

    private class Two implements CameraTwoConfigurator {

        @Override
        public ImageReader buildImageReader() {
            return null;
        }

        @Override
        public void addToCaptureRequest(CameraSession cameraSession, CameraCharacteristics cameraCharacteristics, boolean b, CaptureRequest.Builder builder) {

        }

        @Override
        public void addToPreviewRequest(CameraSession cameraSession, CameraCharacteristics cameraCharacteristics, CaptureRequest.Builder builder) {

        }
    }
}
