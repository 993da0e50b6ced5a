/*
 * Runs the photo editor screen on top of the PESDK PhotoEditorActivity and ties it to cloud asset
 * downloads, the bound SprocketService, scanned ink stickers and snapshots of editor state.
 * onCreate registers a local broadcast receiver, starts DownloadCloudAssetsService and asks it to
 * lock its database. Download broadcasts then merge stickers and frames into the editor's
 * AssetConfig on a worker thread, or reload frames on the UI thread once the download completes,
 * and show dialogs or snackbars. The service is bound in onStart and unbound in onStop, and
 * registered LifecycleListeners are forwarded pause and resume. A sticker returned from
 * ScanActivity is added to the sticker config in onActivityResult and placed as a layer on the
 * next onResume.
 */
package com.hp.impulse.sprocket.view;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cyvotia.analytics.predifined.ScreenLoadAnalyticsEvent;
import com.cyvotia.core.Copilot;
import com.hp.impulse.sprocket.ApplicationController;
import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.activity.ScanActivity;
import com.hp.impulse.sprocket.cloudAssets.AssetType;
import com.hp.impulse.sprocket.controller.FeaturesController;
import com.hp.impulse.sprocket.exception.CreateDirectoryException;
import com.hp.impulse.sprocket.interfaces.BaseConnectedLifecycle;
import com.hp.impulse.sprocket.presenter.manager.SnackbarManager;
import com.hp.impulse.sprocket.services.DownloadCloudAssetsService;
import com.hp.impulse.sprocket.util.ConfigEditorUtil;
import com.hp.impulse.sprocket.util.DialogUtils;
import com.hp.impulse.sprocket.util.FileUtil;
import com.hp.impulse.sprocket.util.FontTextUtil;
import com.hp.impulse.sprocket.util.ImageFileUtil;
import com.hp.impulse.sprocket.util.Log;
import com.hp.impulse.sprocket.util.PermissionUtil;
import com.hp.impulse.sprocket.util.ProgressBarHelper;
import com.hp.impulse.sprocket.util.StickersUtil;
import com.hp.impulse.sprocket.view.editor.CustomSticker;
import com.hp.impulse.sprocket.view.editor.CustomStickerCategory;
import com.hp.impulse.sprocket.view.editor.CustomStickerItem;
import com.hp.impulse.sprocket.view.editor.PhotoFixSettings;
import com.hp.impulse.sprocket.view.editor.StickerViewHolder;
import com.hp.impulse.sprocket.view.editor.TemplateConfig;
import com.hp.impulse.sprocket.view.editor.TemplateSettings;
import com.hp.impulselib.SprocketService;
import com.hp.impulselib.device.SprocketDevice;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.config.ImageStickerAsset;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.BrushSettings;
import ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings;
import ly.img.android.pesdk.backend.model.state.FilterSettings;
import ly.img.android.pesdk.backend.model.state.FocusSettings;
import ly.img.android.pesdk.backend.model.state.FrameSettings;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings;
import ly.img.android.pesdk.backend.model.state.layer.SpriteLayerSettings;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.activity.PhotoEditorActivity;
import ly.img.android.pesdk.ui.model.state.UiConfigSticker;
import ly.img.android.pesdk.ui.panels.item.StickerCategoryItem;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * Implements StickerViewHolder.DeleteDialogControl to keep the delete-dialog flag, and
 * BaseConnectedLifecycle so collaborators can reach the bound SprocketService.
 */
public class CustomPhotoEditorActivity extends PhotoEditorActivity implements StickerViewHolder.DeleteDialogControl, BaseConnectedLifecycle {

    /**
     * Extra key read from the result Intent in onActivityResult; its value is the base file name
     * of the new sticker, to which "_TN" and the PNG extension are appended to locate the
     * thumbnail and ink files.
     */
    public static final String RESULT_IMAGE_PATH = "RESULT_IMAGE_PATH";
    /**
     * Request code used to start ScanActivity; onActivityResult reacts only when this code comes
     * back together with RESULT_OK.
     */
    public static final int RESULT_REQUEST_CODE = 100;
    /**
     * Request code that onRequestPermissionsResult matches before launching ScanActivity.
     */
    public static final int PERMISSION_CAMERA = 3223;
    public static boolean isFromEditedFlow = false;
    public static boolean isFromEditedGoPrintFlow = false;
    /**
     * Control visibility of Snackbar when Download Assests from Cloud
     */
    public static boolean oneTimeSendEventForStickers = true;
    /**
     * Static gates shared with the stickers flag above: both are set true on resume and on
     * entering the main menu, and false on pause and when the matching snackbar broadcast arrives.
     */
    public static boolean oneTimeSendEventForFrames = true;
    /**
     * Static, so it is shared by every instance; downloading, partial and cellular broadcasts set
     * it true, while complete and no-network broadcasts set it false.
     */
    public static boolean isDownloadingInProgress = false;

