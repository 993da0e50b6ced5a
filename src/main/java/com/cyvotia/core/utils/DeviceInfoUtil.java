/*
 * Gives static readers of android.os.Build, the package info and the default time zone. Every call
 * computes its value afresh, with no caching.
 */
package com.cyvotia.core.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.TimeZone;
import java.util.UUID;

/**
 * Describes the device and app for the server's device details.
 */
public class DeviceInfoUtil {

    private static final String PLATFORM = "Android";

    public static String getPlatform() {
        return PLATFORM;
    }

    public static String getDeviceModel() {
        // For example, manufacturer X and model Y give "X Y".
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getDeviceType() {
        return Build.DEVICE;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * @return the app's version name, or "" if the package cannot be read
     */
    public static String getApplicationVersionName(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName == null ? "" : packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * A stable id made from build properties only (no permission needed): the same device and
     * build give the same id.
     */
    public static String getUniquePsuedoID() {
        // Each digit is the length of a Build string modulo 10; for example, a board name of 12
        // characters adds 2. With the two-character prefix this makes an 8-character string, whose
        // int hash, widened to long, becomes the UUID's high bits.
        String devIdShort = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10)
                + (Build.DEVICE.length() % 10) + (Build.MANUFACTURER.length() % 10)
                + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10);
        // The fingerprint changes with each system build, so the id changes after an OS update.
        String serial = Build.FINGERPRINT == null ? "serial" : Build.FINGERPRINT;
        return new UUID(devIdShort.hashCode(), serial.hashCode()).toString();
    }

    public static long getCurrentTimeinMillis() {
        return System.currentTimeMillis();
    }

    /**
     * getRawOffset ignores daylight saving; a UTC+1 zone reports 3600000 in summer as well.
     */
    public static long getOffsetFromUTCWithoutDSTinMillis() {
        return TimeZone.getDefault().getRawOffset();
    }

    public static String getTimezoneId() {
        return TimeZone.getDefault().getID();
    }
}
