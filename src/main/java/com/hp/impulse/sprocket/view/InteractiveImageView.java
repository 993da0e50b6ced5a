/*
 * Shows a drawable that the user can pan, pinch-zoom and twist, and that eases back inside its
 * limits when the gesture ends. The matrix drawn, transform, is the user's own moves followed by
 * baseTransform, a scale that covers the view, a centring shift and an optional quarter turn;
 * collectImageGeometry swaps baseTransform and keeps the user part. Touch events pass to a
 * tap/fling/scroll detector, then to rotation and scale detectors, and each one adds small steps
 * to transform. Each change to transform is also sent to the listener as the same step. Release
 * starts a spring-back animation, or a fling animation that ends in one, and it stops the image at
 * the limits checked by fixDelta.
 */
package com.hp.impulse.sprocket.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.view.GestureDetectorCompat;
import androidx.core.view.MotionEventCompat;

import com.hp.impulse.sprocket.interfaces.ImageViewSource;
import com.hp.impulse.sprocket.util.Log;

import java.io.IOException;
import java.io.InputStream;

/**
 * Zoomable, pannable, rotatable view for images with support for inertial motion and pan
 * bounding.
 */
public class InteractiveImageView extends AppCompatImageView implements ImageViewSource {

    private static final String TAG = "InteractiveImageView";

    /**
     * Full gesture set: long press, fling and scroll, on top of the tap handling it inherits.
     */
    private class GestureListener extends BasicGestureListener {

        private GestureListener(final DoubleTapAction doubleTapAction){
            super(doubleTapAction);
        }

        @Override
        public void onLongPress(final MotionEvent e) {
            performLongClick();
        }

        @Override
        public boolean onFling(final MotionEvent e1,
                               final MotionEvent e2,
                               final float vx,
                               final float vy) {

            // A fling that starts with the image already past its limits is dropped, so the
            // ACTION_UP in onTouchEvent runs springBack instead.
            if (isOvershoting()) {
                return false;
            }

            final long animTime = getResources().getInteger(android.R.integer.config_longAnimTime);
            final float animSeconds = animTime / 1000F;
            final float offsetSign = 0.5F;
            final float frictionMagnitude = 100;
            final float speedAdjustment = frictionMagnitude * -1;
            // Ds(t) = 0.5 * a * t^2 + v0 * t
            final float offsetAdjustment = animSeconds * animSeconds * offsetSign * speedAdjustment;
            // The end point is the travel under a steady slowing of 100 px/s², d = v·t − 50·t².
            // For example, a 500 ms duration and vx = 2000 px/s give −12.5 + 1000 = 987.5 px;
            // signum makes the slowing work against the direction of motion.
            final float endPointX = offsetAdjustment * Math.signum(vx) + vx * animSeconds;
            final float endPointY = offsetAdjustment * Math.signum(vy) + vy * animSeconds;
            // Zero velocity on both axes gives signum 0 and so no offset, which leaves nothing to
            // animate.
            if (endPointX == 0 && endPointY == 0) {
                return false;
            }
            animateFling(animTime, endPointX, endPointY);
            return true;
        }

        @Override
        public boolean onScroll(final MotionEvent e1,
                                final MotionEvent e2,
                                final float dx,
                                final float dy) {

            // The detector reports the distance as previous minus current position, so it is
            // negated to move the image with the finger.
            applyTranslation(-dx, -dy);
            return true;
        }
    }

    /**
     * Tap-only handling, used alone in basic mode: a single tap becomes a click, and a double tap
     * runs the chosen fit action.
     */
    private class BasicGestureListener extends GestureDetector.SimpleOnGestureListener {

        final DoubleTapAction doubleTapAction;

