// Stand-in for the img.ly SDK's BitmapFactoryUtils (not served by any registry): the empty placeholder bitmap.
package ly.img.android.pesdk.utils;

import android.graphics.Bitmap;

public final class BitmapFactoryUtils {
    public static final Bitmap NOTHING_BITMAP = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);

    private BitmapFactoryUtils() {
    }
}
