/*
 * A callback for two outcomes: a clicked result with its Uri and Bitmap, or onCross.
 */
package com.hp.impulse.sprocket.helperclasses.custompaperlength.main;

import android.graphics.Bitmap;
import android.net.Uri;

public interface ResultCroppy {
    void onCroppyClicked(Uri path, Bitmap bitmap);
    void onCross();

}
