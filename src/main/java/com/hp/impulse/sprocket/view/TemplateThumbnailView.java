/*
 * Loads a template image and a photo into two stacked image views with Picasso. The photo sits in
 * a square frame added beneath the template, and its load starts only after the template loads
 * successfully. A failed photo load is retried once without resizing, then a toast reports the
 * failure.
 */
package com.hp.impulse.sprocket.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.util.Log;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class TemplateThumbnailView extends FrameLayout {

    public static final String TAG = "TemplateThumbnailView";
    ImageView templateImageView;
    ImageView photoImageView;

    public TemplateThumbnailView(Context context) {
        this(context, null);
    }

    public TemplateThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        SquareFrameLayout photoThumbView = new SquareFrameLayout(context);
        photoImageView = new ImageView(context);
        photoImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        photoThumbView.addView(photoImageView);
        templateImageView = new ImageView(context);
        // Lets the template view take the image's aspect ratio rather than stretching to the
        // frame.
        templateImageView.setAdjustViewBounds(true);
        addView(templateImageView);
        // Index 0 puts the photo frame first in drawing order, so the template is drawn over it.
        addView(photoThumbView, 0);
    }

    public void setTemplate(final String templateURI, final String photoURI) {

        // Cancelling both views first stops an earlier call's loads from landing after new URIs
        // are set.
        Picasso.get().cancelRequest(templateImageView);
        Picasso.get().cancelRequest(photoImageView);
        Picasso.get().load(templateURI).into(templateImageView, new Callback() {
            @Override
            public void onSuccess() {
                Picasso.get().load(photoURI).fit().centerInside().into(photoImageView, new Callback.EmptyCallback() {
                    // The same callback is passed to the retry, so tries persists: first error, 0,
                    // reloads and becomes 1; second error gives up.
                    private int tries = 0;

                    @Override
                    public void onError(Exception e) {
                        if (tries < 1) {
                            Log.e(TAG, "failed to load" + tries + "times: " + photoURI + ". Trying to reload without transformations");
                            tries++;
                            Picasso.get().load(photoURI).into(photoImageView, this);
                        } else {
                            Log.e(TAG, "failed to load" + tries + "times: " + photoURI + ". GivingUp!!.");
                            Toast.makeText(getContext(), R.string.image_load_fail, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            @Override
            public void onError(Exception e) {
                // A failed template leaves the photo unloaded, since only onSuccess starts it.
                Log.e(TAG, "error");
            }
        });
    }
}
