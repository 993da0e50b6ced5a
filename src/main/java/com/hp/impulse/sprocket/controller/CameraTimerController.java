/*
 * Keeps one shared countdown that, every 30 minutes, asks whether the camera is closed and, if it
 * is not, runs the caller's restart action, then starts itself again until cancelTimer is called.
 */
package com.hp.impulse.sprocket.controller;

import android.os.CountDownTimer;

import java.util.concurrent.Callable;

public class CameraTimerController {

    private static final int THIRD_MINUTES_IN_MILISECONDS = 1000 * 60 * 30; // 30 minutes
    private static CameraTimerController instance;
    private CountDownTimer cameraRebooter;

    private CameraTimerController() {

    }

    public static CameraTimerController getInstance() {
        if (instance == null) {
            instance = new CameraTimerController();
        }
        return instance;
    }

    public void cancelTimer() {
        if (cameraRebooter != null) {
            cameraRebooter.cancel();
        }
    }

    public void initTimer(final Callable<Boolean> isCameraClosedCallable, final Runnable initCameraAfterDefaultDelay) {
        cameraRebooter = new CountDownTimer(THIRD_MINUTES_IN_MILISECONDS, 1000) {
            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                rebootCamera(isCameraClosedCallable, initCameraAfterDefaultDelay);
                // Rearming from onFinish makes the check repeat; each call replaces the timer that
                // cancelTimer stops.
                initTimer(isCameraClosedCallable, initCameraAfterDefaultDelay);
            }
        }.start();
    }

    /**
     * Runs the action only when the callable returns false; an exception or a null result leaves
     * the camera alone.
     */
    public void rebootCamera(Callable<Boolean> isCameraClosedCallable, Runnable rebootCamera) {
        Boolean isCameraClosed = null;
        try {
            isCameraClosed = isCameraClosedCallable.call();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isCameraClosed != null && !isCameraClosed && rebootCamera != null) {
            rebootCamera.run();
        }
    }

}
