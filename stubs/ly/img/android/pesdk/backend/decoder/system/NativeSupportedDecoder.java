// Stand-in for the img.ly SDK's NativeSupportedDecoder (not served by any registry): the decoder that ImageFileFormat names for its formats.
package ly.img.android.pesdk.backend.decoder.system;

import android.content.res.Resources;
import android.net.Uri;

import ly.img.android.pesdk.backend.decoder.Decoder;

public class NativeSupportedDecoder extends Decoder {
    public NativeSupportedDecoder(Resources resources, int resourceId) {
        super(resources, resourceId);
    }

    public NativeSupportedDecoder(Resources resources, Uri uri) {
        super(resources, uri);
    }
}
