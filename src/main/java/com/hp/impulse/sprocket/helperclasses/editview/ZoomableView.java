/*
 * Scales itself, children included, by setting its own scaleX and scaleY, so nothing inside needs
 * to know about zoom. Single-finger touches are left to the children. A second finger makes it
 * take over the gesture, and from then on onTouchEvent feeds the pinch to a ScaleGestureDetector.
 * setTouchEnabled switches all of this off and on.
 */
package com.hp.impulse.sprocket.helperclasses.editview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

/**
 * The frame of the editor's canvas: while it has the touch (the MotionView hands it over when no text
 * is selected) a pinch zooms the whole canvas, between 1x and 4x.
 */
public class ZoomableView extends FrameLayout {
    private boolean touchEnabled = true;
    /**
     * Current scale, kept within 1..4 by setZoom.
     */
    private float zoom = 1f;
    private final ScaleGestureDetector scaleGestureDetector;

    public ZoomableView(Context context) {
        this(context, null);
    }

    public ZoomableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Zoom is multiplied by each event's small factor: at 2x a factor of 1.1 gives
                // 2.2, while at 3.8x it gives 4.18, which setZoom clamps to 4.
                setZoom(zoom * detector.getScaleFactor());
                return true;
            }
        });
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    /** Back to the canvas at its own size. */
    public void resetZoom() {
        setZoom(1f);
    }

    private void setZoom(float value) {
        zoom = Math.max(1f, Math.min(4f, value));
        setScaleX(zoom);
        setScaleY(zoom);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // two fingers on the canvas zoom it while it has the touch
        return touchEnabled && event.getPointerCount() > 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while disabled leaves the touch unconsumed, so it can go elsewhere.
        if (!touchEnabled) return false;
        // The view's own coordinates shrink and grow as it scales, so the copy is mapped into the
        // parent's coordinates by the view's matrix; the detector then measures finger spans that
        // do not change with the zoom. Working on a copy leaves the delivered event untouched.
        MotionEvent parentEvent = MotionEvent.obtain(event);
        parentEvent.transform(getMatrix());
        scaleGestureDetector.onTouchEvent(parentEvent);
        parentEvent.recycle();
        return true;
    }
}
