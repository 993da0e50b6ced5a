/*
 * Draws a dark overlay with a clear circular window and a yellow dashed ring, animated by a
 * runnable that reschedules itself through the drawable's callback. animateIn shrinks the circle
 * from wider than the diagonal down to its target size, then turns to moving the dashes;
 * animateOut grows it back and returns to idle, when nothing is drawn. Each tick updates the
 * radius progress or the dash phase, invalidates, and schedules the next tick while not idle.
 * reset sets idle and zeroes progress and phase.
 */
package com.hp.impulse.sprocket.view.component;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

public class ScannerDrawable extends Drawable {

    /**
     * Black at 180 of 255 alpha.
     */
    private final static int OVERLAY_COLOR = Color.argb(180, 0, 0, 0);

    /**
     * Example: a smaller side of 500 px gives a 50 px margin.
     */
    private final static float REL_MARGIN = 0.1f;   // Margin relative to the smaller canvas side

    /**
     * With 0.15 per tick, an in or out transition takes 7 ticks (0.15 x 7 = 1.05, then clamped),
     * about 210 ms.
     */
    private static final long ANIM_TICK = 30L;    // ms
    private static final float ANIM_DURATION = 200f;
    // Radius progress added per tick, on a scale from 0 to 1.
    private static final float ANIM_INCREMENT = 0.15f;
    /**
     * Dash phase added per tick in px. With a 30 px dash pattern the phase runs 0, 8, 16, 24, 2
     * and so on.
     */
    private static final float ANIM_PHASE_INCREMENT = 8f;

    private static final int STROKE_WIDTH = 6;

    private static final float DASH_ON = 20f;
    private static final float DASH_OFF = 10f;

    private AnimStatus mCurStatus = AnimStatus.ANIM_IDLE;

    /**
     * 0 draws the circle at its large starting size and 1 at its target size.
     */
    private float mRadiusProgress = 0f;
    private float mPhase = 0f;

    private final Runnable mAnimationRunnable = new Runnable() {
        @Override
        public void run() {
            // A tick still posted after reset, or one that arrives when no animation is running,
            // stops here without rescheduling.
            if (mCurStatus == AnimStatus.ANIM_IDLE) {
                return;
            }
            
            switch (mCurStatus) {
                case ANIM_IN:
                    // After 7 ticks progress passes 1, is clamped to 1 and switches to rotating,
                    // which lasts until animateOut or reset.
                    mRadiusProgress += ANIM_INCREMENT;
                    if (mRadiusProgress >= 1f) {
                        mRadiusProgress = 1f;
                        mCurStatus = AnimStatus.ANIM_ROTATING;
                    }
                    break;
                case ANIM_OUT:
                    mRadiusProgress -= ANIM_INCREMENT;
                    if (mRadiusProgress <= 0f) {
                        mRadiusProgress = 0f;
                        mCurStatus = AnimStatus.ANIM_IDLE;
                    }
                    break;
                case ANIM_ROTATING:
                    // Phase wraps after one full dash pattern
                    mPhase += ANIM_PHASE_INCREMENT;
                    if (mPhase >= DASH_ON + DASH_OFF) {
                        mPhase -= DASH_ON + DASH_OFF;
                    }
                    break;
                default:
                    // nothing
            }
            // Also invalidates on the tick that reaches idle, so the next draw clears the overlay.
            invalidateSelf();
            // If it's animating
            if (mCurStatus != AnimStatus.ANIM_IDLE) {
                doAnimation();
            }
        }
    };

    private void doAnimation() {
        // Unscheduling first keeps at most one pending tick when animateIn or animateOut is called
        // mid-animation, so the tick rate does not double.
        unscheduleSelf(mAnimationRunnable);
        scheduleSelf(mAnimationRunnable,SystemClock.uptimeMillis() + ANIM_TICK);
    }

    public void reset() {
        mCurStatus = AnimStatus.ANIM_IDLE;
        mRadiusProgress = 0f;
        mPhase = 0f;
    }

