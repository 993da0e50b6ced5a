/*
 * Loads an image once on a background thread and turns it into a portrait bitmap whose shorter
 * side is at least 1000 px. It stores that bitmap in a temporary file and records how view pixels
 * map to bitmap pixels. Scale, rotate and translate gestures become operations on one shared
 * preview matrix. Before measurement is done they are queued and a measurement is started, and the
 * queue is drained under the same lock just before the next render. Rendering decodes the stored
 * file, applies the matrix, paints the result over a solid colour and writes it out. Progress and
 * errors go through two LiveData values, and resetTransformation clears all of this so the next
 * gesture measures again.
 */
package com.hp.impulse.sprocket.viewmodel;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Size;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.imagesource.ImageData;
import com.hp.impulse.sprocket.util.ExifUtil;
import com.hp.impulse.sprocket.util.ImageFileUtil;
import com.hp.impulse.sprocket.util.ImagePreviewUtil;
import com.hp.impulse.sprocket.util.ImageUtil;
import com.hp.impulse.sprocket.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class DefaultPreviewFragmentViewModel extends AndroidViewModel {
    private final String TAG = "PreviewViewModel";
    /**
     * The minimum length of the shorter side after loading, and the target size when a large file
     * is decoded with subsampling.
     */
    private static final float MIN_TRANSFORM_SIZE = 1000;
    /**
     * Guards previewMatrix and pendingActions between the gesture callers and the render path.
     */
    private final Object TRANSFORMATION_LOCK = new Object();

    private Matrix previewMatrix = new Matrix();
    private Float widthScale;
    private Float heightScale;
    private Integer width;
    private Integer height;
    private File transformedImageFile;
    private final AtomicBoolean hasMeasureFinish = new AtomicBoolean(false);
    /**
     * Set by measureImageSize through compareAndSet, so only one measuring thread runs at a time.
     */
    private final AtomicBoolean isWorking = new AtomicBoolean(false);
    /**
     * Gesture actions recorded before measurement finishes; drawChangesToFile runs them in arrival
     * order.
     */
    private final List<Runnable> pendingActions = new ArrayList<>();
    private final MutableLiveData<Boolean> hasFinishMeasureWork = new MutableLiveData<>();
    private final MutableLiveData<Exception> workException = new MutableLiveData<>();

    public DefaultPreviewFragmentViewModel(Application application) {
        super(application);
    }

    public LiveData<Boolean> hasFinishWork() {
        return hasFinishMeasureWork;
    }

    public LiveData<Exception> hasWorkException() {
        return workException;
    }


    public void measureImageSize(ImageData imageData, final Size interactiveImageViewSize) {
        // Nothing happens if a measurement already completed or another one is running. The
        // LiveData goes false before the worker starts.
        if (hasMeasureValues() || !isWorking.compareAndSet(false, true)) return;
        hasFinishMeasureWork.postValue(false);
        new Thread(() -> performImageSizeMeasureWork(imageData, interactiveImageViewSize)).start();
    }

    public File getFileFromUri(Context context, Uri uri) {
        String path = null;
        // A content URI is resolved through the media store's DATA column, and a file URI gives
        // its path directly. Any other scheme, a missing row or a query error yields null.
        if ("content".equals(uri.getScheme())) {
            String[] projection = { MediaStore.Images.Media.DATA };
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, projection, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    path = cursor.getString(columnIndex);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else if ("file".equals(uri.getScheme())) {
            path = uri.getPath();
        }

        return (path != null) ? new File(path) : null;
    }

    public Bitmap createScaledBitmapFromFile(File file, int targetWidth, int targetHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions; the second decodes with the power-of-two
        // sample size those dimensions call for.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        options.inSampleSize = calculateInSampleSize(options, targetWidth, targetHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // The size keeps doubling while both halved sides still meet the request. Example:
        // 4000x3000 against 1000x1000 halves to 2000x1500, and at size 2 the height of 750 fails,
        // so the result is 2 and the image decodes at 2000x1500.
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }
    private void performImageSizeMeasureWork(ImageData imageData, final Size interactiveImageViewSize) {
        isWorking.set(true);
        try {

            File transformedBitmap = imageData.getTransformedBitmap();
            Uri imageUri = Uri.parse(imageData.getImageUri());
            File file = getFileFromUri(getApplication(),imageUri);
            Log.e("DEV_TRACE", "fies size "+(file != null ? file.length() : "unknown"));
            int rotationAngle = ExifUtil.getImageRotation(imageUri);

            Bitmap resourceBitmap;
            String bitmapLocation = null;
            // A previously transformed file takes priority over the source URI. Source files over
            // 8,200,000 bytes are subsampled, and smaller ones are read at full size.
            if (transformedBitmap != null) {
                bitmapLocation = transformedBitmap.getAbsolutePath();
            }
            if (bitmapLocation == null) {
                if (file != null && file.length() > 8200000) {
                    resourceBitmap = createScaledBitmapFromFile(file, (int) MIN_TRANSFORM_SIZE, (int) MIN_TRANSFORM_SIZE);
                } else {
                    resourceBitmap = MediaStore.Images.Media.getBitmap(getApplication().getContentResolver(), imageUri);
                }
                // Upscales so the shorter side becomes 1000; for example, 600x800 scales by
                // 1000/600 to 1000x1333.
                if (resourceBitmap.getHeight() < MIN_TRANSFORM_SIZE || resourceBitmap.getWidth() < MIN_TRANSFORM_SIZE) {
                    float importScale = (float) MIN_TRANSFORM_SIZE / (resourceBitmap.getHeight() < resourceBitmap.getWidth() ?
                            resourceBitmap.getHeight() : resourceBitmap.getWidth());
                    resourceBitmap = ImageUtil.getResizedBitmap(resourceBitmap,
                            resourceBitmap.getWidth() * importScale, resourceBitmap.getHeight() * importScale);
                }
            } else {
                resourceBitmap = BitmapFactory.decodeFile(bitmapLocation);
            }


            width = resourceBitmap.getWidth();
            height = resourceBitmap.getHeight();
            Log.e("DEV_TRACE", "check hight width 101 "+width +" "+ height);
            Matrix adjustRotation = new Matrix();
            // The orientation read from the source URI is applied to whichever bitmap was loaded.
            // Other orientation values leave the matrix as identity.
            switch (rotationAngle) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    adjustRotation.postRotate(90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    adjustRotation.postRotate(180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    adjustRotation.postRotate(270);
                    break;
            }

            Bitmap firstCorrection = Bitmap.createBitmap(resourceBitmap, 0, 0, width, height, adjustRotation, true);
            width = firstCorrection.getWidth();
            height = firstCorrection.getHeight();
            Log.e("DEV_TRACE", "check hight width 122 "+width +" "+ height);
            if (width > height) {
                // Landscape images are rotated to portrait
                adjustRotation = new Matrix();
                adjustRotation.postRotate(90);
                Bitmap oldBitmap = firstCorrection;
                firstCorrection = Bitmap.createBitmap(firstCorrection, 0, 0, width, height, adjustRotation, true);
                oldBitmap.recycle();
            }

            width = firstCorrection.getWidth();
            height = firstCorrection.getHeight();
            // Ratios from view pixels to bitmap pixels, used to convert gesture coordinates before
            // they touch previewMatrix. The preview draws the bitmap at one scale, the fill, so
            // both take the smaller ratio.
            heightScale = (float) height / interactiveImageViewSize.getHeight();
            widthScale = (float) width / interactiveImageViewSize.getWidth();
            // Example: a 1000x1500 bitmap in a 500x600 view gives 2.0 for width and 2.5 for
            // height, so both become 2.0.
            widthScale = heightScale = Math.min(widthScale, heightScale);
            Log.e("DEV_TRACE", "check hight width 137 "+width +" "+ height);

            // The file is created once per measurement cycle. resetTransformation drops it, so the
            // next measurement makes another one.
            if (transformedImageFile == null)
                transformedImageFile = ImageFileUtil.createTemporaryFile(getApplication());

            ImageFileUtil.storeImage(getApplication(), firstCorrection, transformedImageFile, false);


            // Renders right away, which also runs any gestures queued while measuring.
            drawChangesToFile(transformedImageFile, imageData);
            firstCorrection.recycle();
        } catch (Exception e) {
            Log.w(TAG, "Unable to load imageUri:" + e.getMessage(), e);
            workException.postValue(e);
        }
        // These lines run whether or not loading succeeded, so observers see true after an error
        // as well, and width or the scales may then still be null.
        hasMeasureFinish.set(true);
        hasFinishMeasureWork.postValue(true);
        isWorking.set(false);
    }

    public void drawTo(ImageData imageData) {
        // A render needs the file stored by a measurement. Without it, the error goes to the
        // exception LiveData and is not thrown.
        if (transformedImageFile == null) {
            workException.postValue(new Exception("Draw called without a success measure."));
            return;
        }
        try {
            drawChangesToFile(transformedImageFile,imageData);
        } catch (Exception e) {
            workException.postValue(e);
        }
    }

    private boolean hasMeasureValues() {

        // This also needs the posted true to have been delivered. postValue changes getValue only
        // after the main thread handles it, so a gesture arriving in between is queued and starts
        // another measurement.
        return width != null && height != null && transformedImageFile != null && widthScale != null
                        && heightScale != null && hasFinishMeasureWork.getValue() != null
                        && hasFinishMeasureWork.getValue();
    }
    /**
     * Synchronized on the instance, so renders from the worker and from drawTo run one at a time.
     * Each render starts from the stored corrected bitmap, so the full matrix is applied to that
     * bitmap each time and never to an earlier output.
     */
    private synchronized void drawChangesToFile(File transformedFile, ImageData imageData) throws Exception {
        Long startTime = System.nanoTime();

        Bitmap firstCorrection = null;
        Bitmap result = null;
        try {
            firstCorrection = BitmapFactory.decodeFile(transformedFile.getAbsolutePath());
            synchronized (TRANSFORMATION_LOCK) {
                runPendingTransformations();
                Log.e("DEV_TRACE", "check hight width 192 "+width +" "+ height);
                result = ImageUtil.getTransformedBitmap(firstCorrection, width, height, getPreviewMatrix());
                // Queued gestures must change the matrix before it is read, which is why both
                // steps share one lock.
                changeBackgroundColor(result, R.color.video_red_color,imageData);
            }

            if (result != null) result.recycle();
            if (firstCorrection != null) firstCorrection.recycle();
            Long endSave = System.nanoTime();
            Log.d(TAG, "File size: " + (imageData.getTransformedBitmap() != null ? imageData.getTransformedBitmap().length() : "unknown"));
            // Nanoseconds divided by 1e9 give seconds.
            Log.d(TAG, "Execution duration: " + (endSave - startTime) / 1000000000.0);
        } catch (Exception e) {
            Log.d(TAG, e.getMessage());
            throw e;
        }finally {
            if (result != null) result.recycle();
            if (firstCorrection != null) firstCorrection.recycle();
        }
    }
    private void changeBackgroundColor(Bitmap bitmap, int color, ImageData imageData) {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Canvas canvas = new Canvas(result);
        // Transparent parts of the transformed bitmap show the colour resource.
        canvas.drawColor(getApplication().getResources().getColor(color));
        canvas.drawBitmap(bitmap, 0f, 0f, null);
        ImagePreviewUtil.writeBitmap(getApplication(), result,imageData);
    }

    private void runPendingTransformations() {
        // Taking actions from the front keeps their queued order. The only caller holds
        // TRANSFORMATION_LOCK.
        while (pendingActions.size() > 0) {
            pendingActions.remove(0).run();
        }
    }

    public Matrix getPreviewMatrix() {
        // Returns the live matrix, which the gesture methods change in place.
        return previewMatrix;
    }

    public void onScale(float scale, float focusX, float focusY, Size interactiveImageViewSize, ImageData imageData) {
        synchronized (TRANSFORMATION_LOCK) {
            // Focus points arrive in view coordinates and are scaled to bitmap coordinates when
            // the action runs, about the centres that the preview draws the bitmap at.
            Runnable runnable = () -> {
                // Maps the focus from view to bitmap coordinates around both centres. Example:
                // with a view 500 wide and a bitmap 1000 wide, scale is 2 and focusX 300 gives
                // (300 - 250) * 2 + 500 = 600.
                float calculatedFocusX = (focusX - interactiveImageViewSize.getWidth() / 2f) * widthScale + width / 2f;
                float calculatedFocusY = (focusY - interactiveImageViewSize.getHeight() / 2f) * heightScale + height / 2f;
                getPreviewMatrix().postScale(scale, scale, calculatedFocusX, calculatedFocusY);
            };

            // With measurements present the matrix changes now, but nothing is drawn until drawTo
            // is called. Without them, the action waits for the measuring run to drain the queue.
            if (hasMeasureValues()) {
                runnable.run();
            } else {
                pendingActions.add(runnable);
                measureImageSize(imageData,interactiveImageViewSize);
            }
        }
    }

    public void onRotate(float rotation, float pivotX, float pivotY, Size interactiveImageViewSize, ImageData imageData) {
        synchronized (TRANSFORMATION_LOCK) {
            Runnable runnable = () -> {
                // Uses the same view-to-bitmap mapping as onScale, applied here to the rotation
                // pivot.
                float calculatedPivotX = (pivotX - interactiveImageViewSize.getWidth() / 2f) * widthScale + width / 2f;
                float calculatedPivotY = (pivotY - interactiveImageViewSize.getHeight() / 2f) * heightScale + height / 2f;
                getPreviewMatrix().postRotate(rotation, calculatedPivotX, calculatedPivotY);
            };

            if (hasMeasureValues()) {
                runnable.run();
            } else {
                pendingActions.add(runnable);
                measureImageSize(imageData,interactiveImageViewSize);
            }
        }
    }

    public void onTranslate(float distanceX, float distanceY, Size interactiveImageViewSize, ImageData imageData) {
        synchronized (TRANSFORMATION_LOCK) {
            Runnable runnable = () -> {
                // Distances are relative, so only the scale applies and no centring is needed.
                float calculatedDistanceX = distanceX * widthScale;
                float calculatedDistanceY = distanceY * heightScale;
                getPreviewMatrix().postTranslate(calculatedDistanceX, calculatedDistanceY);
            };

            if (hasMeasureValues()) {
                runnable.run();
            } else {
                pendingActions.add(runnable);
                measureImageSize(imageData, interactiveImageViewSize);
            }
        }
    }

    public void resetTransformation() {
        synchronized (TRANSFORMATION_LOCK) {
            // The old matrix is reset before it is replaced, so a caller still holding it from
            // getPreviewMatrix sees identity.
            getPreviewMatrix().reset();
            previewMatrix = new Matrix();
            pendingActions.clear();
        }
        // Clearing the measured values makes hasMeasureValues false. The next gesture then queues
        // itself and starts a new measurement into a new temporary file.
        transformedImageFile = null;
        hasFinishMeasureWork.postValue(false);
        hasMeasureFinish.set(false);
        width = null;
        height = null;
        widthScale = null;
        heightScale = null;
    }
}
