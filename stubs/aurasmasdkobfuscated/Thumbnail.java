// Stand-in for aurasmasdkobfuscated.Thumbnail, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): the thumbnail of an object: its id, the decoded image and the
// encoded bytes.
package aurasmasdkobfuscated;

import android.graphics.Bitmap;

public class Thumbnail {
    private final String id;
    private final Bitmap bitmap;
    private final byte[] data;

    public Thumbnail(String id, Bitmap bitmap, byte[] data) {
        this.id = id;
        this.bitmap = bitmap;
        this.data = data;
    }

    public String getId() {
        return id;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public byte[] getData() {
        return data;
    }
}
