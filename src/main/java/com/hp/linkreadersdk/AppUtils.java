/*
 * Reads the host app's package name and version name from the Context. getVersionName falls back
 * to an empty string when the version name is unset or the package lookup fails, so callers never
 * get null.
 */
package com.hp.linkreadersdk;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The host app's id and version, as the SDK reports them to its servers.
 */
public class AppUtils {
    public static String getAppId(Context context) {
        return context.getPackageName();
    }

    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name != null ? name : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
