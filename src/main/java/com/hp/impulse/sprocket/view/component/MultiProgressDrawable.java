/*
 * Paints a three-layer horizontal bar: a background rectangle over the full bounds, then a middle
 * bar and a top bar growing from the left, each sized by its own fraction. setState stores both
 * fractions and redraws only when one of them changes. Colors come as resource ids or ARGB ints,
 * and alpha and color filter are applied to all three paints.
 */
package com.hp.impulse.sprocket.view.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public class MultiProgressDrawable extends Drawable {

    private final Paint mColorBack;
    private final Paint mColorMid;
    private final Paint mColorTop;

    /**
     * Both start at 0, so only the background shows until setState is called. Neither value is
     * clamped.
     */
    private float mMidProgress;
    private float mTopProgress;

    public void setState(float midProgress, float topProgress) {
        // Repeating the same values does not invalidate, which avoids extra redraws.
        if (midProgress != mMidProgress || topProgress != mTopProgress) {
            mMidProgress = midProgress;
            mTopProgress = topProgress;
            invalidateSelf();
        }
    }

    private Paint createPaint(int color) {
        Paint p = new Paint();
        p.setColor(color);
        p.setStyle(Paint.Style.FILL);
        return p;
    }

    public MultiProgressDrawable(Context ctx, int colorBackResId, int colorMidResId, int colorTopResId) {
        this(ContextCompat.getColor(ctx, colorBackResId),
                ContextCompat.getColor(ctx, colorMidResId),
                ContextCompat.getColor(ctx, colorTopResId));
    }

    public MultiProgressDrawable(int colorBack, int colorMid, int colorTop) {
        mColorBack = createPaint(colorBack);
        mColorMid = createPaint(colorMid);
        mColorTop = createPaint(colorTop);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        canvas.drawRect(bounds, mColorBack);

        // The right edge is bounds.right times the fraction, rounded: with right at 200 and a
        // middle fraction of 0.25, the bar ends at 50.
        Rect r=new Rect(bounds.left,
                        bounds.top,
                        Math.round(bounds.right*mMidProgress),
                        bounds.bottom);
        canvas.drawRect(r, mColorMid);

        // Drawn last, so the top bar covers the middle bar where they overlap. The middle color
        // shows only where the middle fraction is larger.
        r=new Rect(bounds.left,
                bounds.top,
                Math.round(bounds.right*mTopProgress),
                bounds.bottom);
        canvas.drawRect(r,mColorTop);
    }

    @Override
    public void setAlpha(int alpha) {
        mColorBack.setAlpha(alpha);
        mColorMid.setAlpha(alpha);
        mColorTop.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mColorBack.setColorFilter(colorFilter);
        mColorMid.setColorFilter(colorFilter);
        mColorTop.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }
}
