package com.rentatix.aurasmasdk.jni.interfaces;

/**
 * Receives errors reported by the SDK
 */
public interface ErrorHandler {

    /** Callback when the SDK encounters an error */
    void onError(int code, int state, String error, String subError);
}
