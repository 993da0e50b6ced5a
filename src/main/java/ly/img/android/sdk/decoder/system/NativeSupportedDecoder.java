/*
 * Decodes raster images that Android's BitmapFactory handles natively, from a resource id or a
 * Uri, optionally cropped to a source rectangle and downsampled. decodeAsBitmap first tries a
 * lazily created BitmapRegionDecoder. If region decoding is skipped or gives no bitmap, it decodes
 * the whole image and passes it to fallbackCrop. decodeSize reads only the image bounds.
 */
package ly.img.android.sdk.decoder.system;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;

import ly.img.android.sdk.decoder.ImageSource;
import ly.img.android.sdk.decoder.RasterDecoder;
import ly.img.android.sdk.models.ImageSize;
import ly.img.android.sdk.models.chunk.MultiRect;
import ly.img.android.sdk.models.chunk.RectRecycler;
import ly.img.android.sdk.utils.BitmapFactoryUtils;

public class NativeSupportedDecoder extends RasterDecoder {
    /**
     * Created on the first region decode by getRegionDecoder and reused by every later call.
     */
    BitmapRegionDecoder regionDecoder;
    /**
     * Set when region decoding throws anything but an IOException; it is never reset, so every
     * later call on this instance goes straight to full decoding.
     */
    boolean regionDecodeNotWorking = false;

    public NativeSupportedDecoder(Resources resources, int resourceId) {
        super(resources, resourceId);
    }

    public NativeSupportedDecoder(Resources resources, Uri imageUri) {
        super(resources, imageUri);
    }

    /**
     * inSampleSize follows BitmapFactory rules, so sampling 4 on a 4000x3000 image gives 1000x750;
     * inScaled false stops density scaling of resource images. An IOException from region decoding
     * returns null without falling back, and a missing Uri stream also gives null.
     */
    @Override
    public Bitmap decodeAsBitmap(MultiRect srcRect, int sampling) {
        Bitmap decodeBitmap = null;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampling;
        options.inScaled = false;


        if (srcRect != null && !regionDecodeNotWorking) {
            try {
                Rect rect = srcRect.obtainRect();
                decodeBitmap = getRegionDecoder().decodeRegion(rect, options);
                RectRecycler.recycle(rect);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } catch (Exception e) {
                regionDecodeNotWorking = true;
            }
        }

        if (decodeBitmap == null) {
            switch (sourceType) {
                case RESOURCE: {
                    Bitmap fullBitmap = BitmapFactory.decodeResource(getResources(), resourceId, options);
                    decodeBitmap = fallbackCrop(fullBitmap, srcRect, sampling);
                    // fallbackCrop may hand back the full bitmap itself, so the full bitmap is
                    // recycled only when a different bitmap came back; the bitmap that is returned
                    // is not recycled.
                    if (decodeBitmap != fullBitmap) {
                        fullBitmap.recycle();
                    }
                    break;
                }
                case URI:
                    try {
                        Bitmap fullBitmap = BitmapFactory.decodeStream(getInputStream(), null, options);
                        decodeBitmap = fallbackCrop(fullBitmap, srcRect, sampling);
                        if (decodeBitmap != fullBitmap) {
                            fullBitmap.recycle();
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
            }
        }


        return decodeBitmap;
    }

    @Override
    public ImageSize decodeSize() {
        switch (sourceType) {
            case RESOURCE:
                return new ImageSize(BitmapFactoryUtils.decodeResourceSize(getResources(), resourceId));
            case URI:
                try {
                    return new ImageSize(BitmapFactoryUtils.decodeStreamSize(getInputStream()));
                } catch (FileNotFoundException e) {
                    return ImageSize.UNDEFINED;
                }
        }
        throw new ImageSource.UnsupportedSourceException();
    }


    private void destroyRegionDecoder() throws IOException {
        if (regionDecoder != null) {
            regionDecoder.recycle();
        }
    }

    /**
     * Synchronized so that concurrent callers get one shared decoder instead of each opening the
     * stream.
     */
    private synchronized BitmapRegionDecoder getRegionDecoder() throws IOException {
        if (regionDecoder == null) {
            regionDecoder = BitmapRegionDecoder.newInstance(getInputStream(), false);
        }

        return regionDecoder;
    }


    /**
     * Raster sources expose no Drawable.
     */
    @Override
    public Drawable getDrawable() {
        return null;
    }

}
