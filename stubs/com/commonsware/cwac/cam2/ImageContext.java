// Stand-in for CWAC-Cam2's ImageContext (com.commonsware.cwac:cam2, not served by any registry): a picture the engine took,
// as the camera's JPEG and the turn that makes it upright.
package com.commonsware.cwac.cam2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;

public class ImageContext {
    private static final int THUMBNAIL_SIZE = 512;

    private final byte[] jpeg;
    private final int orientation;
    private byte[] uprightJpeg;

    ImageContext(byte[] jpeg, int orientation) {
        this.jpeg = jpeg;
        this.orientation = orientation;
    }

    /** The picture as JPEG; normalized, turned by the camera's orientation so that it stands upright. */
    public synchronized byte[] getJpeg(boolean normalizeOrientation) {
        if (!normalizeOrientation || orientation % 360 == 0) {
            return jpeg;
        }
        if (uprightJpeg == null) {
            Bitmap picture = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
            Matrix turn = new Matrix();
            turn.postRotate(orientation);
            Bitmap upright = Bitmap.createBitmap(picture, 0, 0, picture.getWidth(), picture.getHeight(), turn, true);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            upright.compress(Bitmap.CompressFormat.JPEG, 95, out);
            uprightJpeg = out.toByteArray();
        }
        return uprightJpeg;
    }

    /** A small copy of the picture, at most THUMBNAIL_SIZE pixels on its longer side. */
    public Bitmap buildResultThumbnail(boolean normalizeOrientation) {
        byte[] data = getJpeg(normalizeOrientation);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > THUMBNAIL_SIZE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
