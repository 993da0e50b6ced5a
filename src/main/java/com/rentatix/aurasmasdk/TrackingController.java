/*
 * Coordinates camera frames, trackers and Aura playback for one view. The constructor builds the
 * camera, signalling, drawing and matching objects, and creates the visual, audio, geographic and
 * Link Reader parts only when the GlobalOptions turn them on. A registered
 * TrackingControllerEventHandler is handed to four dispatchers at once, and the public static
 * accessors give helper callbacks access to private state. Visual tracking starts at construction
 * only if the cloud service already runs; startVisualTrackingFor exposes the same step to other
 * classes. A Link Reader payoff caches its Aura, TrackingController$2 uncaches it once every Aura
 * has finished, and destroy releases what the constructor acquired.
 */
package com.rentatix.aurasmasdk;

import android.content.Context;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.Handler;

import aurasmasdkobfuscated.TrackerSignalHandler;
import aurasmasdkobfuscated.ControllerMatchResultListener;
import aurasmasdkobfuscated.CacheAuraCallback;
import aurasmasdkobfuscated.AugmentationEventListener;
import aurasmasdkobfuscated.LinkReaderAuthorizationCallback;
import aurasmasdkobfuscated.PauseTask;
import aurasmasdkobfuscated.CameraPreviewCallback;
import aurasmasdkobfuscated.AudioCaptureTask;
import aurasmasdkobfuscated.ControllerCloudListener;
import aurasmasdkobfuscated.MatchingHelper;
import aurasmasdkobfuscated.MatchResultDispatcher;
import aurasmasdkobfuscated.AuraPresenter;
import aurasmasdkobfuscated.MotionManager;
import aurasmasdkobfuscated.DisplayStateManager;
import aurasmasdkobfuscated.GeoLocationManager;
import aurasmasdkobfuscated.ArPayoffListener;
import aurasmasdkobfuscated.CameraManager;
import aurasmasdkobfuscated.RevealCallback;
import aurasmasdkobfuscated.MatchResultListener;
import aurasmasdkobfuscated.EventDispatcher;
import aurasmasdkobfuscated.Logger;
import aurasmasdkobfuscated.PreviewFrameSource;
import aurasmasdkobfuscated.AuraDataStore;
import aurasmasdkobfuscated.CloudStateListener;

import com.rentatix.aurasmasdk.annotations.KeepBasicSDK;
import com.rentatix.aurasmasdk.annotations.KeepFullSDK;
import com.rentatix.aurasmasdk.errors.RentatixException;
import com.rentatix.aurasmasdk.jni.AudioTrackerInterface;
import com.rentatix.aurasmasdk.jni.AugmentationCallbackContainer;
import com.rentatix.aurasmasdk.jni.BackgroundDrawingManagerGL;
import com.rentatix.aurasmasdk.jni.BufferingBackgroundDrawer;
import com.rentatix.aurasmasdk.jni.GeographicTrackerInterface;
import com.rentatix.aurasmasdk.jni.VisualTrackerInterface;
import com.rentatix.aurasmasdk.jni.interfaces.DetectionHandler;
import com.rentatix.aurasmasdk.tracking.AugmentationSignaller;
import com.rentatix.aurasmasdk.tracking.TrackerSignaller;
import com.rentatix.aurasmasdk.view.RentatixView;
import com.rentatix.aurasmasdk.view.RentatixViewOrientation;
import com.hp.linkreadersdk.HeadlessCaptureManager;
import com.hp.linkreadersdk.Injector;
import com.hp.linkreadersdk.LinkReaderManager;
import com.hp.linkreadersdk.LinkReaderSDK;
import com.hp.linkreadersdk.payoff.AR;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Acts as an interface between RentatixSdk and its trackers. The trackers that are switched on
 * depend on the GlobalOptions of the RentatixContext.
 */
@KeepBasicSDK
public final class TrackingController extends ARController implements ArPayoffListener
{

  /**
   * The class logger object.
   */
  private static final Logger logger = new Logger("TrackingController");

  /**
   * Id of the Aura cached from a Link Reader payoff, uncached once every Aura has finished.
   */
  String pendingAuraId;

  /**
   * Set true as the last constructor step and false in destroy; read through isActive.
   */
  private boolean active;

  /**
   * The visual tracker, handles Rentatix visual recognition.
   */
  private final VisualTrackerInterface visualTracker;

