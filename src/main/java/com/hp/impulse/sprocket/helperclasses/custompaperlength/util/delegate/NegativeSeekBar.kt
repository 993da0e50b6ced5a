/*
 * Draws a horizontal slider whose track is filled between the position of zero and a draggable
 * thumb, and turns horizontal touches into a new thumb position. onTouchEvent maps the active
 * pointer's x through screenToNormalized into normalizedThumbValue, a fraction of the padded track
 * width, and onDraw maps that fraction back to pixels with normalizedToScreen. absoluteMinValue
 * and absoluteMaxValue come from XML attributes or setAbsoluteMinMaxValue; they decide where zero
 * falls on the track and the value sent to OnSeekBarChangeListener on down, move and up. A gesture
 * starts only when the down lands within half a thumb width of the thumb, which sets
 * isThumbPressed.
 */
package com.hp.impulse.sprocket.helperclasses.custompaperlength.util.delegate

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.hp.impulse.sprocket.R

class NegativeSeekBar(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    View(context, attrs, defStyleAttr) {

    /**
     * Generates the (Context) and (Context, AttributeSet) constructors, both passing defStyleAttr
     * 0 to the main constructor.
     */
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : this(context, attrs, 0)

    /**
     * Id of the pointer whose x drives the thumb; every findPointerIndex call in the touch code
     * looks it up.
     */
    private var mActivePointerId = INVALID_POINTER_ID

    /**
     * X of the active pointer when it went down or took over; move events compare against it to
     * test the touch slop.
     */
    private var mDownMotionX: Float = 0.toFloat()

    /**
     * True between onStartTrackingTouch and onStopTrackingTouch; once set, move events track the
     * pointer without checking the slop again.
     */
    private var isDragging: Boolean = false

    private val scaledTouchSlop: Int

    private var absoluteMinValue: Double = 0.toDouble()
    private var absoluteMaxValue: Double = 0.toDouble()
    /**
     * Thumb position as a fraction of the track: 0 is the left padded edge and 1 the right one;
     * screenToNormalized keeps it within [0, 1] and setNormalizedValue only enforces the lower
     * bound.
     */
    private var normalizedThumbValue = 0.0

    private val thumbWidth: Float
    private val thumbHalfWidth: Float
    private val thumbHalfHeight: Float
    /**
     * Track thickness is 0.15 of half the thumb height, so a 40 px tall thumb gives a 3 px track.
     */
    private val lineHeight: Float
    /**
     * Insetting the track by half a thumb width keeps the thumb fully inside the view at fractions
     * 0 and 1.
     */
    private val padding: Float
    private val thumbCHalfWidth: Float
    private val thumbCHalfHeight: Float
    private val defaultRangeColor: Int
    private val defaultBackgroundColor: Int

    private var isThumbPressed: Boolean = false
    /**
     * Half the measured width with integer division, so 301 gives 150; onMeasure sets it only when
     * the width spec is not UNSPECIFIED, and it is passed to the listener.
     */
    private var seekbarMid: Float = 0.toFloat()
    private val notifyWhileDragging = true

    private var listener: OnSeekBarChangeListener? = null


    /**
     * Declared above the init block, so these bitmaps exist when init reads their sizes to fix the
     * thumb geometry.
     */
    private val thumbImage = getBitmapFromVectorDrawable(context, R.drawable.vertical_seekbar_circle)
    private val thumbPressedImage = getBitmapFromVectorDrawable(context, R.drawable.vertical_seekbar_circle)
    private val thumbCenterImage = getBitmapFromVectorDrawable(context,R.drawable.seekbar_center_circle)


    fun setOnSeekBarChangeListener(listener: OnSeekBarChangeListener?) {
        this.listener = listener
    }

    /**
     * Does not invalidate; the new range affects reported values and the zero position from the
     * next touch or draw, and it overrides values read from XML.
     */
    fun setAbsoluteMinMaxValue(absoluteMinValue: Double, absoluteMaxValue: Double) {
        this.absoluteMinValue = absoluteMinValue
        this.absoluteMaxValue = absoluteMaxValue
    }

    init {
        val array = context.obtainStyledAttributes(
            attrs, R.styleable.StartPointSeekBar, defStyleAttr, 0
        )
        val thumbNormal = array.getDrawable(R.styleable.StartPointSeekBar_startPointImageNormal)
            ?: resources.getDrawable(R.drawable.vertical_seekbar_circle)
        val thumbPressed = array.getDrawable(R.styleable.StartPointSeekBar_startPointImagePressed)
            ?: resources.getDrawable(R.drawable.vertical_seekbar_circle)

        val thumbCenter = array.getDrawable(R.styleable.StartPointSeekBar_startPointImagePressed)
            ?: resources.getDrawable(R.drawable.seekbar_center_circle)


        // With the defaults of -100 and 100, value 0 maps to fraction 0.5, the middle of the
        // track.
        absoluteMinValue = array.getFloat(R.styleable.StartPointSeekBar_startPointSeekBarMinValue,
            DEFAULT_MIN_VALUE).toDouble()
        absoluteMaxValue = array.getFloat(R.styleable.StartPointSeekBar_startPointSeekBarMaxValue,
            DEFAULT_MAX_VALUE).toDouble()

        Log.d("TAG", "NegativeSeekBar: MIN" + absoluteMinValue)
        Log.d("TAG", "NegativeSeekBar: MAX" + absoluteMaxValue)

        defaultBackgroundColor = resources.getColor(R.color.white)
        defaultRangeColor = resources.getColor(R.color.blue)
        // The typed array is recycled after its last read.
        array.recycle()

        thumbWidth = thumbImage.width.toFloat()
        thumbHalfWidth = 0.5f * thumbWidth
        thumbHalfHeight = 0.5f * thumbImage.height
        lineHeight = 0.15f * thumbHalfHeight
        padding = thumbHalfWidth

        thumbCHalfWidth = 0.5f * thumbCenterImage.width
        thumbCHalfHeight = 0.5f * thumbCenterImage.height

        isFocusable = true
        isFocusableInTouchMode = true

        // Distance in pixels that a move must exceed before an unpressed-thumb move becomes a
        // drag.
        scaledTouchSlop = ViewConfiguration.get(context).scaledTouchSlop
    }

    /**
     * Uses the given width, or 200 px when unspecified, and the thumb bitmap's height capped by
     * the height spec, so the view is never taller than the thumb.
     */
    @Synchronized
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var width = 200

        if (View.MeasureSpec.getMode(widthMeasureSpec) != View.MeasureSpec.UNSPECIFIED) {
            width = View.MeasureSpec.getSize(widthMeasureSpec)
            seekbarMid = (width / 2).toFloat()
        }

        var height = thumbImage.height

        if (View.MeasureSpec.getMode(heightMeasureSpec) != View.MeasureSpec.UNSPECIFIED) {
            height = java.lang.Math.min(height, View.MeasureSpec.getSize(heightMeasureSpec))
        }

        setMeasuredDimension(width, height)

        Log.d("initialVal", "onOnSeekBarValueChange: X  " + width + "  " + height)
    }


    @SuppressLint("NewApi")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) {

            return false
        }

        val mAction = event.action
        // Masking strips the pointer index bits so secondary pointer events match their base
        // action.
        when (mAction and MotionEvent.ACTION_MASK) {

            MotionEvent.ACTION_DOWN -> {
                // Remember where the motion event started
                mActivePointerId = event.getPointerId(event.pointerCount - 1)
                // The newest pointer becomes the active one.
                val pointerIndex = event.findPointerIndex(mActivePointerId)
                mDownMotionX = event.getX(pointerIndex)

                // The down counts as on the thumb only within half a thumb width of its current
                // centre.
                isThumbPressed = evalPressedThumb(mDownMotionX)

                // Touches away from the thumb go to the default View handling and do not move the
                // thumb.
                if (!isThumbPressed) return super.onTouchEvent(event)
                // Arguments are evaluated left to right, so the value is read before
                // trackTouchEvent in the same list moves the thumb; with no listener the safe call
                // skips the arguments, and the trackTouchEvent call below still moves it.
                listener?.onOnSeekBarValueChange(this,
                    (normalizedToValue(normalizedThumbValue) - 50),
                    trackTouchEvent(event).toInt(), seekbarMid.toInt(), "DOWN")

                isPressed = true
                invalidate()
                onStartTrackingTouch()
                trackTouchEvent(event)
                // Keeps a scrolling parent from taking over the gesture.
                attemptClaimDrag()
            }

            MotionEvent.ACTION_MOVE -> {

                if (isThumbPressed) {
                    if (isDragging) {
                        trackTouchEvent(event)
                    } else {
                        // Scroll to follow the motion event
                        val pointerIndex = event.findPointerIndex(mActivePointerId)
                        val x = event.getX(pointerIndex)

                        // Only a horizontal move beyond the slop from the down point starts
                        // dragging.
                        if (Math.abs(x - mDownMotionX) > scaledTouchSlop) {
                            isPressed = true
                            invalidate()
                            onStartTrackingTouch()
                            trackTouchEvent(event)
                            attemptClaimDrag()
                        }
                    }

                    // The trackTouchEvent in this call also moves the thumb, so the thumb follows
                    // the pointer on each move, even before the slop is crossed.
                    if (notifyWhileDragging && listener != null) {

                        listener!!.onOnSeekBarValueChange(this,
                            (normalizedToValue(normalizedThumbValue) - 50),
                            trackTouchEvent(event).toInt(), seekbarMid.toInt(), "MOVE")
                    }
                }
            }

            MotionEvent.ACTION_UP -> {

                // A drag ends at the lift position; without a drag the lift is handled as a tap,
                // which still moves the thumb to the lift x.
                if (isDragging) {
                    trackTouchEvent(event)
                    onStopTrackingTouch()
                    isPressed = false
                } else {
                    //Touch up when we never crossed the touch slop threshold should be treated as a tap
                    onStartTrackingTouch()
                    trackTouchEvent(event)
                    onStopTrackingTouch()
                }

                // Clearing this makes later move events ignored until another down lands on the
                // thumb.
                isThumbPressed = false
                invalidate()

                if (listener != null) {

                    listener!!.onOnSeekBarValueChange(this,
                        (normalizedToValue(normalizedThumbValue) - 50),
                        trackTouchEvent(event).toInt(), seekbarMid.toInt(), "UP")
                }
            }

            MotionEvent.ACTION_POINTER_DOWN -> {

                // A new finger takes over as the active pointer, and its x becomes the reference
                // for the slop test.
                val index = event.pointerCount - 1
                mDownMotionX = event.getX(index)
                mActivePointerId = event.getPointerId(index)
                invalidate()
            }

            MotionEvent.ACTION_POINTER_UP -> {
                onSecondaryPointerUp(event)
                invalidate()
            }

            MotionEvent.ACTION_CANCEL -> {
                // Ends any drag without moving the thumb or notifying the listener.
                if (isDragging) {
                    onStopTrackingTouch()
                    isPressed = false
                }
                invalidate()
            }
        }

        // Every other path consumes the event so the rest of the gesture keeps arriving here.
        return true
    }


    private fun onSecondaryPointerUp(ev: MotionEvent) {
        // Takes the pointer index from bits 8 to 15 of the action, so action 0x0106 gives index 1.
        val pointerIndex =
            (ev.action and ACTION_POINTER_INDEX_MASK shr ACTION_POINTER_INDEX_SHIFT)

        val pointerId = ev.getPointerId(pointerIndex)
        if (pointerId == mActivePointerId) {
            // This was our active pointer going up. Choose a new
            // active pointer and adjust accordingly.
            val newPointerIndex = if (pointerIndex == 0) 1 else 0
            // The other of the first two pointers takes over; if index 0 lifted, index 1 is used.
            mDownMotionX = ev.getX(newPointerIndex)
            mActivePointerId = ev.getPointerId(newPointerIndex)
        }
    }

    private fun attemptClaimDrag() {
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true)
        }
    }

    /**
     * Moves the thumb to the active pointer's x and returns that raw x, which callers pass to the
     * listener as touchPosition.
     */
    private fun trackTouchEvent(event: MotionEvent): Float {
        val pointerIndex = event.findPointerIndex(mActivePointerId)
        val x = event.getX(pointerIndex)

        setNormalizedValue(screenToNormalized(x))

        return x

    }

    /**
     * Converts screen space x-coordinates into normalized values.
     *
     * @param screenCoord The x-coordinate in screen space to be converted.
     *
     *
     * @return The normalized value.
     */
    private fun screenToNormalized(screenCoord: Float): Double {
        val width = width
        if (width <= 2 * padding) {
            // prevent division by zero, simply return 0.
            return 0.0
        } else {
            // With width 200 and padding 20, x = 110 gives (110 - 20) / 160 = 0.5625, and x values
            // past either end clamp to 0 or 1.
            val result = (screenCoord - padding) / (width - 2 * padding)
            return Math.min(1.0, Math.max(0.0, result.toDouble()))
        }
    }


    /**
     * The minimum cancels out, so the result is normalized * absoluteMaxValue; fraction 0.5 with
     * max 100 gives 50, and the listener receives 50 - 50 = 0.
     */
    private fun normalizedToValue(normalized: Double): Double {
        val v = absoluteMinValue + normalized * absoluteMaxValue
        return v - absoluteMinValue
    }


    private fun valueToNormalized(value: Double): Double {
        // With the range -100 to 100, value 0 gives (0 + 100) / 200 = 0.5.
        return if (0.0 == absoluteMaxValue - absoluteMinValue) {
            0.0 // prevent division by zero, simply return 0.
        } else (value - absoluteMinValue) / (absoluteMaxValue - absoluteMinValue)
    }

    /**
     * Sets the normalized thumb value, clamped to be at least 0. The View will get invalidated when calling this method.
     *
     * @param value The new normalized value to set.
     */
    private fun setNormalizedValue(value: Double) {
        // Invalidating redraws the thumb and the filled range at the new position.
        normalizedThumbValue = Math.max(0.0, value)
        invalidate()
    }

    /**
     * Set's the SeekBar's value.
     *
     * @param value The progress value to be set.
     */
    fun setProgress(value: Double) {
        // With the range -100 to 100, value 50 becomes 0.75, which is stored directly and does not
        // notify the listener.
        val normalizedProgress = valueToNormalized(value)

        if (normalizedProgress > absoluteMaxValue || normalizedProgress < absoluteMinValue) {
            throw IllegalArgumentException(
                "Value should be in the middle of max and min value")
        }

        normalizedThumbValue = normalizedProgress
        invalidate()
    }


    fun onStartTrackingTouch() {
        isDragging = true
    }

    fun onStopTrackingTouch() {
        isDragging = false
    }

    private fun evalPressedThumb(touchX: Float): Boolean {
        return isInThumbRange(touchX, normalizedThumbValue)
    }

    /**
     * The hit region is the thumb's horizontal span; vertical position is not checked.
     */
    private fun isInThumbRange(touchX: Float, normalizedThumbValue: Double): Boolean {
        return Math.abs(touchX - normalizedToScreen(normalizedThumbValue)) <= thumbHalfWidth
    }

    private fun normalizedToScreen(normalizedCoord: Double): Float {
        // Inverse of screenToNormalized: with width 200 and padding 20, fraction 0.5 gives 20 +
        // 0.5 * 160 = 100.
        return (padding + normalizedCoord * (width - 2 * padding)).toFloat()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Track rectangle spans the padded width and is centred vertically with lineHeight
        // thickness.
        val rect = RectF(padding, 0.5f * (height - lineHeight),
            width - padding, 0.5f * (height + lineHeight))

        // draw seek bar background line
        paint.color = defaultBackgroundColor
        canvas.drawRect(rect, paint)

        // and draw the active range
        if (normalizedToScreen(valueToNormalized(0.0)) < normalizedToScreen(normalizedThumbValue)) {
            Log.d("View", "thumb: right")
            rect.left = normalizedToScreen(valueToNormalized(0.0))
            rect.right = normalizedToScreen(normalizedThumbValue)
        } else {
            Log.d("View", "thumb: left")
            rect.right = normalizedToScreen(valueToNormalized(0.0))
            rect.left = normalizedToScreen(normalizedThumbValue)
        }

        paint.color = defaultRangeColor
        canvas.drawRect(rect, paint)

        // The centre marker sits at fraction 0.5, the middle of the track, whatever the min and
        // max values are.
        drawCenterThumb(normalizedToScreen(0.5), isThumbPressed,
            canvas)

        // draw the thumb
        drawThumb(normalizedToScreen(normalizedThumbValue), isThumbPressed, canvas)

        Log.d("View",
            "thumb: " + normalizedToScreen(normalizedThumbValue) + " " + normalizedThumbValue)

    }

    /**
     * Draws the "normal" resp. "pressed" thumb image on specified x-coordinate.
     *
     * @param screenCoord The x-coordinate in screen space where to draw the image.
     * @param pressed Is the thumb currently in "pressed" state?
     * @param canvas The canvas to draw upon.
     */
    private fun drawThumb(screenCoord: Float, pressed: Boolean, canvas: Canvas) {
        // Centres the bitmap on screenCoord horizontally and on the view's vertical middle.
        canvas.drawBitmap(if (pressed) thumbPressedImage else thumbImage, screenCoord - thumbHalfWidth, height * 0.5f - thumbHalfHeight, paint)
    }


    private fun drawCenterThumb(screenCoord: Float, pressed: Boolean, canvas: Canvas) {
        // Centred the same way, using the centre bitmap's own half sizes.
        canvas.drawBitmap(thumbCenterImage, screenCoord - thumbCHalfWidth, (height * 0.5f - thumbCHalfHeight), paint)
    }

    interface OnSeekBarChangeListener {
        /**
         * touchPosition is the raw x truncated to Int, seekbarMid is half the measured width, and
         * state is "DOWN", "MOVE" or "UP".
         */
        fun onOnSeekBarValueChange(bar: NegativeSeekBar, value: Double,touchPosition: Int, seekbarMid: Int, state : String)
    }

    companion object {
        const val ACTION_POINTER_INDEX_MASK = 0x0000ff00
        const val ACTION_POINTER_INDEX_SHIFT = 8
        const val ACTION_POINTER_UP = 0x6
        private const val DEFAULT_MAX_VALUE = 100f
        private const val DEFAULT_MIN_VALUE = -100f
        const val INVALID_POINTER_ID = 255
        /**
         * One Paint shared by every instance; onDraw sets its colour before each rectangle is
         * drawn.
         */
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        private val DEFAULT_RANGE_COLOR = Color.argb(255, 0, 184, 180)
        private val DEFAULT_BACKGROUND_COLOR = Color.rgb(147, 157, 140)

        /**
         * Rasterizes the drawable at its intrinsic size into an ARGB_8888 bitmap; a null context
         * or missing drawable throws at the not-null assertions, and a drawable without an
         * intrinsic size makes createBitmap throw.
         */
        fun getBitmapFromVectorDrawable(context: Context?, drawableId: Int): Bitmap {
            var drawable = ContextCompat.getDrawable(context!!, drawableId)!!

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                drawable = DrawableCompat.wrap(drawable).mutate()
            }

            val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth,
                drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            drawable.setBounds(0, 0, canvas.width, canvas.height)
            drawable.draw(canvas)

            return bitmap
        }
    }
}
