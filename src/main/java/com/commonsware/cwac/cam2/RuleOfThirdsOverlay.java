/*
 * Draws a rule-of-thirds grid over whatever lies beneath this view: two vertical and two
 * horizontal lines in half-transparent white, placed at one and two thirds of the view's current
 * size, with the stroke width read once from a dimension resource at construction.
 */
package com.commonsware.cwac.cam2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class RuleOfThirdsOverlay extends View
{
    private float thickness;
    private Paint paint;

    public RuleOfThirdsOverlay(Context context) { this(context, null); }

    public RuleOfThirdsOverlay(Context context, AttributeSet attrs) { super(context, attrs); init(); }

    private void init() {
        thickness = getContext().getResources().getDimension(R.dimen.cwac_cam2_gridline_width);
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAlpha(128);
        paint.setStrokeWidth(thickness);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();

        // Positions are recomputed from the size on every draw, so a 900 by 600 view gets vertical
        // lines at x = 300 and 600 and horizontal ones at y = 200 and 400.
        canvas.drawLine(width / 3, 0, width / 3, height, paint);
        canvas.drawLine(2 * width / 3, 0, 2 * width / 3, height, paint);
        canvas.drawLine(0, height / 3, width, height / 3, paint);
        canvas.drawLine(0, 2 * height / 3, width, 2 * height / 3, paint);
    }
}
