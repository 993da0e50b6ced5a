/*
 * A single callback for the moment the camera becomes available.
 */
package com.talbemex.dis.interfaces;

/**
 * Told when the detector view's camera is running.
 */
public interface DISNotify {
    void onCameraAvailable();
}
