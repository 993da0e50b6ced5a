/*
 * Receives the outcome of decoding an image: the Bitmap with its ExifInfo and the input and output
 * paths, or the Exception that stopped the decode.
 */
package com.hp.impulse.sprocket.helperclasses.custompaperlength.callback;

import android.graphics.Bitmap;

import com.hp.impulse.sprocket.helperclasses.custompaperlength.model.ExifInfo;

/**
 * Interface for image decoding result
 */
public interface BitmapLoadCallback {

    void onBitmapLoaded(Bitmap bitmap, ExifInfo exifInfo, String imageInputPath, String imageOutputPath);

    void onFailure(Exception bitmapWorkerException);

}
