package com.hp.impulse.sprocket.util;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.hp.impulse.sprocket.R;

/**
 * Utility class for styling common UI widgets
 */
public abstract class StyleUtil {
    /**
     * Tints the indeterminate spinner dark gray, choosing the mechanism by API level.
     */
    public static void styleDarkProgressBar(Context context, ProgressBar view) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Below Lollipop the drawable is wrapped so DrawableCompat can tint it, then unwrapped
            // and set back.
            Drawable wrapped = DrawableCompat.wrap(view.getIndeterminateDrawable());
            DrawableCompat.setTint(wrapped, ContextCompat.getColor(context, R.color.progress_dark_gray));
            view.setIndeterminateDrawable(DrawableCompat.unwrap(wrapped));
        } else {
            // SRC_IN keeps the drawable's alpha and replaces its color.
            view.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(context, R.color.progress_dark_gray), PorterDuff.Mode.SRC_IN);
        }
    }
}
