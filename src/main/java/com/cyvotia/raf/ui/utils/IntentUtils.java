/*
 * Builds share and view intents and starts them through start. start ignores a null context
 * without error, and logs instead of throwing when no app handles the intent.
 */
package com.cyvotia.raf.ui.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import timber.log.Timber;

/**
 * Starts the share sheet and links from the refer-a-friend screens.
 */
public class IntentUtils {

    public static void openShareInterface(Context context, String shareText) {
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, shareText);
        // A null title leaves the chooser with its default title.
        start(context, Intent.createChooser(send, null));
    }

    public static void openUrl(Context context, String url) {
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    private static void start(Context context, Intent intent) {
        if (context == null) {
            return;
        }
        // Outside an Activity, a new task is required to start an activity.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Only ActivityNotFoundException is caught.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Timber.w("No activity to handle " + intent.getAction());
        }
    }
}
