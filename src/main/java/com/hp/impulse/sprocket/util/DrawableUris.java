/*
 * Builds an android.resource URI from the package of the R class and a numeric drawable id, so
 * callers that accept only URIs can load bundled images.
 */
package com.hp.impulse.sprocket.util;

import android.content.ContentResolver;
import android.net.Uri;

import com.hp.impulse.sprocket.R;

/**
 * Addresses of the app's own drawables (android.resource://), for code that takes images by URI.
 */
public final class DrawableUris {

    private DrawableUris() {
    }

    public static Uri fromResource(int drawableResId) {
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + R.class.getPackage().getName()
                + "/" + drawableResId);
    }
}
