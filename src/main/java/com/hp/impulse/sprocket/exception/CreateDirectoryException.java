/*
 * I/O exception for a directory that could not be created; each instance logs its message at debug
 * level when built.
 */
package com.hp.impulse.sprocket.exception;

import com.hp.impulse.sprocket.util.Log;

import java.io.IOException;

public class CreateDirectoryException extends IOException {

    private static final String TAG = "CreateDirectoryException";

    public CreateDirectoryException(String msg) {
        super(msg);
        Log.d(TAG, msg);
    }
}
