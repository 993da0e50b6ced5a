/*
 * Exposes a native bitmap resize routine from the hporb library, which is loaded when the class
 * initializes.
 */
package com.hp.hporb.interpolation;

import android.graphics.Bitmap;

public class LanczosUtils
{
    static {
        System.loadLibrary("hporb");
    }

    public static native String resize(Bitmap resizedBitmap, int width, int height, Bitmap blankBitMap, boolean rgba_sort);

}
