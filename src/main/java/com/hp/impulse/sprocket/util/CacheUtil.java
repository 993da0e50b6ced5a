package com.hp.impulse.sprocket.util;

import android.content.Context;

/**
 * Where downloaded files that the app can fetch again (cloud asset images) are kept.
 */
public class CacheUtil {

    private CacheUtil() {
    }

    /** The app's cache folder. */
    public static String getCacheDirPath(Context context) {
        return context.getCacheDir().getPath();
    }
}
