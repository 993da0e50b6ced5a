/*
 * Draws a semi-opaque colour layer behind this layout's children and, when enabled, cuts a clear
 * rectangle over another view found by id in the root view, so that view shows through. Both
 * constructors read the target id, padding and colour once from styled attributes into final
 * fields. dispatchDraw rebuilds the overlay bitmap on every draw, and setDrawTransparentBox
 * toggles the hole and requests a redraw.
 */
package com.hp.impulse.sprocket.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.hp.impulse.sprocket.R;

public class CameraBackgroundView extends ConstraintLayout {
    private final int mTargetId;
    private final int mOpacityPadding;
    private final int mOpacityColor;
    private boolean mDrawTransparentBox = true;

    public CameraBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.CameraBackgroundView);
        try {
            // Attributes are read by fixed index into the styleable array, and each falls back to
            // 0 when absent. With a target id of 0 no view is found, the bitmap stays transparent
            // and no tint appears.
            mTargetId = styledAttrs.getResourceId(2, 0);
            mOpacityPadding = styledAttrs.getDimensionPixelSize(1, 0);
            mOpacityColor = styledAttrs.getColor(0, 0);
        } finally {
            styledAttrs.recycle();
        }
    }

    public CameraBackgroundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.CameraBackgroundView, defStyleAttr, 0);
        try {
            mTargetId = styledAttrs.getResourceId(2, 0);
            mOpacityPadding = styledAttrs.getDimensionPixelSize(1, 0);
            mOpacityColor = styledAttrs.getColor(0, 0);

        } finally {
            styledAttrs.recycle();
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // A fresh bitmap the size of this view is allocated on every draw, and it starts fully
        // transparent.
        Bitmap overLayBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas cnvs = new Canvas(overLayBitmap);

        View emptyHoleView = getRootView().findViewById(mTargetId);
        if (emptyHoleView != null) {
            // The fill rect uses the root view's size; any part beyond this view's bitmap is
            // simply clipped.
            RectF rectF = new RectF(0, 0, getRootView().getWidth(), getRootView().getHeight());
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(mOpacityColor);
            cnvs.drawRect(rectF, paint);

            if (mDrawTransparentBox) {
                // Cut a transparent hole over the target view, inset by the padding
                paint.setColor(Color.TRANSPARENT);
                // With a transparent source, SRC_OUT clears the destination inside the drawn rect,
                // leaving a fully transparent hole in the tint.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
                Rect boundsRect;
                boundsRect = new Rect();
                emptyHoleView.getGlobalVisibleRect(boundsRect);
                // Padding shrinks the hole on every side: bounds (100,200,300,400) with padding 8
                // give a hole of (108,208,292,392).
                cnvs.drawRect(boundsRect.left + mOpacityPadding, boundsRect.top + mOpacityPadding, boundsRect.right - mOpacityPadding, boundsRect.bottom - mOpacityPadding, paint);
            }
        }

        // The overlay goes down before the children are drawn, so the children stay on top of the
        // tint.
        canvas.drawBitmap(overLayBitmap, 0, 0, null);
        super.dispatchDraw(canvas);
    }

    public void setDrawTransparentBox(boolean drawTransparentBox) {
        mDrawTransparentBox = drawTransparentBox;
        invalidate();
    }


    public int getmOpacityPadding() {
        return mOpacityPadding;
    }
}
