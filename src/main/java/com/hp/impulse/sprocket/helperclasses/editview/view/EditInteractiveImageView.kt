/*
 * Shows a drawable through one matrix that combines a base fill transform with user pan, pinch
 * zoom, rotation and fling, and reports each change to the registered listener.
 * collectImageGeometry builds baseTransform from the drawable and view size, removing the old base
 * from transform before appending the new one so user changes survive a resize. The gesture
 * listeners post-multiply rotations, scales and translations onto transform. fixTrans, fixDelta
 * and findImageBoundingConstraint decide how far the image may stray from the view edges.
 * animateFling plays a fling as a series of small translations, each followed by a correction.
 */
package com.hp.impulse.sprocket.helperclasses.editview.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Matrix
import android.graphics.Point
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.GestureDetectorCompat

import com.hp.impulse.sprocket.view.RotationGestureDetector

import kotlin.math.abs

class EditInteractiveImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {

    /**
     * Available double tap actions
     */
    enum class DoubleTapAction {
        FIT_OR_FILL,
        ASPECT_FILL
    }

    /**
     * Available interaction event listener
     */
    interface InteractiveImageViewInteractedListener {
        /**
         * fired when screen touch starts.
         */
        fun onTouchPerform()

        /**
         * fired when screen touch ends.
         */
        fun onTouchRelease()

        /**
         * fired when one of the transforms is applied
         * @param scaleDelta indicates amount of scaling applied
         * @param focalX crop-space pixel value representing the X coordinate of the scale focus
         * @param focalY crop-space pixel value representing the Y coordinate of the scale focus
         */
        fun onScale(scaleDelta: Float, focalX: Float, focalY: Float)

        /**
         * fired when one of the transforms is applied
         * @param degreesDelta is a float representing the delta rotation in degrees for this rotation event
         * @param focalX crop-space pixel value representing the X coordinate of the rotate focus
         * @param focalY crop-space pixel value representing the Y coordinate of the rotate focus
         */
        fun onRotate(degreesDelta: Float, focalX: Float, focalY: Float)

        /**
         * fired when one of the transforms is applied
         * @param deltaX amount of horizontal pan applied
         * @param deltaY amount of vertical pan applied
         */
        fun onTranslate(deltaX: Float, deltaY: Float)

        /**
         * when interaction activity finished
         */
        fun onFinish()

        /**
         * when reset action activated
         */
        fun onReset()
    }

    /**
     * Scratch buffer that aspectFill fills with the matrix values before it resets the matrix.
     */
    private val matrixComponents: FloatArray = FloatArray(9)

    private var isAllowSetMatrix = false
    private var baseRotated: Boolean = false
    /**
     * Full matrix handed to the platform: user changes first, then the base transform appended
     * with postConcat.
     */
    private val transform: Matrix = Matrix()
    /**
     * Fill-and-center transform for the current drawable and view size, with an optional 90 degree
     * turn.
     */
    private val baseTransform: Matrix = Matrix()
    /**
     * Scratch matrix that holds the inverse of baseTransform while the base is rebuilt.
     */
    private val freeTransform: Matrix = Matrix()
    private val transformedImageBounds = RectF()
    private val scaleGestureDetector: ScaleGestureDetector
    private val rotationGestureDetector: RotationGestureDetector
    /**
     * Cumulative pinch zoom relative to the base fill; applyZoom clamps it and center and
     * aspectFill put it back to initialZoom.
     */
    private var zoom = 1f
    /**
     * Scale that makes the drawable cover the view, set by collectImageGeometry and used by the
     * bounding calculation.
     */
    private var imageScale = 1f
    private val overshoot: Float
    private var lastZoomFocusX: Float = 0.toFloat()
    private var lastZoomFocusY: Float = 0.toFloat()

    private var basicInteraction: Boolean = false

    private var gestureDetector: GestureDetectorCompat? = null
    var panAnimator: ValueAnimator? = null

    private val lastKnowTouchPosition = Point(0, 0)

    private var mReset = false
    private var mRotated = false

    private var mResized = false

    private var mListener: InteractiveImageViewInteractedListener? = null