  /**
   * Handler for location-based functionality.
   */
  private final GeoLocationManager geographicManager;

  /**
   * The Result Handler for the matching algorithm.
   */
  private final MatchResultListener resultHandler = new ControllerMatchResultListener(this);

  /**
   * Obtained with DisplayStateManager.getInstance and handed back through
   * DisplayStateManager.release in destroy.
   */
  private final DisplayStateManager displayManager;

  /**
   * Interface to the device's motion sensors.
   */
  private final MotionManager motionManager;

  /**
   * The signaller for tracker events.
   */
  private final TrackerSignaller TrackerSignaller;

  /**
   * Receives augmentation events through AugmentationEventListener, is wrapped by
   * augmentationCallbacks for the event queue, and takes part in handler registration.
   */
  private final AugmentationSignaller augmentationSignaller;

  /**
   * The audio tracker. It is only instantiated if audio detection is enabled in the GlobalOptions,
   * otherwise it is <code>null</code>.
   */
  private final AudioTrackerInterface audioTracker;

  /**
   * True iff audio capture is running.
   */
  private volatile boolean audioCapturing = false;

  /**
   * Starts at 0, changes only through setFrameIndex, and is returned as-is by getRotationMode.
   */
  private int frameIndex;

  /**
   * Geographic tracker, handles tracking of nearby Auras depending on location.
   */
  private final GeographicTrackerInterface geographicTracker;

  /**
   * Configured in setViewport and cleaned up in cleanupGL and destroy; the trackers receive
   * bufferingDrawer, which wraps it.
   */
  private final BackgroundDrawingManagerGL backgroundDrawer;

  /**
   * Installed on the view tracker, passed to every tracker created here, and used as the fallback
   * drawing source in drawLatest.
   */
  private final BufferingBackgroundDrawer bufferingDrawer;

  /**
   * Added to the base class event queue in the constructor and destroyed in destroy.
   */
  private final AugmentationCallbackContainer augmentationCallbacks;

  /**
   * The context's match index, the same object both signallers receive; onPause dispatches through
   * it.
   */
  private final EventDispatcher eventDispatcher;

  /**
   * Null unless Link Reader detection is enabled; startLinkReader and stopLinkReader check for
   * that before use.
   */
  private final HeadlessCaptureManager headlessCaptureManager;

  /**
   * Fetched from the Link Reader object graph when enabled, otherwise null; used only in the
   * constructor to check and request authorization.
   */
  private final LinkReaderManager linkReaderManager;

  /**
   * Created before the Link Reader setup because an already authorized manager receives it right
   * away; it also takes part in handler registration and is released in destroy.
   */
  private final RevealCallback revealCallback;

  /**
   * Built last in the constructor, from resultHandler and matchingResults.
   */
  private final AuraPresenter auraPresenter;

  /**
   * Needs eventDispatcher, so the constructor creates it only after that field is set.
   */
  private final MatchResultDispatcher matchingResults;

  /**
   * Given to the camera manager at the start of the constructor so that preview frames reach this
   * controller.
   */
  private final Camera.PreviewCallback previewCallback = new CameraPreviewCallback(this);

  /**
   * Started by startVisualTracking and closed in destroy, where an interrupt during close is only
   * logged.
   */
  private final MatchingHelper matchingHelper;

  /**
   * Per-context cloud service whose running state decides whether visual tracking starts at
   * construction and whether server detection requests are forwarded.
   */
  final CloudService cloudService;

  /**
   * Set from the options at construction and cleared in destroy; volatile so that other threads
   * see the change.
   */
  private volatile boolean codeDetectionEnabled;

  /**
   * Registered with the cloud service only when visual detection is on, and replaced by null in
   * destroy.
   */
  private final CloudStateListener cloudListener = new ControllerCloudListener(this);

  /**
   * Installed on the visual tracker by startVisualTracking.
   */
  private final DetectionHandler detectionHandler = new ServerDetectionRequestHandler(this);

  /**
   * Never null, because the constructor falls back to default GlobalOptions when the context has
   * none.
   */
  private final GlobalOptions options;

  /**
   * Owns the camera: the torch calls are forwarded to it, attachView hands it to the view, and
   * destroy stops its preview and releases it.
   */
  private final CameraManager cameraManager;

