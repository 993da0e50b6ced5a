/*
 * A horizontal slider view that maps a float value in a configurable range (by default -100 to
 * 100) onto a track, and highlights the span between the value zero and the thumb. The value is
 * held as a normalized percentage. toPercentage and toValue convert between value and percentage,
 * while positionToPercentage and percentageToPosition convert between percentage and pixel x, with
 * a snap zone around the zero point and mirroring for right-to-left layouts. onTouchEvent follows
 * one active pointer, updates the percentage through updateValueFromEvent and reports to an
 * OnSeekBarChangeListener. The thumb bitmaps come from UnusedBitmapPool and are handed back in
 * finalize.
 */
package ly.img.android.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import ly.img.android.R;
import ly.img.android.sdk.utils.LayoutUtils;
import ly.img.android.sdk.utils.UnusedBitmapPool;
import ly.img.android.sdk.views.abstracts.ImgLyUIView;

/**
 * An custom version of SeekBar
 */
public class SeekSlider extends ImgLyUIView {

    // Static variables
    private static boolean rtl = LayoutUtils.isRtl();
    /**
     * Opaque fallback colour for the selected part of the track, used when the
     * selectedRangeBackgroundColor attribute is not set.
     */
    private final static int defaultSelectedColor = Color.argb(0xFF, 0x33, 0xB5, 0xE5);

    // Thumb & Position
    private int snapThreshold = Math.round(density * 10);
    /**
     * Half the thumb bitmap size in pixels. The half width is also the hit radius in isWithinThumb
     * and the track inset rangePadding, so a centred thumb fits at both ends of the track.
     */
    private final float thumbHalfWidth;
    private final float thumbHalfHeight;
    /**
     * Both bitmaps are rendered from one drawable, in the enabled and the pressed-enabled state;
     * drawThumb uses pressedThumb while touchingThumb is set.
     */
    private Bitmap normalThumb;
    private Bitmap pressedThumb;

    // Touch & Gesture Detection
    private float touchDownX;
    /**
     * True between startSliding and stopSliding; while it is set, each move updates the value
     * directly instead of first checking the touch slop.
     */
    private boolean sliding;
    private boolean touchingThumb;
    /**
     * Id of the pointer whose x drives the value; it is replaced on pointer down and when that
     * pointer lifts.
     */
    private int activePointerId = 255;
    private int touchSlop;

    // Values, Min / Max, Range
    private float maxValue;
    private float minValue;
    /**
     * Normalized position where 0 is minValue and 1 is maxValue; setNormalizedValue clamps values
     * below 0 to 0, while setValue and setPercentageProgress store what they are given.
     */
    private float percentage = 0;
    private int steps = -1;

    /**
     * rangePadding insets the track from both view edges by half a thumb width; rangeHeight is the
     * track thickness of two density units.
     */
    private final float rangePadding;
    private final float rangeHeight;

    // Colors, Paints und RectF
    private final int rangeBackgroundColor;
    private final int selectedRangeBackgroundColor;
    /**
     * One anti-aliased paint is shared by the track, the selected span and the thumb; onDraw sets
     * its colour before each rectangle.
     */
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused on every draw, first for the full track and then narrowed to the selected span.
     */
    final RectF rangeRect = new RectF();
    // Listener
    private OnSeekBarChangeListener seekBarChangeListener;

    public void setSteps(int i) {
        this.steps = i;
    }

    public SeekSlider(Context context) {
        this(context, null);
    }

    public SeekSlider(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads the SeekSlider styled attributes and falls back to the library thumb drawable, a -100
     * to 100 range, a grey track and the default selected colour; thumb sizes are taken from
     * normalThumb only.
     */
    public SeekSlider(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.SeekSlider, defStyle, 0);


        // Get thumbnail drawables
        Drawable thumbDrawable = styledAttrs.getDrawable(R.styleable.SeekSlider_thumbDrawable);
        if (null == thumbDrawable) {
            thumbDrawable = getResources().getDrawable(R.drawable.imgly_slider_thumb);
        }

        // Setting each state before rendering captures both looks of a state-aware drawable in
        // separate bitmaps.
        thumbDrawable.setState(ENABLED_STATE_SET);
        normalThumb = drawableToBitmap(thumbDrawable);
        thumbDrawable.setState(PRESSED_ENABLED_STATE_SET);
        pressedThumb = drawableToBitmap(thumbDrawable);

        // Get value range
        minValue = styledAttrs.getFloat(R.styleable.SeekSlider_minValue, -100);
        maxValue = styledAttrs.getFloat(R.styleable.SeekSlider_maxValue, 100);

        // Get range colors
        rangeBackgroundColor = styledAttrs.getColor(R.styleable.SeekSlider_rangeBackgroundColor, 0xFF888888);
        selectedRangeBackgroundColor = styledAttrs.getColor(R.styleable.SeekSlider_selectedRangeBackgroundColor, defaultSelectedColor);
        // Recycled only after every attribute has been read; no later line may touch styledAttrs.
        styledAttrs.recycle();

        // Compute other drawable dimensions
        thumbHalfWidth = 0.5f * normalThumb.getWidth();
        thumbHalfHeight = 0.5f * normalThumb.getHeight();
        rangeHeight = 2f * density;
        rangePadding = thumbHalfWidth;

        setFocusable(true);
        setFocusableInTouchMode(true);

        // Minimum horizontal travel, in pixels for this display, before a move on the thumb counts
        // as a drag.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        // use only HW
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // rtl is static and so shared by every slider; it is re-read each time a slider is
        // attached.
        rtl = LayoutUtils.isRtl();
    }



