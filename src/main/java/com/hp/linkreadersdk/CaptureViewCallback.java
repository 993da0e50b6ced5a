/*
 * Listener for the capture manager: state changes arrive as old and new CaptureStates, and camera
 * failures as a CameraError.
 */
package com.hp.linkreadersdk;

import com.hp.linkreadersdk.enums.CaptureStates;

/**
 * Told by the capture manager when its camera/scanner state changes or the camera fails.
 */
public interface CaptureViewCallback {
    void didChangeFromState(CaptureStates oldState, CaptureStates newState);

    void cameraFailedError(CameraError error);
}
