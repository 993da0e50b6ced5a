package com.rentatix.aurasmasdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import aurasmasdkobfuscated.BackgroundTask;
import aurasmasdkobfuscated.CacheStore;
import aurasmasdkobfuscated.ConnectivityReceiver;
import aurasmasdkobfuscated.DataManager;
import aurasmasdkobfuscated.Logger;
import aurasmasdkobfuscated.MatchCache;
import aurasmasdkobfuscated.MatchIndex;
import aurasmasdkobfuscated.NetworkChecker;
import aurasmasdkobfuscated.RefreshTask;
import aurasmasdkobfuscated.SdkInitializer;
import aurasmasdkobfuscated.ServerConfig;
import aurasmasdkobfuscated.SettingsFactory;
import aurasmasdkobfuscated.TaskExecutor;

import com.rentatix.aurasmasdk.annotations.Keep;
import com.rentatix.aurasmasdk.annotations.KeepBasicSDK;
import com.rentatix.aurasmasdk.errors.RentatixException;
import com.rentatix.aurasmasdk.jni.AuraStore;
import com.rentatix.aurasmasdk.jni.CoreDownloadManager;
import com.rentatix.aurasmasdk.jni.DataEventHandler;
import com.rentatix.aurasmasdk.jni.OverlayStore;
import com.rentatix.aurasmasdk.jni.TriggerStore;
import com.rentatix.aurasmasdk.jni.interfaces.ErrorHandler;

import java.sql.SQLException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * SDK context.
 * The class groups together objects related to the initialised web service.
 */
@KeepBasicSDK
public final class RentatixContext {

    private static Logger log = new Logger("RentatixContext");

    /** Handler for errors detected in C++ code */
    @Keep
    @SuppressWarnings("unused")
    private long errorHandler;

    /** Logger callback */
    @Keep
    @SuppressWarnings("unused")
    private long loggerCallback;

    private final AuraStore auraStore;
    private final OverlayStore overlayStore;
    private final TriggerStore triggerStore;
    private final CoreDownloadManager downloadManager;
    private final DataEventHandler eventHandler;
    private final DataManager dataManager;
    private final String cachePath;
    private final String externalPath;
    private final GlobalOptions options;
    private final MatchCache matchCache;
    private final MatchIndex matchIndex;
    private final CacheStore cacheStore;
    private final Context context;
    private final String serverUrl;
    private final boolean debugMode;
    private final boolean trackingEnabled;
    private final boolean dataRecordingEnabled;
    private final boolean previewEnabled;
    private final boolean cloudEnabled;
    private final LinkCredentials credentials;
    private ServerConfig serverConfig;
    private final boolean offlineMode;
    private final BroadcastReceiver connectivityReceiver;
    private final ExecutorService executor;
    /**
     * Set only by shutdown. After that, preloadOverlays does nothing.
     */
    private boolean destroyed;
    /**
     * Runs RefreshTask periodically. It is null for desktop contexts.
     */
    private ScheduledExecutorService scheduler;

    /**
     * Static accessors return the same objects as the instance getters.
     */
    public static DataEventHandler eventHandlerOf(RentatixContext context) {
        return context.eventHandler;
    }

    public static AuraStore auraStoreOf(RentatixContext context) {
        return context.auraStore;
    }

    public static TriggerStore triggerStoreOf(RentatixContext context) {
        return context.triggerStore;
    }

    public static OverlayStore overlayStoreOf(RentatixContext context){
        return context.overlayStore;
    }

