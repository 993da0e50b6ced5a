// Stand-in for aurasmasdkobfuscated.UploadRequest, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): an upload of a bitmap with
// its fields (a multipart POST), whose JSON answer is read as the given type.
package aurasmasdkobfuscated;

import android.graphics.Bitmap;

public class UploadRequest<T> extends MultipartServerRequest<T> {
    public UploadRequest(Class<T> resultType) {
        super(resultType);
    }

    public void addBitmap(String name, String fileName, Bitmap bitmap, Bitmap.CompressFormat format) {
        addImage(name, fileName, bitmap, format);
    }
}
