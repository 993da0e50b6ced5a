package com.hp.impulse.sprocket.helperclasses.utils

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable

/**
 * CustomDrawable.kt : Drawable that draws a rounded rectangle with a shadow and a stroke.
 *
 */
class CustomDrawable
/**
 * Instantiates a new Custom drawable.
 *
 * @param cornerRadius the corner radius
 */
(
        /**
         * The Corner radius.
         */
        private val cornerRadius: Float) : Drawable() {

    /**
     * The Paint.
     */
    private val paint: Paint

    /**
     * The Stroke paint.
     */
    private val strokePaint: Paint

    init {
        // Anti-aliasing keeps the rounded corners smooth.
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = Color.TRANSPARENT
        paint.style = Paint.Style.FILL
        strokePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        strokePaint.color = Color.GRAY
        strokePaint.style = Paint.Style.STROKE
        strokePaint.strokeWidth = 10f
    }

    /**
     * Draw.
     *
     * @param canvas the canvas
     */
    override fun draw(canvas: Canvas) {
        val rect = getBounds()

        val path = Path()
        // The path fills the whole bounds, so the stroke straddles the edge and half of its 10px
        // width lies outside the bounds.
        path.addRoundRect(RectF(rect), cornerRadius, cornerRadius, Path.Direction.CW)

        val p = Paint()
        // The shadow is drawn by this unflagged fill paint, not the transparent field paint, so
        // the red glow comes from this call alone.
        p.setShadowLayer(20f, 0f, 0f, Color.RED)
        p.style = Paint.Style.FILL
        canvas.drawPath(path, p)

        // The stroke is drawn after the fill so it sits on top of the shadowed shape.
        canvas.drawPath(path, strokePaint)
    }

    /**
     * Sets color filter.
     *
     * @param cf the cf
     */
    override fun setColorFilter(cf: ColorFilter?) {

    }

    /**
     * Sets alpha.
     *
     * @param alpha the alpha
     */
    override fun setAlpha(alpha: Int) {

    }

    /**
     * Gets opacity.
     *
     * @return the opacity
     */
    override fun getOpacity(): Int {
        // OPAQUE is reported regardless of what is drawn; setAlpha and setColorFilter leave
        // drawing unchanged.
        return PixelFormat.OPAQUE
    }
}
