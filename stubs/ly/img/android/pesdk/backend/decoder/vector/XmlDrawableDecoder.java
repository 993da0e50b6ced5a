// Stand-in for the img.ly SDK's XmlDrawableDecoder (not served by any registry): the decoder that ImageFileFormat names for its formats.
package ly.img.android.pesdk.backend.decoder.vector;

import android.content.res.Resources;
import android.net.Uri;

import ly.img.android.pesdk.backend.decoder.Decoder;

public class XmlDrawableDecoder extends Decoder {
    public XmlDrawableDecoder(Resources resources, int resourceId) {
        super(resources, resourceId);
    }

    public XmlDrawableDecoder(Resources resources, Uri uri) {
        super(resources, uri);
    }
}
