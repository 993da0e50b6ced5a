/*
 * Custom view that draws a faint full ring as a track and a red arc over it, whose sweep is
 * progress/max of 360 degrees starting at the top. setProgress clamps the value, redraws and
 * reports each step to the listener. animateProgressFill drives setProgress with a linear
 * ValueAnimator from the current value to max. Only the animator currently held in the field may
 * report completion, and stopAnimating clears that field before cancelling, so a stopped run never
 * reports that the ring is full.
 */
package com.hp.impulse.sprocket.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A ring that fills clockwise from the top as progress goes from 0 to max (the video recording
 * timer). animateProgressFill runs it up to max at the set speed and tells the listener when
 * the ring is full.
 */
public class CircularProgressView extends View {

    /** Told of every progress step and when the ring is full. */
    public interface OnProgressListener {
        void onProgressChanged(int progress, int max);

        void onProgressCompleted();
    }

    private static final int DEFAULT_MAX = 100;
    private static final float STROKE_DIPS = 4f;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    private int max = DEFAULT_MAX;
    private int progress;
    /** Milliseconds per progress step while animating. */
    private int animationSpeed = 100;
    private ValueAnimator animator;
    private OnProgressListener listener;

    public CircularProgressView(Context context) {
        this(context, null);
    }

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke is 4 dp converted to pixels for this screen's density, and both paints share
        // it.
        float stroke = STROKE_DIPS * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        // An alpha of 0x40 out of 0xFF makes the track a translucent white.
        trackPaint.setColor(0x40FFFFFF);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.RED);
    }

    public void setOnProgressListener(OnProgressListener listener) {
        this.listener = listener;
    }

    /** Milliseconds the ring takes per progress step. */
    public void setAnimationSpeed(int millisPerStep) {
        // Clamped to at least 1 ms, so a fill's duration is never zero or negative.
        animationSpeed = Math.max(1, millisPerStep);
    }

    public int getProgress() {
        return progress;
    }

    public int getMax() {
        return max;
    }

    public void setProgress(int value) {
        // Clamped to 0..max, so out-of-range values stop at the ends. The listener is told even
        // when the value did not change.
        progress = Math.max(0, Math.min(max, value));
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(progress, max);
        }
    }

    /** Fills the ring from the current progress to max; the listener hears when it is full. */
    public void animateProgressFill() {
        stopAnimating();
        animator = ValueAnimator.ofInt(progress, max);
        // The duration scales with the steps left: filling from 40 to 100 at 100 ms per step takes
        // 6000 ms.
        animator.setDuration((long) (max - progress) * animationSpeed);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            setProgress((Integer) animation.getAnimatedValue());
            // The identity check ignores updates from a run that was replaced or stopped, and
            // clearing the field first means completion is reported once. With no listener set,
            // the field stays set until the next stopAnimating or animateProgressFill.
            if (progress >= max && listener != null && animator == animation) {
                animator = null;
                listener.onProgressCompleted();
            }
        });
        animator.start();
    }

    /** Stops the filling where it is; the listener is not told of completion. */
    public void stopAnimating() {
        // Clearing the field before cancelling makes any later update from this animator fail the
        // identity check in animateProgressFill's listener.
        ValueAnimator running = animator;
        animator = null;
        if (running != null) {
            running.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Inset by half the stroke so the ring's outer edge touches the view bounds instead of
        // being clipped.
        float inset = progressPaint.getStrokeWidth() / 2;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(bounds, 0, 360, false, trackPaint);
        // The sweep for progress 25 of max 100 is 90 degrees, drawn clockwise from -90, which is
        // the top.
        canvas.drawArc(bounds, -90, 360f * progress / max, false, progressPaint);
    }
}
