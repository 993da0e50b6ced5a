/*
 * Replaces MediaStore.Images.Media.getBitmap wherever this shadow is registered. It opens the
 * address through the given ContentResolver, decodes the stream with BitmapFactory, and closes the
 * stream afterwards. Data that can't be decoded gives null, and an address that can't be opened
 * throws from the resolver.
 */
package com.hp.impulse.sprocket.start;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;

/**
 * MediaStore.Images.Media.getBitmap as the phone runs it: the picture behind the address, decoded
 * (Robolectric's own shadow hands back a blank bitmap, so a preview would print and share blank).
 */
@Implements(MediaStore.Images.Media.class)
public class ShadowImagesMedia {

    @Implementation
    protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
        try (InputStream in = resolver.openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        }
    }
}