    /**
     * Hands both thumb bitmaps back to UnusedBitmapPool when the view is garbage collected, then
     * drops the references.
     */
    @Override
    protected void finalize() throws Throwable {
        // Give this bitmaps back to the pool
        UnusedBitmapPool.getInstance().recycle(normalThumb).recycle(pressedThumb);
        normalThumb = pressedThumb = null;
    }

    /**
     * Renders a drawable at its intrinsic size into an ARGB_8888 bitmap taken from
     * UnusedBitmapPool; this class returns its own bitmaps to the pool in finalize.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();

        Bitmap bitmap = UnusedBitmapPool.getInstance().obtain(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);

        return bitmap;
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener x) {
        seekBarChangeListener = x;
    }

    /**
     * Changes only the bounds: percentage is kept, so the value reported by getValue shifts with
     * the new range, and no invalidate is issued here.
     */
    public void setRange(float m, float n) {
        minValue = m;
        maxValue = n;
    }

    public void setMax(float n) {
        maxValue = n;
    }

    public void setMin(float m) {
        minValue = m;
    }

    /**
     * With the default range, setValue(50) stores (50 + 100) / 200 = 0.75.
     */
    public void setValue(float f) {
        percentage = toPercentage(f);
        invalidate();
    }

    /**
     * Converts the stored percentage back, so with the default range 0.75 gives -100 + 0.75 * 200
     * = 50.
     */
    public float getValue() {

        return toValue(percentage);
    }

    public float getPercentageProgress() {

        return percentage;
    }

    /**
     * Stores the normalized position as given, without clamping and without a redraw.
     */
    public void setPercentageProgress(float w) {
        percentage = w;
    }

    /**
     * Linear map of a value onto 0 to 1 for the current range; values outside the range give
     * results below 0 or above 1, and a zero-width range returns 0 instead of dividing by zero.
     */
    private float toPercentage(float value) {
        if (0 == maxValue - minValue) {
            return 0;
        }

        return (value - minValue) / (maxValue - minValue);
    }

    private float toValue(float percentage) {
        return minValue + percentage * (maxValue - minValue);
    }

