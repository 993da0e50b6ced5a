/*
 * Forwards each classic camera preview frame to a CameraController.FrameListener along with the
 * preview width and height. The cwac cam2 library calls buildConfigurator, which returns Classic
 * for classic requests and Two, which does nothing, for any other type. When configureStillCamera
 * runs, Classic registers itself as the camera's preview callback and stores the preview size, and
 * onPreviewFrame then hands every frame buffer to the listener. destroy unregisters the callback
 * and drops the camera reference. No frames are delivered on the camera2 path.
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
import com.hp.impulse.sprocket.controller.CameraController;

public class FrameListenerPlugin implements CameraPlugin {
    private CameraController.FrameListener listener;
    private Classic classicConfigurator;
    private Two twoConfigurator;

    public FrameListenerPlugin(CameraController.FrameListener listener) {
        this.listener = listener;

        classicConfigurator = new Classic();
        twoConfigurator = new Two();
    }


    @Override
    public <T extends CameraConfigurator> T buildConfigurator(Class<T> aClass) {
        // Class objects are compared by reference; any other type gets Two, and cast throws
        // ClassCastException if Two does not implement it.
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
        // Unregistering stops the camera from calling the listener after the plugin is torn down.
        classicConfigurator.clearPreviewCallback();
    }

    private class Classic implements Camera.PreviewCallback, ClassicCameraConfigurator {
        private int previewWidth;
        private int previewHeight;
        private Camera camera;

        public void clearPreviewCallback() {
            // A second call finds the camera already null and does nothing.
            if (camera != null) {
                camera.setPreviewCallback(null);
                camera = null;
            }
        }

        @Override
        public Camera.Parameters configureStillCamera(CameraSession cameraSession, Camera.CameraInfo cameraInfo, Camera camera, Camera.Parameters parameters) {

            // If the camera or the parameters are null, no callback is registered and the earlier
            // size and camera stay as they were.
            if (camera != null && parameters != null) {
                this.camera = camera;
                camera.setPreviewCallback(this);
                // The size is read once here, so if the preview size is 1280x720 the listener
                // receives 1280 and 720 with every frame.
                previewWidth = parameters.getPreviewSize().width;
                previewHeight = parameters.getPreviewSize().height;
            }

            return parameters;
        }

        @Override
        public void configureRecorder(CameraSession cameraSession, int i, VideoTransaction videoTransaction, MediaRecorder mediaRecorder) {

        }

        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            // The camera argument is ignored; only the raw frame bytes and the stored size go to
            // the listener.
            listener.onFrameReceived(data, previewWidth, previewHeight);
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