    /**
     * Progress is not reset here, so calling this during an out animation reverses from the
     * current size.
     */
    public void animateIn() {
        mCurStatus = AnimStatus.ANIM_IN;
        doAnimation();
    }
    public void animateOut() {
        mCurStatus = AnimStatus.ANIM_OUT;
        doAnimation();
    }

    @Override
    public void draw(Canvas canvas) {
        if (mCurStatus == AnimStatus.ANIM_IDLE) {
            return;
        }

        // TODO - Stop using magic numbers, use style params instead,
        int width = canvas.getWidth() - 2*STROKE_WIDTH;
        // Width and height are reduced by the stroke width on each side, so the ring's stroke
        // stays on the canvas.
        int height = canvas.getHeight() - 2*STROKE_WIDTH;
        int centerX = width/2;
        int centerY = height/2;

        // Example for a 600x1000 canvas: the reduced size is 588x988 and the margin is int(58.8) =
        // 58. The target is 588 - 116 = 472, and the start is int(sqrt(588² + 988²)) + 116 = 1149
        // + 116 = 1265.
        int targetRadius = (Math.min(width , height) - 2*((int) (Math.min(width, height) * REL_MARGIN)));
        int initRadius =(int)Math.sqrt( width * width + height * height) + 2*((int) (Math.min(width, height) * REL_MARGIN));

        // Linear blend between the two sizes, used as the oval's width and height. At progress 0.5
        // in the example, 1265 + (472 - 1265) x 0.5 gives 868.
        int currentRadius=(int)(initRadius +(targetRadius-initRadius)*mRadiusProgress);

        float left = -currentRadius/2  + centerX;
        float top = -currentRadius/2  + centerY;

        RectF oval = new RectF(left,
                top,
                left + currentRadius,
                top + currentRadius);

        Paint paintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintFill.setStyle(Paint.Style.FILL);
        paintFill.setColor(OVERLAY_COLOR);

        //TODO - same; Stop using magic numbers, use style params instead) ...
        int realHeight = canvas.getHeight();

        // Overkill for safety; make sure the window angles are fully covering the rest of the oval
        int realCenterY = centerY * 2;
        float realLeft = (canvas.getWidth() - currentRadius) / 2f;

        // Traces the overlay above centerY. It starts at or above the top edge and goes across to
        // the right edge, then down to centerY and left by realLeft. It then follows the upper
        // half of the oval and goes out to the left edge at centerY, so the circle stays
        // uncovered.
        Path path = new Path();
        path.moveTo(0, -(realHeight - realCenterY) * 2);
        path.rLineTo(canvas.getWidth(), 0);
        path.lineTo(canvas.getWidth(), centerY);
        path.rLineTo(-realLeft, 0f);
        // Android angles grow clockwise from the positive x axis, so a -180 sweep from 0 runs
        // counterclockwise over the top of the oval, from its right end to its left end.
        path.arcTo(oval, 0f, -180);
        path.lineTo(0, (float) centerY);
        path.close();
        canvas.drawPath(path, paintFill);

        // Mirror the upper overlay to cover the lower half
        Matrix mat = new Matrix();
        // Together with the translate, this maps y to realCenterY minus y, a reflection about
        // centerY. In the example, centerY 494 maps to itself and y = 0 maps to 988.
        mat.postScale(1, -1);
        mat.postTranslate(0, realCenterY);
        canvas.save();
        canvas.concat(mat);
        canvas.drawPath(path, paintFill);

        // Restore the matrix to avoid messing things further down
        canvas.restore();

        // Draw the dash frame
        Paint paintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintStroke.setStyle(Paint.Style.STROKE);
        paintStroke.setColor(Color.YELLOW);
        // Matches STROKE_WIDTH, which the size calculation above inset from each side.
        paintStroke.setStrokeWidth(6);
        paintStroke.setStyle(Paint.Style.STROKE);

        // Shifting the phase each tick makes the dashes appear to travel around the ring.
        PathEffect dashPath = new DashPathEffect(new float[] {DASH_ON, DASH_OFF}, mPhase);
        paintStroke.setPathEffect(dashPath);
        canvas.drawOval(oval, paintStroke);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    private enum AnimStatus {ANIM_IN, ANIM_OUT, ANIM_ROTATING, ANIM_IDLE}
}
