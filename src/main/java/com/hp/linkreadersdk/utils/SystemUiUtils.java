/*
 * Builds View system-UI flag sets for fullscreen display: layout-fullscreen, fullscreen and
 * layout-stable, plus immersive on KitKat and later. A second variant also hides the navigation
 * bar.
 */
package com.hp.linkreadersdk.utils;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

public final class SystemUiUtils {

    private SystemUiUtils() {
    }

    public static int getFullscreenSystemUiFlags() {
        // The version check keeps SYSTEM_UI_FLAG_IMMERSIVE, which the @TargetApi helper adds, off
        // devices older than KitKat.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? addImmersiveFlagToFlags(BASE_FULLSCREEN_FLAGS) : BASE_FULLSCREEN_FLAGS;
    }

    public static int getFullscreenSystemUiFlagsHidingNavigation() {
        return getFullscreenSystemUiFlags() | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static int addImmersiveFlagToFlags(int flags) {
        return flags | View.SYSTEM_UI_FLAG_IMMERSIVE;
    }

    private static final int BASE_FULLSCREEN_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN |
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
}
