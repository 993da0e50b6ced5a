/*
 * Asks for photo-reading permission as soon as the fragment is attached: READ_MEDIA_IMAGES on
 * Android 13 (API 33) and later, WRITE_EXTERNAL_STORAGE on older releases, both with request code
 * 0.
 */
package com.hp.impulse.sprocket.imagesource.cameraroll;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.hp.impulse.sprocket.imagesource.LoginFragment;
import com.hp.impulse.sprocket.imagesource.Request;
import com.hp.impulse.sprocket.util.Log;
import com.hp.impulse.sprocket.util.PermissionUtil;

public class CameraRollLoginFragment extends LoginFragment {
    private final Request<String> request = new Request<>();

    @Override
    public Request<String> getRequest() {
        // Nothing in this class sets a value on this request.
        return request;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        Log.d("SPROCKET_LOG", "CameraRollLoginFragment:onAttach");
        // The cast requires the fragment to be attached to an Activity; any other Context throws
        // ClassCastException.
        Activity activity = (Activity) context;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            PermissionUtil.checkPermissionsWithStoreUtil(activity, new String[]{Manifest.permission.READ_MEDIA_IMAGES},
                    0);

        }
        else {
            PermissionUtil.checkPermissionsWithStoreUtil(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    0);
        }
    }
}
