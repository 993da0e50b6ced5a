/*
 * Changes the locale of the given context's Resources, so later lookups through that Resources
 * object use the requested language.
 */
package com.evbelor.cp4lib.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Switches the language the library's messages are looked up in.
 */
public class LanguageUtil {

    /** language is a tag such as "en", "zh-CN" or "pt_BR". */
    public static void changeAppLanguage(Context context, String language) {
        // A null context, a null language or a blank tag leaves the configuration unchanged.
        if (context == null || language == null || language.trim().isEmpty()) {
            return;
        }
        // Underscores become hyphens so that pt_BR parses as the tag pt-BR; forLanguageTag reads
        // only the hyphen form.
        Locale locale = Locale.forLanguageTag(language.trim().replace('_', '-'));
        Resources resources = context.getResources();
        // Copying the current configuration changes only the locale and keeps every other setting.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
