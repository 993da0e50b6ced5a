/*
 * Keeps one Picasso LruCache in a field and can clear it; on API 26 and above each request
 * replaces the stored cache.
 */
package com.hp.impulse.sprocket.helperclasses.utils

import android.content.Context
import android.os.Build

import com.squareup.picasso.LruCache

object PicassoUtil {

    private var picassoCacheInstance: LruCache? = null

    fun getPicassoCache(context: Context?): LruCache? {
        // On API 26 and above a fresh cache is created on every call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O || picassoCacheInstance == null) {
            // The !! throws if context is null whenever a new cache has to be built.
            picassoCacheInstance = LruCache(context!!)
        }

        return picassoCacheInstance
    }

    /**
     * Clears only the stored cache, the latest one created, and returns false if none was ever
     * created.
     */
    fun clearCache(): Boolean {
        return if (picassoCacheInstance != null) {
            picassoCacheInstance?.clear()
            true
        } else {
            false
        }
    }
}
