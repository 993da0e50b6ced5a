package com.hp.impulse.sprocket.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * VideoBitmapLoadTask - sets ImageView to the bitmap for the Video Frame defined in videoOffset
 */

class VideoBitmapLoadTask {

    protected String videoUri;
    protected long videoOffset;
    /**
     * Weak so a pending load does not keep a destroyed view alive.
     */
    protected final WeakReference<ImageView> imageViewReference;
    protected boolean small;
    protected Context context;
    protected VideoBitmapLoadTaskListener listener;

    public interface VideoBitmapLoadTaskListener {
        void finished(Bitmap result);

        void onError();
    }

    public VideoBitmapLoadTask(Context context, final String videoUri, long videoOffset, ImageView imageView, boolean small, VideoBitmapLoadTaskListener listener, boolean load) {
        this.imageViewReference = new WeakReference<>(imageView);
        this.videoUri = videoUri;
        this.videoOffset = videoOffset;
        this.context = context;
        this.small = small;
        this.listener = listener;

        // Started from the constructor when load is set, so decoding begins at construction and
        // subclass fields are not yet set when it is scheduled; a subclass that runs its own load
        // passes false.
        if (load) {
            Observable.just(0)
                    .map(this::doInBackground)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onPostExecute);
        }
    }

    // Decode image in background.
    public Bitmap doInBackground(int params) {
        try {
            if (small) {
                return VideoUtils.getThumbnailVideoFrameFromVideoPath(context, videoUri, videoOffset);
            } else {
                return VideoUtils.getVideoFrameFromVideoPath(context, videoUri, videoOffset);
            }
        } catch (Exception ignored) {
            // Any decode failure becomes null, which onPostExecute reports through onError.
            return null;
        }
    }

    // Once complete, see if ImageView is still around and set bitmap.
    public void onPostExecute(Bitmap result) {
        // If the view was collected, a null result still reaches finished(null) and not onError.
        final ImageView imageView = imageViewReference.get();
        if (imageView != null) {
            if (result == null) {
                if (listener != null) {
                    listener.onError();
                }
                return;
            } else {
                imageView.setImageBitmap(result);
            }
        }
        if (listener != null) {
            listener.finished(result);
        }
    }
}
