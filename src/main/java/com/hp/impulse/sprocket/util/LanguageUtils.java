/*
 * Reads the app locale from the Resources configuration and compares it whole or by language code;
 * only isRTL uses the JVM default locale instead.
 */
package com.hp.impulse.sprocket.util;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

/**
 * Questions about the language the app runs in (the first locale of the configuration).
 */
public final class LanguageUtils {

    private LanguageUtils() {
    }

    public static Locale getOSCurrentLocale(Resources resources) {
        if (resources == null) {
            // A null Resources falls back to the JVM default locale.
            return Locale.getDefault();
        }
        return resources.getConfiguration().getLocales().get(0);
    }

    /** The full locale is US English (language and country). */
    public static boolean isAppUsingUsLocale(Resources resources) {
        // Needs both language and country to match: en_GB gives false.
        return resources != null && Locale.US.equals(getOSCurrentLocale(resources));
    }

    /** The language (any country) is the given locale's language. */
    public static boolean isAppUsingLocaleLanguage(Resources resources, Locale locale) {
        // Only language codes are compared, so en_GB and en_US both match Locale.ENGLISH; a null
        // argument gives false.
        return resources != null && locale != null
                && locale.getLanguage().equals(getOSCurrentLocale(resources).getLanguage());
    }

    public static boolean isAppUsingEnglishLanguage(Resources resources) {
        return isAppUsingLocaleLanguage(resources, Locale.ENGLISH);
    }

    public static boolean isAppUsingChinaLanguage(Resources resources) {
        // Locale.CHINESE carries only the language zh, so any Chinese region matches.
        return isAppUsingLocaleLanguage(resources, Locale.CHINESE);
    }

    /** The default locale is written right to left. */
    public static boolean isRTL() {
        // Reads Locale.getDefault, not the Resources configuration, so it can disagree with the
        // helpers above.
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }
}
