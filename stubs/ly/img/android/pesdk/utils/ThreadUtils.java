// Stand-in for the img.ly SDK's ThreadUtils (not served by any registry): one background worker that runs tasks in order,
// and posting to the main thread.
package ly.img.android.pesdk.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadUtils {
    private static final Worker WORKER = new Worker();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ThreadUtils() {
    }

    public static Worker getWorker() {
        return WORKER;
    }

    public static boolean thisIsUiThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void runOnMainThread(Runnable runnable) {
        if (thisIsUiThread()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    public static void postToMainThread(Runnable runnable) {
        MAIN.post(runnable);
    }

    public static class Worker {
        private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
            Thread thread = new Thread(r, "imgly-worker");
            thread.setDaemon(true);
            return thread;
        });

        public void addTask(Runnable task) {
            executor.execute(task);
        }
    }

    /** A named task for the worker. */
    public abstract static class SequencedThreadRunnable implements Runnable {
        private final String id;

        public SequencedThreadRunnable(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }

        /** Queues the task on the worker, after the tasks queued before it. */
        public void invoke() {
            getWorker().addTask(this);
        }
    }

    /** A task for the main thread. */
    public abstract static class MainThreadRunnable implements Runnable {
        public void invoke() {
            runOnMainThread(this);
        }
    }
}
