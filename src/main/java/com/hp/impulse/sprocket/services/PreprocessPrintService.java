/*
 * Turns a batch of print items into printer-ready results off the main thread and reports the
 * outcome to one listener. Subclasses supply processData, which handles one item at a time, or
 * processAllData, which handles a whole batch and answers through a callback. processImages drives
 * the per-item path: it runs each item in order on an RxJava io thread and delivers OnComplete or
 * OnError on the Android main thread. Shared helpers build a bitmap at the target device's print
 * size, scaling and centring the source, and retry when memory runs out. Progress is a
 * MultiProgress that combines the item index with the current item's fraction.
 */
package com.hp.impulse.sprocket.services;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;

import com.hp.hporb.interpolation.LanczosUtils;
import com.hp.impulse.sprocket.controller.FeaturesController;
import com.hp.impulse.sprocket.imagesource.ImageData;
import com.hp.impulse.sprocket.interfaces.PreprocessPrintServiceCallback;
import com.hp.impulse.sprocket.util.ExifUtil;
import com.hp.impulse.sprocket.util.ImageUtil;
import com.hp.impulse.sprocket.util.Log;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.device.SprocketDeviceType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public abstract class PreprocessPrintService {

    /**
     * Set to DEFAULT by the constructor; subclasses and callers read it through getMode.
     */
    public enum Mode {
        DEFAULT, REDUCED
    }

    private final PreprocessPrintServiceListener mListener;
    protected Context mContext;
    protected SprocketDevice mTargetDevice;
    protected Mode mMode;
    /**
     * Opaque caller-set value, 0 unless setTag is called.
     */
    protected int mTag;

    public Mode getMode() {
        return this.mMode;
    }

    public void setMode(Mode mode) {
        this.mMode = mode;
    }

    public int getTag() {
        return this.mTag;
    }

    public void setTag(int tag) {
        this.mTag = tag;
    }

    public SprocketDevice getTargetDevice() {
        return mTargetDevice;
    }

    /**
     * Batch progress in which current is the zero-based index of the item being processed, total
     * is the item count, and local is the fraction done of that item.
     */
    public class MultiProgress {
        float local;
        int current;
        int total;

        public MultiProgress() {
            local = 0f;
            current = 0;
            total = 0;
        }

        /**
         * Example: current 1, local 0.5 and total 4 give (1 + 0.5) / 4 = 0.375; a fresh instance
         * with total 0 gives NaN because the division is done in float.
         */
        public float getAbsolute() {
            return (current + local) / total;
        }

        /**
         * A field-by-field snapshot, so later changes to the shared instance do not alter the
         * returned copy.
         */
        public MultiProgress copy() {
            MultiProgress progress = new MultiProgress();
            progress.local = local;
            progress.current = current;
            progress.total = total;
            return progress;
        }
    }

    protected class Size {
        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int width;
        public int height;
    }


    public class PreprocessPrintServiceException extends Exception {

        public PreprocessPrintServiceException(String detailMessage) {
            super(detailMessage);
        }

        public PreprocessPrintServiceException(Exception inner) {
            super(inner);
        }

    }

    /**
     * Passed into processData and processAllData so subclasses can report how far the current item
     * has got.
     */
    protected interface ProgressReporter {
        void reportLocalProgress(float value);
    }

    public PreprocessPrintService(Context context, SprocketDevice device, PreprocessPrintServiceListener listener) {
        mListener = listener;
        mContext = context;
        mTargetDevice = device;
        mMode = Mode.DEFAULT;
        mTag = 0;
    }

    /**
     * The batch path, used by PreprocessorTaskAsynch; results arrive through the callback, and a
     * thrown exception is turned into OnError by the caller.
     */
    protected abstract void processAllData(PreprocessPrintServiceData[] datas, ProgressReporter reporter, PreprocessPrintServiceCallback callback)
            throws PreprocessPrintServiceException;

    /**
     * The per-item path; it is called once per item, in input order, on a background thread, and a
     * throw stops the remaining items.
     */
    protected abstract PreprocessPrintServiceData processData(PreprocessPrintServiceData data, ProgressReporter reporter)
            throws PreprocessPrintServiceException;

    public void processImages(List<PreprocessPrintServiceData> datas) {
        processImages(datas.toArray(new PreprocessPrintServiceData[datas.size()]));
    }

    /**
     * Each call starts an independent task with its own progress and returns at once; results
     * arrive later through the listener.
     */
    public void processImages(PreprocessPrintServiceData... datas) {
        PreprocessorTask task = new PreprocessorTask();
        task.callProcessorTask(datas);
    }

    /**
     * Changes the shared ImageData in place and looks up an address only when none is set and the
     * image has a position.
     */
    protected void addImagePlaceName(PreprocessPrintServiceData data) {
        ImageData imageData = data.getImageData();
        if (imageData.placeName == null && imageData.hasPosition)
            imageData.placeName = ExifUtil.getAddress(mContext, imageData.latitude, imageData.longitude);
    }

    /**
     * Falls back to the NONE device type's print size when there is no target device or it has no
     * type.
     */
    protected Size getTargetPrintSize() {
        Point p = ((mTargetDevice != null) && (mTargetDevice.getDeviceType() != null)) ? mTargetDevice.getDeviceType().getPrintSize() :
                SprocketDeviceType.NONE.getPrintSize();
        return new Size(p.x, p.y);
    }

    /**
     * Scales the bitmap, then shifts it so that the scaled image is centred on the target.
     * Example: a 2000x1000 source at scale 0.9 becomes 1800x900, and for a 600x900 target tX =
     * (1800 - 600) / -2 = -600 and tY = 0.
     */
    private Matrix createTargetTransformMatrix(float bmpWidth, float bmpHeight) {
        Size targetSize = getTargetPrintSize();
        float scale = ImageUtil.getScale(bmpWidth, bmpHeight, targetSize.width, targetSize.height);

        float tX = (bmpWidth * scale - targetSize.width) / -2;
        float tY = (bmpHeight * scale - targetSize.height) / -2;

        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postTranslate(tX, tY);
        return matrix;
    }

    /**
     * Starts from the override bitmap if there is one, else from the image file; on a failure the
     * variable still holds that starting value, so each retry begins from the same source.
     */
    protected Bitmap createPrintBitmap(PreprocessPrintServiceData data) throws PreprocessPrintServiceException {
        Bitmap bitmap = data.getBitmapOverride();
        Size targetSize = getTargetPrintSize();
        int bitmapCreationTriesCount = 0;
        // Retry on memory or recycled-bitmap errors; gives up after the fourth failed attempt
        while (true) {
            try {
                bitmap = createResizedBitmap(data, bitmap, targetSize);
                break;
            } catch (OutOfMemoryError ex) {
                // Asks for a collection before the next attempt so that the new ARGB_8888 buffer
                // has a chance of fitting.
                System.gc();
            } catch (RuntimeException r) {
                Log.d("SPROCKET_LOG", "Bitmap Already Recycled Exception");
            }
            if (bitmapCreationTriesCount++ == 3) {
                bitmap = null;
                break;
            }
        }

        if (bitmapCreationTriesCount >= 3 || bitmap == null) {
            throw new PreprocessPrintServiceException("Impossible to create Print Bitmap after several tries!");
        }

        // Applies the photo fix only to images that do not already carry it, so the fix is not
        // applied twice.
        if (!data.getImageData().isPhotoFixApplied()) {
            ImageUtil.applyPhotoFix(bitmap, false);
        }

        return bitmap;
    }


    /**
     * Always allocates a fresh target-sized ARGB_8888 bitmap and fills it by one of three routes:
     * drawing the override, Lanczos resizing, or a sampled decode drawn through the transform
     * matrix.
     */
    private Bitmap createResizedBitmap(PreprocessPrintServiceData data, Bitmap bitmap, Size targetSize) {
        Bitmap resultBitmap = Bitmap.createBitmap(targetSize.width, targetSize.height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        // The override belongs to the caller, so it is drawn but not recycled here.
        if (bitmap != null) {
            canvas.setMatrix(createTargetTransformMatrix(bitmap.getWidth(), bitmap.getHeight()));
            canvas.drawBitmap(bitmap, 0, 0, null);
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The Lanczos route decodes at full size, crops to the target's dimensions and
            // resamples straight into the result, without using the canvas.
            if (FeaturesController.get().isLanczosAlgorithm(mContext)) {
                bitmap = BitmapFactory.decodeFile(data.getImageData().getTransformedBitmap().toString(), options);
                bitmap = ImageUtil.cropImage(bitmap, targetSize.width, targetSize.height);
                LanczosUtils.resize(bitmap, targetSize.width, targetSize.height, resultBitmap, false);
            } else {
                Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
                // Decoding at a reduced sample size keeps the intermediate bitmap smaller, and the
                // filtering paint smooths the remaining scale-down.
                options.inSampleSize = determineInSampleSize(targetSize, data);
                bitmap = BitmapFactory.decodeFile(data.getImageData().getTransformedBitmap().toString(), options);
                canvas.setMatrix(createTargetTransformMatrix(bitmap.getWidth(), bitmap.getHeight()));
                canvas.drawBitmap(bitmap, 0, 0, paint);
                // The decoded bitmap is only an intermediate, so it is released once it has been
                // drawn into the result.
                if(bitmap != null)
                    bitmap.recycle();
            }
        }
        return resultBitmap;
    }

    // Increases the sample size until one decoded side no longer exceeds the target, then steps back one
    private int determineInSampleSize(Size targetSize, PreprocessPrintServiceData data){
        BitmapFactory.Options options = new BitmapFactory.Options();
        for (int i = 1; ; i++) {
            options.inJustDecodeBounds = true;
            options.inSampleSize = i;
            BitmapFactory.decodeFile(data.getImageData().getTransformedBitmap().toString(), options);
            if (options.outWidth <= targetSize.width || options.outHeight <= targetSize.height) {
                break;
            }
        }
        // i is the first sample size at which one side fits the target, so i - 1 is the last size
        // at which both sides still exceed it. Example: 4000x3000 against a 1200x1800 target
        // exceeds on both sides at 1, and at 2 the height of 1500 fits, so the result is 1. If a
        // side already fits at full size the result is 0, which BitmapFactory treats like 1.
        return options.inSampleSize - 1;
    }

    /**
     * Runs processData item by item; mException and mProgress are written on the io thread and
     * read on the main thread after the map step.
     */
    private class PreprocessorTask implements ProgressReporter {
        private PreprocessPrintServiceException mException;
        private MultiProgress mProgress;

        @SuppressWarnings("unchecked")
        public void callProcessorTask(PreprocessPrintServiceData... data) {
            // Emits the whole array as one item, runs doInBackground on the io scheduler and hands
            // its list to onPostExecute on the main thread.
            Observable.just(data)
                    .map(this::doInBackground)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onPostExecute);
        }

        /**
         * Returns either the outputs of processData, one per input in order, or the full input
         * list once an item has failed.
         */
        public List<PreprocessPrintServiceData> doInBackground(PreprocessPrintServiceData... data) {
            mException = null;
            List<PreprocessPrintServiceData> resultDatas = new ArrayList<PreprocessPrintServiceData>();
            mProgress = new MultiProgress();
            mProgress.total = data.length;

            for (int i = 0; i < data.length; i++) {
                mProgress.current = i;
                mProgress.local = 0;

                PreprocessPrintServiceData inputData = data[i];
                try {
                    PreprocessPrintServiceData outputData = processData(inputData, PreprocessorTask.this);
                    resultDatas.add(outputData);
                } catch (PreprocessPrintServiceException exception) {
                    mException = exception;
                    // On failure the listener receives every original input, including those that
                    // succeeded, and no partial outputs; later items are not processed.
                    resultDatas = Arrays.asList(data);
                    break;
                }
            }
            return resultDatas;
        }

        /**
         * At most one listener call is made per batch, and none when there is no listener.
         */
        public void onPostExecute(List<PreprocessPrintServiceData> result) {
            if (mListener != null) {
                if (mException != null) {
                    mListener.OnError(PreprocessPrintService.this, result, mException);
                } else {
                    // An empty batch succeeds without calling OnComplete.
                    if (result.size() != 0) {
                        mListener.OnComplete(PreprocessPrintService.this, result);
                    }
                }
            }
        }

        /**
         * Forwards only the first progress argument.
         */
        public void onProgress(MultiProgress... progress) {
            if (mListener != null) {
                mListener.OnProgress(PreprocessPrintService.this, progress[0]);
            }
        }

        @Override
        public void reportLocalProgress(float value) {
            mProgress.local = value;
        }
    }

    /**
     * Passes the whole batch to processAllData in a single step, counting it as one unit of
     * progress, and keeps the inputs for error reporting.
     */
    private class PreprocessorTaskAsynch implements ProgressReporter {

        private final MultiProgress mProgress;
        private List<PreprocessPrintServiceData> originalData;

        PreprocessorTaskAsynch() {
            mProgress = new MultiProgress();
        }

        @Override
        public void reportLocalProgress(float value) {
            if (mListener != null) {
                // Values of 1 or more are dropped, so the listener never hears a finished fraction
                // from this path and completion is signalled only by OnComplete.
                if(value >= 1){
                    return;
                }

                mProgress.local = value;
                Log.d("SPROCKET_LOG", "PreprocessorTaskAsynch:reportLocalProgress:267 " + value);
                mListener.OnProgress(PreprocessPrintService.this, mProgress);
            }
        }

        /**
         * onDone copies the output array into a new list, and onError reports the original inputs
         * rather than any outputs.
         */
        private PreprocessPrintServiceCallback getCallback() {
            return new PreprocessPrintServiceCallback() {
                @Override
                public void onDone(PreprocessPrintServiceData[] output) {
                    List<PreprocessPrintServiceData> list = new ArrayList<>();
                    list.addAll(Arrays.asList(output));
                    mListener.OnComplete(PreprocessPrintService.this, list);
                }

                @Override
                public void onError(PreprocessPrintServiceException exception) {
                    mListener.OnError(PreprocessPrintService.this, originalData, exception);
                }
            };
        }

        public void execute(PreprocessPrintServiceData... datas) {
            originalData = new ArrayList<>();
            originalData.addAll(Arrays.asList(datas));
            try {
                mProgress.total = 1;
                mProgress.current = 0;
                // The subclass gets a shallow copy of the array, so replacing its slots does not
                // change the caller's array or originalData.
                processAllData(datas.clone(), PreprocessorTaskAsynch.this, getCallback());
            } catch (PreprocessPrintServiceException e) {
                Log.e("SPROCKET_LOG", "PreprocessorTaskAsynch:execute:272 ", e);
                mListener.OnError(PreprocessPrintService.this, originalData, e);
            }
        }
    }

    /**
     * Receives the outcome of a service run, with the service passed back so that one listener can
     * serve several services.
     */
    public interface PreprocessPrintServiceListener {
        void OnComplete(PreprocessPrintService service, List<PreprocessPrintServiceData> datas);

        void OnError(PreprocessPrintService service, List<PreprocessPrintServiceData> datas, Exception exception);

        void OnProgress(PreprocessPrintService service, MultiProgress progress);
    }
}
