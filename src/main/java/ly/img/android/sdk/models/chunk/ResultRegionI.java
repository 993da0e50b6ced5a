/*
 * Describes a region of a result: integer and float bounds, transform matrix, scale, flip state,
 * and the linked request and result.
 */
package ly.img.android.sdk.models.chunk;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

public interface ResultRegionI {
    Rect getRect();

    RectF getRectF();

    Matrix getMatrix();

    float getScale();

    boolean isFlipped();

    RequestI getRequest();

    RequestResultI getRequestResult();
}
