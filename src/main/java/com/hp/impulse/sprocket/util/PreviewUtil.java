/*
 * Prepares the intent that opens PreviewActivity for one ImageData, and reads an ImageData back
 * out of an intent. When ImageUtil.isBitmap reports a bitmap, buildPreviewIntent first saves a
 * temporary copy sized to 1.3 times the screen width and points the ImageData at it, so both the
 * crash record and the intent extra carry the new URI.
 */
package com.hp.impulse.sprocket.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.hp.impulse.sprocket.activity.PreviewActivity;
import com.hp.impulse.sprocket.imagesource.ImageData;

import java.io.IOException;
import java.util.ArrayList;

public class PreviewUtil {

    private static final String TAG = "PreviewUtil";

    /**
     * Static helpers only; the private constructor prevents instances.
     */
    private PreviewUtil() {
    }

    /**
     * On IOException the error is logged and the ImageData keeps its original URI.
     */
    private static void createTemporaryFile(Context context, WindowManager mWindowManager, ImageData imageData) {
        int desiredWidth = getDesiredWidth(mWindowManager);
        try {
            imageData.setImageUri(ImageFileUtil.saveTemporaryBitmap(context, imageData.getImageUri(), desiredWidth));
        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    public static Intent buildPreviewIntent(Activity context, ImageData imageData) {
        if (ImageUtil.isBitmap(context, imageData)) {
            WindowManager mWindowManager = context.getWindowManager();
            createTemporaryFile(context, mWindowManager, imageData);
        }
        CrashUtil.setPhotoUrl(imageData.getImageUri());
        Intent previewIntent = new Intent(context, PreviewActivity.class);
        PreviewActivity.putImageDataExtra(previewIntent, imageData);

        // CLEAR_TOP finishes the activities above an existing PreviewActivity in the task instead
        // of stacking another one.
        previewIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        return previewIntent;
    }

    /**
     * Returns the first ImageData object from the intent's image bundle, or null.
     */
    @Nullable
    public static ImageData getImageDataFromIntent(Intent intent) {
        ImageData mImageData = null;
        if (intent != null) {
            try {
                // Expects a bundle extra named IMAGES that holds a parcelable list under the same
                // key; a missing bundle, a missing list or an empty list throws inside the try,
                // and null is returned.
                Bundle bundleData = intent.getBundleExtra("IMAGES");
                ArrayList<ImageData> imageDataList = bundleData.getParcelableArrayList("IMAGES");
                mImageData = imageDataList.get(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mImageData;
    }

    private static int getDesiredWidth(WindowManager mWindowManager) {
        Display display = mWindowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Example: a 1080 px wide display gives (int)(1.3 × 1080) = 1404 px.
        return (int) (1.3 * size.x);
    }
}
