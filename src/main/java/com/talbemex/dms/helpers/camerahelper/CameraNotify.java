/*
 * Single callback for the moment the camera is ready for preview setup.
 */
package com.talbemex.dms.helpers.camerahelper;

/**
 * Told when the camera is open and its preview can be set up.
 */
public interface CameraNotify {
    void onCameraAvailable();
}
