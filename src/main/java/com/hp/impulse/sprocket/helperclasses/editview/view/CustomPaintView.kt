/*
 * Lets the user draw freehand strokes over an image and keeps an undo history of the result. While
 * the finger moves, each stroke is built in path and shown by onDraw over the persistent buffer
 * paintBit. On lift, the stroke is drawn into paintBit through mPaintCanvas and a copy of the
 * whole buffer is pushed onto bitmaps. Undo pops that stack and restores a copy of the previous
 * entry, or mainBitmap alone. Painting reacts only while the shared flag Constants.isPaintlistner
 * is set.
 */
package com.hp.impulse.sprocket.helperclasses.editview.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import com.hp.impulse.sprocket.helperclasses.custompaperlength.croputil.Constants
import com.hp.impulse.sprocket.helperclasses.interfaces.FingerLiftListener

import java.io.ByteArrayOutputStream

class CustomPaintView : View {
    /**
     * The stroke style is a 25 px red line with round joins and caps. Paint color includes alpha,
     * so calling setColor after setOpacity replaces the chosen opacity.
     */
    private var mPaint: Paint = Paint(Paint.DITHER_FLAG).apply {
        isAntiAlias = true
        isDither = true
        style = Paint.Style.STROKE
        color = android.graphics.Color.RED
        strokeJoin = Paint.Join.ROUND
        strokeCap = Paint.Cap.ROUND
        strokeWidth = 25f
    }
    /**
     * Holds the stroke in progress, which lives only between touch-down and lift and is drawn over
     * paintBit by onDraw.
     */
    private var path: Path = Path()

    /**
     * Draws into paintBit. Every place that replaces paintBit also builds a new canvas here;
     * otherwise strokes would land in a bitmap that is no longer shown.
     */
    private var mPaintCanvas: Canvas? = null

    /**
     * The base image, kept for undo: when the last snapshot is removed, the fresh buffer is seeded
     * with it.
     */
    var mainBitmap: Bitmap? = null
    private var mColor = 0;
    private var paintBit: Bitmap? = null
    private var eraser = false
    /**
     * The undo stack holds one full ARGB copy of paintBit per finished stroke, so on a 1080x1080
     * view each stroke adds 1080*1080*4 = 4,665,600 bytes.
     */
    val bitmaps = ArrayList<Bitmap>()

    private var fingerLiftListener: FingerLiftListener? = null
    /**
     * Toggled by flipHorizontally and flipVertically to track the mirror state of the view's
     * scale.
     */
    var isFlippedHorizontally = false
    var isFlippedVertically = false

    constructor(context: Context) : super(context) {
       init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        init()
    }

    fun init() {
    }

    /**
     * Old content is copied unscaled to the top-left of the new-size buffer, so growing leaves
     * blank edges and shrinking crops. A zero size keeps the old buffer.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (w > 0 && h > 0) {
            val newBitmap = android.graphics.Bitmap.createBitmap(
                w, h, android.graphics.Bitmap.Config.ARGB_8888
            )
            val newCanvas = android.graphics.Canvas(newBitmap)
            if (paintBit != null) {
                newCanvas.drawBitmap(paintBit!!, 0F, 0F, null)
            }
            paintBit = newBitmap
            mPaintCanvas = newCanvas
        }
    }

    /**
     * Draws the committed strokes first, then the live path over them.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        paintBit?.let {
            canvas.drawBitmap(it, 0F, 0F, null)
        }
        canvas.drawPath(path, mPaint)
    }

    /**
     * Wipes the buffer and the undo stack, then draws newBitmap at the origin without scaling.
     * While mPaintCanvas is still null (no positive size yet), only mainBitmap is stored.
     */
    fun setBitmap(newBitmap: Bitmap) {
        clearCanvas()
        mainBitmap = newBitmap
        if (newBitmap != null) {
            mPaintCanvas?.drawBitmap(newBitmap, 0f, 0f, null)
        }
        invalidate()
    }

