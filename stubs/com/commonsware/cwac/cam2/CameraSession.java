// Stand-in for CWAC-Cam2's CameraSession (com.commonsware.cwac:cam2, not served by any registry): one opening of a camera
// by the engine, with the flash mode it uses.
package com.commonsware.cwac.cam2;

public class CameraSession {
    private FlashMode currentFlashMode;

    CameraSession(FlashMode flashMode) {
        currentFlashMode = flashMode;
    }

    public FlashMode getCurrentFlashMode() {
        return currentFlashMode;
    }

    void setCurrentFlashMode(FlashMode flashMode) {
        currentFlashMode = flashMode;
    }
}
