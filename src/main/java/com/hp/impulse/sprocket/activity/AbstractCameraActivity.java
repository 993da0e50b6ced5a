/*
 * Runs a camera screen on the CWAC-Cam2 engine for subclasses that supply the permissions, the
 * fragment and the engine setup. A caller builds the starting intent with IntentBuilder. onCreate,
 * showCameraFragment and getOutputUri read its extras back under the same keys. onCreate locks
 * portrait when asked and requests any missing permission, and one denial ends the screen with
 * RESULT_CANCELED. showCameraFragment finds or adds the single fragment under FRAGMENT_TAG and
 * gives it a new engine from configureEngine on every call, and the activity listens on the
 * default EventBus only between onStart and onStop.
 */
package com.hp.impulse.sprocket.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.annotation.NonNull;

import com.commonsware.cwac.cam2.CameraEngine;
import com.commonsware.cwac.cam2.Facing;
import com.commonsware.cwac.cam2.FlashMode;
import com.commonsware.cwac.cam2.FocusMode;
import com.commonsware.cwac.cam2.OrientationLockMode;
import com.hp.impulse.sprocket.fragment.CameraFragment;
import com.hp.impulse.sprocket.util.PermissionUtil;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;

/**
 * A camera screen over the CWAC-Cam2 engine: it asks for the permissions its camera needs, shows the
 * camera fragment that its subclass builds, gives that fragment an engine configured by the
 * subclass each time it is shown, and receives the engine's events while started. It is started
 * with the intent of its IntentBuilder.
 */
public abstract class AbstractCameraActivity extends BaseActivity {
    /**
     * The tag under which showCameraFragment adds the fragment and looks it up again after
     * recreation; TAG_CAMERA is the same string.
     */
    public static final String FRAGMENT_TAG = "CameraFragment";
    public static final String TAG_CAMERA = FRAGMENT_TAG;
    /**
     * Request code matched in onRequestPermissionsResult; results for any other code are left to
     * the superclass.
     */
    private static final int REQUEST_PERMISSIONS = 0x3b;

    protected CameraFragment cameraFragment;
    /** When set, the next engine takes the flash mode the user chose last instead of the intent's. */
    protected boolean useSavedFlashMode;

    /** Builds the intent that starts a camera screen; each option is an extra its screen reads. */
    @SuppressWarnings("unchecked")
    public static class IntentBuilder<T extends IntentBuilder> {
        protected final Intent intent;

        public IntentBuilder(Context context, Class<? extends AbstractCameraActivity> screen) {
            intent = new Intent(context, screen);
        }

        /** Only a camera on the side asked for will do. */
        public T facingExactMatch() {
            intent.putExtra("cwac_cam2_facing_exact_match", true);
            return (T) this;
        }

        /** Each picture is also added to the phone's media store. */
        public T updateMediaStore() {
            intent.putExtra("cwac_cam2_update_media_store", true);
            return (T) this;
        }

        /**
         * Read by showCameraFragment, which falls back to Facing.BACK when this was never called.
         */
        public T facing(Facing facing) {
            intent.putExtra("cwac_cam2_facing", facing);
            return (T) this;
        }

        /** The file each picture is written to. */
        public T to(File output) {
            // Stored as a file Uri; getOutputUri returns it, or null if this was never called.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output));
            return (T) this;
        }

        public T focusMode(FocusMode focusMode) {
            intent.putExtra("cwac_cam2_focus_mode", focusMode);
            return (T) this;
        }

        public T flashMode(FlashMode flashMode) {
            // The single mode is stored as a one-element list under a plural key.
            ArrayList<FlashMode> flashModes = new ArrayList<>();
            flashModes.add(flashMode);
            intent.putExtra("cwac_cam2_flash_modes", flashModes);
            return (T) this;
        }

        public T orientationLockMode(OrientationLockMode lockMode) {
            // PORTRAIT also makes onCreate fix the screen orientation; other modes leave the
            // orientation as it is.
            intent.putExtra("cwac_cam2_orientation_lock_mode", lockMode);
            return (T) this;
        }

        public T forceEngine(CameraEngine.ID engine) {
            intent.putExtra("cwac_cam2_force_engine", engine);
            return (T) this;
        }

        public Intent build() {
            // Returns the same Intent object each time, so options set after build() still change
            // an intent already returned.
            return intent;
        }
    }

    protected abstract String[] getRequiredPermissions();

    protected abstract boolean hasPreviewScreen();

    protected abstract boolean hasFlashControl();

    protected abstract boolean hasTimer();

    /** Sets up a new engine before the camera fragment opens the camera with it. */
    protected abstract void configureEngine(CameraEngine engine);

    protected abstract CameraFragment createCameraFragment();

    /** The auto-save dialog's answers (AutoSaveDialogFragment.DialogActionListener). */
    public abstract void onAutoSaveEnabled();

    public abstract void onAutoSaveDisabled();

    /**
     * Both dialog answers map onto the subclass's auto-save handlers: save turns auto-save on,
     * discard turns it off.
     */
    public void onSave() {
        onAutoSaveEnabled();
    }

    public void onDiscard() {
        onAutoSaveDisabled();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Comparing by identity works because a deserialized enum is the same constant; an absent
        // extra gives null and leaves the orientation unchanged.
        if (getIntent().getSerializableExtra("cwac_cam2_orientation_lock_mode") == OrientationLockMode.PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Only permissions not yet granted are asked for; when all are granted no request is made,
        // and onRequestPermissionsResult never sees this code.
        String[] missing = PermissionUtil.getNotAllowedPermissions(this, getRequiredPermissions());
        if (missing.length > 0) {
            PermissionUtil.requestPermissions(this, missing, REQUEST_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSIONS) {
            // One denied permission is enough to cancel; an empty grantResults array passes the
            // loop and the screen stays open.
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    setResult(RESULT_CANCELED);
                    finish();
                    return;
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered after super and unregistered before super, so events arrive only while
        // started; pairing the two also keeps EventBus from getting a second register of the same
        // object, which it rejects.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /** Adds the camera fragment the first time, then hands it a newly configured engine. */
    protected void showCameraFragment() {
        // After recreation the field is null while the fragment manager may still hold the old
        // fragment, so the tag lookup comes before creating one; this keeps a single fragment.
        if (cameraFragment == null) {
            cameraFragment = (CameraFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        }
        if (cameraFragment == null) {
            cameraFragment = createCameraFragment();
            // Facing is set only on a newly made fragment; a found one keeps its own.
            Facing facing = (Facing) getIntent().getSerializableExtra("cwac_cam2_facing");
            cameraFragment.setFacing(facing != null ? facing : Facing.BACK);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, cameraFragment, FRAGMENT_TAG).commit();
        }
        // Every call makes a fresh engine, so configureEngine runs again each time the camera is
        // shown; the focus mode is null when the intent has none.
        CameraEngine engine = new CameraEngine();
        configureEngine(engine);
        cameraFragment.setEngine(engine, (FocusMode) getIntent().getSerializableExtra("cwac_cam2_focus_mode"), hasFlashControl());
    }

    /** Where the pictures go, as the intent names it, or null. */
    protected Uri getOutputUri() {
        return getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
    }
}
