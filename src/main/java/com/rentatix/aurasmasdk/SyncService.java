package com.rentatix.aurasmasdk;

import aurasmasdkobfuscated.SyncServiceCallback;
import aurasmasdkobfuscated.SyncTask;
import aurasmasdkobfuscated.SyncCallback;
import aurasmasdkobfuscated.GeoLocationManager;
import aurasmasdkobfuscated.SyncDataStore;
import aurasmasdkobfuscated.Logger;

import com.rentatix.aurasmasdk.annotations.KeepBasicSDK;
import com.rentatix.aurasmasdk.errors.RentatixErrorType;
import com.rentatix.aurasmasdk.errors.RentatixException;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * <p>
 * SyncService schedules the synchronization of the SDK's data.
 * </p>
 * <p>
 * To obtain an instance of SyncService, call the static {@link #getService(RentatixContext)}
 * method.  Then, in order to begin syncing, call the {@link #syncNow()} or {@link #start()}
 * method.
 * </p>
 */
@KeepBasicSDK
public final class SyncService
{
  /**
   * Map of the RentatixContexts and the SyncServices.
   */
  private static Map<RentatixContext, SyncService> services = new HashMap<>();

  /**
   * The class logger object.
   */
  private static final Logger logger = new Logger("SyncService");

  /**
   * The RentatixContext.
   */
  private final RentatixContext context;

  /**
   * The sync data store.
   */
  private SyncDataStore dataStore;

  /**
   * The location manager, started and stopped with the synchronization.
   */
  private GeoLocationManager preloader;

  /**
   * <code>true</code> if the SDK pre-download the data, <code>false</code> otherwise.
   */
  private boolean preDownloadEnabled = true;

  /**
   * <code>true</code> if the synchronization is running, <code>false</code> otherwise.
   */
  private boolean running = false;

  /**
   * The Executor used by the class to deal with multithreading.
   */
  private ScheduledExecutorService executor;

  /**
   * The synchronization latch.
   */
  private CountDownLatch latch = new CountDownLatch(0);

  /**
   * The synchronization callback.
   */
  private SyncCallback syncCallback = new SyncServiceCallback(this);

  /**
   * Static accessors expose private state to the helper callback and task classes, which cannot
   * read the fields directly.
   */
  public static Logger getLogger()
  {
    return logger;
  }

  public static RentatixContext getContext(SyncService service)
  {
    return service.context;
  }

  public static SyncDataStore getDataStore(SyncService service)
  {
    return service.dataStore;
  }

  public static GeoLocationManager getPreloader(SyncService service)
  {
    return service.preloader;
  }

  public static boolean isPreDownloadEnabled(SyncService service)
  {
    return service.preDownloadEnabled;
  }

  public static ScheduledExecutorService getExecutor(SyncService service)
  {
    return service.executor;
  }

  public static CountDownLatch getLatch(SyncService service)
  {
    return service.latch;
  }

  /**
   * Private constructor.
   * @param rentatixContext An RentatixContext.
   */
  private SyncService(RentatixContext rentatixContext)
  {
    // The data store and location manager are built once per service and shared by every SyncTask
    // it schedules.
    this.context = rentatixContext;
    this.dataStore = new SyncDataStore(rentatixContext);
    this.preloader = GeoLocationManager.getInstance(rentatixContext.getContext(), rentatixContext.getOptions());
  }

  /**
   * Gets an instance of the SyncService for the specified RentatixContext. There
   * will only be one instance of SyncService for every different RentatixContext.
   *
   * @param rentatixContext The RentatixContext for this service.
   * @return An instance of the SyncService for this context.
   * @throws RentatixException If the RentatixContext is null.
   */
  @KeepBasicSDK
  public static synchronized SyncService getService(
      RentatixContext rentatixContext)
  throws RentatixException
  {
    if (rentatixContext == null)
    {
      throw new RentatixException(
          null,
          new NullPointerException("rentatixContext is null"),
          RentatixErrorType.RENTATIX_CONTEXT_IS_NULL);
    }
    // One service per RentatixContext; the map never removes entries, so each service lives as long
    // as the class.
    SyncService service = services.get(rentatixContext);
    if (service != null)
    {
      return service;
    }
    service = new SyncService(rentatixContext);
    services.put(rentatixContext, service);
    return service;
  }

  /**
   * Gets the status of the synchronization.
   *
   * @return <code>true</code> if the synchronization is running.
   */
  @KeepBasicSDK
  public final boolean isRunning()
  {
    return this.running;
  }

  /**
   * Run the synchronization now.
   */
  @KeepBasicSDK
  public final synchronized void syncNow()
  {
    // When not running, start() both schedules a sync and starts the location manager, so a
    // stopped service is fully restarted.
    if (!isRunning())
    {
      start();
    }
    else
    {
      // Runs immediately on the single sync thread, queued behind any task already in progress.
      this.executor.schedule(
          new SyncTask(
              this.context,
              this.syncCallback,
              this.dataStore,
              this.preloader,
              this.preDownloadEnabled),
          0,
          TimeUnit.SECONDS);
    }
  }

  /**
   * Start the synchronization.
   */
  @KeepBasicSDK
  public final synchronized void start()
  {
    // Re-read on every start so option changes take effect; a null options object means
    // pre-download stays enabled.
    this.preDownloadEnabled =
        this.context.getOptions() == null
            || !this.context.getOptions().hasDisabledPreDownloadingOverlayData();

    // A second start is a no-op apart from refreshing the pre-download flag above.
    if (isRunning())
    {
      return;
    }

    this.running = true;
    // A stopped executor cannot be reused, so a new single thread is created after shutdown.
    if (this.executor == null || this.executor.isShutdown())
    {
      this.executor = Executors.newSingleThreadScheduledExecutor();
    }

    this.executor.schedule(
        new SyncTask(
            this.context,
            this.syncCallback,
            this.dataStore,
            this.preloader,
            this.preDownloadEnabled),
        0,
        TimeUnit.SECONDS);

    this.preloader.start();
    // Releases anyone waiting on the latch set by stop(); the initial latch has count zero, so
    // this is harmless before any stop.
    this.latch.countDown();
  }

  /**
   * Stop the synchronization.
   *
   * @return <code>true</code> if the synchronization has been stopped.
   * @throws InterruptedException Thrown if interrupted while waiting for the executor to terminate.
   */
  @KeepBasicSDK
  public final synchronized boolean stop()
  throws InterruptedException
  {
    if (!isRunning())
    {
      return true;
    }

    // A fresh latch with count one lets waiters block until the next start().
    this.latch = new CountDownLatch(1);
    boolean shutdown = false;
    if (this.executor != null && !this.executor.isShutdown())
    {
      this.executor.shutdownNow();
      // Waits at most 500 ms; if tasks are still running, the service reports false.
      shutdown = this.executor.awaitTermination(500, TimeUnit.MILLISECONDS);
    }

    this.preloader.stop();

    // The executor no longer takes tasks either way, so the service is marked as stopped; a later
    // start() makes a new executor.
    this.running = false;

    return shutdown;
  }
}
