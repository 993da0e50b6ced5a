package com.hp.impulse.sprocket.util;

import android.app.Activity;
import android.content.Intent;

import com.commonsware.cwac.cam2.CameraEngine;
import com.commonsware.cwac.cam2.Facing;
import com.commonsware.cwac.cam2.FlashMode;
import com.commonsware.cwac.cam2.FocusMode;
import com.commonsware.cwac.cam2.OrientationLockMode;
import com.commonsware.cwac.cam2.ZoomStyle;
import com.hp.impulse.sprocket.activity.CameraActivity;
import com.hp.impulse.sprocket.controller.FeaturesController;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Builds CameraIntents and sends them to the CameraActivity using the builder that comes from CWAC-Cam2
 */
public abstract class CameraIntentBuilderUtil {

    /**
     * Opens the camera for a result with request code 256; whatever handles the result must check
     * for that code.
     */
    public static void launchCamera(Activity activity, Facing facing, FlashMode flashMode) {
        // Underscores stand in for colons so the timestamp is usable in a file name, for example
        // "HP-Share-2020-01-31 14_05_09".
        String pattern = "yyyy-MM-dd HH_mm_ss";
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        Date currentTime = new Date();

        //setup the initial creation of the CWAC intent, output goes to a timestamped file in the cache dir
        CameraActivity.IntentBuilder builder = new CameraActivity.IntentBuilder(activity)
                .disableConfirm()
                .facingExactMatch()
                .facing(facing)
                .to(new File(activity.getCacheDir(), String.format("HP-Share-%s", format.format(currentTime))))
                .setZoomStyle(ZoomStyle.NONE)
                .focusMode(FocusMode.CONTINUOUS)
                .flashMode(flashMode)
                .updateMediaStore()
                .orientationLockMode(OrientationLockMode.PORTRAIT);

        //force the classic camera engine when that feature is enabled
        if(FeaturesController.getInstance().isClassicCameraEnabled(activity)) {
            // Only applied when the feature flag is on; otherwise the builder's default engine is
            // kept.
            builder.forceEngine(CameraEngine.ID.CLASSIC);
        }

        // The builder's no-argument a() produces the Intent, so every option has to be set on the
        // builder before this call.
        Intent i = builder.build();
        activity.startActivityForResult(i, 256);
    }

    /** Opens the camera on this side with the flash mode the user chose last. */
    public static void startCamera(Activity activity, Facing facing) {
        launchCamera(activity, facing, FlashModeUtils.getFlashMode(activity));
    }

}
