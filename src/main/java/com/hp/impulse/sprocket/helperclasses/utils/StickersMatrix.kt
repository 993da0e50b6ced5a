/*
 * Holds the sticker bitmaps, a transform matrix and the final and preview output bitmaps in one
 * shared instance. Because getInstance creates that instance on its first call and returns it
 * afterwards, every caller reads and writes the same fields.
 */
package com.hp.impulse.sprocket.helperclasses.utils

import android.graphics.Bitmap
import android.graphics.Matrix

class StickersMatrix private constructor() {
    var topStickerBitmap: Bitmap? = null
        private set
    var bottomStickerBitmap: Bitmap? = null
        private set
    var topStickerMatrix: Matrix? = null
    var finalViewBitmap: Bitmap? = null
    var finalPreviewViewBitmap: Bitmap? = null

    companion object {
        private var ourInstance: StickersMatrix? = null

        fun getInstance(): StickersMatrix {
            if (ourInstance == null) {
                ourInstance = StickersMatrix()
            }
            return ourInstance as StickersMatrix
        }
    }
}
