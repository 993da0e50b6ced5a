/*
 * Declares the two halves of the camera screen's presenter and view contract, plus the callbacks
 * that report saves. PresenterOps takes queue and sprocket service lifecycle events, user actions
 * such as tab changes, shutter, home and back, and requests to save photos, photobooth sets and
 * videos. ViewOps is what the presenter calls back to show or hide bars, icons and overlays, to
 * read tab, timer and auto-save state, and to open the preview.
 */
package com.hp.impulse.sprocket.interfaces;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.fragment.app.FragmentActivity;

import com.hp.impulse.sprocket.activity.CameraKitActivity;
import com.hp.impulse.sprocket.fragment.CameraKitFragment;
import com.hp.impulse.sprocket.model.PreviewConfig;
import com.hp.impulse.sprocket.model.SaveImageConfig;
import com.hp.impulse.sprocket.services.QueueService;
import com.hp.impulselib.SprocketService;
import com.hp.impulselib.device.SprocketDevice;

import java.util.List;

public interface CameraKitInterfaces {

    interface PresenterOps {
        void init();

        void onQueueServiceConnected(QueueService queueService);

        void onQueueServiceDisconnecting(QueueService queueService);

        void onSprocketServiceConnected(SprocketService sprocketService);

        void onSprocketServiceDisconnecting(SprocketService sprocketService);

        /**
         * Unlike the callback of the same name in BaseConnectedLifecycle, this one also carries
         * the SprocketService along with both devices.
         */
        void onSprocketServiceActiveDeviceChanged(SprocketService sprocketService,
                                                  SprocketDevice oldDevice,
                                                  SprocketDevice newDevice);

        /**
         * All shots share one SaveImageConfig, and ISavedImagesCallback.done takes no arguments,
         * so no per-photo result comes back through it.
         */
        void savePhotoboothPhotos(List<byte[]> photos, SaveImageConfig imageConfig,
                                  ISavedImagesCallback callback);

        /**
         * The single-photo callback reports the saved path and, in a separate call, a success flag
         * with a rotation value.
         */
        void saveCameraImage(byte[] photo, SaveImageConfig imageConfig,
                             ISavedImageCallback callback);

        /**
         * Takes a path to an existing file rather than bytes, and has no callback.
         */
        void saveCameraVideo(String filePath);

        void onTabSelected(int position);

        void onHomePressed();

        void onBackPressed();

        void onShutterClick(int position);

        void restart();
    }

    interface ViewOps {
        void setSlidingExperiencesWithIcons(List<Drawable> experiences);

        void setCameraTimerState(CameraKitActivity.CameraTimerState timerState);

        void replaceFragmentWithCamera();

        /**
         * Returns a FragmentActivity, while getApplicationContext at the end returns a plain
         * Context.
         */
        FragmentActivity getContext();

        void fadeInPhotoIdFrame();

        void fadeOutPhotoIdFrame();

        boolean isActivityReady();

        void hideExperiencesBar();

        void showExperiencesBar();

        /**
         * The public modifier here changes nothing, because interface methods are public anyway.
         */
        public void hideCameraExperiencesBar();

        public void showCameraExperiencesBar();

        void showProgress();
        void setTipsBar();
        void setMainSlidingBar();

        void cancelCountdownTask();

        void cancelVideoRecording();

        void cancelPhotobooth();

        void stopTimeoutHandler();

        int getSelectedTab();

        int getTabForIndex(int index);

        void updateCurrentTimerUI();

        void openPreviewActivity(String filePath, PreviewConfig previewConfig);

        CameraKitFragment getCameraKitFragment();

        void animateShutter(Object shutterControl);

        void showPhotoIdHelpOption();

        void hidePhotoIdHelpOption();

        void showPhotoIdSizeOptions();

        void hidePhotoIdSizeOptions();

        void hideCameraFlashIcon();

        void showCameraFlashIcon();

        void hideCameraToggleIcon();

        void showCameraToggleIcon();

        void hideOverlay();

        void hideTimerIcon();

        boolean isCameraAutoSave();

        Context getApplicationContext();
    }

    /**
     * Splits a save result into the file path and a success flag with rotation.
     */
    interface ISavedImageCallback {
        void savedFile(String filePath);
        void succeeded(boolean succeeded, int rotation);
    }

    interface ISavedImagesCallback {
        void done();
    }
}
