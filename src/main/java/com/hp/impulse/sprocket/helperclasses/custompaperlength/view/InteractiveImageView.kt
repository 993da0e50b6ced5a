package com.hp.impulse.sprocket.helperclasses.custompaperlength.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.Point
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.TypedValue
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.GestureDetectorCompat
import com.hp.impulse.sprocket.helperclasses.ApplicationController
import com.hp.impulse.sprocket.helperclasses.interfaces.ImageViewSource
import com.hp.impulse.sprocket.helperclasses.utils.ImageUtil
import com.hp.impulse.sprocket.helperclasses.utils.Log
import com.hp.impulse.sprocket.view.RotationGestureDetector
import java.io.IOException
import java.io.InputStream

class InteractiveImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs), ImageViewSource {

    var imageType: ImageType? = null
    var mListener: InteractiveImageViewInteractedListener? = null

    private lateinit var gestureDetector: GestureDetectorCompat
    private val scaleGestureDetector: ScaleGestureDetector
    private val rotationGestureDetector: RotationGestureDetector

    /**
     * Cached matrix values array. Used with [Matrix.getValues]
     */
    private val matrixComponents: FloatArray = FloatArray(9)
    val transform: Matrix = Matrix()

    /**
     * The transform that adjusts the image to fit the view. Recalculated in [onSizeChanged].
     */
    private val baseTransform: Matrix = Matrix()
    private val freeTransform: Matrix = Matrix()

    private val transformedImageBounds: RectF = RectF()

    override var baseRotationHint: Int = 0
    private var baseRotated: Boolean = false

    override var isReset: Boolean = false
        private set

    var isfitCheck: Boolean = false

