/*
 * Prepares a bitmap for the photo editor, launches the editor through a result launcher and
 * processes what it returns. goToConfigEditor checks media or storage permission for the running
 * Android version. It then runs editorDoInBackground on an IO thread, which may crop the bitmap to
 * the active printer's aspect ratio and builds the editor's SettingsList through
 * PhotoEditorManager. editorOnPostExecute then launches the editor on the main thread with that
 * list. The result callback, registered in the constructor, passes results that carry data to
 * handlePhotoEditorResult, which writes the edit settings as JSON and turns the output image into
 * ImageData; mSettingsList and imageData carry state between these stages.
 */
package com.hp.impulse.sprocket.presenter.manager;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;

import com.hp.impulse.sprocket.ApplicationController;
import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.activity.BaseActivity;
import com.hp.impulse.sprocket.activity.PreviewActivity;
import com.hp.impulse.sprocket.exception.StoreImageException;
import com.hp.impulse.sprocket.imagesource.ImageData;
import com.hp.impulse.sprocket.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.sprocket.util.CustomActivityResult;
import com.hp.impulse.sprocket.util.FileUtil;
import com.hp.impulse.sprocket.util.ImageFileUtil;
import com.hp.impulse.sprocket.util.ImageUtil;
import com.hp.impulse.sprocket.util.Log;
import com.hp.impulse.sprocket.util.PermissionUtil;
import com.hp.impulse.sprocket.util.PreviewUtil;
import com.hp.impulse.sprocket.util.ProgressBarHelper;
import com.hp.impulse.sprocket.view.CustomPhotoEditorActivity;
import com.hp.impulse.sprocket.view.CustomPhotoEditorBuilder;
import com.hp.impulse.sprocket.view.editor.PhotoFixSettings;
import com.hp.impulselib.SprocketService;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.device.SprocketDeviceType;

import java.io.File;
import java.io.IOException;

