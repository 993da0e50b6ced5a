/*
 * IOException for image-storage failures; only the two-argument constructor logs its message.
 */
package com.hp.impulse.sprocket.helperclasses.exceptions

import android.util.Log
import java.io.IOException

/**
 * Exception for store image in the file storage.
 */
class StoreImageException : IOException {

    constructor(cause: Throwable?) : super(cause)

    constructor(message: String?, cause: Throwable?) : super(message, cause) {
        // A null message throws NullPointerException before logging.
        Log.d(TAG, message!!)
    }

    companion object {
        private val TAG = "StoreImageException"
    }
}