    private var isAllowSetMatrix: Boolean = false
    private var imageScale: Float = 1.0f
    var zoom = INITIAL_ZOOM
    var lastZoomFocusX: Float = 0.toFloat()
    var lastZoomFocusY: Float = 0.toFloat()
    var panAnimator: ValueAnimator? = null
    /**
     * PAN_OVERSHOOT is in millimetres, so the pan slack is the same physical size on any screen
     * density.
     */
    private val overshoot: Float = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, PAN_OVERSHOOT, resources.displayMetrics)
    private var originalFileHeight = -1
    private var originalFileWidth = -1

    private var drawableWidth: Float? = null
    private var drawableHeight: Float? = null

    /**
     * Last know touch point
     */
    private val lastKnowTouchPosition = Point(0, 0)

    val imageMatrixOnly: Matrix
        get() {
            // Takes the inverse of baseTransform, then multiplies in transform, giving only the
            // user-applied part relative to the fitted image.
            val m = Matrix(baseTransform)
            m.invert(m)
            m.preConcat(transform)
            return m
        }

    init {
        scaleGestureDetector = ScaleGestureDetector(context, ScaleListener())
        rotationGestureDetector = RotationGestureDetector(RotationListener())
        setBasicInteraction(false)
        super.setScaleType(ImageView.ScaleType.MATRIX)
        zoom = INITIAL_ZOOM
        transform.reset()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Claims the whole gesture so a scrolling parent cannot steal pans or pinches.
        parent.requestDisallowInterceptTouchEvent(true)
        if (drawable == null) return false

        gestureDetector.onTouchEvent(event)

        if (basicInteraction) {
            if (event.actionMasked == MotionEvent.ACTION_UP)
                return callOnClick()
        } else {
            // A new touch stops any fling or spring-back animation, so only one thing drives
            // transform at a time.
            if (panAnimator != null && event.actionMasked == MotionEvent.ACTION_DOWN) {
                panAnimator!!.cancel()
                panAnimator = null
            }

            // Rotation and scale detectors run before fixTrans below, so clamping sees this
            // event's changes.
            rotationGestureDetector.onTouchEvent(event)
            scaleGestureDetector.onTouchEvent(event)

            when (event.actionMasked) {
                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_OUTSIDE -> {
                    if (mListener != null) {
                        mListener!!.onTouchRelease()
                    }
                }
                else -> {
                    ApplicationController.isTouch = true
                    ApplicationController.isEditedOnBestFit = true
                    if (ApplicationController.isDefaultPreviewFragmentedSelected)
                        ApplicationController.isTouchForCustomLengthScreen = true
                    if (mListener != null) {
                        mListener!!.onTouchPerform()
                    }
                    // Allows the image to stray by the PAN_OVERSHOOT distance (50 mm, converted to
                    // pixels) while the finger is down; springBack later pulls it back with zero
                    // overshoot.
                    fixTrans(overshoot)
                    lastKnowTouchPosition.x = event.x.toInt()
                    lastKnowTouchPosition.y = event.y.toInt()
                    super.setImageMatrix(transform)
                }
            }
        }

        return true
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        // Uses the current width/height, which are zero before layout; then onSizeChanged builds
        // the geometry instead.
        collectImageGeometry(width.toFloat(), height.toFloat())
        if (mListener != null) {
            mListener!!.onFinish()
        }
        super.setImageMatrix(transform)
    }

    fun setBaseRotated(rotated: Boolean) {
        if (rotated != baseRotated) {
            baseRotated = rotated
            if (rotated) {
                // Only the false-to-true change sets the hint; turning rotation off leaves
                // baseRotationHint at 90.
                baseRotationHint = 90
            }
            collectImageGeometry(width.toFloat(), height.toFloat())
            super.setImageMatrix(transform)
        }
    }

    fun center() {
        transform.reset()
        if (mListener != null) {
            mListener!!.onReset()
        }
        // Puts the image back to the plain fitted base, dropping all user zoom, pan and rotation.
        transform.set(baseTransform)
        zoom = INITIAL_ZOOM
        super.setImageMatrix(transform)
    }

    override fun setImageMatrix(matrix: Matrix) {
        transform.set(matrix)
        // Callers pass a matrix in image space; appending baseTransform maps it to view space. The
        // result replaces any gesture state held in transform.
        transform.postConcat(baseTransform)
        super.setImageMatrix(transform)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // When rotating, the view keeps the image still on screen by shifting half the size
        // change.
        if (ApplicationController.isRotate && shouldEntertainPositionFixOnSizeChange) {
            val offsetX = (w - oldw) / 2
            val offsetY = (h - oldh) / 2
            applyTranslation(offsetX.toFloat(), offsetY.toFloat())
            super.setImageMatrix(transform)
        }

        // Once the size is known, we need to calculate the base transform, which
        // markers and icons will be added.
        if ((oldw != w || oldh != h) && drawable != null) {
            collectImageGeometry(w.toFloat(), h.toFloat())
            super.setImageMatrix(transform)
            if (ApplicationController.isRotate && shouldEntertainPositionFixOnSizeChange) {
                super.onSizeChanged(w, h, oldw, oldh)
            }
            if (mListener != null) {
                mListener!!.onFinish()
            }
        }
    }

    private fun collectImageGeometry(viewWidth: Float, viewHeight: Float) {
        val drawable = drawable
        // A zero view size would make imageScale infinite, so geometry is skipped until layout
        // provides a real size.
        if (drawable != null && viewWidth != 0f && viewHeight != 0f) {
            val intrinsicImageWidth: Float
            val intrinsicImageHeight: Float
            if (!baseRotated) {
                intrinsicImageWidth = drawable.intrinsicWidth.toFloat()
                intrinsicImageHeight = drawable.intrinsicHeight.toFloat()
            } else {
                intrinsicImageWidth = drawable.intrinsicHeight.toFloat()
                intrinsicImageHeight = drawable.intrinsicWidth.toFloat()
            }
            // Takes the larger ratio so the image covers the view (center-crop); the other axis
            // overflows and tx or ty goes negative to center it.
            imageScale = Math.max(viewWidth / intrinsicImageWidth,
                    viewHeight / intrinsicImageHeight)
            // Example: a 1000x500 image in a 500x500 view gives scale 1, and tx = (500 - 1000) / 2
            // = -250 to center horizontally.
            val tx = (viewWidth - intrinsicImageWidth * imageScale) * 0.5f
            val ty = (viewHeight - intrinsicImageHeight * imageScale) * 0.5f
            // The current transform contains the previous base transform, so undo it by applying
            // its inverse before the new base transform is calculated.
            baseTransform.invert(freeTransform)
            transform.postConcat(freeTransform)
            //Calculate the new baseTransform.
            baseTransform.reset()
            if (baseRotated) {
                baseTransform.postRotate(90f,
                        drawable.intrinsicWidth / 2f,
                        drawable.intrinsicHeight / 2f)
                // Rotating 90 degrees about the drawable's own center leaves it offset by half the
                // width/height difference; this shift moves its top-left back to the origin before
                // scaling.
                val diffDimension = (intrinsicImageWidth - intrinsicImageHeight) / 2f
                baseTransform.postTranslate(diffDimension, -diffDimension)
            }
            // Pre-scale the image to fill the view.
            baseTransform.postScale(imageScale, imageScale)
            baseTransform.postTranslate(tx, ty)
            // Now apply the new base transform to the current transform.
            transform.postConcat(baseTransform)
        }
    }

    private fun applyRotation(degrees: Float, px: Float, py: Float) {
        if (mListener != null) {
            mListener!!.onRotate(degrees, px, py)
        }
        transform.postRotate(degrees, px, py)
    }

    private fun applyZoom(dzoom: Float, px: Float, py: Float, overshootZoom: Float) {
        var dzoom = dzoom
        lastZoomFocusX = px
        lastZoomFocusY = py

        // zoom tracks the total scale factor on top of the fitted base; every scale applied to
        // transform must also update it, or the bounds checks drift.
        val nextZoom = this.zoom * dzoom
        if (nextZoom > MAX_ZOOM + overshootZoom) {
            // Clamping rewrites dzoom so the postScale below and the listener see the step
            // actually applied, not the raw gesture factor.
            dzoom = (MAX_ZOOM + overshootZoom) / this.zoom
            this.zoom = MAX_ZOOM + overshootZoom
        } else {
            // coerceAtLeast(minZoom) means the overshoot never lowers the floor below minZoom; it
            // only raises the ceiling.
            val minZoom = (minZoom - overshootZoom).coerceAtLeast(minZoom)
            if (nextZoom < minZoom) {
                dzoom = minZoom / this.zoom
                this.zoom = minZoom
            } else {
                this.zoom = nextZoom
            }
        }

        if (mListener != null) {
            mListener!!.onScale(dzoom, px, py)
        }
        transform.postScale(dzoom, dzoom, px, py)
    }

    fun applyTranslation(dx: Float, dy: Float) {
        if (mListener != null) {
            mListener!!.onTranslate(dx, dy)
        }
        transform.postTranslate(dx, dy)
    }

    /**
     * Constrain the position of the image so that a reasonably large portion of it is always on-screen.
     *
     * @param overshootXY X and Y overshoot
     */
    protected fun fixTrans(overshootXY: Float) {
        val drawable = drawable

        // 1. Get the four rectangle sides with the current transformation applied.
        //   This will give us the sides of the "touch area", which, even when rotated
        //   aren't always parallel with the sides of the view.
        // 2. The view is a rectangle with known dimensions, therefore just get the sides from it and
        //   clamp the sides of the touch area.
        // 3. Calculate the deltas from each view side to the corresponding touch area side.
        // 4. Translate the image matrix using the deltas.

        findImageBoundingConstraint(transformedImageBounds, drawable, transform, zoom, imageScale)
        val deltaX = fixDelta(measuredWidth.toFloat(),
                transformedImageBounds.left,
                transformedImageBounds.right,
                overshootXY)
        val deltaY = fixDelta(measuredHeight.toFloat(),
                transformedImageBounds.top,
                transformedImageBounds.bottom,
                overshootXY)

        if (deltaX != 0f || deltaY != 0f) {
            if (mListener != null) {
                mListener!!.onTranslate(deltaX, deltaY)
            }
            transform.postTranslate(deltaX, deltaY)
        }
    }

    fun springBack() {
        // Runs as a dry run on freeTransform first so the final correction can be measured without
        // touching the live transform.
        val newZoom = clamp(zoom, minZoom, MAX_ZOOM)
        val zoomDiff = newZoom / zoom
        freeTransform.set(transform)
        if (newZoom != zoom) {
            freeTransform.postScale(zoomDiff, zoomDiff, lastZoomFocusX, lastZoomFocusY)
        }

        val drawable = drawable
        findImageBoundingConstraint(transformedImageBounds, drawable, freeTransform, newZoom, imageScale)

        val fixTransX = fixDelta(measuredWidth.toFloat(),
                transformedImageBounds.left,
                transformedImageBounds.right,
                0f)
        val fixTransY = fixDelta(measuredHeight.toFloat(),
                transformedImageBounds.top,
                transformedImageBounds.bottom,
                0f)
        // Nothing to animate, but onFinish still fires so listeners always get a completion
        // signal.
        if (fixTransX == 0f && fixTransY == 0f && newZoom == zoom) {
            if (mListener != null) {
                mListener!!.onFinish()
            }
            return
        }

        if (panAnimator != null) {
            panAnimator!!.cancel()
        }
        panAnimator = ValueAnimator.ofFloat(1f, 0f)
        val animator = panAnimator

        animator!!.interpolator = DecelerateInterpolator()
        animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            // Captured once, when the listener is built; later zoom steps divide by the running
            // zoom so each frame applies only its increment.
            val zoomDiff = newZoom - zoom
            var startZoom = zoom
            var lastPointX: Float = 0.toFloat()
            var lastPointY: Float = 0.toFloat()

            override fun onAnimationUpdate(animation: ValueAnimator) {
                val progress = animation.animatedFraction

                val zoomStep = startZoom + zoomDiff * progress
                val dzoom = zoomStep / zoom
                if (dzoom != 1f) {
                    zoom = zoomStep
                    if (mListener != null) {
                        mListener!!.onScale(dzoom, lastZoomFocusX, lastZoomFocusY)
                    }
                    transform.postScale(dzoom, dzoom, lastZoomFocusX, lastZoomFocusY)
                }

                // The animator runs 1 to 0, but animatedFraction runs 0 to 1, so progress rises
                // and the full correction is reached at 1.
                val x = fixTransX * progress
                val y = fixTransY * progress

                // Posts only the change since the last frame, because transform is updated step by
                // step rather than rebuilt.
                val tdx = x - lastPointX
                val tdy = y - lastPointY
                lastPointX = x
                lastPointY = y

                applyTranslation(tdx, tdy)
                if (progress == 1f) {
                    panAnimator = null
                    if (mListener != null) {
                        mListener!!.onFinish()
                    }
                }
                super@InteractiveImageView.setImageMatrix(transform)
            }
        })
        animator.start()
    }

    private val isOvershoting: Boolean
        get() {
            val drawable = drawable
            findImageBoundingConstraint(transformedImageBounds, drawable, transform, zoom, imageScale)
            return isOvershoting(measuredWidth.toFloat(), transformedImageBounds.left,
                    transformedImageBounds.right) ||
                    isOvershoting(measuredHeight.toFloat(), transformedImageBounds.top,
                            transformedImageBounds.bottom)
        }

    private fun animateFling(animationTime: Long, endPointX: Float, endPointY: Float) {
        if (panAnimator != null) {
            panAnimator!!.cancel()
        }

        val anim = ValueAnimator.ofFloat(1f, 0f).setDuration(animationTime)
        panAnimator = anim
        val a = panAnimator

        a!!.interpolator = DecelerateInterpolator()
        a.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            var lastPointX: Float = 0.toFloat()
            var lastPointY: Float = 0.toFloat()

            override fun onAnimationUpdate(animation: ValueAnimator) {
                val progress = animation.animatedFraction
                val easeOutRatio = progress
                val x = endPointX * easeOutRatio
                val y = endPointY * easeOutRatio

                val tdx = x - lastPointX
                val tdy = y - lastPointY

                applyTranslation(tdx, tdy)
                // Each fling step is clamped with zero overshoot, so a fling stops at the edge
                // instead of going past it.
                fixTrans(0f)
                super@InteractiveImageView.setImageMatrix(transform)
                if (progress == 1f) {
                    panAnimator!!.cancel()
                    panAnimator = null
                }
                lastPointX = x
                lastPointY = y
            }
        }
        )
        a.start()
    }


    private fun setOriginalFileHeight(height: Int) {
        originalFileHeight = height
    }

    private fun setOriginalFileWidth(width: Int) {
        originalFileWidth = width
    }

    fun fitOrFill() {

        transform.getValues(matrixComponents)
        val px = width * 0.5f
        val py = height * 0.5f
        var drawable: BitmapDrawable? = null
        try {
            drawable = getDrawable() as BitmapDrawable
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (drawable != null) {
            val intrinsicImageWidth: Float
            val intrinsicImageHeight: Float
            if (!baseRotated) {
                intrinsicImageWidth = drawable.bitmap.width.toFloat()
                intrinsicImageHeight = drawable.bitmap.height.toFloat()
            } else {
                intrinsicImageWidth = drawable.bitmap.height.toFloat()
                intrinsicImageHeight = drawable.bitmap.width.toFloat()
            }

            val dzoom = calculateZoomScale(intrinsicImageWidth, intrinsicImageHeight, measuredWidth.toFloat(), measuredHeight.toFloat())

            // Computed before center() resets zoom to INITIAL_ZOOM, so it compares against the
            // zoom the user currently has.
            val mShouldFit = shouldFit(dzoom)
            //if center() is called after applyZoom then fitOrFill does not work because centre()
            //resets the zoom to initial.
            //It's important for center() & applyZoom() to be called in this order.
            center()
            if (mShouldFit) {
                applyZoom(dzoom, px, py, 0f)
            }

            super.setImageMatrix(transform)
        } else {
            Log.e("SPROCKET_LOG", "drawable is null on InteractiveImageView:482")
        }
    }

    /**
     * Use for toggle between Portrait/Load/Auto
     * Compares current drawable to screen and sets best-fit for drawable to canvas area less prior map
     * */
    fun fitOrFillCanvas(isPort: Boolean) {

        transform.getValues(matrixComponents)
        val px = width * 0.5f
        val py = height * 0.5f

        val drawable = drawable

        if (drawable is BitmapDrawable) {
            val intrinsicImageWidth: Float
            val intrinsicImageHeight: Float
            if (!baseRotated) {
                intrinsicImageWidth = drawable.bitmap.width.toFloat()
                intrinsicImageHeight = drawable.bitmap.height.toFloat()
            } else {
                intrinsicImageWidth = drawable.bitmap.height.toFloat()
                intrinsicImageHeight = drawable.bitmap.width.toFloat()
            }

            val dzoom = calculateZoomScale(isPort, intrinsicImageWidth, intrinsicImageHeight, measuredWidth.toFloat(), measuredHeight.toFloat())

            val mShouldFit = shouldFit(dzoom)
            isfitCheck = mShouldFit
            //if center() is called after applyZoom then fitOrFill does not work because centre()
            //resets the zoom to initial.
            //It's important for center() & applyZoom() to be called in this order.
            center()
            if (mShouldFit) {
                applyZoom(dzoom, px, py, 0f)
            }

            super.setImageMatrix(transform)
        } else {
            Log.e("SPROCKET_LOG", "drawable is null or not an instance of BitmapDrawable on InteractiveImageView:482")
        }
    }

    /**
     * fit & fill drawable to canvas less prior maps (i.e. mirrors and puzzle) regardless of current zoom or orientation
     */
    fun aspectFill() {
        transform.getValues(matrixComponents)


        // Starts from identity, dropping baseTransform; zoom is reset to match at the end.
        transform.reset()
        val drawable = getDrawable()

        if (drawable is BitmapDrawable) {

            val bitmap = drawable.bitmap ?: return

            val drawableWidth = bitmap.width.toFloat()
            val drawableHeight = bitmap.height.toFloat()

            val canvasWidth = measuredWidth.toFloat()
            val canvasHeight = measuredHeight.toFloat()

            // Falls back to the other axis when one canvas side is zero, so the ratio is never
            // divided out of a zero size.
            val scaleDiffX = if (canvasWidth != 0f) canvasWidth / drawableWidth else canvasHeight / drawableHeight
            val scaleDiffY = if (canvasHeight != 0f) canvasHeight / drawableHeight else canvasWidth / drawableWidth

            // Uses the larger ratio (fill), then centers; the overflowing axis gets a negative
            // gap.
            val xGap = canvasWidth * 0.5f - drawableWidth * 0.5f * if (scaleDiffX > scaleDiffY) scaleDiffX else scaleDiffY
            val yGap = canvasHeight * 0.5f - drawableHeight * 0.5f * if (scaleDiffX > scaleDiffY) scaleDiffX else scaleDiffY

            var scale = 1f
            if (scaleDiffX > scaleDiffY) {
                scale = scaleDiffX
            } else {
                scale = scaleDiffY
            }
            transform.setScale(scale, scale)
            transform.postTranslate(xGap, yGap)

            zoom = INITIAL_ZOOM
            super.setImageMatrix(transform)
        }
    }

    /**
     * calculate drawable best-fit for canvas
     **/
    private fun calculateZoomScale(drawableWidth: Float, drawableHeight: Float, canvasWidth: Float, canvasHeight: Float): Float {

        val dzoom: Float

        //Decide fit either width or height, it will depend on original aspect i.e. canvasHeight / canvasWidth and resized device canvas. i.e. canvasWidth / canvasHeight
        if (drawableHeight / drawableWidth < ImageUtil.calculateRuntimeAspectRatio(ApplicationController.canvasHeight.toFloat(), ApplicationController.canvasWidth.toFloat())) {
            dzoom = calculateScaleToFitWidth(drawableWidth, drawableHeight, canvasWidth, canvasHeight)
        } else {
            dzoom = calculateScaleToFitHeight(drawableWidth, drawableHeight, canvasWidth, canvasHeight)
        }

        return dzoom
    }

    /**
     * calculate drawable best-fit for preview fragment
     **/
    private fun calculateZoomScale(isPort: Boolean, drawableWidth: Float, drawableHeight: Float, canvasWidth: Float, canvasHeight: Float): Float {

        val dzoom: Float

        //Decide fit either width or height in case of aspect ratio and resize it.

        dzoom = if (isPort) {
            calculateScaleToFitWidth(drawableWidth, drawableHeight, canvasWidth, canvasHeight)

        } else {
            calculateScaleToFitHeight(drawableWidth, drawableHeight, canvasWidth, canvasHeight)

        }

        return dzoom
    }

    //scaling drawable to fit width of canvasWidth
    private fun calculateScaleToFitWidth(drawableWidth: Float, drawableHeight: Float, canvasWidth: Float, canvasHeight: Float): Float {
        // Example: a 1000x500 image in a 500x500 canvas gives (500/500) * (500/1000) = 0.5.
        var dzoom = drawableHeight / canvasHeight * (canvasWidth / drawableWidth)

        //overriding above to handle scaling of a square image by its original file size
        if (originalFileWidth > 0) {
            if (originalFileWidth < drawableWidth) {
                if (isSquare) {
                    dzoom = originalFileWidth / canvasWidth
                }
            }
        }
        return dzoom
    }

    //scaling drawable to fit height of canvasHeight
    private fun calculateScaleToFitHeight(drawableWidth: Float, drawableHeight: Float, canvasWidth: Float, canvasHeight: Float): Float {
        var dzoom = drawableWidth / canvasWidth * (canvasHeight / drawableHeight)

        //overriding above to handle scaling of a square image by its original file size
        if (originalFileHeight > 0) {
            if (originalFileHeight < drawableHeight) {
                if (isSquare) {
                    dzoom = originalFileHeight / canvasHeight
                }
            }
        }
        return dzoom
    }

    //Check if this zoom is different than current
    private fun shouldFit(zoom: Float): Boolean {
        // Result is at least minZoom; fitting is skipped when it would leave zoom unchanged.
        var dzoom = INITIAL_ZOOM * zoom
        if (dzoom < minZoom) {
            dzoom = minZoom
        }
        return dzoom != this.zoom
    }

    fun setBasicInteraction(basicInteraction: Boolean) {
        this.basicInteraction = basicInteraction
        if (basicInteraction) {
            // Basic mode only handles taps; the full listener adds scroll, fling and long-press.
            gestureDetector = GestureDetectorCompat(context, BasicGestureListener(DoubleTapAction.FIT_OR_FILL))
        } else {
            gestureDetector = GestureDetectorCompat(context, GestureListener(DoubleTapAction.FIT_OR_FILL))
        }
    }

    private var basicInteraction: Boolean = false

    private fun updateOriginalFileSize(pictureWidth: Int, pictureHeight: Int) {

        // Landscape files store width and height swapped, so they line up with the rotated
        // display.
        if (isLandscape) {
            setOriginalFileHeight(pictureWidth)
            setOriginalFileWidth(pictureHeight)
        } else if (isSquare) {
            var swap = pictureWidth
            // Checks the pictureWidth greater or equal to screen measured width then use pictureWidth otherwise measuredWidth
            if (swap < this.measuredWidth) {
                swap = this.measuredWidth
            }
            setOriginalFileHeight(swap)
            setOriginalFileWidth(swap)
        } else {
            setOriginalFileHeight(pictureHeight)
            setOriginalFileWidth(pictureWidth)
        }
    }

    fun updateOriginalFileSize(uri: Uri?) {

        try {
            var bitmapFIS: InputStream? = null

            val cr = context.contentResolver
            bitmapFIS = cr.openInputStream(uri!!)

            val dbo = BitmapFactory.Options()
            // Reads only the header for outWidth/outHeight, without allocating pixels.
            dbo.inJustDecodeBounds = true
            dbo.inPreferredConfig = Bitmap.Config.ARGB_8888
            BitmapFactory.decodeStream(bitmapFIS, null, dbo)

            bitmapFIS?.close()

            updateOriginalFileSize(dbo.outWidth, dbo.outHeight)


        } catch (e: IOException) {
            Log.d(TAG, "Update file size can't be done!")
        }

    }

    private val isLandscape: Boolean
        get() = imageType == ImageType.LANDSCAPE

    val isSquare: Boolean
        get() = imageType == ImageType.SQUARE

    fun setListener(listener: InteractiveImageViewInteractedListener?) {
        mListener = listener
    }

    fun fitOrFillCanvasDoubleTap(isPort: Boolean) {

        transform.getValues(matrixComponents)
        var drawable: BitmapDrawable?
        try {
            drawable = getDrawable() as BitmapDrawable
        } catch (e: Exception) {
            e.printStackTrace()
            drawable = null
        }

        if (drawable != null) {
            if (!baseRotated) {
                drawableWidth = drawable.bitmap.width.toFloat()
                drawableHeight = drawable.bitmap.height.toFloat()
            } else {
                drawableWidth = drawable.bitmap.height.toFloat()
                drawableHeight = drawable.bitmap.width.toFloat()
            }

            // Alternates between aspect fill and a fit on each call via the shared scaleDone flag.
            if (scaleDone) {
                scaleDone = false
                aspectFill()
            } else {
                scaleDone = true
                // Fit runs after 100 ms on the main thread, so it applies after the immediate
                // setImageMatrix below.
                Handler(Looper.getMainLooper()).postDelayed({ fitOrFillCanvas(isPort, true) }, 100)
            }

            super.setImageMatrix(transform)
        } else {
            Log.e("SPROCKET_LOG", "drawablw is null on InteractiveImageView:482")
        }
    }

    /**
     * Use for toggle between Portrait/Load/Auto
     * Compares current drawable to screen and sets best-fit for drawable to canvas area less prior map
     * */
    fun fitOrFillCanvas(isPort: Boolean, mShouldFit: Boolean) {

        transform.getValues(matrixComponents)
        val px = width * 0.5f
        val py = height * 0.5f

        var drawable: BitmapDrawable?
        try {
            drawable = getDrawable() as BitmapDrawable
        } catch (e: Exception) {
            e.printStackTrace()
            drawable = null
        }

        if (drawable != null) {
            val intrinsicImageWidth: Float
            val intrinsicImageHeight: Float
            if (!baseRotated) {
                intrinsicImageWidth = drawable.bitmap.width.toFloat()
                intrinsicImageHeight = drawable.bitmap.height.toFloat()
            } else {
                intrinsicImageWidth = drawable.bitmap.height.toFloat()
                intrinsicImageHeight = drawable.bitmap.width.toFloat()
            }

            val dzoom = calculateZoomScale(isPort, intrinsicImageWidth, intrinsicImageHeight, measuredWidth.toFloat(), measuredHeight.toFloat())

            //if center() is called after applyZoom then fitOrFill does not work because centre()
            //resets the zoom to initial.
            //It's important for center() & applyZoom() to be called in this order.
            center()
            if (mShouldFit) {
                applyZoom(dzoom, px, py, ZOOM_OVERSHOOT)
            }

            super.setImageMatrix(transform)
            this.invalidate()
            this.forceLayout()
        } else {
            Log.e("SPROCKET_LOG", "drawablw is null on InteractiveImageView:482")
        }
    }

    fun releaseTouch() {
        if (mListener != null) {
            mListener!!.onTouchRelease()
        }
    }

    enum class ImageType {
        PORTRAIT,
        LANDSCAPE,
        SQUARE
    }

    enum class DoubleTapAction {
        FIT_OR_FILL, ASPECT_FILL
    }

    private open inner class BasicGestureListener(val doubleTapAction: DoubleTapAction) :
            GestureDetector.SimpleOnGestureListener() {

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            if (!basicInteraction) callOnClick()
            isAllowSetMatrix = false
            return false
        }

        override fun onDoubleTapEvent(e: MotionEvent): Boolean {
            isAllowSetMatrix = true
            when (e.actionMasked) {
                // Returning true for down/move keeps the double-tap sequence so the action fires
                // on the second up.
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> return true
                MotionEvent.ACTION_UP -> {
                    isReset = true
                    when (doubleTapAction) {
                        DoubleTapAction.FIT_OR_FILL -> {
                            //Apply fit or fill while on double tap for View type
                            if (!ApplicationController.isStickerSelected) {
                                try {
                                    if (!ApplicationController.isTouchForCustomLengthScreen)
                                        fitOrFillCanvas(ApplicationController.isPortrait)
                                    else mListener!!.onDoubleTab()
                                } catch (e1: Exception) {
                                    // If the listener call fails, falls back to the canvas fit and
                                    // clears the custom-length touch flag.
                                    fitOrFillCanvas(ApplicationController.isPortrait)
                                    ApplicationController.isTouchForCustomLengthScreen = false
                                }
                            } else
                                fitOrFillCanvas(ApplicationController.isStickerImagesPortOrientation)

                            ApplicationController.isTouch = false
                        }
                        DoubleTapAction.ASPECT_FILL -> {
                            //Apply aspect fill for output type
                            ApplicationController.isTouch = false
                            aspectFill()
                        }
                    }
                    return true
                }
                MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_OUTSIDE -> {
                    ApplicationController.isTouch = false
                    if (mListener != null) {
                        mListener!!.onTouchRelease()
                    }
                }
            }
            return false
        }
    }

    private inner class GestureListener(doubleTapAction: DoubleTapAction) :
            BasicGestureListener(doubleTapAction) {

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            applyTranslation(-distanceX, -distanceY)
            return true
        }

        override fun onLongPress(e: MotionEvent) {
            performLongClick()
        }

        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            // No fling while already out of bounds; the release is left to springBack instead.
            if (isOvershoting)
                return false

            val animationTime = resources.getInteger(android.R.integer.config_longAnimTime).toLong()
            val t = animationTime / 1000f
            val a = FLING_DECELERATION
            // With a negative FLING_DECELERATION, s is negative, and adding sign(v) * s shortens
            // the throw toward zero. Example: t = 0.5 s gives s = -12.5, so v = 1000 px/s travels
            // 487.5 px.
            val s = a * t * t * 0.5f

            val fx = velocityX * t + Math.signum(velocityX) * s
            val fy = velocityY * t + Math.signum(velocityY) * s

            if (fx != 0f || fy != 0f) {
                animateFling(animationTime, fx, fy)
                return true
            }
            return false
        }
    }

    private inner class ScaleListener : ScaleGestureDetector.SimpleOnScaleGestureListener() {

        override fun onScale(detector: ScaleGestureDetector): Boolean {

            val dzoom = detector.scaleFactor
            val px = detector.focusX
            val py = detector.focusY

            isAllowSetMatrix = true
            applyZoom(dzoom, px, py, ZOOM_OVERSHOOT)
            isResized = true
            return true
        }
    }

    override var isResized: Boolean = false
        private set
    override var isRotated: Boolean = false
        private set

    var shouldEntertainPositionFixOnSizeChange: Boolean = false

    private inner class RotationListener : RotationGestureDetector.EmptyRotationListener() {

        override fun onRotation(detector: RotationGestureDetector): Boolean {
            val degrees = detector.rotation

            // Ignores per-event rotation steps over 90 degrees, which are treated as detector
            // jumps rather than real twists.
            if (Math.abs(degrees) > MAX_ROTATION_ALLOWED_IN_DEGREES) {
                return true
            }

            val px = detector.focusX
            val py = detector.focusY
            applyRotation(degrees, px, py)
            isRotated = true

            return true
        }
    }

    interface InteractiveImageViewInteractedListener {
        fun onDoubleTab()
        fun onScale(dzoom: Float, dx: Float, dy: Float)

        fun onRotate(degrees: Float, px: Float, py: Float)
        fun onTranslate(dx: Float, dy: Float)
        fun onTouchPerform()
        fun onTouchRelease()
        fun onFinish()
        fun onReset()
    }

    companion object {
        private val TAG = InteractiveImageView::class.java.simpleName
        /**
         * Shared across every instance, so the fit/fill toggle state is shared too.
         */
        var scaleDone = true

        /**
         * We allow higher zoom so that the user can zoom-in on details.
         * The overshoot is still the same, so we will kind of pull the image a bit higher after it's done zooming-in.
         */
        private const val MAX_ZOOM = 2.0f

        /**
         * Declares initial scale of the image. The image will be fitted to the view for 1.0f
         */
        const val INITIAL_ZOOM = 1.0f

        /**
         * Image can be zoomed this much more than default.
         */
        private const val ZOOM_OVERSHOOT = 0.2f

        private const val PAN_OVERSHOOT = 50f

        private const val minZoom = 0.1f

        //Rotation steps larger than this are ignored
        private const val MAX_ROTATION_ALLOWED_IN_DEGREES = 90f

        //Deceleration applied to the fling translation.
        private const val FLING_DECELERATION = -100.0f

        private fun clamp(value: Float, min: Float, max: Float): Float {
            return Math.min(max, Math.max(value, min))
        }

        private fun findImageBoundingConstraint(bounds: RectF, drawable: Drawable, transform: Matrix, zoom: Float, imageScale: Float) {
            //Use the image matrix to compute the bounding region of the image in the on-screen coords.
            //Then, the edges of that rectangle can be constrained to make sure the image doesn't extend
            //over them.
            //The image origin is in the middle, and the bounds should be symmetrical. This is useful,
            //when constraining the bounds. The origin can be forced where it needs to be and the other
            //two points should be symmetrical.

            //In the lines below, the imageMaxSize is not calculated from the actual image dimensions but
            //pre-scaled with an imageScale factor to partially avoid using a runtime transform downscale.
            val imageWidth = drawable.intrinsicWidth
            val imageHeight = drawable.intrinsicHeight
            // Uses the longer intrinsic side for both axes, so the constraint stays the same size
            // when the image is rotated by any angle.
            val imageMaxSize = zoom * imageScale * Math.max(imageWidth, imageHeight)
            bounds.set(0.0f, 0.0f, imageWidth.toFloat(), imageHeight.toFloat())
            transform.mapRect(bounds)

            //The bounds in this rectangle were already scaled prior the mapping to view coords.
            //So they need to be "unscaled and resized" to fit the onscreen scale.
            val cx = bounds.width() * 0.5f
            val cy = bounds.height() * 0.5f
            // Shrinks or grows the mapped box about its own center so each side equals zoom *
            // imageScale * the longer intrinsic side, giving a square constraint box. Example: a
            // 400x300 drawable at imageScale 2 and zoom 1.5 gives a 1200 px square, whatever the
            // rotation.
            bounds.inset(cx - imageMaxSize * 0.5f, cy - imageMaxSize * 0.5f)
        }

        private fun fixDelta(canvasSize: Float, start: Float, end: Float, overshoot: Float): Float {
            // Two regimes: when the box fits inside the canvas it may not leave the canvas by more
            // than the overshoot; when it is larger it must keep covering the canvas, give or take
            // the overshoot.
            if (canvasSize > end - start) {
                //If the canvas size is larger than the drawable size, align top if there's still a gap,
                //align bottom if there's a gap, don't move otherwise.
                if (start < -overshoot) {
                    // Example: start = -80 with overshoot 20 returns 60, moving the left edge back
                    // to -20.
                    return -start - overshoot
                } else if (end > canvasSize + overshoot) {
                    return canvasSize + overshoot - end
                }
            } else {
                //If the canvas size is smaller than the drawable dimension, don't let the sides of the
                // drawable cross the sides of the canvas, i.e. don't allow the visible area of the
                // drawable to be any smaller than the full screen, or it will travel over the edge.
                if (start > overshoot) {
                    // Example: start = 30 with overshoot 0 returns -30, so the box's leading edge
                    // lands on the canvas edge.
                    return overshoot - start
                } else if (end < canvasSize - overshoot) {
                    return canvasSize - overshoot - end
                }
            }
            return 0f
        }

        private fun isOvershoting(canvasSize: Float, start: Float, end: Float): Boolean {
            return if (canvasSize > end - start) {
                // Same two regimes as fixDelta but with zero overshoot; true means springBack
                // would have something to move.
                start < 0f || end > canvasSize
            } else {
                start > 0f || end < canvasSize
            }
        }
    }

}
