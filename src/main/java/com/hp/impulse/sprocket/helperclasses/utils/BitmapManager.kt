/*
 * A BitmapDrawable gives back the very bitmap it holds, not a copy, so callers share it. Any other
 * drawable is painted onto a new ARGB_8888 bitmap of its intrinsic size, at least 1 x 1.
 */
package com.hp.impulse.sprocket.helperclasses.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

/**
 * Turns the editor's asset drawables into bitmaps.
 */
object BitmapManager {
    /** The drawable's own bitmap, or the drawable drawn at its size (1x1 when it has none). */
    fun drawableToBitmap(drawable: Drawable): Bitmap {
        if (drawable is BitmapDrawable && drawable.bitmap != null) {
            return drawable.bitmap
        }
        val bitmap = Bitmap.createBitmap(
            drawable.intrinsicWidth.coerceAtLeast(1), drawable.intrinsicHeight.coerceAtLeast(1),
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        // A drawable paints only inside its bounds, so they are set to the whole new bitmap first.
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }
}
