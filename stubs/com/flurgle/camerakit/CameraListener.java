// Stand-in for CameraKit's CameraListener (com.flurgle:camerakit, not served by any registry): what a CameraView
// tells its owner. Each event does nothing unless overridden.
package com.flurgle.camerakit;

import java.io.File;

public abstract class CameraListener {

    public void onCameraOpened() {
    }

    public void onCameraClosed() {
    }

    public void onCameraError(Throwable e) {
    }

    public void onPictureTaken(byte[] jpeg) {
    }

    public void onVideoTaken(File video) {
    }
}
