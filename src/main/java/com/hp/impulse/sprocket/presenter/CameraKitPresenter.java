/*
 * Presenter for the camera screen: it holds the view weakly and drives it through ViewOps calls.
 * init sets up the view's sliding and tips bars and creates a FetchInfoAgent that polls every
 * second; the sprocket service connect, disconnect and device-change callbacks are forwarded to
 * that agent, so init must run before any of them. Photo and video saving start CameraKitTasks
 * only while the activity is ready. Selecting a tab reconfigures the shutter, icons, photo ID
 * frame and bars. When the queue service connects, a local broadcast receiver is registered for
 * four print queue actions, and it is unregistered on disconnect.
 */
package com.hp.impulse.sprocket.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.interfaces.CameraKitInterfaces;
import com.hp.impulse.sprocket.model.SaveImageConfig;
import com.hp.impulse.sprocket.services.QueueService;
import com.hp.impulse.sprocket.services.agents.FetchInfoAgent;
import com.hp.impulse.sprocket.task.CameraKitTasks;
import com.hp.impulse.sprocket.util.FeatureModalUtil;
import com.hp.impulse.sprocket.util.Log;
import com.hp.impulselib.SprocketService;
import com.hp.impulselib.bt.client.SprocketClientListener;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.model.SprocketDeviceState;

import org.jetbrains.annotations.NotNull;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

/**
 * The Presenter class for the camera kit view. This entity maintains the MVP boundary for the View,
 * acting as an intermediary between the View and model.
 */

public class CameraKitPresenter implements CameraKitInterfaces.PresenterOps {
    // *********************************************
    // Private data members
    // *********************************************
    private final WeakReference<CameraKitInterfaces.ViewOps> viewOps;
    /**
     * Passed to FetchInfoAgent as its polling delay: 1000 ms, so one poll per second.
     */
    private static final int POLLING_DELAY_MILLIS = 1000;
    /**
     * Created in setupSprocketListener during init; the sprocket service callbacks call it without
     * a null check, so they depend on init having run first.
     */
    private FetchInfoAgent fetchInfoAgent;
    private FetchInfoAgent.Listener mInfoListener;
    private static final int DEFAULT_COLOR = 0xFFFFFF;

    /**
     * Set in onQueueServiceConnected and cleared to null in onQueueServiceDisconnecting.
     */
    private QueueService queueService;
    /**
     * Holds the service between onSprocketServiceConnected and onSprocketServiceDisconnecting, and
     * is null outside that window.
     */
    private SprocketService sprocketService;

    // *********************************************
    // Constructors
    // *********************************************
    public CameraKitPresenter(@NonNull CameraKitInterfaces.ViewOps viewOps) {
        // A weak reference keeps the presenter from holding the view alive; get() returns null
        // once the view is collected, which the callback and queue methods check for.
        this.viewOps = new WeakReference<>(viewOps);
    }