    /**
     * The order matters. init must run before the native stores are created, because it fills the
     * native errorHandler and loggerCallback fields.
     */
    RentatixContext(Context context,
                   String cachePath,
                   String externalPath,
                   GlobalOptions options,
                   String key,
                   String apiSecret,
                   String serverUrl,
                   boolean debugMode,
                   boolean offlineMode,
                   boolean trackingEnabled,
                   boolean dataRecordingEnabled,
                   boolean previewEnabled,
                   boolean cloudEnabled,
                   LinkCredentials credentials)
            throws RentatixException {
        this.cachePath = cachePath;
        this.externalPath = externalPath;
        this.options = options;

        // NOTE: errorHandler and loggerCallback are used as Keep fields in c++
        // native object and will be filled in by init
        init(new ErrorHandler() {
            @Override
            public void onError(int errorCode, int errorType, String message, String details) {
                // Ignore by default
            }
        });

        // All three stores share the same cachePath directory.
        auraStore = new AuraStore(cachePath);
        overlayStore = new OverlayStore(cachePath);
        triggerStore = new TriggerStore(cachePath);

        // eventHandler is created before downloadManager because the download manager takes it as
        // an argument.
        eventHandler = new DataEventHandler(RentatixContext.this);
        downloadManager = new CoreDownloadManager(overlayStore, eventHandler);

        this.context = context;
        // Receives this before construction has finished, so ServerConfig must not rely on fields
        // assigned later.
        serverConfig = new ServerConfig(this, key, apiSecret, serverUrl);
        this.cacheStore = new CacheStore(context, serverUrl);
        matchCache = new MatchCache();
        matchCache.setStore(cacheStore);
        matchIndex = new MatchIndex();
        matchIndex.setStore(cacheStore);
        // Runs before DataManager is built from the settings.
        SdkInitializer.initialize(context);
        dataManager = new DataManager(this, SettingsFactory.create(context, options));
        this.serverUrl = serverUrl;
        this.debugMode = debugMode;
        this.offlineMode = offlineMode;
        this.trackingEnabled = trackingEnabled;
        this.dataRecordingEnabled = dataRecordingEnabled;
        this.previewEnabled = previewEnabled;
        this.cloudEnabled = cloudEnabled;
        this.credentials = credentials;
        executor = new TaskExecutor();
        // Called only after overlayStore, downloadManager and options are set, because
        // preloadOverlays uses all three.
        preloadOverlays(context);
        connectivityReceiver = new ConnectivityReceiver(this);
        // Registered on the application context, which is the same context shutdown unregisters
        // from.
        context.getApplicationContext()
                .registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        scheduler = Executors.newSingleThreadScheduledExecutor();
        // The first refresh runs after 60 s. After that there are 300 s between the end of one run
        // and the start of the next.
        scheduler.scheduleWithFixedDelay(new RefreshTask(this), 60, 300, TimeUnit.SECONDS);
    }

    // used on a desktop JVM, without native stores
    RentatixContext(Context context, String cachePath, String externalPath, GlobalOptions options) {
        this.cachePath = cachePath;
        this.externalPath = externalPath;
        this.options = options;

        auraStore = null;
        overlayStore = null;
        triggerStore = null;
        eventHandler = null;

        downloadManager = null;

        this.context = context;
        serverConfig = null;
        dataManager = null;
        cacheStore = null;
        matchCache = null;
        matchIndex = null;
        serverUrl = null;
        debugMode = false;
        offlineMode = false;
        trackingEnabled = false;
        dataRecordingEnabled = false;
        previewEnabled = false;
        cloudEnabled = false;
        connectivityReceiver = null;
        executor = null;
        scheduler = null;
        credentials = null;
    }

    /**
     * Runs a background task on a new thread, reporting to the given handler.
     * @param handler the handler of the task
     */
    public final void runInBackground(ResultHandler<Void> handler) {
        // Starts a new thread on each call instead of using the executor.
        new Thread(new BackgroundTask(RentatixContext.this, handler)).start();
    }

