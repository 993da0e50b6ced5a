/*
 * Drives a camera screen that takes single photos or four-shot photo-booth strips and hands each
 * result to PreviewActivity. Captured pictures arrive as CameraEngine.PictureTakenEvent on the
 * main thread, and failed captures are retried. A good single capture either sets a thumbnail
 * result or goes through the auto-save check. Then it is either copied to storage or previewed
 * straight from the output Uri. Photo-booth captures build up in photoBytes until there are four;
 * each is saved in the background, then a worker thread combines them into one collage and
 * previews it. The preview is started with request code 99, and its result decides whether this
 * activity finishes or keeps the camera open with the saved flash mode.
 */
package com.hp.impulse.sprocket.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.provider.MediaStore;
import android.widget.Toast;

import com.commonsware.cwac.cam2.CameraEngine;
import com.commonsware.cwac.cam2.ImageContext;
import com.commonsware.cwac.cam2.ZoomStyle;
import com.hp.impulse.sprocket.ApplicationController;
import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.exception.ShareableImageException;
import com.hp.impulse.sprocket.fragment.AutoSaveDialogFragment;
import com.hp.impulse.sprocket.fragment.CameraFragment;
import com.hp.impulse.sprocket.imagesource.CameraSource;
import com.hp.impulse.sprocket.imagesource.ImageData;
import com.hp.impulse.sprocket.util.FlashModeUtils;
import com.hp.impulse.sprocket.util.GoogleAnalyticsUtil;
import com.hp.impulse.sprocket.util.ImageFileUtil;
import com.hp.impulse.sprocket.util.ImageUtil;
import com.hp.impulse.sprocket.util.Log;
import com.hp.impulse.sprocket.util.MetadataUtil;
import com.hp.impulse.sprocket.util.StoreUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CameraActivity extends AbstractCameraActivity implements AutoSaveDialogFragment.DialogActionListener,
        CameraFragment.CameraFragmentListener, CameraFragment.OnCameraStateListener {

    static final String TAG = CameraActivity.class.getSimpleName();

    /**
     * Set on every showCameraFragment call. It is true when no output Uri was supplied, and then a
     * good single capture returns a thumbnail under the "data" extra.
     */
    private boolean returnThumbnail = false;

    private static final String[] REQUIRED_PERMISSIONS = {
            android.Manifest.permission.CAMERA
    };

    /**
     * Adds builder methods that write cwac_cam2 extras into the launch intent.
     * createCameraFragment reads the zoom style extra back when it builds the fragment.
     */
    public static class IntentBuilder
            extends AbstractCameraActivity.IntentBuilder<IntentBuilder> {

        public IntentBuilder(Context ctxt) {
            super(ctxt, CameraActivity.class);
        }

        public IntentBuilder disableConfirm() {
            intent.putExtra("cwac_cam2_confirm", false);

            return (this);
        }

        public IntentBuilder setZoomStyle(ZoomStyle zoomStyle) {
            intent.putExtra("cwac_cam2_zoom_style", zoomStyle);

            return this;
        }
    }

    @Override
    protected String[] getRequiredPermissions() {
        return REQUIRED_PERMISSIONS;
    }

    /**
     * Runs on every onResume. It reattaches the fragment only when it is not visible, so a
     * fragment detached by onStop, onActivityResult or restartCamera comes back here.
     */
    @Override
    protected void showCameraFragment() {
        super.showCameraFragment();

        returnThumbnail = getOutputUri() == null;

        if (!cameraFragment.isVisible()) {
            getSupportFragmentManager().beginTransaction().attach(cameraFragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The fragment is detached only when it reports that the camera must be interrupted. The
        // next onResume then reattaches it through showCameraFragment.
        if (cameraFragment != null && cameraFragment.needsInterruptCamera()) {
            getSupportFragmentManager().beginTransaction().detach(cameraFragment).commitAllowingStateLoss();
        }
    }


    /**
     * A failed autofocus cancels and closes the activity. In photo-booth mode, each shot is
     * appended to photoBytes and the next shot is requested until four are held. Otherwise the
     * single photo goes to the auto-save check.
     */
    public void handlePictureResult(ImageContext imageContext,
                                    boolean isAutoFocusSuccessful) {
        if (!isAutoFocusSuccessful) {
            setResult(RESULT_CANCELED);
            finish();
        } else {
            if (isPhotoBoothEnabled()) {
                cameraFragment.hidePhotoBoothProgress();
                photoBytes.add(imageContext.getJpeg(shouldNormalizeOrientation()));

                // The strip needs exactly four shots, because composeAndSavePhotoStrip reads
                // indexes 0 to 3.
                if (photoBytes.size() == 4) {
                    cameraFragment.showProgress();

                    // An array's hashCode is identity-based, so this value singles out the fourth
                    // shot's array. saveImageBytes reports the same value for that array once it
                    // is saved, so composing starts only after that save succeeds. For example,
                    // with arrays A, B, C and D, only D's success callback starts the compose
                    // thread.
                    final int hash = photoBytes.get(3).hashCode();

                    for (int i = 0; i < photoBytes.size(); i++) {
                        saveImageBytes(photoBytes.get(i), new ISavedImageCallback() {
                            @Override
                            public void onFileSaved(String savedFile) {
                                Log.debug(TAG, "completeRequest savedFile = " + savedFile);
                            }

                            @Override
                            public void onSaveResult(boolean success, int hashCode) {
                                if (success) {
                                    if (hash == hashCode) {
                                        startComposeThread();
                                    }
                                } else {
                                    Log.debug(TAG, "Error saving image.");
                                }
                            }
                        });
                    }
                } else {
                    cameraFragment.startNextPhoto();
                }

            } else {
                // Clearing the flag makes saveOrPreviewPhoto treat this capture as a single photo.
                photoBoothStarted = false;
                if (returnThumbnail) {
                    Intent data = new Intent();

                    data.putExtra("data",
                            imageContext.buildResultThumbnail(shouldNormalizeOrientation()));
                    setResult(RESULT_OK, data);
                }

                // Posting runs the check on the main thread after the current event has been
                // handled, not inside the capture callback.
                findViewById(android.R.id.content).post(new Runnable() {
                    @Override
                    public void run() {
                        onAutoSaveCheck();
                    }
                });
            }
        }
    }

    /**
     * The dialog shows only while the first-time flag is unset or true (it defaults to true) and
     * auto-save is off. Both dialog callbacks clear that flag, so later captures skip straight to
     * saving or previewing.
     */
    void onAutoSaveCheck() {
        if (StoreUtil.getBoolean("first_time_using_camera", true, getApplicationContext()) && isAutoSaveDisabled()) {
            showAutoSaveDialog();
        } else {
            saveOrPreviewPhoto();
        }
    }

    /**
     * Callback for the background saves. onFileSaved runs on the worker thread inside
     * doInBackground. onSaveResult runs on the main thread from onPostExecute and carries a hash
     * of the saved array, or 0 for Uri copies.
     */
    interface ISavedImageCallback {
        void onFileSaved(String savedFile);

        void onSaveResult(boolean success, int hashCode);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);

        // 99 is the request code openPreview uses for PreviewActivity.
        if (requestCode == 99) {
            switch (resultCode) {
                case RESULT_OK:
                    // A confirmed preview ends the camera activity as well.
                    finish();
                    break;

                case RESULT_CANCELED:
                    // A missing "FROM_CAMERA?" extra counts as true, but a null intent skips this
                    // branch. Detaching now and setting the flag lets the next onResume reattach
                    // the camera using the saved flash mode.
                    if (resultData != null && resultData.getBooleanExtra("FROM_CAMERA?", true)) {
                        CameraFragment cameraFromFragment = (CameraFragment)
                                getSupportFragmentManager().findFragmentByTag(AbstractCameraActivity.FRAGMENT_TAG);

                        if (cameraFromFragment != null) {
                            getSupportFragmentManager().beginTransaction().detach(cameraFromFragment)
                                    .commitNow();
                        }
                        useSavedFlashMode = true;
                    }
                    break;

                default:
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while a photo-booth sequence or timer is running. Otherwise the
        // fragment's booth mode is turned off and it is shut down and removed at once with
        // commitNow.
        if (!cameraFragment.isPhotoBoothOrTimerRunning()) {
            super.onBackPressed();
            Log.debug("CameraActivity", "onBackPressed");

            CameraFragment frag = (CameraFragment) getSupportFragmentManager().findFragmentByTag(AbstractCameraActivity.FRAGMENT_TAG);

            if (frag != null) {
                frag.setIsPhotoBoothEnable(false);
                frag.shutdown();
                getSupportFragmentManager().beginTransaction().remove(frag).commitNow();
            }
        }
    }

    @Override
    protected boolean hasPreviewScreen() {
        return true;
    }

    @Override
    protected boolean hasFlashControl() {
        return true;
    }

    @Override
    protected boolean hasTimer() {
        return false;
    }

    @Override
    protected void configureEngine(CameraEngine engine) {
        if (getIntent().getBooleanExtra("cwac_cam2_save_preview", false)) {
            engine.setDebugSavePreviewFile(new File(getExternalCacheDir(), "cam2-preview.jpg"));
        }

        List flashModes = null;

        // useSavedFlashMode is a one-shot flag. It is set by restartCamera and by a cancelled
        // preview, and reset here after use. Only the next engine setup uses the single stored
        // mode, and later setups fall back to the intent's list.
        if (useSavedFlashMode) {
            flashModes = new ArrayList<>();

            flashModes.add(FlashModeUtils.getFlashMode(this));

            useSavedFlashMode = false;
        } else {
            flashModes = (List)
                    getIntent().getSerializableExtra("cwac_cam2_flash_modes");
        }

        // A missing intent list becomes an empty list, so the engine always receives a list.
        if (flashModes == null) {
            flashModes = new ArrayList<>();
        }

        if (flashModes != null) {
            engine.setPreferredFlashModes(flashModes);
        }
    }

    protected boolean isCameraConfirmEnabled() {
        return true;
    }

    @Override
    protected CameraFragment createCameraFragment() {
        // The fragment's settings come from the launch intent, with these defaults: no media-store
        // update, video quality 1, no exact facing match, and orientation normalization kept.
        return (CameraFragment.newPictureInstance(getOutputUri(),
                getIntent().getBooleanExtra("cwac_cam2_update_media_store",
                        false), getIntent().getIntExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1),
                (ZoomStyle) getIntent().getSerializableExtra("cwac_cam2_zoom_style"),
                getIntent().getBooleanExtra("cwac_cam2_facing_exact_match", false),
                getIntent().getBooleanExtra("cwac_cam2_skip_orientation_normalization",
                        false), isCameraConfirmEnabled()));
    }

    /**
     * This reads the same skip flag that is passed to the fragment, so result thumbnails and booth
     * JPEGs are normalized the same way as the capture.
     */
    private boolean shouldNormalizeOrientation() {
        return (!getIntent().getBooleanExtra("cwac_cam2_skip_orientation_normalization", false));
    }

    @Override
    public void restartCamera() {
        // commitNow makes the detach finish before onResume, so showCameraFragment finds the
        // fragment not visible and reattaches it with the saved flash mode.
        getSupportFragmentManager().beginTransaction().detach(cameraFragment).commitNow();

        useSavedFlashMode = true;

        onResume();
    }

    /**
     * Both dialog answers store the choice, clear the first-time flag, log the preference, and
     * then carry on with the pending photo.
     */
    @Override
    public void onAutoSaveEnabled() {
        StoreUtil.putBoolean("SAVE_CAMERA_PHOTO_AUTOMATICALLY", true, getApplicationContext());
        StoreUtil.putBoolean("first_time_using_camera", false, getApplicationContext());
        ApplicationController.trackEvent(
                GoogleAnalyticsUtil.CategoryName.PREFERENCES.getValue(),
                GoogleAnalyticsUtil.ActionName.CAMERA_AUTO_SAVE.getValue(),
                GoogleAnalyticsUtil.LabelName.ON.getValue());
        saveOrPreviewPhoto();
    }

    @Override
    public void onAutoSaveDisabled() {
        StoreUtil.putBoolean("SAVE_CAMERA_PHOTO_AUTOMATICALLY", false, getApplicationContext());
        StoreUtil.putBoolean("first_time_using_camera", false, getApplicationContext());
        ApplicationController.trackEvent(
                GoogleAnalyticsUtil.CategoryName.PREFERENCES.getValue(),
                GoogleAnalyticsUtil.ActionName.CAMERA_AUTO_SAVE.getValue(),
                GoogleAnalyticsUtil.LabelName.OFF.getValue());
        saveOrPreviewPhoto();
    }

    @Override
    public void onPhotoBoothRequested() {
        startPhotoBooth();
    }

    @Override
    public void onPhotosCleared() {
        photoBytes.clear();
    }

    /**
     * Delivered on the main thread. A failure is retried after one second, at most three times in
     * total while retryCount stays below 3. For example, counts 0, 1 and 2 each retry, and a
     * failure at count 3 finishes the activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CameraEngine.PictureTakenEvent event) {
        if (event.exception == null) {
            handlePictureResult(event.getImageContext(), true);
        } else {
            if (retryCount < 3) {
                retryCount++;

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        takePictureIfReady();
                    }
                }, 1000);
            } else {
                finish();
            }
        }
    }

    void takePictureIfReady() {
        // The delayed retry may run after the activity has started finishing or before the
        // fragment exists, so both are checked first.
        if (!isFinishing() && cameraFragment != null) {
            cameraFragment.takePicture();
        }
    }

    /**
     * Marks the booth as started before the deferred check, so saveOrPreviewPhoto takes the booth
     * paths.
     */
    private void startPhotoBooth() {
        photoBoothStarted = true;
        findViewById(android.R.id.content).post(new Runnable() {
            @Override
            public void run() {
                maybeShowAutoSaveDialog();
            }
        });
    }

    void maybeShowAutoSaveDialog() {
        if (StoreUtil.getBoolean("first_time_using_camera", true, getApplicationContext()) && isAutoSaveDisabled()) {
            showAutoSaveDialog();
        } else {
            saveOrPreviewPhoto();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        showCameraFragment();
    }

    /**
     * Runs on the worker thread from startComposeThread. It combines the four stored shots into
     * one bitmap, clears photoBytes for the next strip, and stores the bitmap as a file. The
     * preview must be opened on the UI thread. Any exception, including fewer than four shots, is
     * only printed, and no preview opens.
     */
    void composeAndSavePhotoStrip() {
        try {
            final Bitmap collageBitmap = ImageUtil.combineImages(getResources(), photoBytes.get(0), photoBytes.get(1), photoBytes.get(2), photoBytes.get(3));

            photoBytes.clear();

            final File file = ImageFileUtil.storeImage(getApplicationContext(), collageBitmap);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    previewFile(file);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startComposeThread() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                composeAndSavePhotoStrip();
            }
        });
        thread.start();
    }

    private void previewFile(File file) {
        openPreview(Uri.fromFile(file).toString(), false);
    }


    /**
     * Does nothing without an output Uri. With auto-save on, a booth result is copied and
     * previewed in booth mode, and a single photo is copied through a callback and its copy
     * previewed. With auto-save off, the original output Uri is previewed directly.
     */
    private void saveOrPreviewPhoto() {
        if (getOutputUri() != null) {
            isFrontCamera();

            final String path = getOutputUri().toString();
            Log.debug(TAG, path);

            if (isAutoSaveEnabled()) {
                if (photoBoothStarted) {
                    saveImageFromUri(path);
                } else {
                    saveImageWithCallback(path, new ISavedImageCallback() {
                        // Written on the worker thread in onFileSaved and read later in
                        // onSaveResult on the main thread. It stays null if the copy failed, and
                        // that case shows only the failure toast.
                        public String savedPath;

                        @Override
                        public void onFileSaved(String savedFile) {
                            Log.debug(TAG, savedFile);
                            savedPath = savedFile;
                        }

                        @Override
                        public void onSaveResult(boolean success, int hashCode) {
                            if (success) {
                                Toast.makeText(getApplicationContext(), R.string.contact_add_device_success, Toast.LENGTH_SHORT).show();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        openPreview(savedPath, false);
                                    }
                                });
                            } else {
                                Toast.makeText(getApplicationContext(), R.string.contact_add_device_fail, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            } else {
                openPreview(path, photoBoothStarted);
            }
        }
    }

    /**
     * Copies the image at the given Uri in the background. On the main thread it shows a toast
     * and, on success, previews the copy in photo-booth mode.
     */
    private void saveImageFromUri(String imagePath) {
        AsyncTask<String, Integer, Boolean> asyncTask = new AsyncTask<String, Integer, Boolean>() {
            // Set in doInBackground and read in onPostExecute. It is only used when the copy
            // succeeded.
            private String savedUri;

            @Override
            protected Boolean doInBackground(String... args) {
                return saveFile(args);
            }

            @Override
            protected void onPostExecute(Boolean result) {
                showResult(result);
            }

            protected Boolean saveFile(String... args) {
                boolean success;

                try {
                    File image = ImageFileUtil.copyImage(CameraActivity.this, Uri.parse(args[0]), true);
                    savedUri = Uri.fromFile(image).toString();
                    success = true;
                } catch (ShareableImageException sie) {
                    success = false;
                }
                return success;
            }

            protected void showResult(Boolean success) {
                if (success) {
                    Toast.makeText(getApplicationContext(), R.string.contact_add_device_success, Toast.LENGTH_SHORT).show();
                    openPreview(savedUri, true);
                } else {
                    Toast.makeText(getApplicationContext(), R.string.contact_add_device_fail, Toast.LENGTH_SHORT).show();
                }
                super.onPostExecute(success);
            }
        };

        asyncTask.execute(imagePath);
    }

    /**
     * Same copy as saveImageFromUri, but the result goes to the callback. The saved path is passed
     * from the worker thread, and success is passed on the main thread with a hash of 0.
     */
    private void saveImageWithCallback(String imagePath, final ISavedImageCallback callback) {
        AsyncTask<String, Integer, Boolean> asyncTask = new AsyncTask<String, Integer, Boolean>() {
            @Override
            protected Boolean doInBackground(String... args) {
                return saveFile(args);
            }

            @Override
            protected void onPostExecute(Boolean result) {
                showResult(result);
            }

            protected Boolean saveFile(String... args) {
                boolean success;

                try {
                    File image = ImageFileUtil.copyImage(CameraActivity.this, Uri.parse(args[0]), true);
                    if (callback != null) {
                        callback.onFileSaved(Uri.fromFile(image).toString());
                    }
                    success = true;
                } catch (ShareableImageException sie) {
                    success = false;
                }

                return success;
            }

            protected void showResult(Boolean success) {
                if (callback != null) {
                    callback.onSaveResult(success, 0);
                }
            }
        };

        asyncTask.execute(imagePath);
    }

    /**
     * Saves one JPEG byte array in the background. The array's identity hash is recorded before
     * saving, so the callback can tell which array finished; handlePictureResult compares that
     * hash against the fourth shot.
     */
    private synchronized void saveImageBytes(byte[] data, final ISavedImageCallback callback) {
        AsyncTask<byte[], Integer, Boolean> asyncTask = new AsyncTask<byte[], Integer, Boolean>() {

            private int hash;

            @Override
            protected Boolean doInBackground(byte[]... args) {
                return saveBytes(args);
            }

            @Override
            protected void onPostExecute(Boolean result) {
                showResult(result);
            }

            protected Boolean saveBytes(byte[]... args) {
                boolean success;

                try {
                    // The hash is recorded before the save, so a failed save still reports which
                    // array it was.
                    hash = args[0].hashCode();
                    File image = ImageFileUtil.saveImageBytes(CameraActivity.this, args[0], true);

                    if (callback != null) {
                        callback.onFileSaved(Uri.fromFile(image).toString());
                    }
                    success = true;
                } catch (ShareableImageException sie) {
                    success = false;
                }

                return success;
            }

            protected void showResult(Boolean success) {
                if (callback != null) {
                    callback.onSaveResult(success, hash);
                }
            }
        };

        asyncTask.execute(data);
    }


    /**
     * False while the fragment does not yet exist, so early calls count as plain camera mode.
     */
    private boolean isPhotoBoothEnabled() {
        return cameraFragment != null && cameraFragment.isPhotoBoothEnable();
    }

    /**
     * Both branches build the same ImageData. The capture time and metadata are filled in before
     * the intent is sent. The CameraSource depends on the fragment's current booth state, not on
     * the argument.
     */
    private void openPreview(String resultUri, boolean isPhotoBoothRequested) {
        Intent intent = new Intent(this, PreviewActivity.class);
        ImageData imageData;

        if (isPhotoBoothRequested) {
            imageData = new ImageData(resultUri, 1);
        } else {
            imageData = new ImageData(resultUri, 1);
        }

        imageData.setTimeInMillis(System.currentTimeMillis());

        MetadataUtil.fillMetadata(imageData);

        intent.putExtra("CAMERA_SOURCE", getCameraSource(isPhotoBoothEnabled()));
        intent.putExtra("HAS_SHARED_RESOURCE", false);

        // CLEAR_TOP removes any activities above an existing PreviewActivity in the task before it
        // is shown.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PreviewActivity.putImageDataExtra(intent, imageData);
        startActivityForResult(intent, 99);
    }

    public CameraSource getCameraSource(boolean photoBoothRequested) {
        return photoBoothRequested ? CameraSource.PHOTO_BOOTH : CameraSource.CAMERA;
    }

    public boolean isAutoSaveEnabled() {
        return StoreUtil.getBoolean("SAVE_CAMERA_PHOTO_AUTOMATICALLY", false, this);
    }

    /**
     * Reads the current camera id from the tagged fragment and treats id 1 as front-facing. It
     * assumes the fragment is attached under FRAGMENT_TAG.
     */
    private boolean isFrontCamera() {
        CameraFragment fragment = ((CameraFragment) getSupportFragmentManager().findFragmentByTag(AbstractCameraActivity.FRAGMENT_TAG));
        int camId = fragment.getCurrentCamera();
        Log.debug(TAG, "camId " + camId);
        if (camId == 1) {
            return true;
        }

        return false;
    }

    private void showAutoSaveDialog() {
        AutoSaveDialogFragment.newInstance().show(getSupportFragmentManager(), "autosavefragment");
    }

    private boolean isAutoSaveDisabled() {
        return !StoreUtil.getBoolean("SAVE_CAMERA_PHOTO_AUTOMATICALLY", false, getApplicationContext());
    }

    /**
     * True from the booth request until the next single capture. saveOrPreviewPhoto reads it to
     * choose between the booth and single-photo paths.
     */
    private boolean photoBoothStarted = false;

    private int retryCount = 0;

    /**
     * A copy-on-write list, because shots are added on the main thread while the compose thread
     * reads and clears them. It is also cleared when the fragment reports the photos were cleared.
     */
    private List<byte[]> photoBytes = new CopyOnWriteArrayList<>();
}