  /**
   * Returns the value it stores, as an assignment expression does, so a caller can use the result
   * inline.
   */
  public static int setFrameIndex(TrackingController controller, int frameIndex)
  {
    controller.frameIndex = frameIndex;
    return frameIndex;
  }

  public static MatchResultListener getResultHandler(TrackingController controller)
  {
    return controller.resultHandler;
  }

  /**
   * Sets the id that TrackingController$2 waits on; storing null makes the next
   * EVERY_AURA_FINISHED event uncache nothing.
   */
  public static String setPendingAuraId(TrackingController controller, String auraId)
  {
    controller.pendingAuraId = auraId;
    return auraId;
  }

  public static int getFrameIndex(TrackingController controller)
  {
    return controller.frameIndex;
  }

  public static Camera.PreviewCallback getPreviewCallback(TrackingController controller)
  {
    return controller.previewCallback;
  }

  public static RevealCallback getRevealCallback(TrackingController controller)
  {
    return controller.revealCallback;
  }

  public static HeadlessCaptureManager getHeadlessCaptureManager(TrackingController controller)
  {
    return controller.headlessCaptureManager;
  }

  public static CameraManager getCameraManager(TrackingController controller)
  {
    return controller.cameraManager;
  }

  public static boolean isActive(TrackingController controller)
  {
    return controller.active;
  }

  public static BufferingBackgroundDrawer getBufferingDrawer(TrackingController controller)
  {
    return controller.bufferingDrawer;
  }

  public static VisualTrackerInterface getVisualTracker(TrackingController controller)
  {
    return controller.visualTracker;
  }

  public static GeoLocationManager getGeographicManager(TrackingController controller)
  {
    return controller.geographicManager;
  }

  public static MotionManager getMotionManager(TrackingController controller)
  {
    return controller.motionManager;
  }

  public static DisplayStateManager getDisplayManager(TrackingController controller)
  {
    return controller.displayManager;
  }

  public static boolean isCodeDetectionEnabled(TrackingController controller)
  {
    return controller.codeDetectionEnabled;
  }

  public static AuraPresenter getAuraPresenter(TrackingController controller)
  {
    return controller.auraPresenter;
  }

  public static Logger getLogger()
  {
    return logger;
  }

  public static boolean isAudioCapturing(TrackingController controller)
  {
    return controller.audioCapturing;
  }

  public static AudioTrackerInterface getAudioTracker(TrackingController controller)
  {
    return controller.audioTracker;
  }

  /**
   * Public route to the private startVisualTracking; visualTracker must be non-null, so it applies
   * only when visual detection is on.
   */
  public static void startVisualTrackingFor(TrackingController controller)
  {
    controller.startVisualTracking();
  }

  public static MatchingHelper getMatchingHelper(TrackingController controller)
  {
    return controller.matchingHelper;
  }

  public static DetectionHandler getDetectionHandler(TrackingController controller)
  {
    return controller.detectionHandler;
  }

  @KeepBasicSDK
  public TrackingController(
      Context appContext,
      RentatixContext rentatixContext,
      RentatixViewOrientation orientation)
  throws RentatixException
  {
    // Delegates with no disabled layer ids, so the geographic tracker, if created, receives a null
    // list.
    this(appContext, rentatixContext, orientation, null);
  }

  @KeepBasicSDK
  public TrackingController(
      Context appContext,
      RentatixContext rentatixContext,
      RentatixViewOrientation orientation,
      List<String> disabledLayerIDs)
  throws RentatixException
  {
    // Creates the CameraManager for the given orientation; every public construction path ends in
    // the private constructor.
    this(
        appContext,
        rentatixContext,
        orientation,
        disabledLayerIDs,
        new CameraManager(appContext, orientation));
  }

  /**
   * Registers the same handler with all four dispatchers, so it receives tracker, augmentation,
   * match-result and reveal events; removeHandler undoes each registration in the same order.
   */
  @KeepFullSDK
  public final void addHandler(TrackingControllerEventHandler handler)
  {
    TrackerSignaller.addHandler(handler);
    augmentationSignaller.addHandler(handler);
    this.matchingResults.addHandler(handler);
    this.revealCallback.addHandler(handler);
  }

  @KeepFullSDK
  public final void removeHandler(TrackingControllerEventHandler handler)
  {
    TrackerSignaller.removeHandler(handler);
    augmentationSignaller.removeHandler(handler);
    this.matchingResults.removeHandler(handler);
    this.revealCallback.removeHandler(handler);
  }

