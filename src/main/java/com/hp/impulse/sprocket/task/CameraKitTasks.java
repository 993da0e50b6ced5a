/*
 * Saves camera output off the main thread. Each task starts its own RxJava chain in its
 * constructor, runs doInBackground on the io scheduler, and passes the int result (1 done, 0 not)
 * to onPostExecute on the Android main thread. The photo task writes the photo bytes to a file and
 * reports through an ISavedImageCallback. The video task may replace the recording with a
 * shareable file, then opens the preview. Both reach the screen only through a weakly held ViewOps
 * and re-check isActivityReady at each step, so the work is skipped once the view is gone.
 */
package com.hp.impulse.sprocket.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Toast;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.exception.ShareableImageException;
import com.hp.impulse.sprocket.interfaces.CameraKitInterfaces;
import com.hp.impulse.sprocket.model.PreviewConfig;
import com.hp.impulse.sprocket.model.SaveImageConfig;
import com.hp.impulse.sprocket.util.ExifUtil;
import com.hp.impulse.sprocket.util.ImageFileUtil;
import com.hp.impulse.sprocket.util.Log;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Arrays;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CameraKitTasks {
    /**
     * Building an instance is enough to run the save; no further call is needed. The instance
     * carries the hash from the background step to the main-thread step.
     */
    public static class saveImageTask {
        private static final int PHOTO = 0;

        /**
         * Held weakly so a pending save does not keep the view alive; every step must handle get()
         * returning null.
         */
        public WeakReference<CameraKitInterfaces.ViewOps> viewOps;
        final SaveImageConfig imageConfig;
        CameraKitInterfaces.ISavedImageCallback callback;
        /**
         * Written on the io thread and read in onPostExecute on the main thread; the observeOn hop
         * orders the write before the read. It keeps its default 0 when the view was not ready.
         */
        private int hash;

        public saveImageTask(CameraKitInterfaces.ViewOps viewOps, CameraKitInterfaces.ISavedImageCallback callback, SaveImageConfig imageConfig, byte[] photoData) {
            Log.d("SPROCKET_LOG","saveImageTask:saveImageTask:66 ");
            this.viewOps = new WeakReference<>(viewOps);
            this.callback = callback;
            this.imageConfig = imageConfig;
            // Subscription happens inside the constructor, so every field above must be assigned
            // first. The returned subscription is not kept, so nothing here can cancel the work.
            Observable
                    .just(photoData).map(this::doInBackground)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onPostExecute);
        }

        private int doInBackground(final byte[] photoData) {

            CameraKitInterfaces.ViewOps ops = viewOps.get();
            if (ops != null && ops.isActivityReady()) {
                try {
                    // Computed before the callback check, so the hash is set even when no callback
                    // is registered.
                    hash = Arrays.hashCode(photoData);


                    if (callback != null) {
                        Context context = ops.getApplicationContext();
                        Bitmap bitmap = ExifUtil.rotateBitmap(photoData);
                        // With scanAsMedia the file argument is null, leaving the location to
                        // storeImage; otherwise a new temporary file is created first and passed
                        // in.
                        File image = ImageFileUtil.storeImage(context, bitmap, imageConfig.getScanAsMedia() ?
                                        null : ImageFileUtil.createTemporaryFile(context),
                                imageConfig);
                        callback.savedFile(Uri.fromFile(image).toString());
                        bitmap.recycle();
                    }
                    // Also reached when callback is null, so a result of 1 does not mean a file
                    // was written.
                    return 1;
                } catch (IOException e) {
                    return 0;
                }
            }

            return 0;
        }

        private void onPostExecute(int result) {
            Log.d("SPROCKET_LOG", "saveImageTask:onPostExecute:96 " + result);

            if (callback != null) {
                // The result value is only logged. Whenever a callback exists, succeeded is sent
                // with true and the stored hash.
                callback.succeeded(true, hash);
            }
        }
    }
    /**
     * Runs as soon as it is built, like saveImageTask, and ends by opening the preview for the
     * saved video.
     */
    public static class SaveVideoTask {

        private static final int PHOTO = 0;

        private String videoUri;
        WeakReference<CameraKitInterfaces.ViewOps> viewOps;

        public SaveVideoTask(CameraKitInterfaces.ViewOps viewOps, String videoUri) {
            Log.d("SPROCKET_LOG", "SaveVideoTask:SaveVideoTask:148 ");
            this.viewOps = new WeakReference<>(viewOps);
            Observable
                    .just(videoUri)
                    .map(this::doInBackground)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onPostExecute);
        }

        private int doInBackground(final String videoUri) {
            CameraKitInterfaces.ViewOps ops = viewOps.get();
            if (ops != null && ops.isActivityReady() &&
                    videoUri != null) {
                try {
                    // The incoming string is treated as a plain file path here. Without auto-save,
                    // only this path is turned into the URI.
                    File videoFile = new File(videoUri);
                    if (ops.isCameraAutoSave()) {

                        // With auto-save, the file becomes whatever createShareableVideoFile
                        // returns for the parsed URI; a ShareableImageException there yields 0.
                        videoFile = ImageFileUtil.createShareableVideoFile(ops.getApplicationContext(), Uri.parse(videoUri), true);
                    }

                    this.videoUri = Uri.fromFile(videoFile).toString();
                    return 1;
                }catch (ShareableImageException e) {
                    return 0;
                }
            }
            return 0;
        }

        private void onPostExecute(int result) {
            Log.d("SPROCKET_LOG", "SaveVideoTask:onPostExecute:174 " + result);

            CameraKitInterfaces.ViewOps ops = viewOps.get();
            if (ops != null && ops.isActivityReady()) {
                // Every 0 result that reaches here shows the not-enough-space toast, including a
                // null videoUri with a ready view.
                if (result == 1) {
                    if (ops.isCameraAutoSave()) {
                        Toast.makeText(ops.getApplicationContext(), R.string.picture_download_message, Toast.LENGTH_SHORT).show();
                    }
                    ops.openPreviewActivity(videoUri, new PreviewConfig(true));
                }else{
                    Toast.makeText(ops.getApplicationContext(), R.string.not_enough_space_message, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


}
