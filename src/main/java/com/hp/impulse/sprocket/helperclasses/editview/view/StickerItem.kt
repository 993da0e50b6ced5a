/*
 * Keeps the sticker's placement as one bitmap-to-view matrix and derives everything else from it.
 * init sets a first matrix, updatePos and updateRotateAndScale post changes onto it, and each then
 * calls updateBoxes so the bounds and handle boxes follow. contains and draw read the same matrix,
 * so hit tests match what is drawn. The bitmap and matrix must both be set before any of these
 * run, since they are dereferenced with !!.
 */
package com.hp.impulse.sprocket.helperclasses.editview.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.RectF
import android.view.View
import kotlin.math.atan2
import kotlin.math.hypot

/**
 * One sticker of a StickerView: its bitmap placed on the view by a matrix (moved, turned, scaled), the
 * colour it is tinted with (colorCodeSticker, -1 or 0 for none), its opacity (0-255) and the help box
 * with its delete (top left) and rotate (bottom right) handles while it is selected.
 */
class StickerItem(context: Context) {
    var isGallerySticker = false
    var colorStickerPosition = 0
    var isColorCheck = false

    /**
     * -1 and 0 both mean untinted to draw; any other value is applied as a SRC_ATOP tint.
     */
    private var colorCode = -1
    val colorCodeSticker: Int get() = colorCode
    fun setColorCodeSticker(colorCodeSticker: Int) {
        colorCode = colorCodeSticker
    }

    private var stickerMatrix: Matrix? = null
    val matrix: Matrix? get() = stickerMatrix
    fun setMatrix(matrix: Matrix?) {
        stickerMatrix = matrix
    }

    /**
     * Alpha for drawing, 255 fully opaque.
     */
    private var brightSeekValue = 255
    val isBrightSeekValue: Int get() = brightSeekValue
    fun setBrightSeekValue(value: Int) {
        brightSeekValue = value
    }

    private var stickerBitmap: Bitmap? = null
    val bitmap: Bitmap? get() = stickerBitmap
    fun setBitmap(bitmap: Bitmap?) {
        stickerBitmap = bitmap
        // The source rect is reset to the whole new bitmap, or null when the bitmap is null.
        srcBox = bitmap?.let { Rect(0, 0, it.width, it.height) }
    }

    private var srcBox: Rect? = null
    val srcRect: Rect? get() = srcBox
    fun setSrcRect(rect: Rect) {
        srcBox = rect
    }

    private var dstBox: RectF? = null
    val dstRect: RectF? get() = dstBox
    fun setDstRect(rect: RectF) {
        dstBox = rect
    }

    private var paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    val dstPaint: Paint get() = paint
    fun setDstPaint(paint: Paint) {
        this.paint = paint
    }

    private var deleteBox: RectF? = null
    val deleteRect: RectF? get() = deleteBox
    fun setDeleteRect(rect: RectF?) {
        deleteBox = rect
    }

    private var rotateBox: RectF? = null
    val rotateRect: RectF? get() = rotateBox
    fun setRotateRect(rect: RectF) {
        rotateBox = rect
    }

    private var detectRotateBox: RectF? = null
    val detectRotateRect: RectF? get() = detectRotateBox
    fun setDetectRotateRect(rect: RectF?) {
        detectRotateBox = rect
    }

    private var help: RectF? = null
    val helpBox: RectF? get() = help
    fun setHelpBox(rect: RectF?) {
        help = rect
    }

    private var drawHelpTool = false
    fun setDrawHelpTool(drawHelpTool: Boolean) {
        this.drawHelpTool = drawHelpTool
    }

    private var savedPreviously = false
    fun setSavedPreviously(savedPreviously: Boolean) {
        this.savedPreviously = savedPreviously
    }

    private var deleted = false
    val isItemDeleted: Boolean get() = deleted
    fun setItemDeleted(itemDeleted: Boolean) {
        deleted = itemDeleted
    }

    /**
     * Handle diameter: 24 dp in pixels, for example 48 px at density 2.
     */
    private val handleSize = 24 * context.resources.displayMetrics.density

    /** Places the bitmap in the middle of the view, its width a third of the view's. */
    fun init(bitmap: Bitmap, parent: View) {
        setBitmap(bitmap)
        // Needs the parent already measured: with width 0 the scale is 0. For a 900 px wide view
        // and a 300 px bitmap, the scale is 1 and the left edge lands at (900 - 300) / 2 = 300.
        val scale = parent.width / 3f / bitmap.width
        setMatrix(Matrix().apply {
            postScale(scale, scale)
            postTranslate((parent.width - bitmap.width * scale) / 2f, (parent.height - bitmap.height * scale) / 2f)
        })
        updateBoxes()
        setDrawHelpTool(true)
    }

