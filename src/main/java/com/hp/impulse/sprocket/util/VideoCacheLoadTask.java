/*
 * Loads a video frame bitmap on an IO thread and delivers it on the main thread to the superclass
 * onPostExecute, which sets the ImageView and calls the listener. For small thumbnails it first
 * tries a JPEG cached in the app cache directory, named from the SHA-256 of the video URI, and
 * writes a newly decoded thumbnail there. On a cache hit or a successful write it also sets
 * targetVideo.thumbUri to the cache file's URI.
 */
package com.hp.impulse.sprocket.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.hp.impulse.sprocket.imagesource.ImageData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Asynchronously loads video thumbnails and caches it locally so other clients
 * don't have to wait
 */
public class VideoCacheLoadTask extends VideoBitmapLoadTask {

    private final WeakReference<View> progressView;
    private ImageData targetVideo;

    public VideoCacheLoadTask(final Context context, final ImageData targetVideo, ImageView imageView, View progressView, boolean small, VideoBitmapLoadTaskListener listener) {
        // The superclass constructor starts no load of its own, so only this pipeline decodes and
        // calls the listener.
        super(context, targetVideo.videoUri, targetVideo.getVideoOffset(), imageView, small, listener, false);
        this.targetVideo = targetVideo;
        this.progressView = new WeakReference<>(progressView);

        // With an Observable of ImageData, this::doInBackground resolves to the ImageData overload
        // below, not the superclass int version.
        Observable.just(targetVideo)
                .map(this::doInBackground)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(this::videoOnPreExecute)
                .subscribe(this::videoPostExecute);
    }

    private void videoOnPreExecute() {
    }

    /**
     * The superclass sets the bitmap only if the ImageView is still alive, and calls onError when
     * the result is null.
     */
    private void videoPostExecute(Bitmap result) {
        super.onPostExecute(result);
    }

    /**
     * Returns null when no digest could be computed, which turns off both reading and writing the
     * cache.
     */
    private File videoUriThumbCacheFile() {
        String filename = videoUriThumbCacheFilename(videoUri);
        return (filename != null) ? new File(String.format("%s%s%s", context.getCacheDir(), File.separator, filename)) : null;
    }

    // Decode image in background.
    public Bitmap doInBackground(ImageData targetVideo) {
        final File thumbCacheFile = videoUriThumbCacheFile();
        // Only small thumbnails use the cache; full-size frames are always decoded again and are
        // never written.
        if (small && thumbCacheFile != null && thumbCacheFile.exists()) {
            // get image from cache
            Uri uri = Uri.fromFile(thumbCacheFile);
            Bitmap bm = null;
            try {
                bm = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
            } catch (IOException ignored) {
                ignored.printStackTrace();
            }
            if (bm != null) {
                // The cached file's URI is recorded so other code can use the thumbnail without
                // decoding the video again.
                targetVideo.thumbUri = uri.toString();
                return bm;
            } else {
                // file is some how bad, delete
                thumbCacheFile.delete();
            }
        }

        // generate thumbnail and save to cache
        Bitmap bm = super.doInBackground(0);
        if (bm != null && small && thumbCacheFile != null) {
            try {
                OutputStream oStream = new FileOutputStream(thumbCacheFile);
                // Quality 100 is the highest JPEG setting; thumbUri is set only after flush and
                // close succeed.
                bm.compress(Bitmap.CompressFormat.JPEG, 100, oStream);
                oStream.flush();
                oStream.close();

                Uri uri = Uri.fromFile(thumbCacheFile);
                targetVideo.thumbUri = uri.toString();
            } catch (IOException ignored) {
                ignored.printStackTrace();
            }
        }

        return bm;
    }

    /**
     * The name depends only on the URI, so every task for the same video shares one cache file; a
     * 32-byte SHA-256 digest gives a fixed-length name whatever the URI's length or characters.
     */
    private static String videoUriThumbCacheFilename(String uri) {
        String videoUriThumbName = null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.update(uri.getBytes());
            videoUriThumbName = String.format("video_thumb_%s", ConversionUtil.bytesToHex(messageDigest.digest()));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return videoUriThumbName;
    }
}