    /**
     * Draws the full track, then the selected span between the zero value and the thumb, then the
     * thumb on top; the branch orders left and right so the rectangle is not inverted on either
     * side of zero.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The track is rangeHeight tall, centred vertically and inset by rangePadding on both
        // sides.
        rangeRect.set(rangePadding, (getHeight() - rangeHeight) * 0.5f, getWidth() - rangePadding, (getHeight() + rangeHeight) * 0.5f);
        paint.setColor(rangeBackgroundColor);

        canvas.drawRect(rangeRect, paint);
        if (percentageToPosition(toPercentage(0)) < percentageToPosition(percentage)) {
            rangeRect.left = (percentageToPosition(toPercentage(0)));
            rangeRect.right = (percentageToPosition(percentage));
        } else {
            rangeRect.right = (percentageToPosition(toPercentage(0)));
            rangeRect.left = (percentageToPosition(percentage));
        }

        paint.setColor(selectedRangeBackgroundColor);

        canvas.drawRect(rangeRect, paint);

        drawThumb(percentageToPosition(percentage), touchingThumb, canvas);
    }

    /**
     * Uses any given width, or 200 px when the width is unspecified, and the thumb height reduced
     * to a height limit if one is given; a 60 px thumb under a 40 px limit measures 40, and under
     * an 80 px limit it stays 60.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int usefulWidth = 200;
        int desiredHeight = normalThumb.getHeight();

        if (View.MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            usefulWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        }
        int usefulHeight = desiredHeight;
        if (View.MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            usefulHeight = Math.min(desiredHeight, View.MeasureSpec.getSize(heightMeasureSpec));
        }

        setMeasuredDimension(usefulWidth, usefulHeight);
    }

    /**
     * Disabled sliders refuse touches. Every handled action returns true to keep receiving the
     * gesture, except a down away from the thumb, whose result comes from the superclass.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }

        final int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:
                // Remember where the motion event started
                activePointerId = event.getPointerId(event.getPointerCount() - 1);
                touchDownX = event.getX(event.findPointerIndex(activePointerId));
                touchingThumb = isTouchOnThumb(touchDownX);
                // A down that misses the thumb starts no drag and is handed to the superclass.
                if (!touchingThumb) {
                    return super.onTouchEvent(event);
                }

                setPressed(true);
                invalidate();
                // Dragging starts at once on the thumb, and the parent is asked not to intercept
                // so a scrolling container cannot take over the gesture.
                startSliding();
                updateValueFromEvent(event);
                disallowParentIntercept();
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchingThumb) {
                    if (sliding) {
                        updateValueFromEvent(event);
                    } else {
                        // Reached only while the thumb is touched but no drag is running; dragging
                        // begins once the pointer is more than touchSlop pixels from touchDownX.
                        final float dx = Math.abs(event.getX(event.findPointerIndex(activePointerId)) - touchDownX);
                        if (dx > touchSlop) {
                            setPressed(true);
                            invalidate();
                            startSliding();
                            updateValueFromEvent(event);
                            disallowParentIntercept();
                        }
                    }

                    // Reported on every move while the thumb is touched, even if the value did not
                    // change.
                    if (seekBarChangeListener != null) {
                            seekBarChangeListener.onProgressChanged(this, toValue(percentage));
                    }
                }
                break;

            // Lifting always sets the value from the final x, so an up that arrives away from the
            // thumb moves the value there; the listener then gets one last progress call and
            // onStopTrackingTouch.
            case MotionEvent.ACTION_UP:
                if (sliding) {
                    updateValueFromEvent(event);
                    stopSliding();
                    setPressed(false);
                } else {
                    // Touch up when we never crossed the touch slop threshold
                    // should be interpreted as a tap-seek to that location.
                    startSliding();
                    updateValueFromEvent(event);
                    stopSliding();
                }
                touchingThumb = false;
                invalidate();
                if (seekBarChangeListener != null) {
                    float finishedValue = toValue(percentage);
                    seekBarChangeListener.onProgressChanged(this, finishedValue);
                    seekBarChangeListener.onStopTrackingTouch(this, finishedValue);
                }
                break;

            // A cancelled gesture keeps the last value and sends no listener callback;
            // touchingThumb is left as it is.
            case MotionEvent.ACTION_CANCEL:
                if (sliding) {
                    stopSliding();
                    setPressed(false);

                }
                invalidate();

                break;

            case MotionEvent.ACTION_POINTER_UP:
                handlePointerUp(event);
                invalidate();
                break;

            // A new finger takes over, and its position becomes the reference, so the value
            // follows the most recent pointer.
            case MotionEvent.ACTION_POINTER_DOWN:
                 final int index = event.getPointerCount() - 1;
                touchDownX = event.getX(index);
                activePointerId = event.getPointerId(index);
                invalidate();
                break;

            default:
                break;

        }
        return true;
    }

    private boolean isTouchOnThumb(float x) {
        return isWithinThumb(x, percentage);
    }

    void startSliding() {
        sliding = true;
    }

    /**
     * Reads the x of the active pointer and stores it as the normalized position through the
     * snap-aware mapping.
     */
    private void updateValueFromEvent(MotionEvent event) {
        final int index = event.findPointerIndex(activePointerId);
        final float x = event.getX(index);

        setNormalizedValue(positionToPercentage(x));
    }

    private void disallowParentIntercept() {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }


    void stopSliding() {
        sliding = false;
    }

    /**
     * When the active pointer lifts, control passes to pointer index 1 if the lifted one was index
     * 0, and otherwise to index 0; lifting any other pointer changes nothing.
     */
    private void handlePointerUp(MotionEvent event) {
        final int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        final int pointerId = event.getPointerId(pointerIndex);
        if (pointerId == activePointerId) {
            // Pick a new pointer to pick up the slack
            final int newPointerIndex = (pointerIndex == 0) ? 1 : 0;
            touchDownX = event.getX(newPointerIndex);
            activePointerId = event.getPointerId(newPointerIndex);
        }
    }

    /**
     * Hit test on x only: the touch counts if it is within half a thumb width of the thumb centre.
     */
    private boolean isWithinThumb(float screenX, float thumbPercentage) {
        float thumbPos = percentageToPosition(thumbPercentage);
        return Math.abs(screenX - thumbPos) <= thumbHalfWidth;
    }

    /**
     * Clamps only the lower bound, then redraws with the new position.
     */
    private void setNormalizedValue(float x) {
        percentage = Math.max(0, x);
        invalidate();
    }