import ly.img.android.pesdk.backend.model.EditorSDKResult;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.model.state.manager.SettingsList;
import ly.img.android.serializer._3.IMGLYFileWriter;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EditorCallBackManager {

    private final BaseActivity mActivity;
    private Subscription mSubscription;
    private final ProgressBarHelper mProgressBar;
    /**
     * Constructor-set switches: videoFrameSelected adds a metrics event during preparation,
     * isProgressBarVisible gates showLoading, and isDynamicCanvas enables pre-cropping to the
     * device ratio.
     */
    private boolean videoFrameSelected = false;
    private boolean isProgressBarVisible = false;
    private boolean isDynamicCanvas = false;
    private boolean isNeedToFinish = false;
    /**
     * Written on the IO thread by editorDoInBackground and read on the main thread by
     * editorOnPostExecute; if it is null there, the editor is not launched.
     */
    private SettingsList mSettingsList;
    protected final CustomActivityResult<Intent, ActivityResult> mActivityLauncher;
    private final PhotoEditorManager photoEditorManager;
    private final MetricsManager metricsManager;
    private final Bitmap bitmap;
    private ImageData imageData;
    /**
     * Message code 1 hides the progress bar; the result callback posts it with a 100 ms delay when
     * the editor returns no data, and removeMessages drops any other pending code-1 messages so
     * they do not hide it again.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                handler.removeMessages(1);
                if (mProgressBar != null) {
                    mProgressBar.hide();
                }
            }
            return true;
        }
    });

    public EditorCallBackManager(BaseActivity activity, Bitmap bitmap, boolean videoFrameSelected, boolean isProgressBarVisible, boolean isDynamicCanvas, boolean isNeedToFinish, CustomActivityResult<Intent, ActivityResult> activityResultLauncher) {
        mActivity = activity;
        this.bitmap = bitmap;
        this.videoFrameSelected = videoFrameSelected;
        this.isProgressBarVisible = isProgressBarVisible;
        this.isDynamicCanvas = isDynamicCanvas;
        this.isNeedToFinish = isNeedToFinish;
        this.mActivityLauncher = activityResultLauncher;
        photoEditorManager = new PhotoEditorManager();
        metricsManager = MetricsManager.getInstance(activity);
        mProgressBar = new ProgressBarHelper(activity);
        // Registers the result callback during construction, so it is in place before
        // goToConfigEditor can launch the editor.
        onActivityForResult();
    }

    //This function will open the PESDK
    public void goToConfigEditor() {
        // On Android 13 (TIRAMISU) and above access is checked through READ_MEDIA_IMAGES, on older
        // versions through WRITE_EXTERNAL_STORAGE. In both branches a rationale case requests the
        // permission with the preview's edit request code and returns, and a denied state shows a
        // go-to-settings alert and returns; preparation starts only when neither applies.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (PermissionUtil.shouldRequestPermissionRationale(mActivity, Manifest.permission.READ_MEDIA_IMAGES)) {
                PermissionUtil.requestPermission(mActivity, Manifest.permission.READ_MEDIA_IMAGES, PreviewActivity.PERMISSION_EXTERNAL_STORAGE_EDIT);
                return;
            } else if (!PermissionUtil.isStorageAllowed(mActivity)) {
                PermissionUtil.createGoToSettingsAlert(mActivity, PermissionUtil.AlertType.MISSING_PERMISSION_STORAGE);
                return;
            }
        } else {
            if (PermissionUtil.shouldRequestPermissionRationale(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                PermissionUtil.requestPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE, PreviewActivity.PERMISSION_EXTERNAL_STORAGE_EDIT);
                return;
            } else if (!PermissionUtil.isStorageAllowed(mActivity)) {
                PermissionUtil.createGoToSettingsAlert(mActivity, PermissionUtil.AlertType.MISSING_PERMISSION_STORAGE);
                return;
            }
        }
        // Preparation uses the activity as context throughout, so nothing starts once it is
        // destroyed.
        if (!mActivity.isDestroyed()) {
            asyncTaskConfigEditor(bitmap);
        }
    }

    /**
     * Cancels the pending editor preparation if there is one; the loading indicator is hidden even
     * when no subscription exists.
     */
    public void unsubscribeCall() {
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        showLoading(false);
    }

    private void asyncTaskConfigEditor(Bitmap bitmap) {
        // The map runs on the IO scheduler and its result is delivered on the main thread, while
        // doOnSubscribe shows the loading indicator as the subscription starts. The Subscription
        // is kept so unsubscribeCall can cancel it.
        mSubscription = Observable.just(bitmap)
                .map(this::editorDoInBackground)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(this::editorOnPreExecute)
                .subscribe(this::editorOnPostExecute);
    }

    /**
     * Returns RESULT_CANCEL when the activity is destroyed or any step throws; otherwise returns
     * RESULT_OK with mSettingsList filled for the main-thread step.
     */
    private EditorResult editorDoInBackground(Bitmap bitmap) {
        if (!mActivity.isDestroyed()) {
            try {
                SprocketService imageService = mActivity.getSprocketService();
                SprocketDevice currentDevice = null;
                if (imageService != null) {
                    currentDevice = imageService.getCurrentActiveDevice();
                }
                // Cropping follows the active device: HP400 uses a fixed ratio constant when its
                // print size yields a ratio, other devices use the ratio derived from their print
                // size, and a missing ratio or missing device falls back to the default crop.
                if (isDynamicCanvas) {
                    if (currentDevice != null) {
                        SprocketDeviceType sprocketDeviceType = currentDevice.getDeviceType();
                        Float deviceAspectRatio = ImageUtil.getAspectRatioFromPoint(sprocketDeviceType.getPrintSize());

                        if (sprocketDeviceType == SprocketDeviceType.HP400) {
                            if (deviceAspectRatio != null) {
                                bitmap = ImageUtil.cropToAspectRatio(bitmap, 1.2258065F);
                            } else {
                                bitmap = ImageUtil.cropToDefaultAspectRatio(bitmap);
                            }
                        } else {
                            if (deviceAspectRatio != null) {
                                bitmap = ImageUtil.cropToAspectRatio(bitmap, deviceAspectRatio);
                            } else {
                                bitmap = ImageUtil.cropToDefaultAspectRatio(bitmap);
                            }
                        }
                    } else {
                        bitmap = ImageUtil.cropToDefaultAspectRatio(bitmap);
                    }
                }
                // PhotoEditorManager writes this bitmap to a temp image file and builds the
                // settings from that file, so the editor no longer needs the bitmap after this
                // call.
                mSettingsList = photoEditorManager.getSettingsList(mActivity, bitmap, currentDevice);

                metricsManager.changeScreen("Editor");
                // Marks the editor as running; handlePhotoEditorResult clears the flag when a
                // result arrives.
                ApplicationController.setPhotoEditorRunning(true);

                if (videoFrameSelected) {
                    metricsManager.sendEventPreviewPickerEditImage();
                }
            } catch (Exception ex) {
                return EditorResult.RESULT_CANCEL;
            } finally {
                // Recycles whichever bitmap the local variable holds at this point (the crop
                // result when cropping ran), on success and on failure alike.
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
        } else {
            return EditorResult.RESULT_CANCEL;
        }

        return EditorResult.RESULT_OK;
    }

    private void editorOnPreExecute() {
        showLoading(true);
    }

    /**
     * A cancel result or a null settings list goes to showToastAnErrorOccurred; otherwise the
     * editor intent is built from mSettingsList and launched through mActivityLauncher, whose
     * result reaches the callback set in onActivityForResult.
     */
    private void editorOnPostExecute(EditorResult isImagePresent) {
        showLoading(false);

        if (isImagePresent == EditorResult.RESULT_CANCEL) {
            showToastAnErrorOccurred();
        } else {
            if (mSettingsList != null) {
                if (!mActivity.isDestroyed()) {
                    CustomPhotoEditorBuilder builder = new CustomPhotoEditorBuilder(mActivity);
                    builder.setSettingsList(mSettingsList);
                    mActivityLauncher.launch(builder.getIntentData());
                }
            } else {
                showToastAnErrorOccurred();
            }
        }
    }

    /**
     * Does nothing unless the constructor enabled isProgressBarVisible, so the bar stays hidden
     * for callers that turned it off.
     */
    private void showLoading(boolean show) {
        if (isProgressBarVisible) {
            if (show) {
                if (mProgressBar != null) {
                    mProgressBar.show();
                }
            } else {
                if (mProgressBar != null) {
                    mProgressBar.hide();
                }
            }
        }
    }

    public void showToastAnErrorOccurred() {

    }

    /**
     * A result carrying data goes to handlePhotoEditorResult whatever its result code; a result
     * without data only hides the progress bar, 100 ms later through the handler.
     */
    public void onActivityForResult() {
        mActivityLauncher.setOnActivityResult(result ->
        {
            if (!mActivity.isDestroyed()) {
                if (result.getData() != null) {
                    handlePhotoEditorResult(result.getResultCode(), result.getData());
                } else {
                    handler.sendEmptyMessageDelayed(1, 100);
                }
            }
        });
    }

    /**
     * Clears the running flag first. On RESULT_OK the edit state is read from the returned Intent;
     * any other code logs a cancel metric and hides the progress bar.
     */
    public void handlePhotoEditorResult(int resultCode, Intent data) {
        if (!mActivity.isDestroyed()) {
            ApplicationController.setPhotoEditorRunning(false);

            if (resultCode == Activity.RESULT_OK) {
                EditorSDKResult result = new EditorSDKResult(data);
                SettingsList mSettingsList = result.getSettingsList();
                mSettingsList.getSettingsModel(TransformSettings.class).getAspectConfig();
                IMGLYFileWriter writer = new IMGLYFileWriter(mSettingsList);

                // The edit settings are written as JSON to the app's external files directory
                // under a fixed name, then to the template file from FileUtil; a failure in either
                // is only logged and the rest still runs.
                try {
                    IMGLYFileWriter w = new IMGLYFileWriter(mSettingsList);
                    w.writeJson(new File(mActivity.getExternalFilesDir(null), "serialisationReadyToReadWithPESDKFileReader.json"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    writer.writeJson(FileUtil.createTemplateFile(mActivity));
                    Log.d("JSON", "json written");
                } catch (IOException e) {
                    Log.d("JSON", "error on write json");
                }
                // The edited image is loaded from the result URI; if loading throws, b stays null
                // and is still passed to createImageDataForPreCut.
                Uri photoUri = result.getResultUri();
                Bitmap b = null;
                try {
                    b = MediaStore.Images.Media.getBitmap(mActivity.getContentResolver(), photoUri);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                imageData = ImageUtil.createImageDataForPreCut(mActivity, b);
                // The editor's photo fix state is copied onto imageData only when it is true and
                // imageData does not already report it, so an existing true value is never reset.
                boolean isPhotoFixApplied = mSettingsList.getSettingsModel(PhotoFixSettings.class).getEnabled();

                if (!imageData.isPhotoFixApplied()) {
                    if (isPhotoFixApplied) {
                        imageData.setPhotofixApplied(isPhotoFixApplied);
                    }
                }

                // Resets the static edited-flow flag of CustomPhotoEditorActivity once a
                // successful edit has been handled.
                if (CustomPhotoEditorActivity.isFromEditedFlow) {
                    CustomPhotoEditorActivity.isFromEditedFlow = false;
                }
            } else {
                metricsManager.sendEventPhotoEditorCancelled();
                if (mProgressBar != null) {
                    mProgressBar.hide();
                }
            }
        }
    }

    /**
     * When storage is allowed, the bitmap is stored on an IO thread and the outcome handled on the
     * main thread; otherwise the bitmap goes to startPermissionFragment.
     */
    private void saveToGallery(Bitmap bitmap) {
        if (mActivity != null) {
            if (PermissionUtil.isStorageAAllowed(mActivity)) {
                Observable.just(bitmap)
                        .map(this::savePhotoDoInBackground)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(this::saveImageOnPreExecute)
                        .subscribe(this::saveImageOnPostExecute);
            } else {
                startPermissionFragment(bitmap);
            }
        }
    }

    private void startPermissionFragment(Bitmap bitmap) {
    }

    private void saveImageOnPreExecute() {
        mActivity.runOnUiThread(() -> {
        });
    }

    /**
     * When the static go-print flag of CustomPhotoEditorActivity is set, clears it and opens the
     * preview with the imageData built in handlePhotoEditorResult.
     */
    private void saveImageOnPostExecute(int result) {
        mActivity.runOnUiThread(() -> {
            if (CustomPhotoEditorActivity.isFromEditedGoPrintFlow) {
                CustomPhotoEditorActivity.isFromEditedGoPrintFlow = false;
                if (!mActivity.isDestroyed()) {
                    Intent intent = PreviewUtil.buildPreviewIntent(mActivity, imageData);
                    mActivity.startActivity(intent);
                }
            }
        });
    }

    public void showToastSavedToSprocket() {
        Toast.makeText(mActivity, R.string.picture_download_message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns 1 when storeImage succeeds and 0 when it throws StoreImageException.
     */
    private int savePhotoDoInBackground(Bitmap bitmap) {
        try {
            ImageFileUtil.storeImage(mActivity, bitmap, null);
        } catch (StoreImageException e) {
            e.printStackTrace();
            return 0;
        }

        return 1;
    }

    /**
     * Outcome of editor preparation, passed from the background step to the main-thread step.
     */
    public enum EditorResult {
        RESULT_OK, RESULT_CANCEL
    }
}