  /**
   * Takes the camera manager as a parameter because no local can be created before super(), and
   * the superclass needs the manager's preview source.
   */
  private TrackingController(
      Context appContext,
      RentatixContext rentatixContext,
      RentatixViewOrientation orientation,
      List<String> disabledLayerIDs,
      CameraManager manager)
  throws RentatixException
  {
    // The frame source wraps the camera manager's preview source, so the base class reads its
    // frames from this camera.
    super(appContext, rentatixContext, orientation, new PreviewFrameSource(manager.getPreviewSource()));

    this.cameraManager = manager;
    // Field initializers run before this body, so previewCallback is already non-null here.
    manager.setPreviewCallback(this.previewCallback);

    this.frameIndex = 0;

    // With no options in the context, every willRun check below reads the defaults of a new
    // GlobalOptions.
    this.options =
        rentatixContext.getOptions() == null ? new GlobalOptions() : rentatixContext.getOptions();
    this.codeDetectionEnabled = options.willRunCodeDetection();

    this.TrackerSignaller = new TrackerSignaller(
        new TrackerSignalHandler(this, rentatixContext, appContext),
        rentatixContext.getMatchIndex());
    // Both the tracker signaller and a TrackingController$2 instance listen to tracker events.
    this.addTrackerEventHandler(TrackerSignaller);
    addTrackerEventHandler(new TrackingController$2(this));

    // One AuraDataStore is shared by the augmentation signaller and the match result dispatcher
    // built at the end.
    AuraDataStore auraStore = new AuraDataStore(rentatixContext);
    this.augmentationSignaller =
        new AugmentationSignaller(
            appContext,
            new AugmentationEventListener(this, manager),
            rentatixContext.getMatchIndex(),
            auraStore);

    this.augmentationCallbacks = new AugmentationCallbackContainer(
        this.augmentationSignaller,
        rentatixContext.getAuraStore());
    // Queued in the base class event queue so that augmentation callbacks are delivered.
    this.eventQueue.addContainer(this.augmentationCallbacks);

    this.geographicManager = GeoLocationManager.getInstance(appContext, rentatixContext.getOptions());
    this.motionManager = MotionManager.getInstance(appContext);
    this.displayManager = DisplayStateManager.getInstance(appContext);

    this.backgroundDrawer = new BackgroundDrawingManagerGL(this.sdkConfig);
    this.bufferingDrawer = new BufferingBackgroundDrawer(this.backgroundDrawer);
    this.viewTracker.setBackgroundDrawer(this.bufferingDrawer);
    this.cloudService = CloudService.getService(rentatixContext);
    this.matchingHelper = new MatchingHelper(rentatixContext);
    // When visual detection is on, startVisualTracking runs here only if the cloud service already
    // reports that it is running.
    if (options.willRunVisualDetection())
    {
      this.visualTracker = new VisualTrackerInterface(
          this.trackerContainer,
          this.sdkConfig,
          rentatixContext.getTriggerStore(),
          rentatixContext.getAuraStore(),
          this.poseCalculator,
          this.bufferingDrawer);
      this.viewTracker.addTracker(this.visualTracker);
      this.cloudService.setController(this.cloudListener);
      if (this.cloudService.isRunning())
      {
        startVisualTracking();
      }
    }
    else
    {
      this.visualTracker = null;
    }
    // The audio tracker exists only when options.isUnsetFlag() returns true; startAudioCapture
    // checks the same flag.
    if (options.isUnsetFlag())
    {
      this.audioTracker = new AudioTrackerInterface(
          this.trackerContainer,
          rentatixContext.getTriggerStore(),
          rentatixContext.getAuraStore(),
          this.poseCalculator,
          this.bufferingDrawer);
      this.viewTracker.addTracker(this.audioTracker);
    }
    else
    {
      this.audioTracker = null;
    }

    // disabledLayerIDs reaches only the geographic tracker and may be null when the three-argument
    // constructor was used.
    if (options.willRunGeographicDetection())
    {
      this.geographicTracker = new GeographicTrackerInterface(
          this.trackerContainer,
          this.geographicManager,
          rentatixContext.getTriggerStore(),
          rentatixContext.getAuraStore(),
          this.poseCalculator,
          this.bufferingDrawer,
          disabledLayerIDs);
      this.viewTracker.addTracker(this.geographicTracker);
    }
    else
    {
      this.geographicTracker = null;
    }

    this.revealCallback = new RevealCallback(this);

    // An authorized manager starts processing at once with the reveal callback; an unauthorized
    // one requests authorization only when credentials, key id and key secret are all present, and
    // otherwise only a warning is logged.
    if (options.willRunLinkReaderDetection())
    {
      LinkReaderSDK.initialize(appContext.getApplicationContext());
      this.linkReaderManager = Injector.getObjectGraph().get(LinkReaderManager.class);
      this.headlessCaptureManager = Injector.getObjectGraph().get(HeadlessCaptureManager.class);

      this.headlessCaptureManager.setAppContext(appContext.getApplicationContext());

      if (!this.linkReaderManager.isAuthorized())
      {
        if (rentatixContext.getCredentials() == null
            || rentatixContext.getCredentials().getKeyId() == null
            || rentatixContext.getCredentials().getKeySecret() == null)
        {
          logger.warn("Link Reader Credentails not set up correctly");
        }
        else
        {
          //try to authorize if we can
          this.linkReaderManager.authorizeWithClientID(rentatixContext.getCredentials().getKeyId(),
              rentatixContext.getCredentials().getKeySecret(),
              new LinkReaderAuthorizationCallback(this), appContext.getApplicationContext());
        }
      }
      else
      {
        this.headlessCaptureManager.setHpRevealCallback(this.revealCallback);
        this.headlessCaptureManager.startProcessing();
      }
    }
    else
    {
      this.linkReaderManager = null;
      this.headlessCaptureManager = null;
    }

    // Both signallers were given this same match index, so dispatches made here go through the
    // same object.
    this.eventDispatcher = rentatixContext.getMatchIndex();
    // The shared location manager is started here and stopped in destroy().
    this.geographicManager.start();

    // The last three steps depend on each other: matchingResults needs eventDispatcher,
    // auraPresenter needs matchingResults, and active is set only after every field has been
    // assigned.
    this.matchingResults = new MatchResultDispatcher(this.eventDispatcher, auraStore);
    this.auraPresenter = new AuraPresenter(this.resultHandler, rentatixContext, this.matchingResults);
    this.active = true;
  }

