/*
 * Declares the callback type through which preview frames reach plugins. The controller declares
 * no state or methods of its own.
 */
package com.hp.impulse.sprocket.controller;

/**
 * The camera's controller as its plugins see it: FrameListenerPlugin hands each preview frame to a
 * FrameListener.
 */
public class CameraController {

    /** Receives the camera's preview frames (NV21 bytes) with the preview size. */
    public interface FrameListener {
        void onFrameReceived(byte[] data, int width, int height);
    }
}