    init {
        // PAN_OVERSHOOT is read as millimetres and converted to pixels for the current display
        // density.
        overshoot = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, PAN_OVERSHOOT, resources.displayMetrics)
        scaleGestureDetector = ScaleGestureDetector(context, ScaleListener())
        rotationGestureDetector = RotationGestureDetector(RotationListener())
        setBasicInteraction(false)
        super.setScaleType(ImageView.ScaleType.MATRIX)
        // The scale type must be MATRIX, or the platform ignores the image matrix.
        zoom = initialZoom
        transform.reset()
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        // The view may not be laid out yet; in that case collectImageGeometry returns at its
        // zero-size check and onSizeChanged builds the geometry later.
        collectImageGeometry(width.toFloat(), height.toFloat())
        mListener?.onFinish()
        super.setImageMatrix(transform)
    }

    /**
     * Drops all user changes: the matrix becomes the base transform alone. onReset is fired before
     * the matrix is replaced.
     */
    fun center() {
        transform.reset()
        mListener?.onReset()
        transform.set(baseTransform)
        zoom = initialZoom
        super.setImageMatrix(transform)
    }

    /**
     * The incoming matrix counts as the user part; the base transform is appended, so callers pass
     * matrices without the fill scaling.
     */
    override fun setImageMatrix(matrix: Matrix) {
        transform.set(matrix)
        transform.postConcat(baseTransform)
        super.setImageMatrix(transform)
    }

    override fun onSizeChanged(w: Int, h: Int, oldwidth: Int, oldheight: Int) {
        super.onSizeChanged(w, h, oldwidth, oldheight)
        // Returns unless both dimensions changed. For example, 1000x500 to 1000x800 keeps the old
        // geometry, because the width stayed the same.
        if (!(oldwidth != w && oldheight != h) || drawable == null)
            return
        collectImageGeometry(w.toFloat(), h.toFloat())
        super.setImageMatrix(transform)
    }

    /**
     * Recomputes baseTransform for a view of innerWidth by innerHeight and swaps it into
     * transform. It does nothing while there is no drawable or either size is zero.
     */
    private fun collectImageGeometry(innerWidth: Float, innerHeight: Float) {
        val drawable = drawable ?: return
        if (innerWidth == 0f || innerHeight == 0f)
            return
        val internalWidth: Float
        val internalHeight: Float
        // When baseRotated is set, width and height are swapped, because the image will be shown
        // turned 90 degrees.
        if (!baseRotated) {
            internalWidth = drawable.intrinsicWidth.toFloat()
            internalHeight = drawable.intrinsicHeight.toFloat()
        } else {
            internalWidth = drawable.intrinsicHeight.toFloat()
            internalHeight = drawable.intrinsicWidth.toFloat()
        }

        val outerWidth = innerWidth
        val outerHeight = innerHeight

        // Find the starting scale factor.
        // Provide the size of the image for a perfect fill (best fit for 90 degree photos).
        imageScale = Math.max(outerWidth / internalWidth, outerHeight / internalHeight)

        val actualWidth = internalWidth * imageScale
        val actualHeight = internalHeight * imageScale

        val scaledXOffset = (outerWidth - actualWidth) * 0.5f
        val scaledYOffset = (outerHeight - actualHeight) * 0.5f

        // Before we finalize the new base matrix, remove the base transformation
        // so that any user-defined transformation ('transform') is maintained when we reset baseTransform.
        baseTransform.invert(freeTransform)
        transform.postConcat(freeTransform)

        // Construct the base transformation matrix
        baseTransform.reset()
        if (baseRotated) {
            // Turning about the drawable centre leaves the bounds offset. For 400x300 the bounds
            // become x 50..350 and y -50..350, and the shift of (300 - 400) / 2 = -50 applied as
            // (-50, +50) moves them to 0..300 by 0..400.
            baseTransform.postRotate(90f, drawable.intrinsicWidth / 2f, drawable.intrinsicHeight / 2f)

            // Since A photo rotated 90 degrees on its center point will no longer overlap the view bounds,
            // a translation transformation is also needed.
            val shiftValue = (internalWidth - internalHeight) / 2f
            baseTransform.postTranslate(shiftValue, -shiftValue)
        }
        // Scale comes before the offset, so the offsets are in view pixels and centre the covered
        // image.
        baseTransform.postScale(imageScale, imageScale)
        baseTransform.postTranslate(scaledXOffset, scaledYOffset)

        transform.postConcat(baseTransform)
    }

    /**
     * Rotates about the gesture focus in view coordinates; the listener hears about it before the
     * matrix changes.
     */
    private fun applyRotation(degrees: Float, focalX: Float, focalY: Float) {
        mListener?.onRotate(degrees, focalX, focalY)
        transform.postRotate(degrees, focalX, focalY)
    }

    /**
     * Multiplies zoom by scale, clamped to the range from max(MIN_ZOOM - overshoot, MIN_ZOOM) to
     * MAX_ZOOM + overshoot. When the clamp applies, the actual step shrinks to match: with zoom 4
     * and scale 1.2, 4.8 exceeds 4.2, so zoom becomes 4.2 and the step is 4.2 / 4 = 1.05.
     */
    private fun applyZoom(scale: Float, focalX: Float, focalY: Float, overshoot: Float) {
        val previousZoom = zoom
        val newZoom: Float
        var finalScale = scale
        lastZoomFocusX = focalX
        lastZoomFocusY = focalY

        newZoom = zoom * scale
        zoom = newZoom

        // The lower bound never goes below MIN_ZOOM
        val lowerBound = (MIN_ZOOM - overshoot).coerceAtLeast(MIN_ZOOM)
        if (newZoom > MAX_ZOOM + overshoot) {
            zoom = MAX_ZOOM + overshoot
            finalScale = zoom / previousZoom
        } else if (newZoom < lowerBound) {
            zoom = lowerBound
            finalScale = zoom / previousZoom
        }
        mListener?.onScale(finalScale, focalX, focalY)
        transform.postScale(finalScale, finalScale, focalX, focalY)
    }

    /**
     * Pans in view pixels; this is shared by scrolls and by each fling animation frame.
     */
    internal fun applyTranslation(deltaX: Float, deltaY: Float) {
        mListener?.onTranslate(deltaX, deltaY)
        transform.postTranslate(deltaX, deltaY)
    }

    /**
     * Writes into finalBounds a square centred on the transformed drawable bounds, with side equal
     * to the larger intrinsic side times zoom times imageScale. A 400x300 drawable mapped by a 2.5
     * scale gives 1000x750 with side 1000, so the height is inset by -125, which grows it to
     * 1000x1000.
     */
    private fun findImageBoundingConstraint(finalBounds: RectF,
                                            image: Drawable, transform: Matrix,
                                            zoom: Float, imageScale: Float) {
        val intrinsicWidth = image.intrinsicWidth
        val intrinsicHeight = image.intrinsicHeight
        val imageSmallerSideLength = Math.max(intrinsicWidth, intrinsicHeight) * zoom * imageScale

        finalBounds.set(0f, 0f, intrinsicWidth.toFloat(), intrinsicHeight.toFloat())

        transform.mapRect(finalBounds)

        // We calculate the difference between the size of the image (potentially zoomed in)
        // and the display size of the imageView, to see if the image can be moved at all
        // and how far so that it always overlaps the square crop view
        finalBounds.inset(
            (finalBounds.width() - imageSmallerSideLength) * 0.5f,
            (finalBounds.height() - imageSmallerSideLength) * 0.5f
        )
    }


    /**
     * Computes the per-axis correction from fixDelta and applies it as one translation. overBound
     * must not be null. fixDelta returns Int 0 when no correction is needed and a Float otherwise,
     * which is why the result is cast to Number.
     */
    internal fun fixTrans(overBound: Float?) {
        findImageBoundingConstraint(transformedImageBounds, drawable, transform, zoom, imageScale)
        val deltaX = fixDelta(
            measuredWidth.toFloat(),
            transformedImageBounds.left,
            transformedImageBounds.right,
            overBound!!
        )
        val deltaY = fixDelta(
            measuredHeight.toFloat(),
            transformedImageBounds.top,
            transformedImageBounds.bottom,
            overBound
        )

        if (deltaX == 0f && deltaY == 0f || deltaX == 0 && deltaY == 0)
            return

        try {
            mListener?.onTranslate((deltaX as Number).toFloat(), (deltaY as Number).toFloat())
            transform.postTranslate((deltaX as Number).toFloat(), (deltaY as Number).toFloat())
        } catch (e: Exception) {
            Log.e("excep", e.message!!)
        }
    }

    /**
     * Tells whether either axis breaks the fixDelta rules with zero tolerance, using the same
     * square bounds.
     */
    private fun isOvershoting(): Boolean {
        findImageBoundingConstraint(transformedImageBounds, drawable, transform, zoom, imageScale)
        return isOvershoting(measuredWidth.toFloat(), transformedImageBounds.left, transformedImageBounds.right)
                || isOvershoting(measuredHeight.toFloat(), transformedImageBounds.top, transformedImageBounds.bottom)
    }


    /**
     * Returns the translation needed to keep the bounds within overBound pixels of the view edges,
     * or 0 when no correction is needed.
     */
    private fun fixDelta(windowSize: Float, boundsMin: Float, boundsMax: Float, overBound: Float): Any {
        return if (windowSize > boundsMax - boundsMin) {
            if (boundsMin < -overBound)
                -boundsMin - overBound
            else if (boundsMax > windowSize + overBound)
                windowSize + overBound - boundsMax
            else
                0
        } else if (boundsMin > overBound)
            overBound - boundsMin
        else if (boundsMax < windowSize - overBound)
            windowSize - overBound - boundsMax
        else
            0
    }


    /**
     * Returning false means this view handles no touches itself; the detectors only act when
     * events are passed to them.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return false
    }


    private inner class ScaleListener : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(scaleGestureDetector: ScaleGestureDetector): Boolean {
            val scale = scaleGestureDetector.scaleFactor
            val focalX = scaleGestureDetector.focusX
            val focalY = scaleGestureDetector.focusY
            // isAllowSetMatrix is raised here and by the double tap, and cleared by a single tap.
            isAllowSetMatrix = true
            // Pinch zoom may exceed the zoom limits by ZOOM_OVERSHOOT.
            applyZoom(scale, focalX, focalY, ZOOM_OVERSHOOT)
            mResized = true
            return true
        }
    }

    private inner class RotationListener : RotationGestureDetector.EmptyRotationListener() {
        override fun onRotation(rotationDetector: RotationGestureDetector): Boolean {
            val degrees = rotationDetector.rotation
            // A single rotation step larger than 90 degrees in either direction is ignored but
            // still reported as handled.
            if (abs(degrees) > 90f)
                return true

            val focalX = rotationDetector.focusX
            val focalY = rotationDetector.focusY
            applyRotation(degrees, focalX, focalY)
            mRotated = true
            return true
        }
    }

    open inner class BasicGestureListener(private val doubleTapAction: DoubleTapAction) : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            callOnClick()
            isAllowSetMatrix = false
            return false
        }

        /**
         * Gets the down, move and up events of the second tap. Only the up event resets the view,
         * and both DoubleTapAction values lead to aspectFill.
         */
        override fun onDoubleTapEvent(event: MotionEvent): Boolean {
            isTouch = false
            isAllowSetMatrix = true
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> return true
                MotionEvent.ACTION_MOVE -> return true
                MotionEvent.ACTION_UP -> {
                    mReset = true
                    when (doubleTapAction) {
                        DoubleTapAction.FIT_OR_FILL, DoubleTapAction.ASPECT_FILL ->
                            aspectFill()
                    }
                    return true
                }
                MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_OUTSIDE -> {
                    mListener?.onTouchRelease()
                    return false
                }
            }
            return false
        }
    }

    inner class GestureListener(doubleTapAction: DoubleTapAction) : BasicGestureListener(doubleTapAction) {
        override fun onScroll(event1: MotionEvent?, event2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            // Scroll distances are the previous position minus the current one, so they are
            // negated to move the image with the finger.
            applyTranslation(-distanceX, -distanceY)
            return true
        }

        override fun onLongPress(event: MotionEvent) {
            performLongClick()
        }

        override fun onFling(event1: MotionEvent?, event2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            // No fling while the image is already outside its allowed bounds.
            if (isOvershoting())
                return false

            // Total travel is velocity times duration, reduced by 0.5 * 100 * seconds squared
            // toward zero. With a 0.5 s duration and 2000 px/s, that is 1000 - 12.5 = 987.5 px. A
            // zero velocity on an axis gives zero travel, because signum is 0.
            val targetAnimationDurationInMS: Long = resources.getInteger(android.R.integer.config_longAnimTime).toLong()
            val seconds: Float = targetAnimationDurationInMS / 1000f
            val g = -100f
            val gravity = 0.5f * g * seconds * seconds
            val jumpSpeedX = velocityX * seconds + gravity * Math.signum(velocityX)
            val jumpSpeedY = velocityY * seconds + gravity * Math.signum(velocityY)
            if (jumpSpeedX == 0f && jumpSpeedY == 0f)
                return false
            animateFling(targetAnimationDurationInMS, jumpSpeedX, jumpSpeedY)
            return true
        }
    }

    /**
     * Any running fling is cancelled first so two animations never move the image together. The
     * end points are total travel in pixels.
     */
    private fun animateFling(animTime: Long, endPointX: Float, endPointY: Float) {
        if (panAnimator != null) {
            panAnimator!!.cancel()
        }
        panAnimator = ValueAnimator.ofFloat(1f, 0f).setDuration(animTime)
        panAnimator!!.interpolator = DecelerateInterpolator()
        panAnimator!!.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            var lastPointX = 0f
            var lastPointY = 0f
            override fun onAnimationUpdate(animation: ValueAnimator) {
                // animatedFraction runs from 0 to 1 through the decelerate curve; the ofFloat
                // values are not used.
                val percentComplete = animation.animatedFraction
                val targetPointX = endPointX * percentComplete
                val targetPointY = endPointY * percentComplete
                // Only the increment since the last frame is applied, because the matrix keeps the
                // earlier frames' movement.
                val xOffset = targetPointX - lastPointX
                val yOffset = targetPointY - lastPointY
                applyTranslation(xOffset, yOffset)
                // Each frame is clamped with zero tolerance, so the fling stops at the view edges.
                fixTrans(0f)

                super@EditInteractiveImageView.setImageMatrix(transform)
                if (percentComplete == 1f) {
                    panAnimator!!.cancel()
                    panAnimator = null
                }
                lastPointX = targetPointX
                lastPointY = targetPointY
            }
        })
        panAnimator!!.start()
    }

    /**
     * Replaces the whole matrix, user changes and base included, with a plain cover scale and
     * centring. It requires the drawable to be a BitmapDrawable, or the cast throws.
     */
    fun aspectFill() {
        transform.getValues(matrixComponents)

        transform.reset()

        val img = drawable as BitmapDrawable
        val internalWidth: Float
        val internalHeight: Float
        if (!baseRotated) {
            internalWidth = img.bitmap.width.toFloat()
            internalHeight = img.bitmap.height.toFloat()
        } else {
            internalWidth = img.bitmap.height.toFloat()
            internalHeight = img.bitmap.width.toFloat()
        }
        val outerWidth = measuredWidth.toFloat()
        val outerHeight = measuredHeight.toFloat()

        // If a measured dimension is 0, that axis takes the other axis's ratio, so the scale still
        // comes from a nonzero size.
        val scaleX = if (outerWidth != 0f) outerWidth / internalWidth else outerHeight / internalHeight
        val scaleY = if (outerHeight != 0f) outerHeight / internalHeight else outerWidth / internalWidth

        val scale = if (scaleX > scaleY) scaleX else scaleY
        val actualWidth = internalWidth * scale
        val actualHeight = internalHeight * scale

        val scaledXOffset = outerWidth * 0.5f - actualWidth * 0.5f
        val scaledYOffset = outerHeight * 0.5f - actualHeight * 0.5f

        transform.setScale(scale, scale)
        transform.postTranslate(scaledXOffset, scaledYOffset)
        zoom = initialZoom
        super.setImageMatrix(transform)

    }

    /**
     * With basicOnly set, only taps and double taps are handled; otherwise scroll, long press and
     * fling are handled too.
     */
    private fun setBasicInteraction(basicOnly: Boolean) {
        basicInteraction = basicOnly
        gestureDetector = if (basicInteraction)
            GestureDetectorCompat(context, BasicGestureListener(DoubleTapAction.FIT_OR_FILL))
        else
            GestureDetectorCompat(context, GestureListener(DoubleTapAction.FIT_OR_FILL))
    }


    companion object {
        /**
         * Companion properties are shared by every instance of this view.
         */
        var isTouch = false
        var isDefaultPreviewFragmentedSelected = false
        var isTouchForCustomLengthScreen = false

        /**
         * Default zoom level.
         */
        const val initialZoom = 1f
        private const val MIN_ZOOM = 0.1F
        private const val MAX_ZOOM = 4f
        private const val ZOOM_OVERSHOOT = 0.2F
        private const val PAN_OVERSHOOT = 50f

        private fun isOvershoting(windowSize: Float, boundsMin: Float, boundsMax: Float): Boolean {
            return if (windowSize > boundsMax - boundsMin)
                boundsMin < 0 || boundsMax > windowSize
            else
                boundsMin > 0 || boundsMax < windowSize
        }
    }
}
