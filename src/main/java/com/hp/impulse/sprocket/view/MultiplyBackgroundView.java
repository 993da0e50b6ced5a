/*
 * A LinearLayoutCompat that draws itself as a software layer blended with MULTIPLY onto what lies
 * beneath it. The constructors chain to init, which takes the layer paint's color from
 * android:background and falls back to black.
 */
package com.hp.impulse.sprocket.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.hp.impulse.sprocket.R;

public class MultiplyBackgroundView extends LinearLayoutCompat {
    public MultiplyBackgroundView(Context context) {
        this(context, null);
    }

    public MultiplyBackgroundView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiplyBackgroundView(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);

        init(context, attrs, defaultStyle);
    }

    private void init(Context context, AttributeSet attrs, int defaultStyle) {
        Paint paint = new Paint();
        // With a one-element array, index 0 of the TypedArray is android:background.
        int[] attr = new int[1];
        attr[0] = android.R.attr.background;
        // With defaultStyle 0, the AppTheme style is the fallback when the XML sets no background.
        TypedArray b = context.obtainStyledAttributes(attrs, attr, defaultStyle, R.style.AppTheme);

        int color;
        // Both branches default to black. On M and later, the colour resource is resolved against
        // the context theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            color = b.getColor(0, getResources().getColor(R.color.black, context.getTheme()));
        } else {
            color = b.getColor(0, getResources().getColor(R.color.black));
        }
        paint.setColor(color);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        // Blends the off-screen layer through this paint's MULTIPLY mode when it is composited.
        setLayerType(LAYER_TYPE_SOFTWARE, paint);
        b.recycle();
    }
}
