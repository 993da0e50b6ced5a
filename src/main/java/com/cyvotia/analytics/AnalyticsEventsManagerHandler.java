/*
 * Runs posted tasks one at a time, in posting order, on a background thread started when the
 * object is built.
 */
package com.cyvotia.analytics;

import android.os.Handler;
import android.os.HandlerThread;

class AnalyticsEventsManagerHandler {

    private final Handler mHandler;
    private final HandlerThread mHandlerThread;

    AnalyticsEventsManagerHandler() {

        mHandlerThread = new HandlerThread("AnalyticsEventsManagerThread");
        mHandlerThread.start();
        // getLooper waits until the started thread has prepared its looper.
        mHandler = new Handler(mHandlerThread.getLooper());
    }

    void post(Runnable runnable) {
        mHandler.post(runnable);
    }
}
