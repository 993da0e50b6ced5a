// Stand-in for the img.ly SDK's geometry helpers in ly.img.android.pesdk.backend.model.chunk (not served by any registry):
// a crop rect in fractions of the image, a float rect, a Matrix and a Rect pool, with the members the tree's files call.
package ly.img.android.pesdk.backend.model.chunk

import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF

class RelativeRectFast(private val l: Double, private val t: Double, private val r: Double, private val b: Double,
                       val sourceAspect: Double) {
    fun left() = l
    fun top() = t
    fun right() = r
    fun bottom() = b
    fun width() = r - l
    fun height() = b - t
    fun centerX() = (l + r) / 2
    fun centerY() = (t + b) / 2
}

class MultiRect private constructor(left: Float, top: Float, right: Float, bottom: Float) : RectF(left, top, right, bottom) {
    val width: Float get() = width()
    val height: Float get() = height()

    fun calculateAspect(): Double = if (height() == 0f) 1.0 else width().toDouble() / height()
    fun obtainRounded(): Rect = Rect(Math.round(left), Math.round(top), Math.round(right), Math.round(bottom))
    fun recycle() {}

    companion object {
        @JvmStatic
        fun obtain(left: Int, top: Int, right: Int, bottom: Int) =
            MultiRect(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat())
    }
}

class Transformation : Matrix() {
    fun recycle() {}

    companion object {
        @JvmStatic fun obtain() = Transformation()
        @JvmStatic fun permanent() = Transformation()
    }
}

object RectRecycler {
    @JvmStatic
    fun obtain(left: Int, top: Int, right: Int, bottom: Int) = Rect(left, top, right, bottom)
}
