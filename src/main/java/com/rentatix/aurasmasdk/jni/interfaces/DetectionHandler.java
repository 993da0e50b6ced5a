package com.rentatix.aurasmasdk.jni.interfaces;

/**
 * Request a detection run
 */
public interface DetectionHandler {

    /** Callback when the SDK requires a detection to take place */
    public void onDetectionRequested(int[] detectionModels, int index, int modelCount);
}
