/*
 * Stores the bitmap produced for a request and acts as its own answer. setBitmap stores the image
 * and clears the pending flag. getAnswer returns this same object, so readers fetch and recycle
 * the bitmap through the answer interface.
 */
package ly.img.android.sdk.models.chunk;

import android.graphics.Bitmap;
import android.support.v8.renderscript.RenderScript;

import ly.img.android.PESDK;

public class RequestResult implements RequestResultI, SourceRequestAnswerI {

    private final RenderScript renderScript = PESDK.getAppRsContext();
    private Bitmap bitmap = null;
    private boolean pending = false;
    /**
     * Neither ready nor renderScript takes part in equals or hashCode; pending and bitmap are the
     * only fields compared.
     */
    private boolean ready = false;

    @Override
    public void setBitmap(Bitmap bitmap) {
        pending = false;
        this.bitmap = bitmap;
    }

    @Override
    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public void recycle() {
        // Recycling keeps the reference, so getBitmap still returns the recycled bitmap
        // afterwards; a null bitmap is skipped.
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RequestResult that = (RequestResult) o;

        if (pending != that.pending) return false;
        return !(bitmap != null ? !bitmap.equals(that.bitmap) : that.bitmap != null);

    }

    @Override
    public int hashCode() {
        int result = bitmap != null ? bitmap.hashCode() : 0;
        result = 31 * result + (pending ? 1 : 0);
        return result;
    }

    @Override
    public SourceRequestAnswerI getAnswer() {
        return this;
    }
}