  /**
   * This is called when the tracking controller will no longer be used, and should release
   * any resources associated with it.
   */
  @KeepBasicSDK
  @Override
  public final void destroy()
  {
    // Audio capture is flagged off and the controller marked inactive before anything is released.
    stopAudioCapture();
    active = false;

    // Drops the cloud listener so that the cloud service no longer refers to this controller.
    this.cloudService.setController(null);

    try
    {
      this.matchingHelper.close();
    }
    catch (InterruptedException ex)
    {
      logger.warn("Error closing Matching helper: ", ex);
    }

    this.codeDetectionEnabled = false;
    // The preview stops before the camera is released.
    this.cameraManager.stopPreview();
    MotionManager.release(this.motionManager);
    DisplayStateManager.release(this.displayManager);
    this.cameraManager.release();

    this.revealCallback.release();

    final RentatixContext rentatixContext = this.getRentatixContext();
    // Pending preload requests are cancelled, and then overlay preloading is requested again with
    // the application context.
    rentatixContext.getEventHandler().cancelPreloadRequests();
    rentatixContext.preloadOverlays(rentatixContext.getContext());
    augmentationCallbacks.destroy();
    this.backgroundDrawer.destroy();
    this.bufferingDrawer.destroy();
    // Each optional tracker is released only if the constructor created it.
    if (this.visualTracker != null)
    {
      this.visualTracker.release();
    }
    if (this.audioTracker != null)
    {
      this.audioTracker.destroy();
    }
    if (this.geographicTracker != null)
    {
      (this.geographicTracker).release();
    }
    // Balances the start call made on the shared location manager near the end of the constructor.
    this.geographicManager.stop();

    // The tracker signaller reset and the superclass teardown come last, after everything this
    // class owns has been released.
    this.TrackerSignaller.reset();
    super.destroy();
  }

  @Override
  public final void attachView(WeakReference<RentatixView> rentatixView)
  throws RentatixException
  {
    // The view must still be reachable: if the weak reference has been cleared, get() returns null
    // and the next line throws NullPointerException.
    super.attachView(rentatixView);
    (rentatixView.get()).setCamera(this.cameraManager);
  }

