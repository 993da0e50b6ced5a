package com.hp.impulse.sprocket.helperclasses.exceptions

import android.util.Log
import java.io.IOException

/**
 * This class encapsulates the [IOException] when there is a error creating a bitmap jpeg file and handle it correctly.
 */
class BitmapToJpegException(message: String?, e: IOException?) : IOException(message) {
    companion object {
        private const val TAG = "BitmapToJpegException"
    }

    /**
     * Logging happens in init, so the message and cause are logged once whenever an instance is
     * built, even if it is never thrown.
     */
    init {
        Log.d(TAG, message, e)
    }
}
