package com.hp.impulse.sprocket.util;

import android.content.res.Resources;

import java.util.Locale;

/**
 * The locale that the app's resources are shown in.
 */
public class LocaleUtil {

    private LocaleUtil() {
    }

    /** The first locale of the resources' configuration (the one the app's texts are in). */
    public static Locale getCurrentLocale(Resources resources) {
        if (resources.getConfiguration().getLocales().isEmpty()) {
            return Locale.getDefault();
        }
        return resources.getConfiguration().getLocales().get(0);
    }
}