  @Override
  public final void onPause()
  {
    // Dispatches code 2000 with a null payload before the audio and delayed pause steps.
    this.eventDispatcher.dispatch(2000, null, true);

    if (audioTracker != null)
    {
      // Audio capture starts on pause when an audio tracker exists, and onResume clears the
      // capture flag again.
      startAudioCapture();
    }

    // new Handler() binds to the calling thread's Looper, so onPause must run on a thread that has
    // one; PauseTask then runs on that thread 500 ms later.
    new Handler().postDelayed(
        new PauseTask(this),
        500);
  }

  @Override
  public final void onResume()
  {
    if (audioTracker != null)
    {
      stopAudioCapture();
    }
  }

  @KeepBasicSDK
  public final boolean hasTorch()
  {
    return cameraManager.hasTorch();
  }

  @KeepBasicSDK
  public final void setTorch(boolean shouldEnable)
  {
    cameraManager.setTorch(shouldEnable);
  }

  /**
   * Returns early when options.isUnsetFlag() is false; otherwise it sets audioCapturing before
   * creating the capture thread.
   */
  private void startAudioCapture()
  {
    if (!options.isUnsetFlag())
    {
      // audio detection disabled
      return;
    }

    audioCapturing = true;
    final int RECORDER_SAMPLERATE = 16000;
    final int RECORDER_CHANNELS = AudioFormat.CHANNEL_IN_MONO;
    final int RECORDER_AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;
    // Worked example: with a minimum buffer of 1280 bytes, ceil(16000 / 1280) = 13, so the buffer
    // is 13 * 1280 = 16640 bytes; at 16-bit mono and 16000 Hz, 16000 bytes hold half a second of
    // audio.
    final int bufferSize =
        AudioRecord.getMinBufferSize(RECORDER_SAMPLERATE, RECORDER_CHANNELS,
            RECORDER_AUDIO_ENCODING);
    // at least RECORDER_SAMPLERATE bytes, rounded up to a multiple of the minimum buffer size
    final int audBufferSize =
        ((int) (Math.ceil((double) RECORDER_SAMPLERATE / bufferSize))) * bufferSize;
    final byte[] audioBuffer = new byte[audBufferSize];

    // Each call creates a new thread and a fresh buffer, both handed to AudioCaptureTask.
    Thread t = new Thread(new AudioCaptureTask(this,
            audBufferSize, audioBuffer));

    t.start();
  }

  private void stopAudioCapture()
  {
    // Only writes the volatile flag that isAudioCapturing exposes; no thread is joined or
    // interrupted here.
    audioCapturing = false;
  }

  /**
   * Requires a non-null visualTracker; the matching helper is started before the detection handler
   * that feeds it is installed.
   */
  private void startVisualTracking()
  {
    this.matchingHelper.start();
    this.visualTracker.setServerDetectionRequestHandler(detectionHandler);
  }

  /**
   * Turns on/off the ability to detatch Auras from tracking.
   *
   * @param isAvailable <code>boolean</code>: If <code>true</code>
   * then detaching Auras is allowed.
   */
  @KeepFullSDK
  public final void setDetachingAurasAvailability(boolean isAvailable)
  {
    // Each tracker that the constructor created gets the setting, and the absent ones are skipped.
    if (this.visualTracker != null)
    {
      this.visualTracker.setDetachingAurasAvailability(isAvailable);
    }

    if (this.audioTracker != null)
    {
      this.audioTracker.setDetachingAurasAvailability(isAvailable);
    }

    if (this.geographicTracker != null)
    {
      this.geographicTracker.setDetachingAurasAvailability(isAvailable);
    }
  }

  /**
   * Stops an Aura which is already detached.
   */
  @KeepFullSDK
  public final void stopDetachedAura()
  {
    if (this.visualTracker != null)
    {
      this.visualTracker.stopDetachedAura();
    }

    if (this.audioTracker != null)
    {
      this.audioTracker.stopDetachedAura();
    }

    // Only the geographic tracker is refreshed after its detached Aura stops.
    if (this.geographicTracker != null)
    {
      this.geographicTracker.stopDetachedAura();
      this.geographicTracker.refreshTracker();
    }
  }

