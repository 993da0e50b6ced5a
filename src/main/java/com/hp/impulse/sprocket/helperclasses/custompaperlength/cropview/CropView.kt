/*
 * Draws a bitmap scaled to fit and centred, darkens what lies outside a crop rectangle and lets
 * touches move or resize that rectangle. bitmapMatrix maps picture pixels to the view, and its
 * inverse maps the rectangle back. So the rectangle lives in view coordinates, while observers and
 * getCroppedData get picture pixels. A bitmap set before layout is fitted only in onSizeChanged,
 * and each size change refits it and resets the crop to the aspect ratio. Observers hear of
 * finished gestures, processed pictures and ratio changes.
 */
package com.hp.impulse.sprocket.helperclasses.custompaperlength.cropview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import com.hp.impulse.sprocket.helperclasses.custompaperlength.main.CroppyTheme
import com.hp.impulse.sprocket.helperclasses.custompaperlength.ui.CroppedBitmapData
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * Shows a picture fitted in the view with a crop rectangle over it. A finger inside the rectangle
 * moves it, one near a corner resizes it (keeping the aspect ratio when one is set); the rectangle
 * stays on the picture. getCroppedData cuts the rectangle out of the original picture.
 */
class CropView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    lateinit var originalBitmap: Bitmap
        private set

    /** Picture -> view. */
    val bitmapMatrix = Matrix()

    /** The crop rectangle, in view coordinates. */
    val cropRect = RectF()

    /** View -> picture: where the crop rectangle lies on the original picture. */
    val cropRectOnOriginalBitmapMatrix = Matrix()

    var viewWidth = 0f
        private set
    var viewHeight = 0f
        private set

    private var aspectRatio: AspectRatio? = null
    private var onInitialized: (() -> Unit)? = null
    private var onCropRectChanged: ((RectF) -> Unit)? = null
    private val bitmapRect = RectF()
    private val framePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = 4f; color = Color.WHITE }
    private val shadePaint = Paint().apply { color = Color.argb(140, 0, 0, 0) }
    /**
     * This is 32 dp in pixels. It is both how near a corner a touch must land to grab it and the
     * smallest side resizeCorner allows.
     */
    private val touchSlop = 32 * resources.displayMetrics.density
    /**
     * -1 means no drag; 0-3 is the corner being resized (in resizeCorner's order); 4 means the
     * whole rectangle is being moved.
     */
    private var dragCorner = -1
    private var lastX = 0f
    private var lastY = 0f

    fun setTheme(croppyTheme: CroppyTheme) {
        framePaint.color = ContextCompat.getColor(context, croppyTheme.accentColor)
        invalidate()
    }

    fun setOnInitialized(onInitialized: () -> Unit) {
        this.onInitialized = onInitialized
    }

    fun setObserveCropRectOnOriginalBitmapChanged(observer: (RectF) -> Unit) {
        onCropRectChanged = observer
    }

    /** The crop rectangle on the original picture. */
    val cropSizeOriginal: RectF
        get() {
            val r = RectF(cropRect)
            cropRectOnOriginalBitmapMatrix.mapRect(r)
            return r
        }

    fun setBitmap(bitmap: Bitmap?) {
        bitmap ?: return
        originalBitmap = bitmap
        // Before layout this returns early, yet onInitialized still runs; the fit happens later in
        // onSizeChanged.
        fitBitmap(resetCrop = true)
        onInitialized?.invoke()
    }

    /** A changed picture of the same place (turned, mirrored): shown in its place, the crop kept where it fits. */
    fun setUpdatedBitmapAfterProcessing(bitmap: Bitmap) {
        originalBitmap = bitmap
        fitBitmap(resetCrop = false)
        notifyCropChanged()
    }

    fun setAspectRatio(aspectRatio: AspectRatio) {
        this.aspectRatio = aspectRatio
        aspectRatioChanged()
    }

    /** Fits the largest rectangle of the current aspect ratio in the middle of the picture. */
    fun aspectRatioChanged() {
        if (!::originalBitmap.isInitialized) return
        val ratio = aspectRatio
        // With no usable ratio the crop is the whole picture. Before layout bitmapRect is still
        // empty, so the crop stays empty until onSizeChanged runs this again.
        if (ratio == null || ratio.widthRatio <= 0f || ratio.heightRatio <= 0f) {
            cropRect.set(bitmapRect)
        } else {
            // Tries full width first and falls back to full height. Example: picture shown at
            // 1000x600 with ratio 4:3. w = 1000 gives h = 750 > 600, so h = 600 and w = 800,
            // centred with 100 left on each side.
            val want = ratio.widthRatio / ratio.heightRatio
            var w = bitmapRect.width()
            var h = w / want
            if (h > bitmapRect.height()) {
                h = bitmapRect.height()
                w = h * want
            }
            cropRect.set(bitmapRect.centerX() - w / 2, bitmapRect.centerY() - h / 2, bitmapRect.centerX() + w / 2, bitmapRect.centerY() + h / 2)
        }
        invalidate()
        notifyCropChanged()
    }

    private fun fitBitmap(resetCrop: Boolean) {
        if (!::originalBitmap.isInitialized || viewWidth <= 0f || viewHeight <= 0f) return
        val b = originalBitmap
        // Example: view 1080x1920, picture 4000x3000. scale = min(0.27, 0.64) = 0.27, so the
        // picture shows at 1080x810 and is moved down (1920 - 810) / 2 = 555.
        val scale = min(viewWidth / b.width, viewHeight / b.height)
        bitmapMatrix.setScale(scale, scale)
        bitmapMatrix.postTranslate((viewWidth - b.width * scale) / 2, (viewHeight - b.height * scale) / 2)
        bitmapRect.set(0f, 0f, b.width.toFloat(), b.height.toFloat())
        bitmapMatrix.mapRect(bitmapRect)
        bitmapMatrix.invert(cropRectOnOriginalBitmapMatrix)
        if (resetCrop || cropRect.isEmpty || !bitmapRect.contains(cropRect)) cropRect.set(bitmapRect)
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewWidth = w.toFloat()
        viewHeight = h.toFloat()
        if (::originalBitmap.isInitialized) {
            // Resets to the whole picture and then to the ratio's rectangle, so a size change
            // drops any crop the user made.
            fitBitmap(resetCrop = true)
            aspectRatioChanged()
        }
    }

    private fun notifyCropChanged() {
        onCropRectChanged?.invoke(cropSizeOriginal)
    }

    fun getCroppedData(name: String): CroppedBitmapData {
        if (!::originalBitmap.isInitialized) return CroppedBitmapData(null)
        val r = cropSizeOriginal
        // Converting to Int drops the fraction; left and top are clamped at 0 and the sizes are
        // cut at the picture's edge. Example: r = (-0.4, 10.7, 500.9, 300.2) on a 500-wide picture
        // gives left 0, top 10, width min(500, 501) = 500, height 289.
        val left = max(0, r.left.toInt())
        val top = max(0, r.top.toInt())
        val width = min(originalBitmap.width - left, r.width().toInt())
        val height = min(originalBitmap.height - top, r.height().toInt())
        if (width <= 0 || height <= 0) return CroppedBitmapData(null)
        return CroppedBitmapData(Bitmap.createBitmap(originalBitmap, left, top, width, height))
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!::originalBitmap.isInitialized) return false
        val x = event.x
        val y = event.y
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                val corners = floatArrayOf(cropRect.left, cropRect.top, cropRect.right, cropRect.top, cropRect.right, cropRect.bottom, cropRect.left, cropRect.bottom)
                dragCorner = (0 until 4).firstOrNull { abs(corners[2 * it] - x) < touchSlop && abs(corners[2 * it + 1] - y) < touchSlop }
                    ?: if (cropRect.contains(x, y)) 4 else -1
                // Returning false on the down leaves the rest of this gesture to other views; this
                // view then gets no move or up for it.
                if (dragCorner < 0) return false
            }
            MotionEvent.ACTION_MOVE -> {
                if (dragCorner == 4) moveBy(x - lastX, y - lastY) else resizeCorner(dragCorner, x, y)
                invalidate()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> notifyCropChanged()
        }
        lastX = x
        lastY = y
        return true
    }

    private fun moveBy(dx: Float, dy: Float) {
        // Each bound is the room left between the crop and the picture edge on that side. Example:
        // crop left 100, picture left 40, so dx can go no lower than -60.
        val ox = dx.coerceIn(bitmapRect.left - cropRect.left, bitmapRect.right - cropRect.right)
        val oy = dy.coerceIn(bitmapRect.top - cropRect.top, bitmapRect.bottom - cropRect.bottom)
        cropRect.offset(ox, oy)
    }

    /** Drags corner 0-3 (top left, top right, bottom right, bottom left) to (x, y), the opposite one kept. */
    private fun resizeCorner(corner: Int, x: Float, y: Float) {
        val fixedX = if (corner == 0 || corner == 3) cropRect.right else cropRect.left
        val fixedY = if (corner == 0 || corner == 1) cropRect.bottom else cropRect.top
        val cx = x.coerceIn(bitmapRect.left, bitmapRect.right)
        var cy = y.coerceIn(bitmapRect.top, bitmapRect.bottom)
        val ratio = aspectRatio
        if (ratio != null && ratio.widthRatio > 0f && ratio.heightRatio > 0f) {
            // With a ratio, the finger's x sets the width and y only picks the side; height =
            // width * h / w, so width 400 at 4:3 gives 300. If that height leaves the picture, the
            // step is dropped.
            val h = abs(cx - fixedX) * ratio.heightRatio / ratio.widthRatio
            cy = if (cy < fixedY) fixedY - h else fixedY + h
            if (cy < bitmapRect.top || cy > bitmapRect.bottom) return
        }
        val minSize = touchSlop
        // Steps that would make a side shorter than touchSlop are dropped too. min/max then order
        // the edges whichever side of the fixed corner the finger is on.
        if (abs(cx - fixedX) < minSize || abs(cy - fixedY) < minSize) return
        cropRect.set(min(cx, fixedX), min(cy, fixedY), max(cx, fixedX), max(cy, fixedY))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (!::originalBitmap.isInitialized) return
        canvas.drawBitmap(originalBitmap, bitmapMatrix, null)
        // The top and bottom bands span the full picture width, while the side bands cover only
        // the crop's height, so no area is darkened twice.
        canvas.drawRect(bitmapRect.left, bitmapRect.top, bitmapRect.right, cropRect.top, shadePaint)
        canvas.drawRect(bitmapRect.left, cropRect.bottom, bitmapRect.right, bitmapRect.bottom, shadePaint)
        canvas.drawRect(bitmapRect.left, cropRect.top, cropRect.left, cropRect.bottom, shadePaint)
        canvas.drawRect(cropRect.right, cropRect.top, bitmapRect.right, cropRect.bottom, shadePaint)
        canvas.drawRect(cropRect, framePaint)
    }
}
