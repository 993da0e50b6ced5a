/*
 * Asks the package manager whether the camera-flash system feature is present. A null context
 * gives false rather than an exception.
 */
package com.hp.linkreadersdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import javax.inject.Inject;

/**
 * Whether the device has a camera flash (for the scan screen's flash button).
 */
public class FlashHelper {
    @Inject
    public FlashHelper() {
    }

    public boolean deviceHasFlash(Context context) {
        return context != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }
}
