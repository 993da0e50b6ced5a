/*
 * I/O exception for a bitmap that could not be made printable; each construction logs its message
 * at debug level.
 */
package com.hp.impulse.sprocket.exception;

import com.hp.impulse.sprocket.util.Log;

import java.io.IOException;

public class PrintableBitmapException extends IOException {

    private static final String TAG = "PrintableBitmapException";

    public PrintableBitmapException(String msg) {
        super(msg);
        Log.d(TAG, msg);
    }
}
