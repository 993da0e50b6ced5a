/*
 * Schedules KBDownload.download on a single daemon thread: once at once, then 24 hours after each
 * run ends. start does nothing while a task exists. reset cancels the task without interrupting a
 * running download and schedules a fresh one that starts immediately.
 */
package com.talbemex.dms.imported.camerasettings;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Runs the camera KB download now and then once a day, on its own thread; reset() starts the
 * cycle over (used after a failed download).
 */
public class KBScheduler {
    private static final long PERIOD_HOURS = 24;
    private final ScheduledExecutorService mExecutor = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "KBScheduler");
        // A daemon thread, so it does not keep the process alive.
        t.setDaemon(true);
        return t;
    });
    private ScheduledFuture<?> mTask;

    public synchronized void start() {
        if (mTask == null) {
            mTask = mExecutor.scheduleWithFixedDelay(() -> KBDownload.getInstance().download(),
                    0, PERIOD_HOURS, TimeUnit.HOURS);
        }
    }

    public synchronized void reset() {
        if (mTask != null) {
            mTask.cancel(false);
            mTask = null;
        }
        start();
    }
}
