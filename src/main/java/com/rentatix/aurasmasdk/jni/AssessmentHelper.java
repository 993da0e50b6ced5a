/*
 * Copies an Android Bitmap's pixels into a flat int array and passes them, with the width and
 * height, to a native assessment that returns a list of AssessmentResult.
 */
package com.rentatix.aurasmasdk.jni;

import android.graphics.Bitmap;

import aurasmasdkobfuscated.NativeLibrary;

import com.rentatix.aurasmasdk.AssessmentResult;
import com.rentatix.aurasmasdk.annotations.JniWrapper;

import java.util.List;

@JniWrapper
public class AssessmentHelper extends NativeLibrary {
    private static native List<AssessmentResult> assessImage(int[] pixels, int width, int height);

    public static List<AssessmentResult> assess(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[(width * height)];
        // The stride equals the width, so rows are packed with no padding; a 640x480 bitmap fills
        // all 307200 slots row by row.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return assessImage(pixels, width, height);
    }
}