        private BasicGestureListener(final DoubleTapAction doubleTapAction) {
            this.doubleTapAction = doubleTapAction;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            callOnClick();
            // isAllowSetMatrix is set true again by double taps and pinches.
            isAllowSetMatrix = false;
            return false;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            // This is called for the down, move and up events of the second tap. Only the up event
            // runs the action, so one double tap resets the image once.
            int action = MotionEventCompat.getActionMasked(e);
            isAllowSetMatrix = true;
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_UP:
                    mReset = true;
                    switch (doubleTapAction) {
                        case FIT_OR_FILL:
                            fitOrFill();
                            break;
                        case ASPECT_FILL:
                            aspectFill();
                            break;
                    }
                    break;
                default:
                    return false;
            }
            return true;
        }
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(final ScaleGestureDetector detector) {
            // The factor is relative to the previous scale event, so applyZoom multiplies it into
            // zoom rather than setting it.
            final float factor = detector.getScaleFactor();
            final float fx = detector.getFocusX();
            final float fy = detector.getFocusY();
            isAllowSetMatrix = true;
            applyZoom(factor, fx, fy, ZOOM_OVERSHOOT);
            // mResized and mRotated are set true here and are not cleared anywhere in this class;
            // isResized and isRotated report them.
            mResized = true;
            return true;
        }
    }

    private class RotationListener extends RotationGestureDetector.EmptyRotationListener {
        @Override
        public boolean onRotation(final RotationGestureDetector detector) {
            final float degrees = detector.getRotation();
            // A step larger than 90 degrees either way is consumed but not applied.
            if (Math.abs(degrees) > 90) {
                return true;
            }
            final float fx = detector.getFocusX();
            final float fy = detector.getFocusY();
            applyRotation(degrees, fx, fy);
            mRotated = true;
            return true;
        }
    }

    public enum ImageType {
        PORTRAIT,
        LANDSCAPE,
        SQUARE
    }

    // Interactive Image Management
    private final float[] matrixComponents = new float[9];
    /**
     * Matrix actually drawn: user moves first, then baseTransform. It stays set across layout
     * changes and is handed to the view after each change.
     */
    private final Matrix transform = new Matrix();
    /**
     * Covers the view with the drawable: quarter turn if baseRotated, uniform scale imageScale,
     * then centring shift. Built only by collectImageGeometry.
     */
    private final Matrix baseTransform = new Matrix();
    /**
     * Scratch matrix: it holds the inverse of the old base in collectImageGeometry and a predicted
     * transform in springBack.
     */
    private final Matrix freeTransform = new Matrix();
    /**
     * Reused output of findImageBoundingConstraint, so bounds checks during gestures allocate
     * nothing.
     */
    private final RectF transformedImageBounds = new RectF();
    private final ScaleGestureDetector scaleGestureDetector;
    private final RotationGestureDetector rotationGestureDetector;
    private GestureDetectorCompat gestureDetector;
    /**
     * PAN_OVERSHOOT millimetres turned into pixels for this display: how far a drag may push the
     * image past its limits before fixTrans stops it.
     */
    private final float overshoot;


    /**
     * Bounds for zoom. zoom is relative to the base cover scale, so 1 means the drawable just
     * covers the view.
     */
    private static final float MAX_ZOOM = 2.0f;
    private static final float ZOOM_OVERSHOOT = 0.2f;
    private static final float PAN_OVERSHOOT = 50;
    private static final float MIN_ZOOM = 0.4f;
    public static final float INITIAL_ZOOM = 1.0f;
    private boolean mRotated;
    private boolean mReset;
    private ValueAnimator panAnimator;

    /**
     * User zoom multiplied up from each scale step and kept within MIN_ZOOM..MAX_ZOOM by
     * applyZoom. It leaves out imageScale and any fit scale that was applied.
     */
    private float zoom;
    /**
     * -1 means not known. The fit calculations only use these values when they are above zero.
     */
    private int originalFileWidth;
    private int originalFileHeight;
    private boolean basicInteraction;
    private ImageType imageType;
    private InteractiveImageViewInteractedListener mListener;
    /**
     * Pivot of the last pinch, reused by springBack so the eased zoom turns about the same point.
     */
    private float lastZoomFocusX;
    private float lastZoomFocusY;
    private boolean baseRotated = false;
    private int baseRotationHint = 0;
    /**
     * Scale from intrinsic drawable size to view size inside baseTransform.
     * findImageBoundingConstraint multiplies it by zoom to get the on-screen size.
     */
    private float imageScale = 1f;
    private boolean isAllowSetMatrix = false;

    private final Point lastKnowTouchPosition;
    private boolean mResized;

    public InteractiveImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        zoom = 1.0f;
        originalFileHeight = -1;
        originalFileWidth = -1;
        lastKnowTouchPosition = new Point(0, 0);
        basicInteraction = false;
        mIsPreCutFlow = false;
        this.mIsCollageFlow = false;
        // The detectors are built once here. gestureDetector is built by setBasicInteraction, so
        // it is set before any touch arrives.
        scaleGestureDetector = new ScaleGestureDetector(context, new ScaleListener());
        rotationGestureDetector = new RotationGestureDetector(new RotationListener());
        overshoot = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, PAN_OVERSHOOT,
                                              getResources().getDisplayMetrics());
        setBasicInteraction(false);
        // The image matrix only takes effect in MATRIX scale type.
        super.setScaleType(ImageView.ScaleType.MATRIX);

        zoom = INITIAL_ZOOM;
        transform.reset();
    }

    public InteractiveImageView(Context context) {
        this(context, null);
    }

    public enum DoubleTapAction {
        FIT_OR_FILL,
        ASPECT_FILL
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // With nothing to draw, touches are not consumed and pass on to the parent.
        if (getDrawable() == null) {
            return false;
        }

        // The tap detector sees every event, even in basic mode, so clicks and double taps always
        // work.
        this.gestureDetector.onTouchEvent(event);

        // In basic mode only taps are handled; the click comes from the tap listener and every
        // event is consumed without moving the image.
        if (basicInteraction) {
            return true;
        }
        // A new touch stops a running fling or spring-back, so the finger takes over from the
        // animation.
        if (panAnimator != null && MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
            panAnimator.cancel();
            panAnimator = null;
        }
        this.rotationGestureDetector.onTouchEvent(event);
        this.scaleGestureDetector.onTouchEvent(event);

        switch (MotionEventCompat.getActionMasked(event)) {
            // onFling runs on ACTION_UP in the tap detector above and creates panAnimator first.
            // So a fling skips this springBack, and the fling itself ends by calling it.
            case MotionEvent.ACTION_UP:
                if (panAnimator == null) {
                    springBack();
                }
                break;
            case MotionEvent.ACTION_OUTSIDE:
                if (panAnimator == null) {
                    springBack();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (panAnimator == null) {
                    springBack();
                }
                break;
            default:
                // While a gesture is moving, the image may drift up to overshoot pixels past its
                // limits. The release then eases it fully back inside.
                fixTrans(overshoot);
                lastKnowTouchPosition.x = (int) event.getX();
                lastKnowTouchPosition.y = (int) event.getY();
                super.setImageMatrix(transform);
                break;
        }

        return true;
    }

    @Override
    public void setImageDrawable(final Drawable drawable) {
        super.setImageDrawable(drawable);
        // If the view has not been measured yet, this returns early and onSizeChanged builds the
        // geometry later.
        collectImageGeometry(getWidth(), getHeight());
        if (mListener != null) {
            mListener.onFinish();
        }
        super.setImageMatrix(transform);
    }

    public void setBaseRotated(final boolean baseRotated) {
        if (baseRotated != this.baseRotated) {
            this.baseRotated = baseRotated;
            // Turning the flag off leaves baseRotationHint unchanged. Only a change of the flag
            // rebuilds the base.
            if (baseRotated) {
                baseRotationHint = 90;
            }
            collectImageGeometry(getWidth(), getHeight());
            super.setImageMatrix(transform);
        }
    }

    public void setBaseRotationHint(final int baseRotationHint) {
        this.baseRotationHint = baseRotationHint;
    }

    @Override
    public int getBaseRotationHint() {
        return baseRotationHint;
    }

    /**
     * Drops every user move: transform becomes baseTransform alone, so the image covers the view,
     * centred, with zoom back to 1.
     */
    public void center() {
        transform.reset();
        if (mListener != null) {
            mListener.onReset();
        }
        transform.set(baseTransform);
        zoom = INITIAL_ZOOM;
        super.setImageMatrix(transform);
    }

    /**
     * Gives back only the user part: transform is base × user, so inverse(base) × transform leaves
     * user. This is the inverse of what setImageMatrix below builds.
     */
    public Matrix getImageMatrixOnly() {
        final Matrix result = new Matrix(baseTransform);
        result.invert(result);
        result.preConcat(transform);
        return result;
    }

    @Override
    public void setImageMatrix(Matrix transform) {
        // The given matrix is taken as the user part and the base is applied after it. So callers
        // work in drawable coordinates and never see the cover scale.
        this.transform.set(transform);
        this.transform.postConcat(baseTransform);
        super.setImageMatrix(this.transform);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // A change in either dimension rebuilds the geometry.
        if ((oldw != w || oldh != h) && getDrawable() != null) {
            // Does not change scale value, we only scale base Transform to maintain fix aspect ratio
            collectImageGeometry(w, h);
            super.setImageMatrix(this.transform);
        }
    }

    /**
     * Rebuilds baseTransform for a view of width × height without losing the user's moves. The old
     * base is removed from transform, and the new one is appended after the rebuild. If the
     * drawable is missing or either size is zero, it does nothing.
     */
    private void collectImageGeometry(final float width, final float height) {
        Drawable drawable = getDrawable();
        if (drawable == null || width == 0 || height == 0) {
            return;
        }

        float drawableWidth;
        float drawableHeight;

        if (!baseRotated) {
            drawableWidth = drawable.getIntrinsicWidth();
            drawableHeight = drawable.getIntrinsicHeight();
        } else {
            drawableWidth = drawable.getIntrinsicHeight();
            drawableHeight = drawable.getIntrinsicWidth();
        }

        float maxScale;
        // The larger ratio covers the view, and the excess is cropped. For example, a 1000×500
        // view and a 400×400 drawable give scale 2.5 and a 1000×1000 image, shifted −250 on y to
        // centre it.
        maxScale = Math.max(width / drawableWidth, height / drawableHeight);
        imageScale = maxScale;
        float centerShiftX = (width - drawableWidth * imageScale) * 0.5f;
        float centerShiftY = (height - drawableHeight * imageScale) * 0.5f;

        // transform = base × user here, so appending inverse(base) leaves user alone until the new
        // base is appended below.
        this.baseTransform.invert(freeTransform);
        this.transform.postConcat(freeTransform);

        this.baseTransform.reset();
        if (baseRotated) {
            // The turn is about the intrinsic centre. The shift then moves the turned bounds back
            // to the origin. For example, a 400×200 image turned about (200,100) spans x 100..300
            // and y −100..300; a shiftDelta of −100 moves it to 0..200 × 0..400.
            this.baseTransform.postRotate(90, drawable.getIntrinsicWidth() / 2f,
                                          drawable.getIntrinsicHeight() / 2f);
            float shiftDelta = (drawableWidth - drawableHeight) / 2;
            this.baseTransform.postTranslate(shiftDelta, -shiftDelta);
        }
        this.baseTransform.postScale(imageScale, imageScale);
        this.baseTransform.postTranslate(centerShiftX, centerShiftY);
        this.transform.postConcat(baseTransform);
    }

    private void applyRotation(final float degrees, final float fx, final float fy) {
        if (mListener != null) {
            mListener.onRotate(degrees, fx, fy);
        }
        transform.postRotate(degrees, fx, fy);
    }

    /**
     * zoom is cut to MIN_ZOOM..MAX_ZOOM, and only the part of the step that fits is applied to
     * transform and reported. For example, with zoom 1.8 and dz 1.25 the result would be 2.25, so
     * the step becomes 2/1.8 ≈ 1.11 and zoom becomes 2.
     */
    private void applyZoom(final float dz, final float fx, final float fy, final float threshold) {
        lastZoomFocusX = fx;
        lastZoomFocusY = fy;
        final float previousZoom = zoom;
        zoom *= dz;
        float overshootZoom = dz;
        if (zoom > MAX_ZOOM) {
            overshootZoom = MAX_ZOOM / previousZoom;
            zoom = MAX_ZOOM;
        } else if (zoom < MIN_ZOOM) {
            overshootZoom = MIN_ZOOM / previousZoom;
            zoom = MIN_ZOOM;
        }
        if (mListener != null) {
            mListener.onScale(overshootZoom, fx, fy);
        }
        transform.postScale(overshootZoom, overshootZoom, fx, fy);
    }

    private void applyTranslation(final float dx, final float dy) {
        if (mListener != null) {
            mListener.onTranslate(dx, dy);
        }
        transform.postTranslate(dx, dy);
    }

    private static float clamp(final float val, final float min, final float max) {
        return Math.min(max, Math.max(val, min));
    }

    /**
     * Bounds used for panning limits: a square centred on the centre of the mapped image, with
     * side equal to the larger intrinsic dimension × zoom × imageScale. The square does not change
     * as the image turns, so the limits stay the same at any angle. For example, a 400×300
     * drawable at imageScale 2.5 and zoom 1 gives a 1000-pixel square.
     */
    private static void findImageBoundingConstraint(final RectF boundingRect,
                                                    final Drawable content,
                                                    final Matrix transform,
                                                    final float zoom,
                                                    final float imageScale) {
        final int contentWidth = content.getIntrinsicWidth();
        final int contentHeight = content.getIntrinsicHeight();

        float maxParentDimension = Math.max(contentWidth, contentHeight);

        maxParentDimension = maxParentDimension * zoom * imageScale;

        boundingRect.set(0, 0, contentWidth, contentHeight);
        transform.mapRect(boundingRect);
        boundingRect.inset((boundingRect.width() - maxParentDimension) * 0.5f,
                           (boundingRect.height() - maxParentDimension) * 0.5f);
    }

    /**
     * True if the image is smaller than the view (size > max − min) and pokes out past either
     * edge, or if it is larger than the view and leaves a gap at either edge.
     */
    private static boolean isOvershoting(final float size, final float min, final float max) {
        if (size > max - min) {
            return min < 0 || max > size;
        } else {
            return min > 0 || max < size;
        }
    }

    /**
     * Moves transform by whatever fixDelta asks for on each axis, so the image stays within
     * threshold pixels of its limits. The listener is told about the move like any other.
     */
    private void fixTrans(final float overshoot) {
        findImageBoundingConstraint(transformedImageBounds, getDrawable(), transform, zoom,
                                    imageScale);
        final float dx = fixDelta(getMeasuredWidth(), transformedImageBounds.left,
                                  transformedImageBounds.right, overshoot);
        final float dy = fixDelta(getMeasuredHeight(), transformedImageBounds.top,
                                  transformedImageBounds.bottom, overshoot);
        if (dx != 0 || dy != 0) {
            if (mListener != null) {
                mListener.onTranslate(dx, dy);
            }
            transform.postTranslate(dx, dy);
        }
    }

    /**
     * Eases zoom and position back within limits. First it scales a copy of transform to the
     * target zoom, to find the pan needed at that zoom. Then it animates scale and pan together
     * from the current state.
     */
    private void springBack() {
        final float targetZoom = clamp(zoom, MIN_ZOOM, MAX_ZOOM);
        final float overshootZoom = targetZoom / zoom;

        freeTransform.set(transform);

        // Only when zoom is out of range is the copy scaled. applyZoom already clamps, so in most
        // cases the check only predicts a pan.
        if (targetZoom != zoom) {
            freeTransform.postScale(overshootZoom, overshootZoom, lastZoomFocusX, lastZoomFocusY);
        }

        findImageBoundingConstraint(transformedImageBounds, getDrawable(), freeTransform,
                                    targetZoom, imageScale);
        final float fixTransX = fixDelta(getMeasuredWidth(), transformedImageBounds.left,
                                         transformedImageBounds.right, 0);
        final float fixTransY = fixDelta(getMeasuredHeight(), transformedImageBounds.top,
                                         transformedImageBounds.bottom, 0);

        // Nothing to ease, so the gesture is reported as finished at once.
        if (fixTransX == 0 && fixTransY == 0 && targetZoom == zoom) {
            if (mListener != null) {
                mListener.onFinish();
            }
            return; // no change was required
        }

        if (panAnimator != null) {
            panAnimator.cancel();
        }
        // The values 1→0 are never read. getAnimatedFraction runs 0→1 through the interpolator
        // over the default ValueAnimator duration.
        panAnimator = ValueAnimator.ofFloat(1f, 0f);
        panAnimator.setInterpolator(new DecelerateInterpolator());
        panAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            float lastPointX = 0;
            float lastPointY = 0;
            final float zoomDiff = targetZoom - zoom;
            final float startZoom = zoom;

            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                final float animVal = animation.getAnimatedFraction();
                final float zoomNow = startZoom + zoomDiff * animVal;
                // Each frame applies only the change since the last frame, relative to the live
                // zoom. So after the last frame zoom equals targetZoom and the pan equals fixTrans
                // in total.
                final float dz = zoomNow / zoom;
                if (dz != 1) {
                    zoom = zoomNow;
                    if (mListener != null) {
                        mListener.onScale(dz, lastZoomFocusX, lastZoomFocusY);
                    }
                    transform.postScale(dz, dz, lastZoomFocusX, lastZoomFocusY);
                }

                final float pointX = fixTransX * animVal;
                final float pointY = fixTransY * animVal;
                // As with zoom, the pan is split into per-frame differences, and their sum is the
                // full fix.
                final float dx = pointX - lastPointX;
                final float dy = pointY - lastPointY;
                lastPointX = pointX;
                lastPointY = pointY;

                applyTranslation(dx, dy);

                if (animVal == 1) {
                    panAnimator = null;
                    if (mListener != null) {
                        mListener.onFinish();
                    }
                }
                InteractiveImageView.super.setImageMatrix(transform);
            }
        });
        panAnimator.start();

    }

    /**
     * Pan on one axis that brings the span [min,max] back within limits. A span smaller than the
     * view must stay inside [−threshold, viewSize + threshold]. A larger span must keep its edges
     * at least −threshold past the view edges. For example, view 1000, span −50..800 and threshold
     * 0 give +50; view 1000, span 20..1500 and threshold 0 give −20.
     */
    private static float fixDelta(final float viewSize,
                                  final float min,
                                  final float max,
                                  final float threshold) {

        if (viewSize > max - min) {
            if (min < -threshold) {
                return -min - threshold;
            } else if (max > viewSize + threshold) {
                return viewSize + threshold - max;
            }
        } else {
            if (min > threshold) {
                return threshold - min;
            }
            if (max < viewSize - threshold) {
                return viewSize - threshold - max;
            }
        }
        return 0;
    }

    /**
     * Checks the current transform, on both axes, with no threshold.
     */
    private boolean isOvershoting() {
        findImageBoundingConstraint(transformedImageBounds, getDrawable(), transform, zoom,
                                    imageScale);
        return isOvershoting(getMeasuredWidth(), transformedImageBounds.left,
                             transformedImageBounds.right) || isOvershoting(getMeasuredHeight(),
                                                                            transformedImageBounds.top,
                                                                            transformedImageBounds.bottom);
    }

    /**
     * Moves the image to the fling end point over time, easing out. Each frame adds its share of
     * the distance and then clamps with no threshold, so a fling stops at the edge instead of
     * passing it.
     */
    private void animateFling(final long time,
                              final float endPointX,
                              final float endPointY) {
        if (panAnimator != null) {
            panAnimator.cancel();
        }

        panAnimator = ValueAnimator.ofFloat(1f, 0f).setDuration(time);
        panAnimator.setInterpolator(new DecelerateInterpolator());
        panAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            float lastPointX = 0;
            float lastPointY = 0;

            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {

                final float animVal = animation.getAnimatedFraction();

                final float pointX = endPointX * animVal;
                final float pointY = endPointY * animVal;
                final float dx = pointX - lastPointX;
                final float dy = pointY - lastPointY;

                applyTranslation(dx, dy);

                // The clamp adds its own move to transform but not to lastPointX/Y. The fling's
                // sum can therefore fall short of the end point.
                fixTrans(0);

                InteractiveImageView.super.setImageMatrix(transform);

                // On the last frame the animator is cleared before springBack, which starts its
                // own animator. springBack settles any zoom still out of range.
                if (animVal == 1) {
                    panAnimator.cancel();
                    panAnimator = null;
                    springBack();
                }

                lastPointX = pointX;
                lastPointY = pointY;
            }
        });
        panAnimator.start();
    }

    public void setOriginalFileHeight(final int originalHeight) { originalFileHeight = originalHeight; }

    public void setOriginalFileWidth(final int originalWidth) {
        originalFileWidth = originalWidth;
    }

    /**
     * Toggles between fit and cover. If the current zoom already equals the fit zoom, the image is
     * only reset to cover; otherwise it is reset and then zoomed to fit about the view centre.
     */
    public void fitOrFill() {
        // Getting current value pairs of the current matrix
        transform.getValues(matrixComponents);

        float center_x = getWidth() * .5f;
        float center_y = getHeight() * .5f;

        BitmapDrawable drawable;
        float drawable_x;
        float drawable_y;

        // A drawable that is not a BitmapDrawable fails the cast and ends up in the null branch,
        // which logs and changes nothing.
        try { drawable = (BitmapDrawable) getDrawable(); } catch (Exception e) {
            e.printStackTrace();
            drawable = null;
        }
        if (drawable != null) {
            if (!baseRotated) {
                drawable_x = drawable.getBitmap().getWidth();
                drawable_y = drawable.getBitmap().getHeight();
            } else {
                drawable_x = drawable.getBitmap().getHeight();
                drawable_y = drawable.getBitmap().getWidth();
            }

            float aspect_zoom = calculateZoomScale(drawable_x, drawable_y, getMeasuredWidth(), getMeasuredHeight());

            // This is checked before center() resets zoom to 1, so it compares against the zoom
            // the user had.
            boolean should_fit = shouldFit(aspect_zoom);
            center();

            if (should_fit) {
                // applyZoom clamps, so fit factors below MIN_ZOOM stop at MIN_ZOOM. shouldFit uses
                // the same floor so the toggle still matches.
                applyZoom(aspect_zoom, center_x, center_y, 0f);
            }

            super.setImageMatrix(transform);
            if (mListener != null) {
                mListener.onFitAspectRation();
            }
        } else {
            Log.e("SPROCKET_LOG", "drawablw is null on InteractiveImageView:482");
        }
    }


    /**
     * Sets transform directly to a cover mapping: the larger scale ratio and a centring shift.
     * With the measured size that baseTransform was built from, this is the same mapping as
     * baseTransform, and zoom returns to 1.
     */
    public void aspectFill() {
        // Getting current value pairs of the current matrix
        transform.getValues(matrixComponents);

        transform.reset();
        BitmapDrawable drawable = (BitmapDrawable) getDrawable();
        float drawable_x;
        float drawable_y;
        if (!baseRotated) {
            drawable_x = drawable.getBitmap().getWidth();
            drawable_y = drawable.getBitmap().getHeight();
        } else {
            drawable_x = drawable.getBitmap().getHeight();
            drawable_y = drawable.getBitmap().getWidth();
        }
        float sx = getMeasuredWidth(), sy = getMeasuredHeight();
        float scale;

        // If one measured dimension is zero, only the other axis is used. For example, sx = 0 with
        // sy = 800 and a drawable height of 400 gives scale 2.
        if (sx != 0) {
            scale = sx / drawable_x;
        } else {
            scale = sy / drawable_y;
        }

        if (sy != 0) {
            scale = scale > sy / drawable_y ? scale : sy / drawable_y;
        } else {
            scale = scale > sx / drawable_x ? scale : sx / drawable_x;
        }
        // Replaces the transform with the same rotation as baseTransform followed by a fill scale
        // and centring in view coordinates.
        transform.setScale(scale, scale);
        transform.postTranslate((sx * 0.5f) - (0.5f * drawable_x * scale),
                                (sy * 0.5f) - (0.5f * drawable_y * scale));
        // preTranslate and then preRotate run first when mapping. So the drawable turns about its
        // own centre (bitmap width/2, height/2) and shifts to the origin before the scale, the
        // same order baseTransform uses.
        if (baseRotated) {
            float shiftDelta = (drawable_x - drawable_y) / 2;
            transform.preTranslate(shiftDelta, -shiftDelta);
            transform.preRotate(90, drawable_y / 2f, drawable_x / 2f);
        }
        zoom = INITIAL_ZOOM;

        if (mListener != null) {
            mListener.onFitAspectRation();
        }
        super.setImageMatrix(transform);
    }

    /**
     * A height/width ratio under 1.5 fits the width and anything taller fits the height. Both
     * results are factors applied on top of the base cover scale.
     */
    private float calculateZoomScale(float drawable_x, float drawable_y, float view_x, float view_y) {
            double scaleFit = drawable_y / drawable_x;
            boolean isScaleFit = scaleFit < 1.5 ;

            return isScaleFit
                    ? calculateScaleToFitWidth(drawable_x, drawable_y, view_x, view_y) // is SCALE FIT
                    : calculateScaleToFitHeight(drawable_x, drawable_y, view_x, view_y) ; // is scale FILL
    }

    /**
     * Base-relative factor that makes the width fit. For example, a 1000×1000 view and a 400×300
     * drawable give (300/1000)·(1000/400) = 0.75. The base scale of 3.33 then gives a 1000×750
     * image. For square images with a known original width below the drawable width,
     * originalFileWidth / view width is used instead.
     */
    private float calculateScaleToFitWidth(float drawable_width, float drawable_height, float view_x, float view_y) {
        boolean isOriginZoomTooBig = this.originalFileWidth > 0 && this.originalFileWidth < drawable_width;

        return (isOriginZoomTooBig && isSquare())
                ? this.originalFileWidth/view_x /* Shrink to origin size if could origin zoom > current zoom */
                : (drawable_height / view_y) * (view_x / drawable_width); /* shrinks to view size */
    }

    /**
     * Same as above but for height. For example, a 1000×1000 view and a 200×400 drawable give
     * (200/1000)·(1000/400) = 0.5, which shrinks the 1000×2000 cover image to 500×1000.
     */
    private float calculateScaleToFitHeight(float drawable_width, float drawable_height, float view_x, float view_y) {
        boolean isOriginZoomTooBig = this.originalFileHeight > 0 && this.originalFileHeight < drawable_height;

        return (isOriginZoomTooBig && isSquare())
                ? this.originalFileHeight/view_y /* Shrink to origin size if could origin zoom > current zoom */
                : (drawable_width / view_x) * (view_y / drawable_height); /* shrinks to view size */
    }

    /**
     * Fit is needed unless zoom already equals the fit factor after the MIN_ZOOM floor applyZoom
     * would impose. That equality is what makes a second double tap return to cover.
     */
    private boolean shouldFit(float scaleValue) {
        float minimumZoom = scaleValue * INITIAL_ZOOM < MIN_ZOOM
                ?   MIN_ZOOM
                :   scaleValue * INITIAL_ZOOM;

        return minimumZoom != zoom;
    }

    private boolean mIsPreCutFlow;
    private boolean mIsCollageFlow;
    public void isPreCutFlow(boolean boolean_expression) {
        this.mIsPreCutFlow = boolean_expression;
    }

    public void isCollageFlow(boolean boolean_expression) {
        this.mIsCollageFlow = boolean_expression;
    }

    /**
     * Replaces the tap detector, so this must run before touches arrive, and the constructor does
     * so. Basic mode only clicks and double-tap-fits; otherwise fling and scroll are handled too,
     * with FIT_OR_FILL on double tap.
     */
    public void setBasicInteraction(boolean basicInteraction) {
        this.basicInteraction = basicInteraction;
        gestureDetector = basicInteraction
                ? new GestureDetectorCompat(getContext(), new BasicGestureListener(DoubleTapAction.FIT_OR_FILL))
                : new GestureDetectorCompat(getContext(), new GestureListener(DoubleTapAction.FIT_OR_FILL));
    }

    public void setBasicInteraction(boolean basicInteraction, DoubleTapAction cmd) {
        this.basicInteraction = basicInteraction;
        gestureDetector = basicInteraction
                ? new GestureDetectorCompat(getContext(), new BasicGestureListener(cmd))
                : new GestureDetectorCompat(getContext(), new GestureListener(cmd));
    }

    /**
     * @param initValue can be width or height
     */
    public void updateOriginalFileSize(int initValue, int initHeight) {
        // Which value is width depends on the imageType set beforehand. A null imageType falls
        // through to the portrait branch.
        int initWidth = initValue;
        if (isLandscape()) {
            setOriginalFileHeight(initValue);
            setOriginalFileWidth(initHeight);
        } else
        if (isSquare()) {
            // For squares, the single value is raised to at least the measured view width and used
            // for both sides.
            if (initValue < getMeasuredWidth()) {
                initValue = getMeasuredWidth();
            }
            setOriginalFileHeight(initValue);
            setOriginalFileWidth(initValue);
        } else {
            setOriginalFileHeight(initHeight);
            setOriginalFileWidth(initWidth);
        }
    }

    /**
     * Reads only the image header for its pixel size and passes it on; no bitmap is decoded. An
     * IOException, including a missing file, is logged and the stored sizes stay unchanged.
     */
    public void updateOriginalFileSize(Uri mURI) {
        try {
            InputStream input = getContext().getContentResolver().openInputStream(mURI);
            BitmapFactory.Options dbo = new BitmapFactory.Options();
            dbo.inJustDecodeBounds = true;
            dbo.inPreferredConfig = Bitmap.Config.ARGB_8888;
            BitmapFactory.decodeStream(input, null, dbo);
            if (input != null) {input.close();}
            // BitmapFactory leaves outWidth/outHeight at -1 when the header cannot be read, and
            // the fit code then treats them as unknown.
            updateOriginalFileSize(dbo.outWidth, dbo.outHeight);
        } catch (IOException e) {
            Log.d(TAG, "Update file size can't be done!");
        }
    }

    public boolean isLandscape() { return  getImageType() == ImageType.LANDSCAPE; }

    public boolean isPortrait() { return  getImageType() == ImageType.PORTRAIT; }

    public boolean isSquare() {
        return  getImageType() == ImageType.SQUARE;
    }

    public ImageType getImageType() {
        return imageType;
    }

    public void setImageType(ImageType imageType) {
        this.imageType = imageType;
    }

    public void setListener(InteractiveImageViewInteractedListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Returns a copy, so callers cannot change the stored point. It is updated on every touch
     * event that is not an up, outside or cancel.
     */
    public Point getLastKnowTouchPosition() { return new Point(lastKnowTouchPosition.x, lastKnowTouchPosition.y); }

    @Override
    public boolean isRotated() {
        return mRotated;
    }

    @Override
    public boolean isResized() {
        return mResized;
    }

    @Override
    public boolean isReset() {
        // Set by the first double tap and not cleared anywhere in this class.
        return mReset;
    }

    /**
     * Listener notified when moved, scaled, or rotated.
     */
    public interface InteractiveImageViewInteractedListener {
        /**
         * Each call reports the same step just applied to transform. dz and degrees are relative
         * to the previous state, and fx/fy are the pivot in view pixels.
         */
        void onTranslate(float dx, float dy);

        void onScale(float dz, float fx, float fy);

        void onRotate(float degrees, float fx, float fy);

        void onFinish();

        void onReset();

        void onFitAspectRation();
    }
}
