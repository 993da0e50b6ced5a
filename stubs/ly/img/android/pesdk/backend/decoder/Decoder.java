// Stand-in for the img.ly SDK's image Decoder base (not served by any registry): decodes one image resource or Uri.
package ly.img.android.pesdk.backend.decoder;

import android.content.ContentResolver;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;

public abstract class Decoder {
    protected final Resources resources;
    protected final int resourceId;
    protected final Uri uri;

    protected Decoder(Resources resources, int resourceId) {
        this.resources = resources;
        this.resourceId = resourceId;
        this.uri = null;
    }

    protected Decoder(Resources resources, Uri uri) {
        this.resources = resources;
        this.resourceId = 0;
        this.uri = uri;
    }

    public Bitmap decode() {
        return resourceId != 0 ? ImageSource.create(resourceId).getBitmap() : ImageSource.create(uri).getBitmap();
    }

    public static Uri resourceToUri(Resources resources, int resourceId) {
        return new Uri.Builder().scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                .authority(resources.getResourcePackageName(resourceId))
                .appendPath(resources.getResourceTypeName(resourceId))
                .appendPath(resources.getResourceEntryName(resourceId))
                .build();
    }
}