    /**
     * Stops operations and cleans up resources.
     */
    final void shutdown() {

        // Native stores and the receiver exist only off the desktop JVM, so they are released only
        // there.
        if (!Rentatix.isHotSpotVm) {
            if (connectivityReceiver != null) {
                context.getApplicationContext().unregisterReceiver(connectivityReceiver);
            }

            auraStore.release();
            overlayStore.release();
            triggerStore.release();

            eventHandler.destroy();

            destroyNative();
        }

        // Always shutdown the scheduler
        if (scheduler != null) {
            // shutdownNow also interrupts a refresh that is currently running.
            scheduler.shutdownNow();
        }

        // Always save the match cache and match index
        if (matchCache != null) {
            try {
                // Saved before cacheStore is closed below, since saving writes through that store.
                matchCache.save(cacheStore);
            } catch (SQLException e) {
                log.warn("Error writing matching cache", e);
            }
        }
        if (matchIndex != null) {
            try {
                matchIndex.save(cacheStore);
            } catch (SQLException e) {
                log.warn("Error writing matching cache", e);
            }
        }
        if (cacheStore != null) {
            cacheStore.close();
        }
        // Marks the context finished so later preloadOverlays calls do nothing.
        destroyed = true;
    }

    private native void init(ErrorHandler e);

    private native void destroyNative();

    /**
     * Return true if the signature matches the data.
     * @param data
     * @param signature
     * @return
     */
    public final native boolean validateDataSignature(byte[] data,
                                                      byte[] signature);

    /**
     * Preloads the data of all stored overlays when online, unless disabled in the options
     * or the context is destroyed.
     */
    public final void preloadOverlays(Context context) {
        // Null options mean preloading is enabled.
        boolean dataOptionAvailable = getOptions() == null || !getOptions().hasDisabledPreDownloadingOverlayData();
        if (!destroyed && dataOptionAvailable) {
            // Preloading happens only when the device is online at call time.
            if (NetworkChecker.isOnline(context)) {
                for (String overlayId : overlayStore.getAllIds()) {
                    downloadManager.preloadOverlay(overlayId);
                }
            }
        }
    }

    /**
     * Returns the cache store.
     * @return
     */
    public final CacheStore getCacheStore() {
        return cacheStore;
    }

    /**
     * Returns the global option.
     * @return
     */
    public final GlobalOptions getOptions() {
        return options;
    }

    /**
     * Returns a reference to the aura store.
     * @return a reference to the aura store
     */
    public final AuraStore getAuraStore() {
        return auraStore;
    }

    /**
     * Return a reference to the overlay store.
     * @return a reference to the overlay store
     */
    public final OverlayStore getOverlayStore() {
        return overlayStore;
    }

    /**
     * Returns a reference to the trigger store.
     * @return a reference to the trigger store
     */
    public final TriggerStore getTriggerStore() {
        return triggerStore;
    }

    /**
     * Returns a reference to the data event handler.
     * @return a reference to the data event handler
     */
    public final DataEventHandler getEventHandler() {
        return eventHandler;
    }

    /**
     * Returns a reference to the download manager.
     * @return a reference to the download manager
     */
    public final CoreDownloadManager getDownloadManager() {
        return downloadManager;
    }

    /**
     * Returns a reference to the data manager.
     * @return a reference to the data manager
     */
    public final DataManager getDataManager() {
        return dataManager;
    }

    /**
     * Returns a reference to the match cache.
     * @return a reference to the match cache
     */
    public final MatchCache getMatchCache() {
        return matchCache;
    }

    public final MatchIndex getMatchIndex() {
        return matchIndex;
    }

    /**
     * @return The path that will be used for caching assets
     */
    public final String getCachePath() {
        return cachePath;
    }

    public final Context getContext() {
        return context;
    }

    public final ServerConfig getServerConfig() { return serverConfig; }

    public final String getServerUrl() {
        return serverUrl;
    }

    final boolean isDebugMode() {
        return debugMode;
    }

    final boolean isTrackingEnabled() {
        return trackingEnabled;
    }

    final boolean isDataRecordingEnabled() {
        return dataRecordingEnabled;
    }

    public final boolean isPreviewEnabled() {
        return previewEnabled;
    }

    final LinkCredentials getCredentials() {
        return credentials;
    }

    /** Calls executor.submit on an internal Executor instance.
     */
    public final void submitTask(Runnable r) {
        // Returns at once. The runnable runs later on the context's executor.
        executor.submit(r);
    }

}
