/*
 * Keeps one lazily built Picasso for the process, created from the application context. The public
 * loadThumbnail overloads lead to one private method: it shows the spinner and placeholder, starts
 * an asynchronous Picasso request into the ImageView, and on completion calls done. done hides the
 * spinner, hides the placeholder only on success, and tells the listener. getCorrectSizeBitmap is
 * separate: it opens the URI twice, once for the dimensions and once to decode with a power-of-two
 * sample, then scales the result down.
 */
package com.hp.impulse.sprocket.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.hp.impulse.sprocket.imagesource.ImageData;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.IOException;
import java.io.InputStream;

/**
 * Thumbnails of the photo grids and album lists, loaded with Picasso while the cell shows its
 * spinner, and photos decoded at the width the caller needs.
 */
public final class ImageLoadUtil {

    /** Told whether a thumbnail could be shown. */
    public interface ThumbnailLoadListener {
        void onThumbnailLoaded(boolean loaded);
    }

    /**
     * Built on first use by picasso() and shared by every caller afterwards.
     */
    private static Picasso picasso;

    private ImageLoadUtil() {
    }

    /**
     * synchronized so two threads calling at the same time cannot build two instances.
     */
    private static synchronized Picasso picasso(Context context) {
        if (picasso == null) {
            picasso = new Picasso.Builder(context.getApplicationContext()).build();
        }
        return picasso;
    }

    public static void loadThumbnail(boolean fade, Context context, ImageView thumbnail, View progress, View spinner,
                                     ImageData imageData, boolean isGridLayout, ThumbnailLoadListener listener) {
        // A null ImageData becomes a null URI, which the private loader reports as a failure.
        loadThumbnail(fade, context, thumbnail, progress, spinner,
                imageData == null ? null : imageData.getImageUri(), isGridLayout, listener);
    }

    public static void loadThumbnail(Context context, ImageView thumbnail, View progress, View spinner,
                                     String imageUri, boolean isGridLayout, ThumbnailLoadListener listener) {
        // This overload always fades the image in.
        loadThumbnail(true, context, thumbnail, progress, spinner, imageUri, isGridLayout, listener);
    }

    /**
     * Shows the spinner and the placeholder (progress) view, loads the image centre-cropped into
     * the cell (square in a grid, fitted in a list), then hides both on success; on failure the
     * placeholder stays.
     */
    private static void loadThumbnail(boolean fade, Context context, ImageView thumbnail, final View progress,
                                      final View spinner, String imageUri, boolean isGridLayout,
                                      final ThumbnailLoadListener listener) {
        setVisibility(spinner, View.VISIBLE);
        setVisibility(progress, View.VISIBLE);
        // Missing inputs fail at once: done runs before returning, so the listener is called on
        // the calling thread and no load starts.
        if (context == null || thumbnail == null || imageUri == null || imageUri.isEmpty()) {
            done(false, progress, spinner, listener);
            return;
        }
        // fit postpones the request until the view is measured and sizes the image to it.
        RequestCreator request = picasso(context).load(imageUri).fit();
        // Grid cells are filled and cropped; list cells show the whole image inside the view.
        request = isGridLayout ? request.centerCrop() : request.centerInside();
        if (!fade) {
            request = request.noFade();
        }
        // Picasso invokes the callback on the main thread once the request finishes, so done
        // changes views there.
        request.into(thumbnail, new Callback() {
            @Override
            public void onSuccess() {
                done(true, progress, spinner, listener);
            }

            // Both error forms lead to done(false).
            public void onError() {
                done(false, progress, spinner, listener);
            }

            public void onError(Exception e) {
                done(false, progress, spinner, listener);
            }
        });
    }

    private static void done(boolean loaded, View progress, View spinner, ThumbnailLoadListener listener) {
        setVisibility(spinner, View.GONE);
        // On failure the placeholder stays visible in place of the image.
        setVisibility(progress, loaded ? View.GONE : View.VISIBLE);
        if (listener != null) {
            listener.onThumbnailLoaded(loaded);
        }
    }

    private static void setVisibility(View view, int visibility) {
        // Null views are skipped, so callers may pass no spinner or placeholder.
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * The image decoded with the smallest sampling that keeps it at least desiredWidth wide, then
     * scaled to exactly desiredWidth (keeping its shape) when it is wider. Null when unreadable.
     */
    public static Bitmap getCorrectSizeBitmap(Context context, Uri uri, int desiredWidth) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // The first pass reads only the dimensions and allocates no pixels.
        bounds.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        // Data that is not an image leaves no positive size, and null is returned before a second
        // open.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        // Doubles the sample while the halved width still reaches desiredWidth. For 4000 px and a
        // target of 900: 2000 gives 2, 1000 gives 4, then 500 stops it, so the decode is 1000
        // wide. A desiredWidth of 0 or less keeps a sample of 1.
        while (desiredWidth > 0 && bounds.outWidth / (sample * 2) >= desiredWidth) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap;
        // The URI is opened again because the first pass consumed the earlier stream.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        // Images already at or below desiredWidth are returned as decoded; there is never any
        // upscaling.
        if (bitmap == null || desiredWidth <= 0 || bitmap.getWidth() <= desiredWidth) {
            return bitmap;
        }
        // Height keeps the aspect ratio and is at least 1: a 1000×750 decode scaled to width 900
        // gives 675.
        int height = Math.max(1, Math.round((float) bitmap.getHeight() * desiredWidth / bitmap.getWidth()));
        return Bitmap.createScaledBitmap(bitmap, desiredWidth, height, true);
    }
}
