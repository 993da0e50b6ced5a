/*
 * Builds a PreviewActivity intent whose image extra is written by
 * PreviewActivity.putImageDataExtra from a list holding only this photo.
 */
package com.hp.impulse.sprocket.util;

import android.content.Context;
import android.content.Intent;

import com.hp.impulse.sprocket.activity.PreviewActivity;
import com.hp.impulse.sprocket.imagesource.ImageData;

import java.util.ArrayList;

/**
 * Intents that open one photo on its own, as the gallery opens the photos it picked: in the
 * preview screen, from where it is edited, printed or shared.
 */
public final class ImageViewerIntents {

    private ImageViewerIntents() {
    }

    public static Intent createViewerIntent(Context context, ImageData image) {
        // The image isn't checked: a null becomes the list's only item.
        Intent intent = new Intent(context, PreviewActivity.class);
        ArrayList<ImageData> images = new ArrayList<>();
        images.add(image);
        PreviewActivity.putImageDataExtra(intent, images);
        return intent;
    }
}
