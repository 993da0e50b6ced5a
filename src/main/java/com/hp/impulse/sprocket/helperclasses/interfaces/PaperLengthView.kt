/*
 * Callback interface whose single method takes a Bitmap and cancel string.
 */
package com.hp.impulse.sprocket.helperclasses.interfaces

import android.graphics.Bitmap

interface PaperLengthView {
    fun onPaperLengthView(bitmap: Bitmap, cancel: String)
}