    /**
     * A receiver registered with the local broadcast manager for print queue events.
     */
    private final BroadcastReceiver printQueueReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                intent.getAction();
            }
        }
    };

    // *********************************************
    // Framework methods
    // *********************************************
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onHomePressed() {

    }

    @Override
    public void onShutterClick(int currentSelectedTabId) {

    }

    @Override
    public void init() {
        Log.d("SPROCKET_LOG", "CameraKitPresenter:init:23 ");
        // Runs before setupSprocketListener, so the bars are configured before the info agent
        // exists.
        viewOps.get().setMainSlidingBar();
        viewOps.get().setTipsBar();
        setupSprocketListener();
    }

    @Override
    public void restart() {
    }

    @Override
    public synchronized void saveCameraImage(byte[] data, SaveImageConfig saveImageConfig , @NonNull CameraKitInterfaces.ISavedImageCallback callback) {
        Log.d("SPROCKET_LOG", "CameraKitPresenter:saveCameraImage:52 ");
        // Photos are saved only while the activity is ready; otherwise the request is only logged
        // and the callback is never invoked.
        if (viewOps.get().isActivityReady()) {
            new CameraKitTasks.saveImageTask(viewOps.get(), callback, saveImageConfig, data);
        } else {
            Log.d("SPROCKET_LOG", "CameraKitPresenter:saveCameraImage:55 ");
        }
    }

    @Override
    public void savePhotoboothPhotos(List<byte[]> bitmapImages, SaveImageConfig saveImageConfig, @NonNull CameraKitInterfaces.ISavedImagesCallback savedImagesCallback) {
        // Fingerprint of the fourth image (index 3); the list must hold at least four entries, or
        // get(3) throws IndexOutOfBoundsException. The batch counts as done when a save reports
        // this value as its bytesPosition.
        int lastCodePhotoTaken = Arrays.hashCode(bitmapImages.get(3));
        // Starts one save per image in list order, each going through the synchronized
        // saveCameraImage.
        for (int i = 0 ; i < bitmapImages.size() ; i++) {
            saveCameraImage(bitmapImages.get(i), saveImageConfig, new CameraKitInterfaces.ISavedImageCallback() {
                @Override
                public void savedFile(@NotNull String imageUri) {
                    Log.d("SPROCKET_LOG", "CameraKitPresenter:savedFile:110 "+ imageUri);
                }

                @Override
                public void succeeded(boolean success, int bytesPosition) {
                    Log.d("SPROCKET_LOG", "CameraKitPresenter:succeeded:116 "+ success);
                    CameraKitInterfaces.ViewOps ops = viewOps.get();
                    // The save can finish after the view is gone or stopped, so the result is
                    // ignored unless the view still exists and is ready.
                    if (ops != null && ops.isActivityReady()) {
                        if (success) {
                            // Only the save whose bytesPosition equals the fourth image's hash
                            // calls done. Example: for images A, B, C and D, done fires only when
                            // D succeeds with bytesPosition equal to Arrays.hashCode(D); if D
                            // fails, the failure is logged and done is never called.
                            if (lastCodePhotoTaken == bytesPosition) {
                                if (savedImagesCallback != null) {
                                    savedImagesCallback.done();
                                }
                            }
                        } else {
                            Log.d("SPROCKET_LOG", "CameraKitPresenter:succeeded:112 Error saving image");
                        }
                    }
                }
            });
        }
    }

    @Override
    public void saveCameraVideo(String outputPath) {
        // Uses the same readiness gate as photo saving; when the activity is not ready, the path
        // is dropped without a log.
        if (viewOps.get().isActivityReady()) {
            new CameraKitTasks.SaveVideoTask(viewOps.get(), outputPath);
        }
    }

    @Override
    public void onTabSelected(int tabId) {
        CameraKitInterfaces.ViewOps viewOps = this.viewOps.get();
        Log.d("SPROCKET_LOG", "CameraKitPresenter:onTabSelected "+ tabId);
        // Leaving for any tab other than video stops a running recording; reselecting video keeps
        // it going.
        if (tabId != R.string.video) {
            viewOps.cancelVideoRecording();
        }
        // A pending countdown is cancelled on every tab change, including a tab ID that matches no
        // case below.
        viewOps.cancelCountdownTask();
        // Tab IDs are string resource IDs. Each case sets the full toolbar state and ends by
        // swapping in the camera fragment; an unmatched ID only gets the two cancellations above.
        switch (tabId) {
            // Camera and photo ID refresh the timer UI, while photobooth and video hide the timer
            // icon instead.
            case R.string.camera:
                viewOps.fadeOutPhotoIdFrame();
                viewOps.hidePhotoIdSizeOptions();
                viewOps.hidePhotoIdHelpOption();
                viewOps.cancelPhotobooth();
                viewOps.stopTimeoutHandler();
                viewOps.updateCurrentTimerUI();
                viewOps.animateShutter(R.drawable.ic_shutter);
                viewOps.showCameraToggleIcon();
                viewOps.showCameraFlashIcon();
                viewOps.hideExperiencesBar();
                viewOps.replaceFragmentWithCamera();
                break;
            // The only tab that shows the photo ID frame, size options and help option; every
            // other tab hides them.
            case R.string.photo_id:
                viewOps.cancelPhotobooth();
                viewOps.hideExperiencesBar();
                viewOps.stopTimeoutHandler();
                viewOps.animateShutter(R.drawable.ic_shutter);
                viewOps.showCameraToggleIcon();
                viewOps.showCameraFlashIcon();
                viewOps.fadeInPhotoIdFrame();
                viewOps.showPhotoIdSizeOptions();
                viewOps.showPhotoIdHelpOption();
                viewOps.updateCurrentTimerUI();
                viewOps.replaceFragmentWithCamera();
                break;
            case R.string.photobooth:
                viewOps.fadeOutPhotoIdFrame();
                viewOps.hidePhotoIdSizeOptions();
                viewOps.hidePhotoIdHelpOption();
                viewOps.stopTimeoutHandler();
                viewOps.hideTimerIcon();
                viewOps.showCameraFlashIcon();
                viewOps.showCameraToggleIcon();
                // Photobooth uses its own shutter drawable and is the only tab that leaves any
                // running photobooth alone and opens the photobooth feature modal.
                viewOps.animateShutter(R.drawable.ic_photobooth_0);
                viewOps.hideExperiencesBar();
                viewOps.replaceFragmentWithCamera();
                FeatureModalUtil.showPhotobooth(viewOps.getContext().getSupportFragmentManager());
                break;
            // The only tab that hides the flash icon, because it uses the video shutter instead.
            case R.string.video:
                viewOps.fadeOutPhotoIdFrame();
                viewOps.hidePhotoIdSizeOptions();
                viewOps.hidePhotoIdHelpOption();
                viewOps.cancelPhotobooth();
                viewOps.stopTimeoutHandler();
                viewOps.hideTimerIcon();
                viewOps.animateShutter(R.drawable.ic_video);
                viewOps.hideCameraFlashIcon();
                viewOps.showCameraToggleIcon();
                viewOps.hideExperiencesBar();
                viewOps.replaceFragmentWithCamera();
                break;
        }
    }

    private void setupSprocketListener() {
        // TODO: Implement this listener
        mInfoListener = new FetchInfoAgent.Listener() {
            @Override
            public void onDeviceState(SprocketDeviceState sprocketDeviceState) {
            }

            @Override
            public void onConnectedStateChanged(SprocketDevice sprocketDevice, SprocketClientListener.ConnectedState connectedState) {
            }

            @Override
            public void onSelectedDeviceChanged(SprocketDevice sprocketDevice, SprocketClientListener.ConnectedState connectedState) {

            }
        };

        // The agent keeps the listener and the one-second delay; it receives service events only
        // through the three forwarding methods below.
        fetchInfoAgent = new FetchInfoAgent(mInfoListener, POLLING_DELAY_MILLIS);
    }

    @Override
    public void onSprocketServiceConnected(SprocketService sprocketService) {
        // The service is stored before it is forwarded, so the field is set by the time the agent
        // reacts.
        this.sprocketService = sprocketService;
        fetchInfoAgent.onSprocketServiceConnected(sprocketService);
    }

    @Override
    public void onSprocketServiceDisconnecting(SprocketService sprocketService) {
        // The agent is told first, while the field still holds the service, and only then is the
        // field cleared.
        fetchInfoAgent.onSprocketServiceDisconnecting();
        this.sprocketService = null;
    }

    @Override
    public void onSprocketServiceActiveDeviceChanged(SprocketService sprocketService, SprocketDevice oldDevice, SprocketDevice newDevice) {
        // Only the service is passed on; the old and new devices are not given to the agent.
        fetchInfoAgent.onSprocketServiceActiveDeviceChanged(sprocketService);
    }

    /**
     * The queue service has been started and is ready to use. Registers for print queue broadcasts.
     *
     * @param service The queue service proxy object.
     */
    @Override
    public void onQueueServiceConnected(QueueService service) {
        // Stored even when the view is gone, but the receiver is registered only while a view
        // exists.
        queueService = service;
        CameraKitInterfaces.ViewOps viewOps = this.viewOps.get();
        if (viewOps != null) {
            // Register for local broadcasts
            IntentFilter iFilt = new IntentFilter();
            // These four action strings must match the ones the queue broadcasts use, or
            // printQueueReceiver will not be called.
            iFilt.addAction("queue_print_job_removed");
            iFilt.addAction("queue_print_job_added");
            iFilt.addAction("queue_item_status_change");
            iFilt.addAction("queue_size_changed");
            LocalBroadcastManager.getInstance(viewOps.getContext()).registerReceiver(printQueueReceiver, iFilt);
        }
    }

    @Override
    public void onQueueServiceDisconnecting(QueueService queueService) {
        CameraKitInterfaces.ViewOps viewOps = this.viewOps.get();
        if (viewOps != null) {
            // Unregisters through the view's context, matching registration; when the view is
            // already gone, nothing is unregistered here.
            LocalBroadcastManager.getInstance(viewOps.getContext()).unregisterReceiver(printQueueReceiver);
        }
        this.queueService = null;
    }
}
