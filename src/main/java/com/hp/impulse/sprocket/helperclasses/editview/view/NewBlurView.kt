/*
 * Draws a blurred copy of the hosting activity's bitmap and, once a finger has moved over it, a
 * circle at the finger's last position. onTouchEvent, ScaleListener and onDraw share mCx, mCy,
 * isActionUp and scaleFactor: touches write them and request a redraw, and onDraw reads them.
 * One-finger moves set the circle's centre, two-finger moves resize it, and lifting the finger
 * switches the circle's style and notifies the listener. The context must be a CAEditViewActivity,
 * because onDraw casts it to read the bitmap and sizes.
 */
package com.hp.impulse.sprocket.helperclasses.editview.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.widget.FrameLayout

import com.hp.impulse.sprocket.helperclasses.editview.CAEditViewActivity
import com.jackandphantom.blurimage.BlurImage

/**
 * Shows the blurred image and, when a finger is on the screen, draws a circle around it.
 */


class NewBlurView : FrameLayout {

        private val mContext : Context
        private var scaleFactor = 1f
        /**
         * Starting at -1 keeps onDraw from drawing any circle until the first one-finger move sets
         * a point.
         */
        private var mCx = -1f
        private var mCy = -1f
        /**
         * Chooses which pair of circles onDraw paints; it becomes true on up or cancel and false
         * on down or move.
         */
        private var isActionUp = false
        private var onFingerMovementListener: OnFingerMovementListener? = null
        /**
         * Used only for the outline ring drawn while a finger is down.
         */
        private val mTutorialColor = Color.parseColor("#D20E0F02")
        /**
         * Receives only two-pointer move events.
         */
        private val detector: ScaleGestureDetector


        interface OnFingerMovementListener {
            abstract fun onFingerMove()
        }

        fun setOnFingerMovementListener(listener: OnFingerMovementListener) {
            this.onFingerMovementListener = listener
        }

        @JvmOverloads
        constructor(
            context: Context,
            attrs: AttributeSet? = null,
            defStyleAttr: Int = 0,
            defStyleRes: Int = 0
        ) : super(context, attrs, defStyleAttr, defStyleRes) {
            mContext = context
            scaleFactor = 1.0f
            // Without this, a FrameLayout would skip onDraw.
            setWillNotDraw(false)
            // With a hardware layer, the CLEAR circles erase pixels of this view's own layer.
            setLayerType(LAYER_TYPE_HARDWARE, null)
            Paint().apply {
                xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
            }
            var transparentPaint = Paint().apply {
                color = Color.WHITE
            }
            transparentPaint.strokeWidth = 1f
            transparentPaint.style = Paint.Style.STROKE
            transparentPaint = Paint().apply {
                color = Color.TRANSPARENT
            }
            transparentPaint.strokeWidth = 1f
            transparentPaint.style = Paint.Style.STROKE
            detector = ScaleGestureDetector(context,ScaleListener())
            invalidate()
        }

        /**
         * Always returns true, so the view keeps receiving the gesture; when isBlur is false,
         * events are consumed but ignored.
         */
        override fun onTouchEvent(event: MotionEvent): Boolean {
            if (CAEditViewActivity.isBlur) {
                val pointerCount = event.pointerCount
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> isActionUp = false
                    MotionEvent.ACTION_MOVE -> {
                        isActionUp = false
                        // With one finger, the centre follows the finger; with two, only the
                        // radius changes and the centre stays put.
                        if (pointerCount == 1) {
                            mCx = event.x
                            mCy = event.y
                            invalidate()
                        }
                        if (pointerCount == 2) {
                            detector.onTouchEvent(event)
                        }

                    }
                    // Up and cancel keep the last point, so the circle is still drawn in its
                    // lifted style.
                    MotionEvent.ACTION_UP -> {
                        isActionUp = true
                        invalidate()
                    }
                    MotionEvent.ACTION_CANCEL -> {
                        isActionUp = true
                        invalidate()
                    }
                    else -> return true
                }
            }
            return true
        }

        override fun onDraw(canvas: Canvas) {
            canvas.let {
                (mContext as CAEditViewActivity).mCanvas = it
                val point = Point()
                val bitmap = (mContext as CAEditViewActivity).blurEditedImageBitmap
                // Blurs the activity's bitmap at intensity 10, then scales it with filtering to
                // the activity's widthWithInt by heightWithInt size.
                val outputPhotoRect = Bitmap.createScaledBitmap(
                    BlurImage.with(mContext).load(bitmap).intensity(10f).imageBlur,
                    (mContext as CAEditViewActivity).widthWithInt,
                    (mContext as CAEditViewActivity).heightWithInt,
                    true
                )
                // A new Point is (0, 0), so the image is drawn at the top-left corner.
                canvas.drawBitmap(outputPhotoRect, point.x.toFloat(), point.y.toFloat(), null)
            }
            // After lifting, both circles are cleared, and the listener is notified on every
            // redraw in this state.
            if (isActionUp) {
                if (mCx >= 0 && mCy >= 0) {
                    canvas.save()
                    canvas.drawCircle(mCx, mCy, radius * scaleFactor, Paint().apply {
                        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
                    })
                    canvas.drawCircle(mCx, mCy, radius1 * scaleFactor, Paint().apply {
                        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
                    })
                    canvas.restore()
                    onFingerMovementListener?.onFingerMove()
                }
            } else {
                if (mCx >= 0 && mCy >= 0) {
                    canvas.save()
                    //Paint a clear hole in the overlay
                    canvas.drawCircle(mCx, mCy, radius * scaleFactor, Paint().apply {
                        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
                    })
                    // While touching, a hole of radius 200×s is cleared and a 1-pixel ring is
                    // drawn at 202×s; with s = 1.5, that gives a 300 hole and a 303 ring.
                    canvas.drawCircle(
                        mCx,
                        mCy,
                        radius1 * scaleFactor,
                        Paint().apply {
                            color = mTutorialColor
                            strokeWidth = 1f
                            style = Paint.Style.STROKE
                        })
                    canvas.restore()
                }
            }
        }

        companion object {
            /**
             * Bounds for scaleFactor, which multiplies both radii.
             */
            private const val minZoom: Float = 0.0F;
            private const val maxZoom: Float = 5F
            private const val radius: Float = 200f
            private const val radius1: Float = 202f
        }

        private inner class ScaleListener : ScaleGestureDetector.SimpleOnScaleGestureListener() {
            override fun onScale(detector: ScaleGestureDetector): Boolean {
                // Let's decide what to do with the scale factor
                scaleFactor *= detector.scaleFactor;
                scaleFactor =
                    scaleFactor.coerceIn(minZoom, maxZoom); // ...within the range from minZoom to maxZoom
                invalidate()
                return true

            }
        }

    }