    private ViewGroup mSnackbarContainer;
    private ProgressBarHelper mProgressBar;
    private SnackbarManager snackbarManager;

    /**
     * Set once a scanned sticker is registered in onActivityResult; onResume consumes it and adds
     * the layer, because the result is delivered before the activity resumes.
     */
    private boolean newStickerAvailable = false;
    /**
     * Sticker built by the last successful onActivityResult, later read by onResume to create the
     * layer.
     */
    private CustomSticker sticker;
    /**
     * Path of a file that onDestroy deletes if it has been set through setImageToDeletePath.
     */
    private String imageToDeletePath;
    private RelativeLayout rootView;
    /**
     * Backing value for the DeleteDialogControl getter and setter.
     */
    private boolean isDeleteDialogBeingShown = false;
    /**
     * True while a network dialog is visible; the dialog's show and dismiss callbacks set it, and
     * the handlers skip building another dialog while it is set.
     */
    private boolean isDialogBeingShown = false;

    /**
     * Registered through LocalBroadcastManager, so onReceive runs on the main looper; each action
     * updates isDownloadingInProgress and then dispatches to its handler.
     */
    private final BroadcastReceiver broadcastReceiverCloudAssetsDownloading = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            Log.d("SPROCKET_LOG", "broadcastReceiverCloudAssetsDownloading:onReceive:" + action);

