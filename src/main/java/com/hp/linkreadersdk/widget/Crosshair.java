/*
 * Draws light blue corner marks with a stroke 8.5 dp wide and hands motion and blink animation to
 * a CrosshairAnimator. The animator starts when the view is attached to a window, outside the
 * layout editor, and stops when it is detached. blink and show forward to it.
 */
package com.hp.linkreadersdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.hp.linkreadersdk.R;

/**
 * Draws four L-shaped corners along the edges of the view.
 * <p/>
 *  -| |- <br/>
 *  -| |- <br/>
 */
public class Crosshair extends View {
    private static final int TIMES_TO_BLINK = 4;

    /**
     * This is converted to pixels by screen density on each draw. At density 2.0 it becomes 17 px.
     */
    public static final float STROKE_WIDTH_DP = 8.5f;
    /**
     * A value of 0 means the size has not been computed yet, and getCornerSizePx fills it in on
     * first use.
     */
    private float cornerSizePx;
    CrosshairAnimator crosshairAnimator;

    public Crosshair(Context context) {
        super(context);
        this.cornerSizePx = 0f;
        crosshairAnimator = new CrosshairAnimator(context);
    }

    public Crosshair(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.cornerSizePx = 0f;
        crosshairAnimator = new CrosshairAnimator(context);
    }

    public Crosshair(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.cornerSizePx = 0f;
        crosshairAnimator = new CrosshairAnimator(context);
    }

    public void blink() {
        crosshairAnimator.blink(TIMES_TO_BLINK);
    }

    /**
     * This only requests that any blink in progress stop. Its next step still runs, so the view
     * can be hidden once more before the stop takes effect.
     */
    public void show() {
        crosshairAnimator.stopBlinking();
        setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A new Paint is built on every draw, so changes to the color resource or density are
        // picked up.
        drawCorners(canvas, createPaint());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // isInEditMode is true in the layout editor preview, where sensors and handlers are not
        // available.
        if (!isInEditMode()) {
            crosshairAnimator.start(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        crosshairAnimator.stop();
    }


    private Paint createPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(getResources().getColor(R.color.hp_light_blue));
        paint.setStrokeWidth(toPixels(STROKE_WIDTH_DP));
        return paint;
    }

    private void drawCorners(Canvas canvas, Paint paint) {
        drawUpperLeftCorner(canvas, paint);
        drawLowerLeftCorner(canvas, paint);
        drawLowerRightCorner(canvas, paint);
        drawUpperRightCorner(canvas, paint);
    }

    private void drawUpperRightCorner(Canvas canvas, Paint paint) {
        // Each corner is two lines of corner size that start at the corner point and run inward
        // along the two edges that meet there.
        canvas.drawLine(getWidth(), 0, getWidth() - getCornerSizePx(), 0, paint);
        canvas.drawLine(getWidth(), 0, getWidth(), 0 + getCornerSizePx(), paint);
    }

    private void drawLowerRightCorner(Canvas canvas, Paint paint) {
        canvas.drawLine(getWidth(), getHeight(), getWidth() - getCornerSizePx(), getHeight(), paint);
        canvas.drawLine(getWidth(), getHeight(), getWidth(), getHeight() - getCornerSizePx(), paint);
    }

    private void drawLowerLeftCorner(Canvas canvas, Paint paint) {
        canvas.drawLine(0, getHeight(), 0 + getCornerSizePx(), getHeight(), paint);
        canvas.drawLine(0, getHeight(), 0, getHeight() - getCornerSizePx(), paint);
    }

    private void drawUpperLeftCorner(Canvas canvas, Paint paint) {
        canvas.drawLine(0, 0, 0 + getCornerSizePx(), 0, paint);
        canvas.drawLine(0, 0, 0, 0 + getCornerSizePx(), paint);
    }

    /**
     * The corner dimension is read once and cached, and the zero check above decides whether to
     * compute it.
     */
    private float getCornerSizePx() {
        if (cornerSizePx == 0f) {
            float cornerSize = getContext().getResources().getDimension(R.dimen.crosshair_corner_size);
            cornerSizePx = toPixels(cornerSize);
        }
        return cornerSizePx;
    }


    private float toPixels(float dp) {
        float scale = getResources().getDisplayMetrics().density;
        return (float)(dp * scale);
    }
}