    private fun clearCanvas() {
        if (paintBit != null) {
            // CLEAR mode sets every pixel to transparent, whatever the color.
            mPaintCanvas?.drawColor(
                android.graphics.Color.TRANSPARENT,
                PorterDuff.Mode.CLEAR
            )
        }
        if (bitmaps != null) {
            bitmaps!!.clear()
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x
        val y = event.y
        // Each handled action takes effect only while Constants.isPaintlistner is set. Otherwise
        // false is returned, so the touch is not consumed.
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                if (Constants.isPaintlistner) {
                    path.reset()
                    // The path grows by straight segments between touch points, so fast motion
                    // gives corners that the round join softens.
                    path.moveTo(x, y)
                    invalidate()
                    return true
                }
            }
            MotionEvent.ACTION_MOVE -> {
                if (Constants.isPaintlistner) {
                    path!!.lineTo(x, y)
                    invalidate()
                    return true
                }
            }
            // A cancel commits the stroke the same way a lift does.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (Constants.isPaintlistner) {
                    // The stroke must be drawn into the buffer before the snapshot is taken and
                    // before the path is reset, or it would be lost.
                    mPaintCanvas?.drawPath(path, mPaint)
                    Constants.lastAddedCount++
                    saveCurrentBitmap()
                    path.reset()
                    invalidate()
                    return true
                }
            }
            else -> {
            }
        }
        return false
    }

    private fun saveCurrentBitmap() {
        val currentBit = paintBit
        if (currentBit != null) {
            // Stores a copy, so later strokes drawn into paintBit don't change the saved state.
            val bitmapCopy = currentBit.copy(android.graphics.Bitmap.Config.ARGB_8888, true)
            bitmaps!!.add(bitmapCopy)
        }
    }

    fun setColor(color: Int) {
        mColor = color;
        mPaint.color = color
    }

    fun setPaintStrokePathEffect(pathEffect: DashPathEffect?) {
        mPaint.pathEffect = pathEffect
        // postInvalidate can be called off the UI thread. A null effect removes the dashing.
        postInvalidate()
    }

    /**
     * There is no invalidate here or in setOpacity, so the change shows at the next redraw,
     * including on a live path.
     */
    fun setWidth(width: Float) {
        mPaint.strokeWidth = width
    }

    fun setOpacity(opacity: Int) {
        mPaint.alpha = opacity
    }

    fun reset() {
        // After recycling, a blank buffer of the view's size and a canvas on it replace the old
        // ones.
        paintBit?.recycle()
        paintBit = null
        newBlankBuffer()
        path.reset()
        postInvalidate()
    }

    /**
     * Unlike reset, this drops the old buffer without recycling it and leaves things alone when no
     * buffer exists. The undo stack is kept in both.
     */
    fun resetClear() {
        if (paintBit != null) {
            paintBit = null
            newBlankBuffer()
        }
        postInvalidate()
    }

    private fun newBlankBuffer() {
        // With a zero size, both the buffer and the canvas become null, so draws through
        // mPaintCanvas do nothing until onSizeChanged builds them.
        if (width > 0 && height > 0) {
            paintBit = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            mPaintCanvas = Canvas(paintBit!!)
        } else {
            paintBit = null
            mPaintCanvas = null
        }
    }

    /**
     * Undo: drops the newest snapshot and restores a copy of the previous one, or a buffer of the
     * view's size holding only mainBitmap, if any, when none remain.
     */
    fun removeLastBitmap() {
        // Example: after strokes A then B, the stack is [A, AB]. One undo removes AB and shows a
        // copy of A; a second undo leaves a blank buffer holding mainBitmap.
        if (!bitmaps.isEmpty()) {
            // Remove the last Bitmap
            val lastBitmap = bitmaps.removeAt(bitmaps.size - 1)

            // Recycle the last Bitmap
            lastBitmap.recycle()

            // Set paintBit to the new last Bitmap in the list
            if (!bitmaps.isEmpty()) {
                // Uses a copy again, so further strokes don't change the entry left in the stack.
                paintBit = bitmaps.last().copy(Bitmap.Config.ARGB_8888, true)
                mPaintCanvas = Canvas(paintBit!!)
            } else {
                paintBit = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                mPaintCanvas = Canvas(paintBit!!)
                mainBitmap?.let { mPaintCanvas?.drawBitmap(it, 0f, 0f, null) }
            }
            invalidate()
        }
    }

    /**
     * Turns painting off, replaces the undo stack with copies of Constants.savedbitmaps, then
     * shows the newest of them.
     */
    fun removeLastAddedBitmap() {
        // Stop painting and clear existing bitmaps list
        Constants.isPaintlistner = false
        bitmaps!!.clear()

        // Restore bitmaps from savedbitmaps
        for (bitmap in Constants.savedbitmaps!!) {
            bitmaps!!.add(bitmap.copy(Bitmap.Config.ARGB_8888, true))
        }

        // Redraw canvas with updated paintBit
        updateCanvas()
    }

    // Method to update canvas with the latest paintBit
    private fun updateCanvas() {
        // Unlike removeLastBitmap, the empty case here leaves a blank buffer without mainBitmap.
        if (bitmaps!!.isNotEmpty()) {
            paintBit = bitmaps.last().copy(Bitmap.Config.ARGB_8888, true)
            mPaintCanvas = Canvas(paintBit!!)
        } else {
            paintBit = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            mPaintCanvas = Canvas(paintBit!!)
        }
        invalidate()
    }

    fun setFingerLiftListener(fingerLiftListener: FingerLiftListener?) {
        this.fingerLiftListener = fingerLiftListener

    }

    fun flipVertically() {
        // The sign is toggled through the float's text: 1.0 becomes "-1.0" and -1.0 becomes 1.0,
        // so the magnitude is kept and only the mirror changes.
        if (this.scaleY.toString().contains("-")) {
            this.scaleY = this.scaleY.toString().replace("-", "").toFloat()
            isFlippedVertically = !isFlippedVertically

        } else {
            this.scaleY = "-${this.scaleY}".toFloat()
            isFlippedVertically = !isFlippedVertically

        }
        this.invalidate()
    }

    fun flipHorizontally() {
        if (this.scaleX.toString().contains("-")) {
            this.scaleX = this.scaleX.toString().replace("-", "").toFloat()
            isFlippedHorizontally = !isFlippedHorizontally

        } else {
            this.scaleX = "-${this.scaleX}".toFloat()
            isFlippedHorizontally = !isFlippedHorizontally

        }
        this.invalidate()
    }

    fun rotateBitmap(original: Bitmap, degrees: Float): Bitmap {
        val matrix = Matrix()
        // Rotates about the center. createBitmap with a matrix sizes the result to the rotated
        // bounds, so 90 degrees turns 1000x500 into 500x1000.
        matrix.setRotate(degrees, (original.width / 2).toFloat(), (original.height / 2).toFloat())
        return Bitmap.createBitmap(
            original, 0, 0, original.width, original.height,
            matrix, true
        )
    }

    /**
     * Exports the committed buffer as PNG, rotated if asked, and returns null when no buffer
     * exists. PNG is lossless, so the quality of 100 has no effect, and the view's flip scale is
     * not applied.
     */
    fun getBitmapAsByteArray(rotationDegrees: Float = 0f): ByteArray? {
        var bitmapToCompress = paintBit

        if (bitmapToCompress != null) {
            if (rotationDegrees != 0f) {
                bitmapToCompress = rotateBitmap(bitmapToCompress, rotationDegrees)
            }

            val byteArrayOutputStream = ByteArrayOutputStream()
            bitmapToCompress.compress(
                Bitmap.CompressFormat.PNG,
                100,
                byteArrayOutputStream
            )
            return byteArrayOutputStream.toByteArray()
        }
        return null
    }


    fun setBitmaps(bitmap: Bitmap?) {
        // Replaces the buffer with a mutable copy. The bitmap must not be null, since a null copy
        // reaches paintBit!! and throws. The undo stack and mainBitmap are left unchanged.
        paintBit = bitmap?.copy(Bitmap.Config.ARGB_8888, true)
        mPaintCanvas = Canvas(paintBit!!)
        invalidate()
    }

    fun scaleBitmap(original: Bitmap, scaleX: Float, scaleY: Float): Bitmap {
        val matrix = Matrix()

        // The output size is the source size times the factors: for example, 200x100 with factors
        // 0.5 and 2 gives 100x200.
        matrix.setScale(scaleX, scaleY)

        // Create the scaled Bitmap
        return Bitmap.createBitmap(
            original, 0, 0, original.width, original.height, matrix, true
        )
    }

}
