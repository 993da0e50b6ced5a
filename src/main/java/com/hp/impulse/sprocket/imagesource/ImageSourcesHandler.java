/*
 * Builds and caches the list of image sources to offer, choosing by ChinaUtil.isChinaMode between
 * camera roll with Qzone and camera roll with Facebook. A single static list is shared between
 * calls, and a flag records which variant it holds. While the mode stays the same, calls return
 * the same list; when it changes, the list is rebuilt. The list holds strong references, which
 * keep the factory's weakly cached sources alive.
 */
package com.hp.impulse.sprocket.imagesource;

import android.content.Context;

import com.hp.impulse.sprocket.util.ChinaUtil;

import java.util.ArrayList;

public class ImageSourcesHandler {
    private static ArrayList<ImageSource> imageSources;
    /**
     * True when the cached list is the China-mode variant; each builder checks it to decide
     * whether to rebuild.
     */
    private static Boolean isSavedListChineseSources = false;

    public static ArrayList<ImageSource> getImageSourcesList(Context context) {
        Boolean isChinaMode = ChinaUtil.isChinaMode(context);

        if (!isChinaMode) {
            return getImageSources(context);
        } else {
            return getChineseImageSources(context);
        }
    }

    private static ArrayList<ImageSource> getChineseImageSources(Context context) {
        // The list is rebuilt when nothing is cached yet or when the cached list is the default
        // variant.
        if (imageSources == null || !isSavedListChineseSources) {
            isSavedListChineseSources = true;
            imageSources = new ArrayList<>();

            imageSources.add(ImageSourceFactory.getImageSource(context, ImageSourceFactory.PHOTO));
            imageSources.add(ImageSourceFactory.getImageSource(context, ImageSourceFactory.QZONE));
        }
        return imageSources;
    }

    private static ArrayList<ImageSource> getImageSources(Context context) {
        if (imageSources == null || isSavedListChineseSources) {
            isSavedListChineseSources = false;
            imageSources = new ArrayList<>();

            imageSources.add(ImageSourceFactory.getImageSource(context, ImageSourceFactory.PHOTO));
            imageSources.add(ImageSourceFactory.getImageSource(context, ImageSourceFactory.FACEBOOK));
        }

        return imageSources;
    }
}
