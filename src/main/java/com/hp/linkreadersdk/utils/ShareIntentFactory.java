/*
 * Builds a plain-text ACTION_SEND intent that carries the content as EXTRA_TEXT.
 */
package com.hp.linkreadersdk.utils;

import android.content.Intent;

import javax.inject.Inject;

/**
 * The intent that shares a text (a link and its label) with another app.
 */
public class ShareIntentFactory {
    @Inject
    public ShareIntentFactory() {
    }

    public Intent createSendIntent(String content, String label) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, content);
        // The label becomes the subject only when one is given; a null label leaves the subject
        // out.
        if (label != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, label);
        }
        return intent;
    }
}
