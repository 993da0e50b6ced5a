/*
 * Receives the outcome of a crop: the result Uri with its offset and size, or the Throwable that
 * caused the failure.
 */
package com.hp.impulse.sprocket.helperclasses.custompaperlength.callback;

import android.net.Uri;

/**
 * Interface for crop result
 */
public interface BitmapCropCallback {

    void onBitmapCropped(Uri resultUri, int offsetX, int offsetY, int imageWidth, int imageHeight);

    void onCropFailure(Throwable t);

}
