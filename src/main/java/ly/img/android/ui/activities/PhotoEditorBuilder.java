/*
 * Builds an ImgLyIntent for PhotoEditorActivity and starts that activity for a result only after
 * the editor permission request.
 */
package ly.img.android.ui.activities;

import android.app.Activity;

import ly.img.android.ui.utilities.PermissionRequest;

/**
 * A Helper class that helps you to go the PhotoEditor
 */
public class PhotoEditorBuilder extends ImgLyIntent {
    public final static Class activityClass = PhotoEditorActivity.class;

    public PhotoEditorBuilder(Activity callingActivity) {
        super(callingActivity, activityClass);
    }


    @Override
    public void startActivityForResult(Activity callingActivity, int requestCode) {
        // Wraps the caller in a ResultDelegator and passes the request code through the
        // EDITOR_PERMISSIONS step instead of launching directly.
        startWithPermissions(new ResultDelegator(callingActivity), requestCode, PermissionRequest.EDITOR_PERMISSIONS);
    }
}
