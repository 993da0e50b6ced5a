/*
 * Holds one lazily created, process-wide instance whose only executor posts work to the Android
 * main looper. getInstance is synchronized, so concurrent first calls still create a single
 * instance. forCallbacks returns that same executor every time.
 */
package com.cyvotia.core.network;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Process-wide supplier of the executors the SDK uses. Callbacks to the app run on the main
 * thread, in the order they were posted.
 */
public class DefaultExecutorSupplier {

    private static DefaultExecutorSupplier sInstance;

    /**
     * Created along with the instance. Its Handler is bound to the main looper explicitly, so the
     * supplier can be first reached from any thread.
     */
    private final ExecutorService mCallbackExecutor = new MainThreadExecutor();

    private DefaultExecutorSupplier() {
    }

    public static synchronized DefaultExecutorSupplier getInstance() {
        if (sInstance == null) {
            sInstance = new DefaultExecutorSupplier();
        }
        return sInstance;
    }

    /**
     * @return the executor that delivers results and errors to listeners, on the main thread
     */
    public ExecutorService forCallbacks() {
        return mCallbackExecutor;
    }

    /**
     * Posts every task to the main looper; it cannot be shut down, as the main thread outlives
     * every caller.
     */
    private static class MainThreadExecutor extends AbstractExecutorService {
        /**
         * Handler.post queues tasks first in, first out on the main thread. Callbacks therefore
         * run one at a time in post order, and always later, even when execute is called from the
         * main thread.
         */
        private final Handler mHandler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            mHandler.post(command);
        }

        /**
         * The shutdown methods do nothing. The executor never reports being shut down or
         * terminated, and awaitTermination returns false at once without waiting.
         */
        @Override
        public void shutdown() {
        }

        @Override
        public List<Runnable> shutdownNow() {
            return Collections.emptyList();
        }

        @Override
        public boolean isShutdown() {
            return false;
        }

        @Override
        public boolean isTerminated() {
            return false;
        }

        @Override
        public boolean awaitTermination(long timeout, TimeUnit unit) {
            return false;
        }
    }
}
