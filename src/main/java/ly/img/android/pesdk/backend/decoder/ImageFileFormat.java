/*
 * Lists the image formats the decoder layer recognises and ties each one to a Decoder class, which
 * getDecoder builds by reflection from either a resource id or a Uri. Most formats share
 * NativeSupportedDecoder, while UNSUPPORTED and the deprecated TIFF map to NullDecoder and
 * XML_DRAWABLE maps to XmlDrawableDecoder. getMimeType gives the MIME string for each constant,
 * with "unsupported" as the fallback.
 */
package ly.img.android.pesdk.backend.decoder;

import android.content.res.Resources;
import android.net.Uri;

import java.lang.reflect.InvocationTargetException;

import ly.img.android.pesdk.backend.decoder.system.NativeSupportedDecoder;
import ly.img.android.pesdk.backend.decoder.vector.XmlDrawableDecoder;

public enum ImageFileFormat
{
  UNSUPPORTED(NullDecoder.class),
  GIF(NativeSupportedDecoder.class),
  BMP(NativeSupportedDecoder.class),
  @Deprecated
  TIFF(NullDecoder.class),
  PNG(NativeSupportedDecoder.class),
  JPEG(NativeSupportedDecoder.class),
  HEIC(NativeSupportedDecoder.class),
  WEBP(NativeSupportedDecoder.class),
  XML_DRAWABLE(XmlDrawableDecoder.class);
  
  private Class<? extends Decoder> decoderClass;
  
  private ImageFileFormat(Class<? extends Decoder> decoderClass)
  {
    this.decoderClass = decoderClass;
  }
  
  public Decoder getDecoder(Resources resources, int resourceId)
  {
    try
    {
      // Needs a public constructor taking (Resources, int) on the decoder class; the resource id
      // is boxed for the reflective call.
      return this.decoderClass.getConstructor(new Class[] { Resources.class, Integer.TYPE }).newInstance(new Object[] { resources, Integer.valueOf(resourceId) });
    }
    catch (NoSuchMethodException e)
    {
      e.printStackTrace();
    }
    catch (InstantiationException e)
    {
      e.printStackTrace();
    }
    catch (IllegalAccessException e)
    {
      e.printStackTrace();
    }
    catch (InvocationTargetException e)
    {
      e.printStackTrace();
    }
    // Reached only after one of the catch blocks has printed its stack trace, so this method
    // either returns a decoder or throws and never returns null.
    throw new RuntimeException("Decoder: " + this.decoderClass.getName() + " is broken");
  }
  
  public Decoder getDecoder(Resources resources, Uri uri)
  {
    try
    {
      // Same lookup as the resource version, but it needs a (Resources, Uri) constructor, and a
      // failure is rethrown at once without printing.
      return this.decoderClass.getConstructor(new Class[] { Resources.class, Uri.class }).newInstance(new Object[] { resources, uri });
    }
    catch (java.lang.reflect.InvocationTargetException|NoSuchMethodException|java.lang.InstantiationException|java.lang.IllegalAccessException e)
    {
      throw new RuntimeException("Decoder: " + this.decoderClass.getName() + " is broken");
    }
  }
  
  public String getMimeType()
  {
    switch (this)
    {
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
    // TIFF still reports a MIME type even though its decoder is NullDecoder.
    case TIFF: 
      return "image/tiff";
    case HEIC: 
      return "image/heic";
    case UNSUPPORTED: 
    default: 
      return "unsupported";
    }
  }
}
