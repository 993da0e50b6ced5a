// Stand-in behind the JNI resize of LanczosUtils (the print pipeline's native image library, libhporb, which no
// registry serves): the class loads without the native library, and a resize draws the source, filtered, over the
// whole of the blank bitmap the caller hands in, as the native resampler fills it.
package com.hp.hporb.standin;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.hp.hporb.interpolation.LanczosUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric runs these methods in place of LanczosUtils' own wherever this shadow is in force.
 */
@Implements(LanczosUtils.class)
public class ShadowLanczosUtils {
    /**
     * The empty body replaces the class's static initializer, so loading LanczosUtils runs none of
     * its static setup.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static String resize(Bitmap resizedBitmap, int width, int height, Bitmap blankBitMap, boolean rgbaSort) {
        // Scales the whole source into the destination's top-left width-by-height area with bitmap
        // filtering, changing the caller's bitmap in place, and always returns null.
        new Canvas(blankBitMap).drawBitmap(resizedBitmap, null, new Rect(0, 0, width, height), new Paint(Paint.FILTER_BITMAP_FLAG));
        return null;
    }
}
