/*
 * Posts runnables to two loopers: the main looper, and a background HandlerThread that is created
 * on first use and shared by all callers. The background handler runs one task at a time in post
 * order, so a slow task delays every task after it.
 */
package com.hp.impulselib.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * Runs work later: on a shared background thread (schedule, runDelayed) or on the main thread.
 */
public final class Tasks {

    private static Handler sBackground;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Tasks() {
    }

    /**
     * The method is synchronized so that two first callers cannot start two threads. Nothing here
     * quits the thread, so it lives as long as the process.
     */
    private static synchronized Handler background() {
        if (sBackground == null) {
            HandlerThread thread = new HandlerThread("impulselib-tasks");
            thread.start();
            sBackground = new Handler(thread.getLooper());
        }
        return sBackground;
    }

    /** Runs the task on the background thread after delayMs. */
    public static void schedule(long delayMs, Runnable task) {
        background().postDelayed(task, delayMs);
    }

    /** Runs the task on the main thread after delayMs. */
    public static void runDelayed(long delayMs, Runnable task) {
        MAIN.postDelayed(task, delayMs);
    }

    /** Runs the task on the main thread: now if already there, else posted. */
    public static void runOnUiThread(Runnable task) {
        // On the main thread the task runs before this method returns; from any other thread it
        // runs later, so callers must not depend on either order.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            MAIN.post(task);
        }
    }
}