  /**
   * Determines whether the Aura of the given id can get detached at this point.
   * It is up to the host app to check this before calling {startDetachedAura()}
   *
   * @param id the pattern id
   *
   * @return <code>boolean</code> True iff the visual tracker reports that the Aura can be detached
   */
  @KeepFullSDK
  public final boolean ableToDetachAura(String id)
  {

    // Only the visual tracker can report detachability, so without visual detection the answer is
    // false.
    if (this.visualTracker != null)
    {
      return this.visualTracker.ableToDetachAura(id);
    }

    return false;
  }

  /**
   * Starts the detached Aura associated to this trigger / Aura id.
   *
   * @param id the pattern id
   *
   * @return <code>boolean</code> True iff the visual tracker started the detached Aura
   */
  @KeepFullSDK
  public final boolean startDetachedAura(String id)
  {
    // Likewise returns false when visual detection is off.
    if (this.visualTracker != null)
    {
      return this.visualTracker.startDetachedAura(id);
    }

    return false;
  }

  /**
   * Start watermark detection, if Link Reader detection is enabled.
   */
  @KeepFullSDK
  public final void startLinkReader()
  {
    // Does nothing when Link Reader detection is disabled, because the manager is null then;
    // TrackingController$2 calls this after uncaching a payoff Aura.
    if (headlessCaptureManager != null)
    {
      headlessCaptureManager.startProcessing();
    }
  }

  /**
   * Stop watermark detection, if Link Reader detection is enabled.
   */
  @KeepFullSDK
  public final void stopLinkReader()
  {
    // Also does nothing without Link Reader detection.
    if (headlessCaptureManager != null)
    {
      headlessCaptureManager.stopProcessing();
    }
  }

  @Override
  public final int getRotationMode()
  {
    // Reports frameIndex, which stays 0 until setFrameIndex changes it.
    return frameIndex;
  }

  @Override
  protected final void setViewport(int offsetX, int width, int height)
  {
    super.setViewport(offsetX, width, height);
    // After the base class is updated, the background drawer gets the same viewport together with
    // sdkConfig.
    backgroundDrawer.setupCamera(offsetX, width, sdkConfig, height);
  }

  @Override
  public final void cleanupGL()
  {
    super.cleanupGL();
    backgroundDrawer.cleanupGL();
    // Only the visual tracker's GL resources are cleaned here; the audio and geographic trackers
    // are not touched.
    if (visualTracker != null)
    {
      visualTracker.cleanupGL();
    }
  }

  @Override
  public final void onSurfaceCreated()
  {
    // A new surface sets the signalled tracking state to Detecting, while a changed surface sets
    // it to Idle.
    TrackerSignaller.setTrackingState(TrackingState.Detecting);
  }

  @Override
  public final void onSurfaceChanged()
  {
    TrackerSignaller.setTrackingState(TrackingState.Idle);
  }

  @Override
  public final void onArPayoff(AR ar)
  {
    // Caches the Aura named by the payoff, and a RentatixException from the service lookup or the
    // cache call is only logged at debug level.
    try
    {
      CachedContentService service =
          CachedContentService.getService(getRentatixContext());

      final String auraId = ar.getAuraId();
      service.cacheAura(auraId, new CacheAuraCallback(this, auraId));
    }
    catch (RentatixException e)
    {
      logger.debug("Error uncaching aura: " + e.getMessage());
    }
  }

  @Override
  public final boolean drawLatest()
  {
    // If drawing the augmentations reports true, that result is returned without drawing the
    // background; otherwise the result of drawing the background from bufferingDrawer is returned.
    if (nativeDrawer.drawAugmentations(-1, false))
    {
      return true;
    }

    return nativeDrawer.drawBackgroundFrom(this.bufferingDrawer);
  }

  /**
   * Installed on the visual tracker, it passes each detection request to the controller's matching
   * helper.
   */
  static class ServerDetectionRequestHandler
    implements DetectionHandler
  {
    final TrackingController trackingController;

    ServerDetectionRequestHandler(TrackingController controller)
    {
      this.trackingController = controller;
    }

    @Override
    public void onDetectionRequested(int[] uiImage, int width, int height)
    {
      // Requests that arrive while the cloud service is not running are dropped, not queued.
      if (this.trackingController.cloudService.isRunning()) {
        TrackingController.getMatchingHelper(this.trackingController).requestDetection(uiImage, width, height);
      }
    }
  }
}
