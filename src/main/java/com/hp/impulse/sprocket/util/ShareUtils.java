/*
 * Each share method builds an ACTION_SEND or ACTION_SEND_MULTIPLE image intent and hands it to
 * start. start grants read access, wraps the intent in a chooser with the app's own labelled
 * targets, and launches it for result under SHARE_REQUEST. The shared-folder invitation goes out
 * as plain text through an ordinary chooser, with no own targets and no result.
 * ISFROM_PRECUT_COLLAGE and PRINT_CLICK are mutable process-wide flags that other screens set and
 * read.
 */
package com.hp.impulse.sprocket.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.activity.ShareRedirectActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * Hands photos and shared-folder invitations to other apps through the system share sheet.
 * Files leave the app through its FileProvider (authority: package name + ".fileprovider"). The
 * sheet also offers the app's own targets (ShareRedirectActivity): save to the phone's gallery and,
 * while a shared folder is active, add to it; the sharing screen hears them as its result.
 */
public final class ShareUtils {

    /** Set while the preview was opened from the pre-cut collage flow. */
    public static boolean ISFROM_PRECUT_COLLAGE = false;
    /** Set once the user pressed print on the current preview. */
    public static boolean PRINT_CLICK = false;

    private static final String IMAGE_TYPE = "image/*";
    /** The request under which the sharing screen hears its share sheet's own targets. */
    public static final int SHARE_REQUEST = 2;

    private ShareUtils() {
    }

    public static Uri getShareableURI(Context context, File file) {
        // The authority must match the FileProvider the app declares, and the file must lie under
        // a path it exposes, or getUriForFile throws IllegalArgumentException.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    public static void shareFile(Activity activity, File file) {
        // Sharing a single File never offers the shared-folder target.
        shareFile(activity, getShareableURI(activity, file), false);
    }

    public static void shareFile(Activity activity, Uri uri, boolean isSharedFolderActive) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(IMAGE_TYPE);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        start(activity, intent, isSharedFolderActive);
    }

    public static void shareFile(Activity activity, ArrayList<Uri> uris, boolean isSharedFolderActive) {
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType(IMAGE_TYPE);
        // EXTRA_STREAM carries the whole list here, which is why the action is SEND_MULTIPLE.
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        start(activity, intent, isSharedFolderActive);
    }

    /** Shares the invitation link of a shared photo folder (event) as text. */
    public static void shareGSFEvent(Activity activity, String eventName, String eventLink) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, eventName);
        // With a name the text is the name, a newline and the link; with a null name it is only
        // the link, and the chooser has no title.
        intent.putExtra(Intent.EXTRA_TEXT, eventName == null ? eventLink : eventName + "\n" + eventLink);
        activity.startActivity(Intent.createChooser(intent, eventName));
    }

    private static void start(Activity activity, Intent intent, boolean isSharedFolderActive) {
        // Without this flag, receiving apps could not open the content URIs issued by the
        // FileProvider.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        ArrayList<Intent> ownTargets = new ArrayList<>();
        ownTargets.add(ownTarget(activity, "save_gallery_action", R.string.share_target_save_to_gallery));
        if (isSharedFolderActive) {
            ownTargets.add(ownTarget(activity, "gsf_share_action", R.string.share_target_shared_folder));
        }
        Intent chooser = Intent.createChooser(intent, null);
        // These LabeledIntents appear as extra entries beside the apps that accept the intent;
        // picking one launches ShareRedirectActivity with the 'action' extra naming the choice.
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, ownTargets.toArray(new Intent[0]));
        // Started for result so the calling screen can react in onActivityResult to request code
        // 2.
        activity.startActivityForResult(chooser, SHARE_REQUEST);
    }

    private static Intent ownTarget(Activity activity, String action, int label) {
        Intent target = new Intent(activity, ShareRedirectActivity.class).putExtra("action", action);
        // The label is a string resource resolved in the app's own package; icon resource 0 means
        // no icon is given here.
        return new LabeledIntent(target, activity.getPackageName(), label, 0);
    }
}
