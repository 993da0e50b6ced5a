/*
 * Watches a camera-settings JSON file in the app's private "camerasettings" directory and restarts
 * the camera preview when the file's version changes. The constructor records the file's timestamp
 * and version, then starts a thread that waits one second and then polls once per second. When
 * lastModified differs from the recorded value and a non-null version can be read, the thread
 * exits if that version matches the original. If it differs, the thread posts stop-then-start
 * messages to a main-looper handler, which calls the camera methods on the UI thread. stop() ends
 * the polling from outside.
 */
package com.talbemex.dis.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.talbemex.dms.helpers.camerahelper.CameraSurfaceView;

import java.io.File;
import java.lang.ref.WeakReference;

public class KBWatcher {
    private static final String TAG = "KBWatcher";
    /**
     * Used both as the initial delay and as the polling interval, in milliseconds.
     */
    private static final int SLEEP_TIME = 1000; // 1 sec
    private static final int Msg_Start_Preview = 1;
    private static final int Msg_Stop_Preview = 2;

    private final Thread mThread;
    private final File mKBFile;
    /**
     * 0 when the file is absent, so a file that is created later counts as a change.
     */
    private final long mKBTimestamp;
    /**
     * Null when the file is absent or has no readable version; null is treated as different from
     * any version read later.
     */
    private final String mKBVersion;
    private final CameraSurfaceView mSurfaceView;
    private boolean mDone = false;
    /**
     * Bound to the main looper, so camera stop and start run on the UI thread rather than on the
     * polling thread.
     */
    private final UIHandler mHandler = new UIHandler(this);

    public KBWatcher(Context context, CameraSurfaceView surfaceView) {
        mSurfaceView = surfaceView;
        File dir = context.getDir("camerasettings", Context.MODE_PRIVATE);
        mKBFile = new File(dir, "CameraSettingsKB_Android.json");
        if (mKBFile.exists()) {
            mKBTimestamp = mKBFile.lastModified(); // this is in milliseconds
            mKBVersion = KBUtils.getKBVersion(mKBFile.getAbsolutePath());
            Log.d(TAG, "KB: file timestamp: " + mKBTimestamp + ", version: "
                    + mKBVersion);
        } else {
            Log.d(TAG, "KB: file doesn't exist");
            mKBTimestamp = 0;
            mKBVersion = null;
        }

        Runnable r = new Runnable() {
            @Override
            public void run() {
                long timestamp;
                Log.d(TAG, "KB: entering runnable");

                try {
                    // An interrupt only ends the sleep early; the loop still checks mDone, so a
                    // stop() during the delay exits before any polling.
                    Thread.sleep(SLEEP_TIME);
                } catch (InterruptedException e) {
                    Log.d(TAG, "KB: sleep interrupted");
                }

                Log.d(TAG, "KB: Runnable starting");
                while (!mDone) {
                    if (mKBFile.exists()) {
                        timestamp = mKBFile.lastModified(); // this is in milliseconds
                    } else {
                        timestamp = 0;
                    }

                    // Compared against the constructor's snapshot, not the last poll. A detected
                    // change is therefore seen again on every pass until the loop ends.
                    if (timestamp != mKBTimestamp) {
                        Log.d(TAG, "KB: timestamp has changed");
                        String version = KBUtils.getKBVersion(mKBFile.getAbsolutePath());
                        if (version == null) {
                            Log.d(TAG, "KB: version is null");
                        } else {
                            Log.d(TAG, "KB: new version: " + version);
                            // Set before the version check, so a matching version ends the loop
                            // without a restart. Only the camera-not-running branch clears it
                            // again. Example: "1.2" against "1.2" exits; "1.2" against "1.3"
                            // restarts the camera.
                            mDone = true;
                            if (mKBVersion == null || mKBVersion.compareToIgnoreCase(version) != 0) {
                                Log.d(TAG, "KB: versions don't match");
                                // restart the camera so the new settings are picked up
                                if (mSurfaceView != null && mSurfaceView.isCameraRunning()) {
                                    try {
                                        Log.d(TAG, "KB: stopping camera");
                                        // Both messages go to the same handler in order, so the
                                        // stop runs before the start on the main thread.
                                        mHandler.obtainMessage(Msg_Stop_Preview).sendToTarget();

                                        Log.d(TAG, "KB: restarting camera");
                                        mHandler.obtainMessage(Msg_Start_Preview).sendToTarget();

                                    } catch (SecurityException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    Log.d(TAG, "KB: CameraSurfaceView doesn't exist or camera isn't running, we'll try again shortly");
                                    // Keeps polling. Because mKBTimestamp never changes, the next
                                    // pass sees the same change and tries the restart again.
                                    mDone = false;
                                }
                            }
                        }
                    }

                    try {
                        // Skips the sleep when the loop is about to exit.
                        if (!mDone) {
                            Thread.sleep(SLEEP_TIME);
                        }
                    } catch (InterruptedException e) {
                        Log.d(TAG, "KB: sleep interrupted");
                    }
                }
                Log.d(TAG, "KB: exiting runnable");
            }
        };

        mThread = new Thread(r);
        mThread.start();
    }

    public void stop() {
        Log.d(TAG, "KB: Stopping thread");
        mDone = true;
        // Wakes the thread if it is sleeping, so it sees mDone without waiting out the interval.
        mThread.interrupt();
    }

    private static class UIHandler extends Handler {
        /**
         * A weak reference lets the watcher be collected while messages are pending; messages that
         * arrive after that are ignored.
         */
        private final WeakReference<KBWatcher> mState;

        UIHandler(KBWatcher kbWatcher) {
            super(Looper.getMainLooper());
            mState = new WeakReference<>(kbWatcher);
        }

        @Override
        @SuppressLint("MissingPermission")
        public void handleMessage(Message inputMessage) {
            if (inputMessage == null) {
                return;
            }
            final KBWatcher kbWatcher = mState.get();
            if (kbWatcher == null) {
                return;
            }

            switch (inputMessage.what) {
                case Msg_Start_Preview:
                    kbWatcher.mSurfaceView.startCamera();
                    break;

                case Msg_Stop_Preview:
                    kbWatcher.mSurfaceView.stopCamera();
                    break;
                default:
                    super.dispatchMessage(inputMessage);
            }
        }
    }

}
