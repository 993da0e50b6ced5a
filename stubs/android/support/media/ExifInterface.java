// Stand-in for the support library's ExifInterface (com.android.support:exifinterface), which
// Picasso's classes name (FileRequestHandler reads a photo file's orientation through it) and which
// no registry here serves; a phone build's Jetifier points Picasso at androidx's ExifInterface, and
// this hands on to it.
package android.support.media;

import java.io.IOException;

/**
 * Unlike the support library's class, this offers only path construction and getAttributeInt.
 */
public class ExifInterface {
    private final androidx.exifinterface.media.ExifInterface exif;

    public ExifInterface(String filename) throws IOException {
        exif = new androidx.exifinterface.media.ExifInterface(filename);
    }

    public int getAttributeInt(String tag, int defaultValue) {
        return exif.getAttributeInt(tag, defaultValue);
    }
}
