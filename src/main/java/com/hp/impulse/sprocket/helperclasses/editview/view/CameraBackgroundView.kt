/*
 * Draws a colored overlay across the layout and cuts a clear window over one target view, then
 * draws the children on top. The target id, overlay color and inset padding are read from XML
 * attributes once, in the constructors. Each dispatchDraw looks up the target from the root view,
 * fills an offscreen bitmap with the color, and erases the target's visible rectangle shrunk by
 * the padding. setDrawTransparentBox turns the window off or on and forces a redraw.
 */
package com.hp.impulse.sprocket.helperclasses.editview.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.hp.impulse.sprocket.R

class CameraBackgroundView : ConstraintLayout {

    private var mTargetId: Int = 0
    private var mOpacityPadding: Int = 0
    private var mOpacityColor: Int = 0
    private var mDrawTransparentBox = true

    // Styleable indices: 0 = opacity color, 1 = opacity padding, 2 = target view id
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val array = context.obtainStyledAttributes(attrs, R.styleable.CameraBackgroundView)
        // A TypedArray must be recycled after reading, so the finally block releases it even if a
        // read throws. Absent attributes fall back to 0, which for the color means fully
        // transparent.
        try {
            this.mTargetId = array.getResourceId(2, 0)
            this.mOpacityPadding =
                array.getDimensionPixelSize(1, 0)
            this.mOpacityColor = array.getColor(0, 0)
        } finally {
            array.recycle()
        }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // These are the same reads as in the two-argument constructor, but defStyleAttr lets a
        // theme attribute supply default values.
        val array = context.obtainStyledAttributes(
            attrs, R.styleable.CameraBackgroundView, defStyleAttr, 0
        )
        try {
            this.mTargetId = array.getResourceId(2, 0)
            this.mOpacityPadding =
                array.getDimensionPixelSize(1, 0)
            this.mOpacityColor = array.getColor(0, 0)
        } finally {
            array.recycle()
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        // A fresh bitmap the size of this view is allocated on every draw pass, so the cut-out can
        // be made without touching the real canvas.
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val bitmapCanvas = Canvas(bitmap)
        val targetView = rootView.findViewById<View>(this.mTargetId)
        // When no view with mTargetId is found, the bitmap stays empty and only the children are
        // drawn.
        if (targetView != null) {
            // draw background opacity
            val rect = RectF(0F, 0F, rootView.width.toFloat(), rootView.height.toFloat())
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            paint.color = this.mOpacityColor
            bitmapCanvas.drawRect(rect, paint)
            if (this.mDrawTransparentBox) {
                paint.color = Color.TRANSPARENT
                // SRC_OUT keeps the source only where the destination is empty, and the source
                // here is transparent, so the result is alpha 0 and the rectangle erases the
                // overlay. Example: a visible rect of (100,200,500,600) with padding 16 clears
                // (116,216) to (484,584).
                paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OUT)
                val globalVisibleRectOfPartialView = Rect()
                targetView.getGlobalVisibleRect(globalVisibleRectOfPartialView)
                bitmapCanvas.drawRect(
                    ((globalVisibleRectOfPartialView.left + this.mOpacityPadding).toFloat()),
                    ((globalVisibleRectOfPartialView.top + this.mOpacityPadding).toFloat()),
                    ((globalVisibleRectOfPartialView.right - this.mOpacityPadding).toFloat()),
                    ((globalVisibleRectOfPartialView.bottom - this.mOpacityPadding).toFloat()),
                    paint
                )
            }
        }
        canvas.drawBitmap(bitmap, 0F, 0F, null)
        // The children are drawn after the overlay so that they stay above it.
        super.dispatchDraw(canvas)
    }

    fun setDrawTransparentBox(drawTransparentBox: Boolean) {
        mDrawTransparentBox = drawTransparentBox
        invalidate()
    }

    /**
     * Returns the inset in pixels, as converted by getDimensionPixelSize.
     */
    fun getmOpacityPadding(): Int {
        return mOpacityPadding
    }

}