            if ("cloud_assets_downloading".equals(action)) {
                isDownloadingInProgress = true;
                handleCloudAssetsDownloading();

            } else if ("cloud_assets_update_complete_download".equals(action)) {
                isDownloadingInProgress = false;
                handleCloudAssetsCompleteDownload();
                Log.d("Alex_log", "CLOUD_ASSETS_UPDATE_COMPLETE_DOWNLOAD:onReceive:    " + action);

            } else if ("cloud_assets_update_partial_download".equals(action)) {
                isDownloadingInProgress = true;
                handleCloudAssetsPartialDownload();

            } else if ("cloud_assets_message_downloading_over_cellular".equals(action)) {
                isDownloadingInProgress = true;
                handleDownloadingOverCellular();

            } else if ("cloud_assets_message_no_network".equals(action)) {
                isDownloadingInProgress = false;
                handleNoNetworkEvent();

            } else if ("SNACKBAR_EVENT_FRAMES".equals(action)) {
                // Clearing the gate before showing marks the frames snackbar event as used until
                // the next resume or main-menu entry.
                oneTimeSendEventForFrames = false;
                showSnackBarForFrames();
            } else if ("SNACKBAR_EVENT_STICKERS".equals(action)) {
                oneTimeSendEventForStickers = false;
                showSnackBarForStickers();
            }
        }
    };
    /**
     * Shared by the partial and complete handlers: it is true from the moment a merge task is
     * queued until that task's finally block resets it on the worker thread, so a throwing merge
     * still clears it.
     */
    private boolean updatingPartialDownload = false;
    /**
     * Snapshot of editor settings keyed by settings class; saveInitialState fills it and
     * revertToInitialChanges replays it.
     */
    private final HashMap<Class<? extends Settings<?>>, Settings.SaveState> initialState = new HashMap<>();

    /**
     * On connect it takes the service from the binder and notifies through
     * onSprocketServiceConnected; on an unexpected disconnect it clears the field before
     * notifying.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            sprocketService = ((SprocketService.SprocketServiceBinder) service).getService();
            onSprocketServiceConnected(sprocketService);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            sprocketService = null;
            onSprocketServiceDisconnected();
        }
    };

    public void setImageToDeletePath(final String imageToDeletePath) {
        this.imageToDeletePath = imageToDeletePath;
    }

    /**
     * Posts to the UI thread so worker threads can call it; rootView must already have been set in
     * onCreate.
     */
    public void showSpinner() {
        runOnUiThread(() -> rootView.findViewById(R.id.spinner_editor).setVisibility(View.VISIBLE));
    }

    public void hideSpinner() {
        runOnUiThread(() -> rootView.findViewById(R.id.spinner_editor).setVisibility(View.GONE));
    }

    /**
     * The actions in this filter must match the strings compared in onReceive; an action left out
     * of the filter never reaches the receiver.
     */
    private void registerCloudAssetsDownloadingReceiver() {
        IntentFilter intentFilter = new IntentFilter("cloud_assets_downloading");
        intentFilter.addAction("cloud_assets_update_complete_download");
        intentFilter.addAction("cloud_assets_update_partial_download");
        intentFilter.addAction("cloud_assets_message_downloading_over_cellular");
        intentFilter.addAction("cloud_assets_message_no_network");
        intentFilter.addAction("SNACKBAR_EVENT_FRAMES");
        intentFilter.addAction("SNACKBAR_EVENT_STICKERS");

        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(
                broadcastReceiverCloudAssetsDownloading,
                intentFilter
        );
    }

    /**
     * Called both from onDestroy and after the needs-connection dialog, so it can run twice;
     * LocalBroadcastManager treats unregistering an unknown receiver as a no-op.
     */
    private void unregisterCloudAssetsDownloadingReceiver() {
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(
                broadcastReceiverCloudAssetsDownloading
        );
    }

    /**
     * Returns early while another network dialog is visible, so repeated broadcasts do not stack
     * dialogs.
     */
    private void handleNoNetworkEvent() {
        if (isDialogBeingShown) {
            return;

        }

        buildDialogCloudAssetsNeedsConnection();
    }

    private void handleDownloadingOverCellular() {
        if (isDialogBeingShown) {
            return;

        }

        buildDialogCloudAssetsWifiSuggestion();
    }

    /**
     * After this dialog is shown the receiver is unregistered, so this instance ignores every
     * later download broadcast, including completion, until the activity is created again.
     */
    private void buildDialogCloudAssetsNeedsConnection() {
        DialogUtils.buildNeutralShowDismiss(
                R.string.title_cloud_assets_network_needed,
                R.string.cloud_assets_network_needed,
                (dialog) -> isDialogBeingShown = true,
                (dialog) -> isDialogBeingShown = false
        ).show(this);

        unregisterCloudAssetsDownloadingReceiver();
    }

    private void buildDialogCloudAssetsWifiSuggestion() {
        DialogUtils.buildNeutralShowDismiss(
                R.string.title_cloud_assets_wifi_suggestion,
                R.string.cloud_assets_wifi_suggestion,
                (dialog) -> isDialogBeingShown = true,
                (dialog) -> isDialogBeingShown = false
        ).show(this);
    }

    /**
     * The start of a download is handled like a partial download and merges whatever assets are
     * already present.
     */
    private void handleCloudAssetsDownloading() {
        handleCloudAssetsPartialDownload();
    }

    /**
     * While a partial merge is running, it re-posts itself every 1000 ms on a Handler bound to the
     * calling thread's looper. For example, a completion that arrives with 1.5 s of merging left
     * is retried after 1 s, finds the merge still busy, and proceeds on the 2 s retry, running
     * configEditorFrames on the UI thread.
     */
    private synchronized void handleCloudAssetsCompleteDownload() {
        if (updatingPartialDownload) {
            Log.d("SPROCKET_LOG", "CustomPhotoEditorActivity:handleCloudAssetsCompleteDownload update delayed");
            new Handler().postDelayed(this::handleCloudAssetsCompleteDownload, 1000);

            return;
        }

        final AssetConfig config = getConfig();
        // The device is null whenever the service is unbound, that is before onServiceConnected or
        // after onStop, and the ConfigEditorUtil calls receive that null.
        final SprocketDevice device = sprocketService != null ? sprocketService.getCurrentActiveDevice() : null;

        runOnUiThread(() -> {
            try {
                Log.d("SPROCKET_LOG", "CustomPhotoEditorActivity:handleCloudAssetsCompleteDownload:configEditorAssets:start");
                ConfigEditorUtil.configEditorFrames(this, config, device);
            } finally {
                Log.d("SPROCKET_LOG", "CustomPhotoEditorActivity:handleCloudAssetsCompleteDownload:configEditorAssets:finish");
            }
        });
    }

    /**
     * Merges stickers and then frames into the editor config on the SDK's sequenced worker,
     * keeping the UI thread free; a call made while a merge is queued or running returns at once,
     * so bursts of broadcasts queue only one merge.
     */
    private synchronized void handleCloudAssetsPartialDownload() {
        if(updatingPartialDownload) {
            return;
        }

        updatingPartialDownload = true;

        final AssetConfig config = getConfig();
        final SprocketDevice sprocketDevice = sprocketService != null ? sprocketService.getCurrentActiveDevice() : null;

        ThreadUtils.getWorker().addTask(new ThreadUtils.SequencedThreadRunnable("Update Sticker") {
            @Override
            public void run() {
                try {
                    Log.d("SPROCKET_LOG", "CustomPhotoEditorActivity:handleCloudAssetsPartialDownload:configEditorMergeAssets:start");
                    ConfigEditorUtil.configEditorMergeStickers(CustomPhotoEditorActivity.this, config, sprocketDevice);
                    ConfigEditorUtil.configEditorMergeFrames(CustomPhotoEditorActivity.this, config, sprocketDevice);

                } finally {
                    // Reset in finally so that a merge which throws does not leave later partial
                    // and complete events blocked.
                    updatingPartialDownload = false;

                    Log.d("SPROCKET_LOG", "CustomPhotoEditorActivity:handleCloudAssetsPartialDownload:configEditorMergeAssets");
                }
            }
        });
    }

    /**
     * Pairs with the lock request sent from onCreate, so the database lock taken when the editor
     * opened is released when it closes.
     */
    private void sendImageEditorClosedEvent() {
        // The three service intents are skipped while the app is in the background, since a
        // foreground service start can be refused then; the lock is then cleared directly.
        if (ApplicationController.isAppInBackgroundState) {
            DownloadCloudAssetsService.releaseDBLock(this);
            return;
        }

        final Intent downloadCloudAssetsServiceIntent = new Intent(this, DownloadCloudAssetsService.class);
        downloadCloudAssetsServiceIntent.setAction("CLOUD_ASSETS_START_COMMAND_UNLOCK_DB");

        ContextCompat.startForegroundService(this, downloadCloudAssetsServiceIntent);
    }

    /**
     * Asks the download service to lock its database while the editor is open; in the background
     * no lock is requested.
     */
    private void sendImageEditorOpenedEvent() {
        if (ApplicationController.isAppInBackgroundState) {
            return;
        }

        final Intent downloadCloudAssetsServiceIntent = new Intent(this, DownloadCloudAssetsService.class);
        downloadCloudAssetsServiceIntent.setAction("CLOUD_ASSETS_START_COMMAND_LOCK_DB");

        ContextCompat.startForegroundService(this, downloadCloudAssetsServiceIntent);
    }

    /**
     * Requests an immediate asset download; onCreate sends it before the lock command.
     */
    private void startDownloadCloudAssetsService() {
        if (ApplicationController.isAppInBackgroundState) {
            return;
        }

        final Intent downloadCloudAssetsServiceIntent = new Intent(this, DownloadCloudAssetsService.class);
        downloadCloudAssetsServiceIntent.setAction("CLOUD_ASSETS_START_COMMAND_ACTION_START_NOW");

        ContextCompat.startForegroundService(this, downloadCloudAssetsServiceIntent);
    }

    /**
     * Each call starts a new HandlerThread and returns a Handler running on that thread's looper.
     */
    private Handler getNewHandler() {
        final HandlerThread testHandlerThread = new HandlerThread("CustomPhotoEditor Update");
        testHandlerThread.start();
        return new Handler(testHandlerThread.getLooper());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The photo-fix handler checks mContext, and onDestroy nulls it, so messages that arrive
        // after destruction are ignored.
        mContext = this;

        // Registration comes first so that broadcasts caused by the service start and by the query
        // below can reach the receiver.
        registerCloudAssetsDownloadingReceiver();

        startDownloadCloudAssetsService();
        sendImageEditorOpenedEvent();

        // Ask whether cloud assets are currently being downloaded
        final Intent broadcast = new Intent("cloud_assets_message_if_downloading");
        // This is a regular sendBroadcast, not the local manager the receiver listens on; setting
        // the package limits delivery to receivers in that package.
        broadcast.setPackage("com.hp.impulse.sprocket");
        this.sendBroadcast(broadcast);

        // showSpinner, hideSpinner and the snackbar container lookup all dereference rootView, so
        // it has to be set here.
        rootView = (RelativeLayout) findView(R.id.rootView);

        Copilot.getInstance().Report.logEvent(new ScreenLoadAnalyticsEvent("edit_photo"));

        // Show spinner when give effect to the photo
        mProgressBar = new ProgressBarHelper(mContext);

        // Snackbar manager
        snackbarManager = new SnackbarManager(this);
        mSnackbarContainer = rootView.findViewById(R.id.snackbar_container);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resuming opens both snackbar gates again.
        oneTimeSendEventForStickers = true;
        oneTimeSendEventForFrames = true;

        // Adds the sticker from onActivityResult as an image sticker layer and selects it; the
        // flag is cleared first so a later resume does not add it a second time.
        if (newStickerAvailable) {
            newStickerAvailable = false;
            StateHandler stateHandler = getStateHandler();
            LayerListSettings layerListSettings = stateHandler.get(LayerListSettings.class);

            final SpriteLayerSettings imageSticker = stateHandler.createLayerSettingsModel(
                    ImageStickerLayerSettings.class,
                    sticker
            );

            layerListSettings.addLayer(imageSticker);
            layerListSettings.setSelected(imageSticker);
        }
        // Listeners are notified after any pending sticker layer has been added.
        if (lifecycleListeners != null) {
            for (LifecycleListener listener : lifecycleListeners) {
                listener.customEditorOnResume();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both conditions must hold; a cancelled scan or any other request code is ignored here.
        if (resultCode == Activity.RESULT_OK && requestCode == RESULT_REQUEST_CODE) {
            try {
                File dir = ImageFileUtil.getCustomStickersDirectory(this);
                // Base name without extension: with base name abc, the thumbnail is abc_TN plus
                // the PNG extension and the ink image is abc plus the extension, both in the
                // custom stickers directory.
                String fileName = data.getStringExtra(RESULT_IMAGE_PATH);

                AssetConfig assetCfg = getConfig();

                UiConfigSticker stickerConfig = assetCfg.getSettingsModel(UiConfigSticker.class);

                // Index 1 of the sticker lists is the slot for the custom category; it is marked
                // dirty because its contents are about to change.
                StickerCategoryItem customStickersCategory = (StickerCategoryItem) stickerConfig.getStickerLists().get(1);
                customStickersCategory.setDirtyFlag(true);

                File thumbnailFile = new File(dir, fileName + "_TN" + getString(R.string.PNG_FILE_EXTENTION));
                ImageSource thumbnailSource = ImageSource.create(thumbnailFile);

                File inkFile = new File(dir, fileName + getString(R.string.PNG_FILE_EXTENTION));
                sticker = StickersUtil.buildUserGeneratedInkSticker(fileName, ImageSource.create(inkFile));

                // The sticker is added to the asset map before any category entry refers to it.
                assetCfg.getAssetMap(ImageStickerAsset.class).add(sticker);

                CustomStickerItem item = new CustomStickerItem(sticker.getId(), sticker.getId(), sticker.getStickerSource(), false);

                // If slot 1 is not yet a custom category, a new category holding only this item is
                // inserted at index 1 and the old entry moves to index 2. Otherwise the item is
                // prepended and the category is rebuilt with the new item's thumbnail as its
                // cover.
                if (!isCustomCategory(customStickersCategory)) {
                    CustomStickerCategory customCategory = new CustomStickerCategory(
                            getString(R.string.imgly_custom_sticker),
                            R.string.imgly_custom_sticker,
                            thumbnailSource,
                            item);

                    customCategory.setCustomCategory(true);
                    stickerConfig.getStickerLists().add(1, customCategory);
                } else {
                    customStickersCategory.getStickerList().add(0, item);

                    CustomStickerCategory customCategory = new CustomStickerCategory(
                            customStickersCategory.getId(),
                            customStickersCategory.getName(),
                            item.getThumbnailSource(),
                            customStickersCategory.getStickerList());

                    customCategory.setCustomCategory(true);
                    stickerConfig.getStickerLists().set(1, customCategory);
                }

                newStickerAvailable = true;
            } catch (CreateDirectoryException e) {
                Log.e("SPROCKET_LOG", e.getMessage(), e);
                Toast.makeText(this, R.string.an_error_ocurred, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_CAMERA:
                // For each returned permission, ScanActivity is started if the camera permission
                // was granted or if shouldShowRequestPermissionRationale returns false for the
                // camera.
                for (int i = 0; i < permissions.length; i++) {
                    if (PermissionUtil.hasPermission(permissions[i], Manifest.permission.CAMERA, grantResults[i])
                            || !shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                        startActivityForResult(new Intent(this, ScanActivity.class), RESULT_REQUEST_CODE);
                    }
                }
                break;
            default:
                break;
        }
    }


    @Override
    public boolean isDeleteDialogBeingShown() {
        return isDeleteDialogBeingShown;
    }

    @Override
    public void setDeleteDialogBeingShown(boolean deleteDialogBeingShown) {
        isDeleteDialogBeingShown = deleteDialogBeingShown;
    }

    @Override
    protected void onAcceptClicked() {
        super.onAcceptClicked();
    }

    @Override
    protected void onCancelClicked() {
        super.onCancelClicked();
        // Cancelling clears any download snackbar that is still visible.
        if (mSnackbarContainer != null) {
            mSnackbarContainer.removeAllViews();
        }

    }

    @Override
    protected void onEnterMainMenu(final LayerListSettings layerListSettings) {
        super.onEnterMainMenu(layerListSettings);
        // Returning to the main menu opens both snackbar gates again.
        oneTimeSendEventForFrames = true;
        oneTimeSendEventForStickers = true;
    }

    @Override
    protected void onCloseClicked() {
        super.onCloseClicked();
    }

    /**
     * Snapshots the settings once the image dimensions are known; revertToInitialChanges can only
     * restore a snapshot taken here.
     */
    protected void onImageDimensionsAvailable() {
        StateHandler stateHandler = getStateHandler();

        saveInitialState(stateHandler);
    }

    /**
     * Null placeholders fix the seven keys, then each value is replaced with a fresh SaveState;
     * replacing the value of an existing key is not a structural change, so the key iterator stays
     * valid. A second call overwrites the earlier snapshot.
     */
    public void saveInitialState(StateHandler stateHandler) {
        initialState.put(ColorAdjustmentSettings.class, null);
        initialState.put(LayerListSettings.class, null);
        initialState.put(FilterSettings.class, null);
        initialState.put(FocusSettings.class, null);
        initialState.put(TransformSettings.class, null);
        initialState.put(FrameSettings.class, null);
        initialState.put(BrushSettings.class, null);

        Iterator<Class<? extends Settings<?>>> it = initialState.keySet().iterator();
        while (it.hasNext()) {
            Class<? extends Settings<?>> cls = it.next();
            Settings settings = stateHandler.getSettingsModel(cls);
            Settings.SaveState newState = settings.createSaveState();
            initialState.put(cls, newState);
        }
    }

    /**
     * Restores each stored settings model from its SaveState; if saveInitialState never ran, the
     * map is empty and nothing is reverted.
     */
    public void revertToInitialChanges(StateHandler stateHandler) {
        Iterator<Map.Entry<Class<? extends Settings<?>>, Settings.SaveState>> iterator = initialState.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Class<? extends Settings<?>>, Settings.SaveState> entry = iterator.next();
            Settings settings = stateHandler.getSettingsModel(entry.getKey());
            settings.revertState(entry.getValue());
        }
    }

    @Override
    protected void onSaveClicked() {
        super.onSaveClicked();
    }

    /**
     * Returns true only for a CustomStickerCategory whose custom flag is set; a plain
     * StickerCategoryItem or null returns false.
     */
    public boolean isCustomCategory(StickerCategoryItem listConfig) {
        return listConfig instanceof CustomStickerCategory && ((CustomStickerCategory) listConfig).isCustomCategory();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the download service's database lock and stops listening to broadcasts.
        sendImageEditorClosedEvent();
        unregisterCloudAssetsDownloadingReceiver();

        if (imageToDeletePath != null) {
            FileUtil.deleteFile(imageToDeletePath);
        }
        // Removes pending CHECK_STATE messages; with handler nulled, onPhotoFixBusyStateChanged
        // stops scheduling checks.
        if (handler != null) {
            handler.removeMessages(1);
            handler = null;
        }
        mContext = null;
    }


    @Override
    protected void onStart() {
        super.onStart();

        FeaturesController.get().updateSprocketServiceOverride(this);
        // Binding in onStart and unbinding in onStop keeps the connection only while the activity
        // is started; sprocketService stays null until onServiceConnected runs.
        bindService(new Intent(this, SprocketService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        onSprocketServiceConnecting();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Listeners are told before unbinding; the field is cleared here because
        // onServiceDisconnected is not called for a normal unbind.
        onSprocketServiceDisconnecting(sprocketService);
        unbindService(serviceConnection);
        sprocketService = null;
    }

    /**
     * Created on the first registerListener call; null means no listener has been registered.
     */
    private ArrayList<LifecycleListener> lifecycleListeners;

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing closes both snackbar gates.
        oneTimeSendEventForFrames = false;
        oneTimeSendEventForStickers = false;
        if (lifecycleListeners != null) {
            for (LifecycleListener listener : lifecycleListeners) {
                listener.customEditorOnPause();
            }
        }
    }


    private SprocketService sprocketService;

    @Override
    public SprocketService getSprocketService() {
        return sprocketService;
    }

    /**
     * Registering the same listener twice means it is notified twice; unregisterListener removes
     * only the first occurrence.
     */
    public void registerListener(LifecycleListener listener) {
        if (lifecycleListeners == null) {
            lifecycleListeners = new ArrayList<>();
        }
        lifecycleListeners.add(listener);
    }

    public void unregisterListener(LifecycleListener listener) {
        if (lifecycleListeners != null) {
            lifecycleListeners.remove(listener);
        }
    }

    private Context mContext;
    private View mSpinner;

    /**
     * Stores the model and asks the main-thread handler to check its busy state after 10 ms;
     * several calls inside that window collapse into one, because handling a message removes the
     * pending CHECK_STATE messages.
     */
    public void onPhotoFixBusyStateChanged(PhotoFixSettings photoFixModel) {
        mSpinner = rootView.findViewById(R.id.spinner_editor);
        photoFixSettings = photoFixModel;
        if (handler != null) {
            handler.sendEmptyMessageDelayed(CHECK_STATE, 10);
        }
    }

    @Override
    public void showLoadingErrorDialogIfNecessary() {
        super.showLoadingErrorDialogIfNecessary();
    }

    @Override
    protected void openForceTool() {
        super.openForceTool();
    }

    private static final int CHECK_STATE = 1;
    private PhotoFixSettings photoFixSettings;
    /**
     * Created with the activity on the main looper. It acts only when context, spinner and model
     * are all set, shows the progress bar while the model is busy and hides it otherwise, and
     * returns true to mark the message handled.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (mContext != null && mSpinner != null && photoFixSettings != null) {
                handler.removeMessages(CHECK_STATE);
                if (msg.what == CHECK_STATE) {
                    if (photoFixSettings.isBusy()) {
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
            return true;
        }
    });

    /**
     * The subtext says downloading while the service's current asset is a frame or a sticker, and
     * download complete otherwise. Old snackbars are cleared, the new one is handed to
     * SnackbarManager, and it is dismissed 4000 ms later.
     */
    public void showSnackBarForFrames() {
        String text;
        if (DownloadCloudAssetsService.mCurrentDownloadingAsset == AssetType.FRAME.toInt() ||
                DownloadCloudAssetsService.mCurrentDownloadingAsset == AssetType.STICKER.toInt()) {
            text = getResources().getString(R.string.downloading_now) + "...";
        } else {
            text = getResources().getString(R.string.download_complete);
        }
        if (mSnackbarContainer != null) {
            mSnackbarContainer.removeAllViews();
        }
        final SnackBarView fullConnectionSnackBar = SnackBarView.make(mSnackbarContainer)
                .setText(R.string.new_frames_available)
                .setSeverity(SnackBarView.Severity.DEFAULT)
                .setBackground(R.color.aqua_blue)
                .setStartIconResource(R.drawable.ic_snackbar_frames_icon)
                .setSubtext(text);

        HPTextView snackbar_text = fullConnectionSnackBar.getView().findViewById(R.id.snackbar_text);
        snackbar_text.setTextColor(Color.WHITE);

        HPTextView snackbar_subtext = fullConnectionSnackBar.getView().findViewById(R.id.snackbar_subtext);

        snackbar_subtext.setTextColor(Color.WHITE);
        FontTextUtil.setFont(snackbar_text, FontTextUtil.FontType.HPSimplified_Rg, this);
        FontTextUtil.setFont(snackbar_subtext, FontTextUtil.FontType.HPSimplified_Rg, this);
        // Sets the title text again through FontTextUtil.setHtml, after the builder's setText.
        FontTextUtil.setHtml(CustomPhotoEditorActivity.this, snackbar_text, getString(R.string.new_frames_available),
                new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                    }

                });
        snackbarManager.showSnackBar(fullConnectionSnackBar, 3, 5000, true, "SNACKBAR_FRAMES");
        // The dismissal runs on a Handler for the calling thread's looper, 4000 ms after the
        // snackbar is shown.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                snackbarManager.dismissSnackBar(fullConnectionSnackBar);
            }
        }, 4000);

    }


    /**
     * Built like the frames snackbar, but the subtext says downloading only while a sticker is the
     * current asset, and no timed dismissal is scheduled here, so closing it is left to
     * SnackbarManager.
     */
    private void showSnackBarForStickers() {
        String text;
        if (DownloadCloudAssetsService.mCurrentDownloadingAsset == AssetType.STICKER.toInt()) {
            text = getResources().getString(R.string.downloading_now) + "...";
        } else {
            text = getResources().getString(R.string.download_complete);
        }
        if (mSnackbarContainer != null) {
            mSnackbarContainer.removeAllViews();
        }
        final SnackBarView fullConnectionSnackBar = SnackBarView.make(mSnackbarContainer)
                .setText(R.string.new_frames_available)
                .setSeverity(SnackBarView.Severity.DEFAULT)
                .setBackground(R.color.aqua_blue)
                .setStartIconResource(R.drawable.ic_snackbar_sticker_icon)
                .setSubtext(text);

        HPTextView snackbar_text = fullConnectionSnackBar.getView().findViewById(R.id.snackbar_text);
        snackbar_text.setTextColor(Color.WHITE);

        HPTextView snackbar_subtext = fullConnectionSnackBar.getView().findViewById(R.id.snackbar_subtext);

        snackbar_subtext.setTextColor(Color.WHITE);
        FontTextUtil.setFont(snackbar_text, FontTextUtil.FontType.HPSimplified_Rg, this);
        FontTextUtil.setFont(snackbar_subtext, FontTextUtil.FontType.HPSimplified_Rg, this);
        FontTextUtil.setHtml(CustomPhotoEditorActivity.this, snackbar_text, getString(R.string.new_sticker_available),
                new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                    }

                });

        snackbarManager.showSnackBar(fullConnectionSnackBar, 3, 5000, true, "SNACKBAR_STICKERS");
    }

    /**
     * Implemented by components that call registerListener; the callbacks run from this activity's
     * onPause and onResume, after the super calls.
     */
    public interface LifecycleListener {
        void customEditorOnPause();

        void customEditorOnResume();
    }

    /**
     * Clears the export fields in ApplicationController and then walks the layer list. Each image
     * sticker layer appends a comma and its id to imglySticker, and a frame layer sets imglyFrame,
     * with imgly_frame_none mapped to an empty string. For example, stickers a and b give ",a,b",
     * which becomes "a,b".
     */
    protected void onExportStarted(LayerListSettings result) {
        ApplicationController.imglyFrame = "";
        ApplicationController.imglytextFrame = "";
        ApplicationController.fontfamily = "";
        ApplicationController.imglySticker = "";
        ApplicationController.imglyStickerisText = false;
        for (int i = 0; i < result.getLayerSettingsList().size(); i++) {

            {
                if (result.getLayerSettingsList().get(i) instanceof ImageStickerLayerSettings) {
                    String id = ((ImageStickerLayerSettings) result.getLayerSettingsList().get(i)).getStickerConfig().getId();
                    if (null != id) {
                        Log.e("Catalog", id);
                        ApplicationController.imglySticker = ApplicationController.imglySticker + ","
                                +id;
                    }

                }

                if (result.getLayerSettingsList().get(i) instanceof FrameSettings) {
                    String id = ((FrameSettings) result.getLayerSettingsList().get(i)).getFrameConfig().getId();
                    if (null != id) {
                        Log.e("Catalog", id);
                        if(id.equals("imgly_frame_none")){
                            ApplicationController.imglyFrame = "";

                        }else {
                            ApplicationController.imglyFrame = id;
                        }

                    }

                }
                // When the layer list object is itself a TemplateSettings, the template config at
                // the same index supplies imglytextFrame, with imgly_frame_none mapped to an empty
                // string.
                if (result.getLayerSettingsList() instanceof TemplateSettings) {
                    List<?> id = (((TemplateSettings) result.getLayerSettingsList()).getTemplateConfigs());
                    String path = ((TemplateConfig) id.get(i)).getTemplatePath().toString();
                    if (null != path) {
                        Log.e("Catalog", path);
                        if(path.equals("imgly_frame_none")){
                            ApplicationController.imglytextFrame = "";

                        }else {
                            ApplicationController.imglytextFrame = path;
                        }

                    }

                }
            }
        }
        // Strips the leading comma added before the first id; the check skips substring(1) when no
        // sticker was found and the string is empty.
        if(!ApplicationController.imglySticker.equals(""))
        ApplicationController.imglySticker = ApplicationController.imglySticker.substring(1);
        Log.e("kim Catalog", ApplicationController.imglySticker);
    }
}
