/*
 * Turns the shared stream URIs into ImageData entries tagged with the SHARE source and hands them
 * to PreviewActivity in one intent, then finishes in every case. sharedUris reads a list for
 * SEND_MULTIPLE and a single stream for any other action.
 */
package com.hp.impulse.sprocket.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.hp.impulse.sprocket.imagesource.ImageData;
import com.hp.impulse.sprocket.imagesource.ImageSourceFactory;

import java.util.ArrayList;

/**
 * Receives the photos that another app shares with this one (SEND, SEND_MULTIPLE) and opens the
 * preview on them as a shared resource (source SHARE), naming the app they came from.
 */
public class ImageShareHandlerActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<ImageData> images = new ArrayList<>();
        for (Uri uri : sharedUris(getIntent())) {
            images.add(new ImageData(uri.toString(), ImageSourceFactory.SHARE));
        }
        // Nothing is started when no URI was found, for example a SEND without EXTRA_STREAM; the
        // activity still closes.
        if (!images.isEmpty()) {
            Intent preview = new Intent(this, PreviewActivity.class);
            PreviewActivity.putImageDataExtra(preview, images);
            preview.putExtra("HAS_SHARED_RESOURCE", true);
            // The referrer may be unknown, in which case the preview gets no source name. Only the
            // referrer's host part is passed.
            if (getReferrer() != null) {
                preview.putExtra(PreviewActivity.SHARED_IMAGE_SOURCE, getReferrer().getHost());
            }
            startActivity(preview);
        }
        finish();
    }

    private static ArrayList<Uri> sharedUris(Intent intent) {
        ArrayList<Uri> uris = new ArrayList<>();
        if (Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction())) {
            ArrayList<Uri> streams = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            // A SEND_MULTIPLE without the list extra yields no URIs instead of failing.
            if (streams != null) {
                uris.addAll(streams);
            }
        } else if (intent.getParcelableExtra(Intent.EXTRA_STREAM) != null) {
            uris.add(intent.getParcelableExtra(Intent.EXTRA_STREAM));
        }
        return uris;
    }
}
