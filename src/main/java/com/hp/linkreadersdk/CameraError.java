/*
 * Single-value enum that CaptureViewCallback.cameraFailedError receives when the camera fails.
 */
package com.hp.linkreadersdk;

/**
 * Why the scanning camera cannot be used.
 */
public enum CameraError {
    CAMERA_NOT_AVAILABLE
}
