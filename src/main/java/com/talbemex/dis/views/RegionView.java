/*
 * Draws a green stroked rectangle over the view. On each draw it scales a region, given as
 * fractions of the view's size, to pixels.
 */
package com.talbemex.dis.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Outlines the part of the camera frame that is read (a region in normalized 0..1 coordinates).
 */
public class RegionView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Starts as the whole view, so the outline hugs the edges until setRegion is called.
     */
    private RectF region = new RectF(0, 0, 1, 1);

    public RegionView(Context context) {
        this(context, null);
    }

    public RegionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFF00FF00);
        // Two density-independent pixels, for example 6 px on a screen with density 3.0.
        paint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    public void setRegion(RectF region) {
        // Copies the rectangle, so later edits to the caller's RectF cannot move the outline
        // without an invalidate.
        this.region = new RectF(region);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each fraction is multiplied by the current size. A region with left 0.25 and right 0.75
        // on a 400 px wide view spans x 100 to 300, and the outline follows resizes.
        canvas.drawRect(region.left * getWidth(), region.top * getHeight(), region.right * getWidth(),
                region.bottom * getHeight(), paint);
    }
}
