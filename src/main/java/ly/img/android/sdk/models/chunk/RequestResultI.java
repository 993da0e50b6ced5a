/*
 * Write side of a request result: it takes a bitmap and exposes the answer view.
 */
package ly.img.android.sdk.models.chunk;

import android.graphics.Bitmap;

public interface RequestResultI {
    void setBitmap(Bitmap bitmap);
    SourceRequestAnswerI getAnswer();
}
