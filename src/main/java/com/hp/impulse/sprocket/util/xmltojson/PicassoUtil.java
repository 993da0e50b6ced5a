package com.hp.impulse.sprocket.util.xmltojson;

import android.content.Context;
import android.os.Build;

import com.squareup.picasso.LruCache;

/**
 * PicassoUtil holds a shared Picasso LruCache instance
 * for common use by components using Picasso for loading of thumbnails.
 * On API 26 and above a new cache is created on every request.
 */
public class PicassoUtil {
    private static LruCache picassoCacheInstance;

    public static LruCache getPicassoCache(Context context) {
        // Below API 26 the first cache is reused. From API 26 on, each call replaces the shared
        // instance.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && picassoCacheInstance !=  null) {
            return picassoCacheInstance;
        }
        picassoCacheInstance = new LruCache(context);
        return picassoCacheInstance;
    }

    /**
     * Only the instance most recently returned by getPicassoCache is cleared. Returns false if
     * none was created.
     */
    public static boolean clearCache() {
        boolean didClear = false;
        if (picassoCacheInstance != null) {
            picassoCacheInstance.clear();
            didClear = true;
        }
        return didClear;
    }
}
