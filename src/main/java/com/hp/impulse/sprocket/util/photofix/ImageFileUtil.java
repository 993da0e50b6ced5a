/*
 * Saves a bitmap to a new temp file in the app cache directory, with a prefix chosen by quality.
 * createPhotoFixTempImage creates the file, marks it for deletion at exit, then encodes the bitmap
 * as PNG in memory and writes those bytes.
 */
package com.hp.impulse.sprocket.util.photofix;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public abstract class ImageFileUtil {

    public static File createPhotoFixTempImage(Context context, Bitmap bitmap, boolean isHighQuality) throws IOException {
        File imageFile = createPhotoFixTemporaryFile(context, isHighQuality);
        imageFile.deleteOnExit();
        storeBitmap(bitmap, imageFile);
        return imageFile;
    }

    private static void storeBitmap(Bitmap imageBitmap, File imageFile) throws IOException {
        try (ByteArrayOutputStream bos = new ByteArrayOutputStream()) {
            // PNG is lossless, so the quality value 0 has no effect here.
            imageBitmap.compress(Bitmap.CompressFormat.PNG, 0, bos);
            byte[] bitmapdata = bos.toByteArray();

            //write the bytes we got into a file
            try (OutputStream fos = new FileOutputStream(imageFile)) {
                fos.write(bitmapdata);
            } catch (IOException e) {
                // A failed write is only logged, so the caller still gets the file, possibly
                // empty.
                e.printStackTrace();
            }

        }
    }

    private static File createPhotoFixTemporaryFile(Context context, boolean isHighQuality) throws IOException {
        String prefix = isHighQuality ? "photofix_high_file" : "photofix_low_file";
        final String suffix = ".jpg";
        return File.createTempFile(prefix, suffix, context.getCacheDir());
    }

}
