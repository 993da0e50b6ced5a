/*
 * Returns the absolute path of the cache directory of the given context.
 */
package com.hp.impulse.sprocket.util;

import android.content.Context;

/**
 * Where the app keeps files it can download again.
 */
public class CacheUtil {

    public static String getCacheDirPath(Context context) {
        return context.getCacheDir().getAbsolutePath();
    }
}
