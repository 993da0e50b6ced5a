/*
 * Public entry point that sets up background resolving: a two-thread worker pool wrapped in a
 * ResolverCompletionService, plus a ResolverConsumer thread that delivers results. Callers call
 * start once to launch the consumer, then submit payloads through resolve; each payload becomes a
 * ResolverTask, and its outcome reaches the registered OnResolvedListeners on the consumer thread.
 * stop shuts down the pool, interrupting running tasks.
 */
package com.talbemex.dms.internal.resolver;

import android.util.Log;

import com.talbemex.dms.imported.resolver.DeviceInfo;
import com.talbemex.dms.imported.resolver.TalbemexServerUtils;
import com.talbemex.dms.internal.SdkInitProvider;
import com.talbemex.dms.payload.Payload;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class TalbemexResolver {

    public static final String LabsService       = "https://labs-resolver.example";
    public static final String ProductionService = "https://resolver.example";
    private final TalbemexServerUtils      mTalbemexServerUtils;
    private final DeviceInfo               mDeviceInfo;
    private final ResolverCompletionService mResolverCompletionService;
    private final ResolverConsumer  mResolverConsumer;
    /**
     * Static, so every instance shares it and the user of the most recently constructed resolver
     * wins; it stays empty until a resolver is constructed.
     */
    private static String mUser = "";

    public TalbemexResolver(final String user, final String password, final boolean secureConnection, final String url) {
        // Builds the server utilities, device info from the SDK app context, and a fixed pool of
        // two workers, so at most two resolves run at once and the rest wait in the pool's queue.
        this(new TalbemexServerUtils(user, password, secureConnection, url), new DeviceInfo(SdkInitProvider.getAppContext()),
             new ResolverCompletionService(Executors.newFixedThreadPool(2, new ResolverThreadFactory())));
    }

    private TalbemexResolver(TalbemexServerUtils utils, DeviceInfo deviceInfo, ResolverCompletionService completionService) {
        this(utils, deviceInfo, completionService, new ResolverConsumer(completionService));
    }

   /**
    * Package-private so collaborators such as a consumer can be passed in directly; the consumer
    * must share the same completion service, or it will never see the results.
    */
   TalbemexResolver(TalbemexServerUtils utils, DeviceInfo deviceInfo, ResolverCompletionService completionService, ResolverConsumer consumer) {
        mTalbemexServerUtils = utils;
        mDeviceInfo = deviceInfo;
        mResolverCompletionService = completionService;
        mResolverConsumer = consumer;
        mUser = mTalbemexServerUtils.getUser();
    }

    public static String getUser() {
        return mUser;
    }

    /**
     * Call at most once: Thread.start throws IllegalThreadStateException on a second call, and the
     * consumer thread cannot be restarted after it ends.
     */
    public void start() {
        mResolverConsumer.start();
    }

    /**
     * Does not interrupt the consumer thread directly; the consumer ends only if it meets an
     * interrupted task or is interrupted itself. Calls to resolve after this are rejected by the
     * shut-down pool.
     */
    public void stop() {
        mResolverCompletionService.shutdownNow();
    }

    public void removeOnResolvedListener(OnResolvedListener listener) {
        mResolverConsumer.removeListener(listener);
    }

    public void setOnResolvedListener(OnResolvedListener listener) {
        mResolverConsumer.addListener(listener);
    }

    public boolean hasResolvedListener() {
        return mResolverConsumer.hasListener();
    }

    /**
     * Returns without waiting; the result arrives later through the listeners, and resolves may
     * finish in a different order from the order they were submitted.
     */
    public void resolve(Payload payload) {
        ResolverTask task = new ResolverTask(payload, mDeviceInfo, mTalbemexServerUtils);
        mResolverCompletionService.submit(task);
    }

    @Deprecated
    public void reportAction(String postUrl) {
        Log.v("TalbemexResolver", "Resolver reportAction being ignored");
    }

    /**
     * Names pool threads ResolverWorker-1, ResolverWorker-2, and so on, in the order the pool asks
     * for them.
     */
    static class ResolverThreadFactory implements ThreadFactory {
        private int count = 1;

        @Override
        public Thread newThread(Runnable runnable) {
            return new Thread(runnable, "ResolverWorker-" + count++);
        }
    }
}
