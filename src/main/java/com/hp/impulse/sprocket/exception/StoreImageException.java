/*
 * I/O exception for failures while storing an image; only the message-and-cause constructor logs,
 * at debug level, and the cause-only one logs nothing.
 */
package com.hp.impulse.sprocket.exception;

import com.hp.impulse.sprocket.util.Log;

import java.io.IOException;

public class StoreImageException extends IOException {

    private static final String TAG = "StoreImageException";

    public StoreImageException(Throwable cause) {
        super(cause);
    }

    public StoreImageException(String msg, Throwable cause) {
        super(msg, cause);
        Log.d(TAG, msg);
    }

}
