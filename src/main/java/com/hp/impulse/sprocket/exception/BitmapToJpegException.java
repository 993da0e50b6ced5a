/*
 * I/O exception for a failed bitmap-to-JPEG step; constructing one logs the message and the given
 * exception at debug level.
 */
package com.hp.impulse.sprocket.exception;

import com.hp.impulse.sprocket.util.Log;

import java.io.IOException;

public class BitmapToJpegException extends IOException {

    private static final String TAG = "BitmapToJpegException";

    public BitmapToJpegException(String msg, IOException e) {
        super(msg);
        Log.d(TAG, msg, e);
    }
}
