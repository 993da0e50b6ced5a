/*
 * IOException that logs its message at debug level when constructed.
 */
package com.hp.impulse.sprocket.helperclasses.exceptions

import android.util.Log
import java.io.IOException

class CreateDirectoryException(message: String?) : IOException(message) {

    companion object {
        private val TAG = "CreateDirectoryException"
    }

    init {
        // A null message throws NullPointerException here instead of logging.
        Log.d(TAG, message!!)
    }
}
