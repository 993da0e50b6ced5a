/*
 * Read side of a request result: it gives the bitmap and can release it.
 */
package ly.img.android.sdk.models.chunk;

import android.graphics.Bitmap;

public interface SourceRequestAnswerI {
    Bitmap getBitmap();

    void recycle();
}