    private fun corners(): FloatArray {
        val b = stickerBitmap!!
        // Bitmap corners in the order top-left, top-right, bottom-right, bottom-left, then mapped
        // to view coordinates in place.
        val points = floatArrayOf(0f, 0f, b.width.toFloat(), 0f, b.width.toFloat(), b.height.toFloat(), 0f, b.height.toFloat())
        stickerMatrix!!.mapPoints(points)
        return points
    }

    /** The boxes follow the matrix: the help box around the sticker, the handles on its corners. */
    fun updateBoxes() {
        val c = corners()
        // Starting from the first corner and uniting all four gives the axis-aligned bounds of the
        // turned sticker.
        val box = RectF(c[0], c[1], c[0], c[1])
        for (i in 0 until 4) box.union(c[2 * i], c[2 * i + 1])
        setDstRect(box)
        // The help box is a copy, so later edits to one rect do not move the other.
        setHelpBox(RectF(box))
        val h = handleSize / 2
        // The delete handle sits on the mapped top-left corner and the rotate handle on the mapped
        // bottom-right, so both turn with the sticker.
        setDeleteRect(RectF(c[0] - h, c[1] - h, c[0] + h, c[1] + h))
        setRotateRect(RectF(c[4] - h, c[5] - h, c[4] + h, c[5] + h))
        // The touch area of the rotate handle is twice the drawn handle: at 48 px handles it is a
        // 96 px square around the corner.
        setDetectRotateRect(RectF(c[4] - 2 * h, c[5] - 2 * h, c[4] + 2 * h, c[5] + 2 * h))
    }

    /**
     * The midpoint of the top-left to bottom-right diagonal; an affine matrix keeps midpoints, so
     * this is the bitmap's centre however the sticker is turned or scaled.
     */
    fun centerX(): Float = corners().let { (it[0] + it[4]) / 2 }
    fun centerY(): Float = corners().let { (it[1] + it[5]) / 2 }

    fun contains(x: Float, y: Float): Boolean {
        val inverse = Matrix()
        // A matrix that cannot be inverted (for example scale 0) hits nothing.
        if (!stickerMatrix!!.invert(inverse)) return false
        val p = floatArrayOf(x, y)
        // Mapping the touch back into bitmap coordinates tests the turned sticker exactly, not its
        // axis-aligned box.
        inverse.mapPoints(p)
        val b = stickerBitmap!!
        return p[0] >= 0 && p[0] <= b.width && p[1] >= 0 && p[1] <= b.height
    }

    fun updatePos(dx: Float, dy: Float) {
        stickerMatrix!!.postTranslate(dx, dy)
        updateBoxes()
    }

    /** The rotate handle was dragged from (fromX, fromY) to (toX, toY): turn and scale about the centre. */
    fun updateRotateAndScale(fromX: Float, fromY: Float, toX: Float, toY: Float) {
        val cx = centerX()
        val cy = centerY()
        // Distances of the two finger positions from the centre give the scale factor, and their
        // angles give the turn. With the centre at (100,100), moving from (150,100) to (100,200)
        // doubles the size (50 to 100) and turns by 90 degrees.
        val before = hypot(fromX - cx, fromY - cy)
        val after = hypot(toX - cx, toY - cy)
        // Skipped when either distance is 0, which would divide by zero or collapse the sticker.
        if (before > 0f && after > 0f) stickerMatrix!!.postScale(after / before, after / before, cx, cy)
        val turn = Math.toDegrees((atan2(toY - cy, toX - cx) - atan2(fromY - cy, fromX - cx)).toDouble()).toFloat()
        stickerMatrix!!.postRotate(turn, cx, cy)
        updateBoxes()
    }

    fun draw(canvas: Canvas) {
        val b = stickerBitmap ?: return
        // The shared paint is copied so the alpha and tint set here do not stick to it.
        val p = Paint(paint)
        p.alpha = brightSeekValue
        // SRC_ATOP paints the tint only where the bitmap has pixels, keeping its transparent parts
        // clear.
        if (colorCode != 0 && colorCode != -1) p.colorFilter = PorterDuffColorFilter(colorCode, PorterDuff.Mode.SRC_ATOP)
        canvas.drawBitmap(b, stickerMatrix!!, p)
        if (drawHelpTool) {
            val c = corners()
            // The outline follows the turned corners rather than the axis-aligned help box.
            val outline = Path().apply {
                moveTo(c[0], c[1]); lineTo(c[2], c[3]); lineTo(c[4], c[5]); lineTo(c[6], c[7]); close()
            }
            val line = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = 3f; color = Color.WHITE }
            canvas.drawPath(outline, line)
            val handle = Paint(Paint.ANTI_ALIAS_FLAG)
            handle.color = Color.RED
            // Reads the handle boxes that updateBoxes filled, so the help tool may be drawn only
            // after the boxes exist.
            canvas.drawOval(deleteBox!!, handle)
            handle.color = Color.rgb(0, 150, 214)
            canvas.drawOval(rotateBox!!, handle)
        }
    }
}
