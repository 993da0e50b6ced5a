/*
 * Reads versionName from the package manager. The adjusted form keeps only the leading run of
 * digits and dots and then drops any trailing dots.
 */
package com.hp.impulse.sprocket.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The app's version name, whole ("2.61.3 (6583)") or as the dotted number the cloud assets are
 * filtered by ("2.61.3").
 */
public final class VersionUtil {

    private VersionUtil() {
    }

    public static String getAppVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // A missing name or package gives an empty string, never null, so the adjusted form is
            // empty too.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The leading dotted number of the version name. */
    public static String getAdjustedAppVersion(Context context) {
        String version = getAppVersion(context).trim();
        int end = 0;
        // Stops at the first character that is neither a digit nor a dot; e.g. '2.61.3 (6583)'
        // stops at the space and gives '2.61.3'.
        while (end < version.length() && (Character.isDigit(version.charAt(end)) || version.charAt(end) == '.')) {
            end++;
        }
        String adjusted = version.substring(0, end);
        // Trailing dots are stripped, so '3.1.-beta' gives '3.1'; a name starting with a letter,
        // like 'v2.0', gives an empty string.
        while (adjusted.endsWith(".")) {
            adjusted = adjusted.substring(0, adjusted.length() - 1);
        }
        return adjusted;
    }
}
