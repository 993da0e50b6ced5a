/*
 * Reads the default font's asset path from the default_font string resource, then loads that font
 * from the app's assets through Calligraphy's TypefaceUtils.
 */
package com.hp.mss.hpprint.util;

import android.content.Context;
import android.graphics.Typeface;

import com.hp.mss.hpprint.R;

import io.github.inflationx.calligraphy3.TypefaceUtils;

/**
 * The print SDK's fonts: its default is the font its resources name (default_font), loaded from
 * the assets.
 */
public class FontUtil {

    public static Typeface getDefaultFont(Context context) {
        return TypefaceUtils.load(context.getAssets(), context.getString(R.string.default_font));
    }
}
