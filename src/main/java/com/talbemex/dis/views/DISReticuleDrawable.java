/*
 * Draws eight white lines that form four corner brackets of a square, centred in the view and
 * moved down by the center offset. The 4-unit stroke is scaled by the screen density.
 */
package com.talbemex.dis.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.talbemex.dis.interfaces.DISReticleOffset;

/**
 * The default aiming view: corner brackets around the center of the camera frame.
 */
public class DISReticuleDrawable extends View implements DISReticleOffset {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int centerOffset;

    public DISReticuleDrawable(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFFFFFFFF);
        paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void setCenterOffset(int offset) {
        centerOffset = offset;
        // invalidate asks for a redraw, so a new offset shows at once.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The square is 60% of the shorter side, and each arm is a sixth of the square. For
        // example, in a 1000 by 1500 view the square is 600 wide and each arm is 100 long.
        float size = Math.min(getWidth(), getHeight()) * 0.6f;
        float cx = getWidth() / 2f;
        // A positive offset moves the brackets down and a negative one moves them up, both
        // measured from the view's centre.
        float cy = getHeight() / 2f + centerOffset;
        float l = cx - size / 2, t = cy - size / 2, r = cx + size / 2, b = cy + size / 2, arm = size / 6;
        canvas.drawLine(l, t, l + arm, t, paint);
        canvas.drawLine(l, t, l, t + arm, paint);
        canvas.drawLine(r, t, r - arm, t, paint);
        canvas.drawLine(r, t, r, t + arm, paint);
        canvas.drawLine(l, b, l + arm, b, paint);
        canvas.drawLine(l, b, l, b - arm, paint);
        canvas.drawLine(r, b, r - arm, b, paint);
        canvas.drawLine(r, b, r, b - arm, paint);
    }
}
