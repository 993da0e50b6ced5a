/*
 * Shows a cached bitmap at once, or else shows the placeholder, downloads and decodes the image on
 * a two-thread pool, and posts the result to the main thread. The cache is static, so all
 * instances share loaded images. pending holds the last URL requested for each view, so a late
 * download cannot overwrite a newer request.
 */
package com.hp.linkreadersdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads an image from a URL into an ImageView in the background, showing a placeholder until
 * it arrives (or if it fails); loaded images are kept in memory.
 */
public class ImageLoader {
    private static final Map<String, Bitmap> CACHE = Collections.synchronizedMap(new LinkedHashMap<String, Bitmap>());
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    /**
     * Bound to the main looper, so the posted code runs on the UI thread, where views may be
     * changed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Weak keys let a view be collected even while a request for it is still listed.
     */
    private final Map<ImageView, String> pending = Collections.synchronizedMap(new java.util.WeakHashMap<ImageView, String>());

    public ImageLoader(Context context) {
    }

    public void DisplayImage(final String url, final int placeholderResource, final ImageView imageView) {
        // Recorded first, so any earlier download for this view is ignored when it finishes.
        pending.put(imageView, url);
        Bitmap cached = url != null ? CACHE.get(url) : null;
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        imageView.setImageResource(placeholderResource);
        if (url == null) {
            return;
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try (InputStream in = new URL(url).openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    Log.w("ImageLoader", "image not loaded: " + url);
                }
                // A failed or undecodable download leaves the placeholder and caches nothing, so a
                // later call tries again.
                if (bitmap == null) {
                    return;
                }
                CACHE.put(url, bitmap);
                final Bitmap result = bitmap;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Sets the image only if the view still wants this URL. For example, if a
                        // reused row asks for A and then B, a late A is dropped.
                        if (url.equals(pending.get(imageView))) {
                            imageView.setImageBitmap(result);
                        }
                    }
                });
            }
        });
    }
}
