/*
 * Draws a block of text lines on a canvas around a center point, with a scale and a rotation, and
 * can also draw an outline box with a delete icon and a rotate/resize icon on two of its corners.
 * parseTextSticker stores the lines, and init loads the icons and sets up the paints. Each
 * drawContent call then measures the lines, rebuilds mTextRect and mHelpBoxRect, and places both
 * icon rects from that box. updatePos moves the center, and updateRotateAndScale turns a drag of
 * the rotate icon into scale and angle changes. That method reads the box and icon rects left by
 * the last draw, so a draw must come before it.
 */
package com.hp.impulse.sprocket.helperclasses.editview.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.text.TextPaint
import android.text.TextUtils
import android.view.View

import com.alexvasilkov.gestures.views.GestureImageView
import com.hp.impulse.sprocket.R
import com.hp.impulse.sprocket.helperclasses.utils.ListUtil
import com.hp.impulse.sprocket.helperclasses.utils.RectUtil
import com.hp.impulse.sprocket.util.StoreUtil

class TextStickerItem : Cloneable {
    var styleText: String? = null
    var textPosition: Int = 0
    var colorPosition: Int = 0
    var isItemDeleted: Boolean = false
    var isProgressValue: Int? = 0
    var typeface: Typeface? = null
    var fontStringName: String? = null

    var textAlignment = "left"

    var colorCode: Int = 0
    private val mPaint = TextPaint()


    private val mHelpPaint = Paint()
    private val mTextContents = ArrayList<String>(2)
    private var mDeleteBitmap: Bitmap? = null
    private var mRotateBitmap: Bitmap? = null

    // mDstRect和角度用于构建辅助线的矩形和删除、旋转按钮的位置
    var mHelpBoxRect = RectF()
    /**
     * An 80 by 80 rect set in init; each draw moves it onto the box's top-left corner.
     */
    private var mDeleteDstRect = RectF()
    /**
     * Same size as the delete rect; each draw moves it onto the box's bottom-right corner, and
     * drags are measured from its center.
     */
    var mRotateDstRect = RectF()

    /**
     * Center of the text: layoutX is the horizontal middle of the widest line and layoutY is the
     * baseline of the first line.
     */
    var layoutX: Int = 0
    var layoutY: Int = 0
    var mRotateAngle = 0f

    // 初始放大0.8
    var mScale = 0.8f

    private var isItemSaved: Boolean = false
    private var imageViewTouchBase: GestureImageView? = null

    private var isShowHelpBox: Boolean = false
    private val mDeleteRect = Rect()
    private var mRotateRect = Rect()
    private var mTextRect = Rect()
    private var hasAlpha: Boolean = false
    private val debugPaint = Paint()

    fun getmTextRect(): Rect {
        return mTextRect
    }

    fun getmHelpBoxRect(): RectF {
        return mHelpBoxRect
    }

    fun setmHelpBoxRect(mHelpBoxRect: RectF) {
        this.mHelpBoxRect = mHelpBoxRect
    }

    fun getmRotateRect(): Rect {
        return mRotateRect
    }

    fun setmRotateRect(mRotateRect: Rect) {
        this.mRotateRect = mRotateRect
    }

    fun getmDeleteDstRect(): RectF {
        return mDeleteDstRect
    }

    fun getmRotateAngle(): Float {
        return mRotateAngle
    }

    fun setmRotateAngle(mRotateAngle: Float) {
        this.mRotateAngle = mRotateAngle
    }

    fun getmScale(): Float {
        return mScale
    }

    fun setmScale(mScale: Float) {
        this.mScale = mScale
    }

    /**
     * Empty text returns early and keeps the previous lines. Trailing empty pieces are dropped,
     * but inner ones are kept, so "a\n\nb\n" gives a, an empty line and b.
     */
    fun parseTextSticker(text: String) {
        if (TextUtils.isEmpty(text)) {
            return
        }
        mTextContents.clear()
        val list = text.split("\n".toRegex()).dropLastWhile { it.isEmpty() }
        val ss = list.toTypedArray()
        for (string in ss) {
            mTextContents.add(string)
        }
    }

    fun init(context: Context) {
        // The stored value defaults to 0, which falls to the last branch; a stored 1920 picks .38
        // and 1200 picks .45.
        if (StoreUtil.getValue("isheight", 0, context) > 1800) {

            mScale = .38f

        } else if (StoreUtil.getValue("isheight", 0, context) > 1100) {

            mScale = .45f

        } else {

            mScale = .7f

        }


        debugPaint.color = Color.parseColor("#66ff0000")


        mDeleteBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.ic_appy_sticker)

        mRotateBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.ic_adjust_resize)

        // The source rects cover each whole bitmap; init must run before drawContent, which
        // force-unwraps both bitmaps.
        mDeleteRect.set(0, 0, mDeleteBitmap!!.width, mDeleteBitmap!!.height)
        mRotateRect.set(0, 0, mRotateBitmap!!.width, mRotateBitmap!!.height)

        mDeleteDstRect = RectF(0f, 0f, 80f, 80f)
        mRotateDstRect = RectF(0f, 0f, 80f, 80f)
        mPaint.color = -0x1
        mPaint.textAlign = Paint.Align.CENTER
        // For example, 26 dp at density 3 gives 78 px.
        mPaint.textSize = dpToPx(textSizeDefault, context)
        mPaint.isAntiAlias = true//消除锯齿
        mPaint.textAlign = Paint.Align.LEFT
        mPaint.isLinearText = false
        mHelpPaint.color = Color.BLACK
        mHelpPaint.style = Paint.Style.STROKE
        mHelpPaint.isAntiAlias = true//使绘制的文字、图片、形状无锯齿
        mHelpPaint.strokeWidth = 4f


    }

    fun setLayoutX(v: View) {

        // Uses the measured size, so the view must be measured already, or the result is 0.
        layoutX = v.measuredWidth / 2
    }

    fun setLayoutY(v: View) {
        layoutY = v.measuredHeight / 2
    }

    fun setItemSaved(itemSaved: Boolean) {
        this.isItemSaved = itemSaved
    }

    fun setImageViewTouchBase(imageViewTouchBase: GestureImageView?) {
        this.imageViewTouchBase = imageViewTouchBase
    }

    fun setTextColor(newColor: Int) {
        mPaint.color = newColor
    }

    /**
     * Any string other than "left" or "right" gives centered text.
     */
    fun setTextAlign(align: String) {

        if (align == "left") {
            mPaint.textAlign = Paint.Align.LEFT
        } else if (align == "right") {

            mPaint.textAlign = Paint.Align.RIGHT

        } else {
            mPaint.textAlign = Paint.Align.CENTER
        }

    }

    fun setTextTypeface(typeface: Typeface?) {
        this.typeface = typeface
        if (typeface != null)
            mPaint.typeface = typeface
    }

    fun drawContent(canvas: Canvas) {

        drawText(canvas)

        val dstSize = mDeleteDstRect.width().toInt()
        // Half the icon size, for example 40 for 80, so each icon is centered on its box corner.
        val topMargin = dstSize shr 1
        mRotateDstRect.offsetTo(mHelpBoxRect.right - topMargin, mHelpBoxRect.bottom - topMargin)
        mDeleteDstRect.offsetTo(mHelpBoxRect.left - topMargin, mHelpBoxRect.top - topMargin)

        // The icon rects are repositioned before the early return below, so updateRotateAndScale
        // sees current handles even while the box is hidden.
        RectUtil.rotateRect(mDeleteDstRect, mHelpBoxRect.centerX(), mHelpBoxRect.centerY(), mRotateAngle)
        RectUtil.rotateRect(mRotateDstRect, mHelpBoxRect.centerX(), mHelpBoxRect.centerY(), mRotateAngle)

        if (!isShowHelpBox) {
            return
        }

        canvas.save()
        // Only the outline is drawn rotated; the canvas is restored first because the icon rects
        // already hold rotated positions.
        canvas.rotate(mRotateAngle, mHelpBoxRect.centerX(), mHelpBoxRect.centerY())
        mHelpPaint.alpha = if (hasAlpha) 60 else 255

        val cornerRadius = 5f

        canvas.drawRoundRect(mHelpBoxRect, cornerRadius, cornerRadius, mHelpPaint)


        canvas.restore()
        canvas.drawBitmap(mDeleteBitmap!!, mDeleteRect, mDeleteDstRect, null)
        canvas.drawBitmap(mRotateBitmap!!, mRotateRect, mRotateDstRect, null)

    }

    private fun drawText(canvas: Canvas) {
        drawText(canvas, layoutX, layoutY, mScale, mRotateAngle)
    }


    private fun drawText(canvas: Canvas, x: Int, y: Int, scale: Float, rotate: Float) {
        if (ListUtil.isEmpty(mTextContents)) {
            return
        }
        // Reset because each line's bounds are added onto this rect.
        mTextRect.set(0, 0, 0, 0)
        var textRect = Rect()
        val count = mTextContents.size
        var maxTextWidth = 0
        var textHeight = charMinHeight
        for (i in 0 until count) {
            val tempStr = mTextContents[i]
            mPaint.getTextBounds(tempStr, 0, tempStr.length, textRect)
            // Overwritten for every line, so the last line's height, at least 60, sets the spacing
            // of all lines.
            textHeight = Math.max(charMinHeight, textRect.height())
            maxTextWidth = Math.max(maxTextWidth, textRect.width())
            // An empty line measures zero, so it gets a full-height rect and still takes vertical
            // space.
            if (textRect.height() <= 0) {
                textRect.set(0, 0, 0, textHeight)
            }
            RectUtil.rectAddV(mTextRect, textRect, textTopPadding)
        }


        // Centers the widest line on x and lifts the block one line height above the first
        // baseline; x=540, y=960, widest 300 and height 60 give an offset of (390, 900).
        val left = x - maxTextWidth / 2
        val bottom = y - textHeight
        mTextRect.offset(left, bottom)
        // LEFTPADDING and RIGHTPADDING are mutable companion values, so changing them affects
        // every item.
        mHelpBoxRect.set(
            (mTextRect.left - LEFTPADDING).toFloat(),
            (mTextRect.top - PADDING).toFloat(),
            (mTextRect.right + RIGHTPADDING).toFloat(),
            (mTextRect.bottom + PADDING).toFloat()
        )
        RectUtil.scaleRect(mHelpBoxRect, scale)

        canvas.save()
        // The text is drawn unscaled through the canvas transform around the box center, while the
        // box itself is stored already scaled.
        canvas.scale(scale, scale, mHelpBoxRect.centerX(), mHelpBoxRect.centerY())
        canvas.rotate(rotate, mHelpBoxRect.centerX(), mHelpBoxRect.centerY())

        // Baselines step by textHeight plus 20; with height 60 they are 960, 1040 and 1120.
        var tempY = y
        // The x anchor follows the paint alignment, so each line lines up with the left edge,
        // middle or right edge of the widest line.
        val drawX = when (mPaint.textAlign) {
            Paint.Align.CENTER -> left + maxTextWidth / 2
            Paint.Align.RIGHT -> left + maxTextWidth
            else -> left
        }
        for (tempString in mTextContents) {
            canvas.drawText(tempString, drawX.toFloat(), tempY.toFloat(), mPaint)
            tempY += textHeight + textTopPadding
        }
        canvas.restore()

    }

    /**
     * Takes an absolute position, truncated to int, not an offset.
     */
    fun updatePos(dx: Float, dy: Float) {
        layoutY = dy.toInt()
        layoutX = dx.toInt()
    }

    fun updateRotateAndScale(dx: Float, dy: Float) {
        val centerX = mHelpBoxRect.centerX()
        val centerY = mHelpBoxRect.centerY()
        val srcX = mRotateDstRect.centerX()
        val srcY = mRotateDstRect.centerY()

        // Vectors from the box center to the handle before and after the drag; a handle at (100,
        // 0) dragged by (100, 0) doubles the scale.
        val tempDstX = srcX - centerX
        val tempDstY = srcY - centerY
        val tempSrcX = srcX + dx - centerX
        val tempSrcY = srcY + dy - centerY

        val srcLen = Math.sqrt((tempDstX * tempDstX + tempDstY * tempDstY).toDouble()).toFloat()
        val curLen = Math.sqrt((tempSrcX * tempSrcX + tempSrcY * tempSrcY).toDouble()).toFloat()
        val newScale = curLen / srcLen
        mScale *= newScale

        // Rejects the change when the box width times the new scale is under 50.
        if (mHelpBoxRect.width() * mScale < 50) {
            mScale /= newScale
            return
        }

        val cosValue = (tempDstX * tempSrcX + tempDstY * tempSrcY) / (srcLen * curLen)
        // Guards against acos returning NaN from rounding; the scale change made above is kept.
        if (cosValue > 1 || cosValue < -1) {
            return
        }
        var angle = Math.toDegrees(Math.acos(cosValue.toDouble())).toFloat()

        // The sign of the cross product picks the direction; (100, 0) to (0, 100) gives a positive
        // value, so the angle grows by 90.
        val direction = tempDstX * tempSrcY - tempDstY * tempSrcX
        if (direction > 0) {
            angle = -angle
        }
        mRotateAngle -= angle
    }

    fun setDrawHelpTool(drawHelpTool: Boolean) {
        this.isShowHelpBox = drawHelpTool
    }

    /**
     * Object.clone copies fields by reference, so the paints, rects and line list are shared with
     * the original.
     */
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): TextStickerItem {
        return super.clone() as TextStickerItem
    }

    companion object {
        const val PADDING = 32
        const val CENTERPADDING = 32
        var LEFTPADDING = PADDING
        var RIGHTPADDING = PADDING


        const val charMinHeight = 60
        const val textTopPadding = 20
        const val textSizeDefault = 26f

        fun dpToPx(dpValue: Float, context: Context): Float {
            val scale = context.resources.displayMetrics.density
            // Rounds by adding 0.5 and truncating; 26 dp at density 2.75 gives 72.
            return (dpValue * scale + 0.5f).toInt().toFloat()

        }

    }


}
