// Stand-in for the img.ly SDK's NullDecoder (not served by any registry): the decoder that ImageFileFormat names for its formats.
package ly.img.android.pesdk.backend.decoder;

import android.content.res.Resources;
import android.net.Uri;

import ly.img.android.pesdk.backend.decoder.Decoder;

public class NullDecoder extends Decoder {
    public NullDecoder(Resources resources, int resourceId) {
        super(resources, resourceId);
    }

    public NullDecoder(Resources resources, Uri uri) {
        super(resources, uri);
    }
}
