/*
 * Maps each image format to a decoder class and a MIME type. getDecoder instantiates the class by
 * reflection, using a (Resources, int) or (Resources, Uri) constructor with the app's resources.
 * Every decoder class listed must therefore expose those public constructors, or the call fails
 * with a RuntimeException naming the class.
 */
package ly.img.android.sdk.decoder;

import android.content.res.Resources;
import android.net.Uri;

import java.lang.reflect.InvocationTargetException;

import ly.img.android.PESDK;
import ly.img.android.sdk.decoder.system.NativeSupportedDecoder;
import ly.img.android.sdk.decoder.vector.XmlDrawableDecoder;

public enum ImageFileFormat {
    /**
     * Null Enum
     */
    UNSUPPORTED(NullDecoder.class),
    GIF(NativeSupportedDecoder.class),
    BMP(NativeSupportedDecoder.class),
    @Deprecated
    TIFF(NullDecoder.class),

    PNG(NativeSupportedDecoder.class),
    JPEG(NativeSupportedDecoder.class),
    WEBP(NativeSupportedDecoder.class),

    XML_DRAWABLE(XmlDrawableDecoder.class);

    /**
     * Decoder class for this constant; UNSUPPORTED and TIFF map to NullDecoder.
     */
    private Class<? extends Decoder> decoderClass;

    ImageFileFormat(Class<? extends Decoder> decoderClass) {
        this.decoderClass = decoderClass;
    }


    /**
     * getConstructor finds only public constructors. Each of the four reflection failures is
     * printed before the RuntimeException is thrown.
     */
    public Decoder getDecoder(int resourceId) {
        try {
            return decoderClass.getConstructor(Resources.class, int.class).newInstance(PESDK.getAppResource(), resourceId);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        throw new RuntimeException("Decoder: " + decoderClass.getName() + " is broken");
    }

    /**
     * Same lookup with a Uri argument, but the failure is neither printed nor attached as a cause.
     */
    public Decoder getDecoder(Uri uri) {
        try {
            return decoderClass.getConstructor(Resources.class, Uri.class).newInstance(PESDK.getAppResource(), uri);
        } catch (NoSuchMethodException | InstantiationException | IllegalAccessException | InvocationTargetException e) {
            throw new RuntimeException("Decoder: " + decoderClass.getName() + " is broken");
        }
    }

    public String getMimeType() {
        switch (this) {
            case JPEG:
                return "image/jpeg";
            case PNG:
                return "image/png";
            case WEBP:
                return "image/webp";
            case XML_DRAWABLE:
                return "text/xml";
            case BMP:
                return "image/bmp";
            case GIF:
                return "image/gif";
            case TIFF:
                return "image/tiff";

            // UNSUPPORTED and any constant without its own case fall through to the default
            // string.
            case UNSUPPORTED:
            default:
                return "unsuppored";
        }

    }
}
