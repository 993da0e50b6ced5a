package com.hp.impulse.sprocket.helperclasses.utils

import android.content.res.Resources
import android.os.Build

import java.util.Locale

/**
 * Useful methods for interrogating the current OS language and locale.
 */
object LanguageUtils {
    /**
     * Check the android OS current locale to see if it matches a given locale.
     *
     * @param resources A Resources instance from which to get the current locale
     * @param locale    The locale we wish to test against
     * @return `true` if the current locale and the `locale` parameter match.
     * `false` if they do not, or if either point to `null`
     */
    private fun isAppUsingLocale(resources: Resources?, locale: Locale?): Boolean {
        // A null Resources or Locale is logged and treated as "no match", never as an error.
        if (resources == null || locale == null) {
            Log.e("SPROCKET_LOG", "LanguageUtils:isAppUsingLocale NULL")
            return false
        }
        // Locale equality compares language, country and variant, so en_GB or a plain "en" locale
        // does not match Locale.US.
        return getOSCurrentLocale(resources) == locale
    }

    /**
     * Checks whether the OS current locale is [Locale.US].
     */
    fun isAppUsingUsLocale(resources: Resources?): Boolean {
        return isAppUsingLocale(resources, Locale.US)
    }

    /**
     * Merely a wrapper around the correct versions to get the OS locale.  There is one version
     * for Nougat and above, and one version for versions below.
     *
     * @param resources The `Resources` instance from which to get the OS locale info.
     * @return The single `Locale` instance denoting the OS current locale.
     */
    private fun getOSCurrentLocale(resources: Resources): Locale {
        // From API 24 (N), the first entry of the configuration's locale list is used. Older
        // versions use the deprecated single locale field.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) resources.configuration.locales[0] else resources.configuration.locale
    }
}
