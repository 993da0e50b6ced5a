/*
 * A FrameLayout that inflates a layout at a forced size and draws itself into a canvas supplied by
 * an HPAuxViewRenderer. Two flag bits defer work to update: UPDATE_LAYOUT re-runs measure and
 * layout at the forced size, and UPDATE_TRANSFORM recomputes the scale and offset that fit the
 * view into the canvas and center it. setSize sets both bits, the second through requestLayout,
 * and update clears each bit after doing its work.
 */
package com.hp.hporb;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

/**
 * Same as HPAuxView but will render the view and take event, but will not tracked.
 */

@SuppressWarnings("unused")
public class HPRemovedView extends FrameLayout {

    private static final int UPDATE_TRANSFORM = 0x1;
    private static final int UPDATE_LAYOUT = 0x2;

    private int mFlags;
    private int mWidth;
    private int mHeight;
    private float mScale;
    private float mTx;
    private float mTy;

    public HPRemovedView(Context context) {
        super(context);
    }

    public HPRemovedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HPRemovedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HPRemovedView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * This constructor sets a forced size and both flags; the other constructors leave the width,
     * height and flags at 0.
     */
    public HPRemovedView(Context context, int layout, int width, int height) {
        super(context);
        mFlags = UPDATE_TRANSFORM | UPDATE_LAYOUT;
        mWidth = width;
        mHeight = height;

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(layout, this, true);
    }

    public void setSize(int width, int height) {
        mFlags |= UPDATE_TRANSFORM;
        mWidth = width;
        mHeight = height;
        requestLayout();
    }

    /**
     * The transform bit is cleared only when a canvas was obtained, so a null canvas leaves the
     * transform pending for the next call.
     */
    public void update(HPAuxViewRenderer renderer) {
        if ((mFlags & UPDATE_LAYOUT) != 0) {
            measure(MeasureSpec.makeMeasureSpec(mWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(mHeight, MeasureSpec.EXACTLY));
            layout(0, 0, mWidth, mHeight);
            mFlags = mFlags & (~UPDATE_LAYOUT);
        }

        Canvas canvas = renderer.beginCanvasDraw();
        if (canvas != null) {

            if ((mFlags & UPDATE_TRANSFORM) != 0) {
                float width = mWidth;
                float height = mHeight;

                float scale = 1.0f;
                float tx = 0.0f;
                float ty = 0.0f;

                // compute scale and translation
                float sw = canvas.getWidth() / width;
                float sh = canvas.getHeight() / height;

                // Shrinks the view to fit but never enlarges it. A 540x960 view on a 1080x1920
                // canvas keeps scale 1 with offsets 270 and 480, while on a 400x800 canvas the
                // scale is about 0.741, giving about 400x711 with offsets 0 and about 44.
                scale = Math.min(1.0f, Math.min(sw, sh));

                float newWidth = width * scale;
                float newHeight = height * scale;

                if (canvas.getWidth() >= newWidth) {
                    // Centers the scaled view; the offset is in canvas pixels, so it is applied
                    // before the scale.
                    tx = (canvas.getWidth() - newWidth) / 2;
                }

                if (canvas.getHeight() >= newHeight) {
                    ty = (canvas.getHeight() - newHeight) / 2;
                }

                mScale = scale;
                mTx = tx;
                mTy = ty;

                mFlags = mFlags & (~UPDATE_TRANSFORM);
            }

            // Clears the previous frame to transparent so none of it shows around the fitted area.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            canvas.translate(mTx, mTy);
            canvas.scale(mScale, mScale);

            draw(canvas);
            renderer.endCanvasDraw();
        }
    }

    public int getForcedWidth() {
        return mWidth;
    }

    public int getForcedHeight() {
        return mHeight;
    }

    /**
     * Every layout request, including ones passed up from child views, marks the layout stale so
     * the next update re-measures at the forced size.
     */
    @Override
    public void requestLayout() {
        mFlags |= UPDATE_LAYOUT;
        super.requestLayout();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
}
