/*
 * Draws a horizontal line near the bottom of the canvas, with a small triangular notch at the
 * center that points upward. The notch interior is first filled with the background color, then
 * the line and the notch's two upper sides are stroked on top. Sizes are in dp, converted with the
 * display density. Alpha and color filter are ignored.
 */
package com.hp.impulse.sprocket.view.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.hp.impulse.sprocket.R;

/**
 * Line above selector.
 */
public class ContextDividerDrawable extends Drawable {

    /**
     * All three values are in dp: the notch's half-width at its base, the line thickness, and the
     * gap kept from the top and bottom edges.
     */
    private final static int OPEN = 10;
    private final static int THICK = 1;
    private final static int MARGIN = 1;

    private final int mLineColor;
    private final int mOverlayColor;
    private final float mScale;

    public ContextDividerDrawable(Context context) {
        mScale = context.getResources().getDisplayMetrics().density;
        mLineColor = ContextCompat.getColor(context, R.color.context_divider_color);
        mOverlayColor = ContextCompat.getColor(context, R.color.backgroundColor);
    }

    private int getPx(float dp) {
        // Example: at density 3.0, OPEN of 10 dp becomes 30 px.
        return Math.round(dp *mScale);
    }

    @Override
    public void draw(Canvas canvas) {
        // Compute basic points;
        int margin = getPx(MARGIN);
        // Example: a 300x20 px canvas at density 2 gives margin 2, middle 150, open 20 and bottom
        // 18, so the triangle runs from apex (150,2) to base (130,18)-(170,18).
        int middle = canvas.getWidth()/2;
        int open = getPx(OPEN);
        int bottom = canvas.getHeight()-margin;

        Path basicPath = new Path();
        basicPath.moveTo(middle, margin);
        basicPath.lineTo(middle-open, bottom);
        basicPath.lineTo(middle + open, bottom);
        basicPath.close();

        // Fill convex-up part
        Paint paintFill = new Paint();
        // Fill plus stroke pushes the background color half a line width past the triangle edges,
        // so it also covers under the outline drawn next.
        paintFill.setStyle(Paint.Style.FILL_AND_STROKE);
        paintFill.setColor(mOverlayColor);
        paintFill.setStrokeWidth(getPx(THICK));
        paintFill.setAntiAlias(true);

        canvas.drawPath(basicPath, paintFill);

        // Draw convex-down part
        Path linePath = new Path();
        // The path is left open, so the notch's base is not stroked and the notch opens into the
        // line. Starting at -1 and ending one pixel past the width puts the line's ends off the
        // canvas.
        linePath.moveTo(-1.0f, bottom);
        linePath.lineTo(middle-open, bottom);
        linePath.lineTo(middle, margin);
        linePath.lineTo(middle + open, bottom);
        linePath.lineTo(canvas.getWidth()+1, bottom);

        Paint lineFill = new Paint();
        lineFill.setAntiAlias(true);
        lineFill.setStyle(Paint.Style.STROKE);
        lineFill.setColor(mLineColor);
        lineFill.setStrokeWidth(getPx(THICK));
        lineFill.setStrokeCap(Paint.Cap.SQUARE);

        canvas.drawPath(linePath, lineFill);

    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
