/*
 * Returns the primary locale of the resources' current configuration, the first entry of its
 * locale list; getLocales needs API level 24 or later.
 */
package com.hp.impulse.sprocket.util;

import android.content.res.Resources;

import java.util.Locale;

/**
 * The locale the app's resources are shown in now.
 */
public class LocaleUtil {

    public static Locale getCurrentLocale(Resources resources) {
        return resources.getConfiguration().getLocales().get(0);
    }
}