    /**
     * A snap band of snapThreshold pixels on each side of the zero point maps to the zero
     * percentage, and the rest of each side is stretched over its share. Example, left to right,
     * width 400, rangePadding 20, snapThreshold 20, range -100 to 100: clampedWidth is 360 and
     * zero sits at 180. An x of 300 gives an offset of 280 and a diff of 100, which becomes 80
     * once the band is removed, so 0.5 + 0.5 * 80 / 160 = 0.75. Any x between 180 and 220 gives
     * 0.5.
     */
    private float positionToPercentage(float screenX) {
        float seekBarWidth = getWidth();

        // Corning the edge pos, just a corner case.
        if (seekBarWidth <= 2f * rangePadding) {
            return 0f;
        }

        //  Some useful variables.
        final int clampedWidth = Math.round(seekBarWidth - 2f * rangePadding); // Don't change to "final float".
        // Move the x value (it's specified relative to parents left side, we expect it position
        // relative to the seek bar view (i.e. the parent minus padding).
        final float offsetScreenX = screenX - rangePadding;

        // Percentage at which the zero value lies, mirrored for right-to-left layouts.
        float percent;
        // In right-to-left layouts the zero point is mirrored here, and the result is mirrored
        // back before it is returned.
        if(rtl) {
            percent = (1 - toPercentage(0));
        } else {
            percent = toPercentage(0);
        }

        final float zeroPositionPx = clampedWidth * percent;

        float diffPx = offsetScreenX - zeroPositionPx;

        // Apply snapping - if we're close enough to the division point, then snap to it.
        if (Math.abs(diffPx) < snapThreshold) {

            // Inside the band the percentage of the zero value is returned exactly.
            return rtl ? 1  - percent : percent;
        }


        // Take the snap area out of the distance, so the value continues smoothly after it.
        float offset = diffPx > 0 ? -snapThreshold : snapThreshold;
        // Removing the band width keeps the mapping continuous: just past the band diffPx is near
        // 0, which is the zero percentage.
        diffPx += offset;

        // Compute the percentage for the current location treating the fixed point (zeroPositionPx)
        // as 0% and the non-moving edge as 100%.
        if (diffPx > 0) {
            // Move after the zero position, so 0% is the zero position and 100% is right edge.
            percent = percent + (1 - percent) * (diffPx / (clampedWidth - zeroPositionPx - snapThreshold));
        } else {
            // Move before the zero position, so 0% is the left edge and 100% is the zero position.
            percent = percent + percent * (diffPx / (zeroPositionPx - snapThreshold));
        }
        // The result is clamped to 0 to 1 after mirroring.
        percent = Math.min(1, Math.max(0, rtl ? 1 - percent : percent));
        return percent;
    }

    /**
     * Turns a percentage into the thumb centre x and leaves snapThreshold pixels free on each side
     * of the zero point. With the example numbers above, 0.75 maps to 180 + 20 + 160 * 0.5 + 20 =
     * 300, and the zero percentage itself maps to 200. When the zero percentage is 0, lower
     * percentages also fall through to that position.
     */
    private float percentageToPosition(float percent) {
        percent = rtl ? (1 - percent) : percent;
        final int clampedWidth = Math.round(getWidth() - 2f * rangePadding); // Round so it matches whole pixels in drawing.

        final float zeroPositionPx = clampedWidth * toPercentage(0);

        float diffPercentage = percent - toPercentage(0);
        if (diffPercentage > 0) {
            return clampedWidth * toPercentage(0) + rangePadding + (clampedWidth - zeroPositionPx - snapThreshold) * (diffPercentage / (1 - toPercentage(0))) + snapThreshold;
        } else if (diffPercentage < 0 && toPercentage(0) > 0) {
            return clampedWidth * toPercentage(0) + rangePadding + (zeroPositionPx - snapThreshold) * (diffPercentage / toPercentage(0)) - snapThreshold;
        }
        return clampedWidth * toPercentage(0) + rangePadding;
    }

    /**
     * Centres the thumb bitmap on screenCoord horizontally and on the canvas height vertically,
     * and uses the pressed bitmap while the thumb is held.
     */
    private void drawThumb(float screenCoord, boolean pressed, Canvas canvas) {
        canvas.drawBitmap(pressed ? pressedThumb : normalThumb, screenCoord - thumbHalfWidth, (float) canvas.getHeight() * 0.5f - thumbHalfHeight, paint);
    }


    /**
     * Receives values from toValue, not percentages. onProgressChanged fires on every move over
     * the thumb and on release, and onStopTrackingTouch fires only on release.
     */
    public interface OnSeekBarChangeListener {
        void onProgressChanged(SeekSlider seekSlider, float progress);

        void onStopTrackingTouch(SeekSlider seekSlider, float progress);

    }
	
}
