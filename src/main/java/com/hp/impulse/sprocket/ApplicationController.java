/*
 * Application subclass that sets up process-wide libraries at startup and holds static state
 * shared across screens: UI flags, canvas sizes, editor selections, the application context and
 * the analytics tracker. It observes the process lifecycle so it can flag background state and
 * stop the download and queue services when the app leaves the foreground. Its static helpers read
 * stored preferences through StoreUtil to decide things such as analytics consent and whether to
 * offer the rate-this-app dialog. Several of them use the static context assigned in onCreate, so
 * they depend on onCreate having run.
 */
package com.hp.impulse.sprocket;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.location.LocationManager;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDexApplication;

import com.clj.fastble.BleManager;
import com.cyvotia.analytics.EventLogProvider;
import com.cyvotia.core.Copilot;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.hp.impulse.sprocket.controller.FeaturesController;
import com.hp.impulse.sprocket.controller.copilotAnalytics.FirebaseAnalyticsEventLogProvider;
import com.hp.impulse.sprocket.services.DownloadCloudAssetsService;
import com.hp.impulse.sprocket.services.QueueService;
import com.hp.impulse.sprocket.services.RecommendForPrintService;
import com.hp.impulse.sprocket.util.ChinaUtil;
import com.hp.impulse.sprocket.util.DialogUtils;
import com.hp.impulse.sprocket.util.LanguageUtils;
import com.hp.impulse.sprocket.util.Log;
import com.hp.impulse.sprocket.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.sprocket.util.StoreUtil;
import com.hp.impulse.sprocket.view.editor.TemplateTool;
import com.hp.sprocket.sharedqueue.AWSTransfer;
import com.evbelor.cp4lib.CP4Helper;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

import java.util.ArrayList;
import java.util.List;

import ly.img.android.pesdk.ui.model.data.PanelData;
import ly.img.android.pesdk.ui.model.data.TitleData;
import ly.img.android.pesdk.ui.model.state.UiState;

/**
 * Also serves as the AWSTransfer callback, answering which shared-queue environment to use.
 */
public class ApplicationController extends MultiDexApplication implements AWSTransfer.AWSTransferInterface, LifecycleObserver {

    public static final String FIRST_TIME_OPEN_APP_KEY = "first_time_key";
    public static final String FIRST_TIME_USING_CAMERA = "first_time_using_camera";
    public static final String FIRST_TIME_USING_PHOTOBOOTH = "first_time_using_photobooth";
    public static final String SAVE_CAMERA_PHOTO_AUTOMATICALLY = "SAVE_CAMERA_PHOTO_AUTOMATICALLY";
    public static final String SHOW_APP_HINTS = "SHOW_APP_HINTS";
    public static final String SHARED_PREFERENCES_VALUES_ARE_ENCRYPTED = "SHARED_PREFERENCES_VALUES_ARE_ENCRYPTED";
    public static final String ALREADY_SHOW_OPT_IN_FROM_SETTINGS_SCREEN = "ALREADY_SHOW_OPT_IN_FROM_SETTINGS_SCREEN";
    public static final String UPDATE_ASSETS_ON_WIFI_ONLY = "UPDATE_ASSETS_ON_WIFI_ONLY";
    public static final String RECOMMEND_FOR_PRINT_SETTING = "RECOMMEND_FOR_PRINT_SETTING";
    public static final String UPLOAD_GSF_ON_WIFI_ONLY = "UPLOAD_GSF_ON_WIFI_ONLY";
    public static Boolean IS_TOUCH_FOR_CUSTOM_LENGTH_SCREEN = false;
    public static boolean isshowDialog, isEditedOnBestFit, isBlankCanvasSelected, isTabSwipe;
    public static boolean isStickerImagesPortOrientation = false;
    public static boolean isPhotoBhoothCheckDone = false;
    public static boolean isPhotoBhoothCheck, isPhotoIDCheck;
    /**
     * Default canvas dimensions of 900 wide by 600 high; the pair ending in 1 starts with the same
     * values.
     */
    public static int canvas_height1 = 600,canvas_width=900,canvas_height=600,canvas_width1=900;
    public static String imglySticker = "", imglyFrame = "", imglytextFrame = "";
    public static String fontfamily = "";
    public static boolean imglyStickerisText;
    public static boolean isFrameIMageType = false;
    public static boolean isDefaultPreviewFragmentedSelected, isEditedInEditor, isChanged, isEditDone;
    /**
     * isAppInBackgroundState is written only by the two process-lifecycle callbacks below.
     */
    public static boolean isPortrait = true, photoboothEvenet,isbackfromprint,isAppInBackgroundState;
    public static float paper_length;
    /**
     * Set from outside through setCurrentActivity; it may be null.
     */
    private Activity mCurrentActivity = null;
    private GoogleAnalytics analytics;
    /**
     * Static so that the static getTracker can return it; it stays null until onCreate runs.
     */
    private static Tracker tracker;
    private static String previousScreen;
    private static boolean photoEditorRunning;

    /**
     * The application context, assigned in onCreate; because it is not an activity, holding it
     * statically does not pin any screen.
     */
    public static Context context;

    private final static String TRACKING_ID_PROD = "REDACTED";
    private final static String TRACKING_ID_DEV = "REDACTED";

    public Activity getCurrentActivity(){
        return mCurrentActivity;
    }

    public void setCurrentActivity(Activity mCurrentActivity){
        this.mCurrentActivity = mCurrentActivity;
        // Null is accepted to clear the field; only a non-null activity is logged.
        if(this.mCurrentActivity != null){
            Log.d("SPROCKET_LOG", "ApplicationController:setCurrentActivity:48 " + this.mCurrentActivity.getLocalClassName());
        }
    }

    /**
     * Called by ProcessLifecycleOwner when the first activity of the process starts, meaning the
     * app has come to the foreground.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private void onAppForegrounded() {
        isAppInBackgroundState = false;
        Log.e("SPROCKET_LOG", "ApplicationController:onAppForegrounded:95 " + isAppInBackgroundState);
    }

    /**
     * Called by ProcessLifecycleOwner after the last activity stops, with a short delay so that
     * rotations do not count as leaving.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private void onAppBackgrounded() {
        isAppInBackgroundState = true;
        Log.e("SPROCKET_LOG", "ApplicationController:onAppBackgrounded:102 " + isAppInBackgroundState);
        // Background work is halted as soon as the app leaves the foreground.
        stopService(new Intent(this, DownloadCloudAssetsService.class));
        stopService(new Intent(this, QueueService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();

        /* Initialize Google Analytics */
        analytics = GoogleAnalytics.getInstance(this);
        // The period is in seconds, so queued hits are sent about every 30 minutes.
        analytics.setLocalDispatchPeriod(1800);

        tracker = analytics.newTracker(TRACKING_ID_PROD);
        // Uncaught exceptions are also reported as hits through this tracker.
        tracker.enableExceptionReporting(true);
        context = getApplicationContext();
        CP4Helper.init(this);
        BleManager.getInstance().init(this);
        // Without this registration, the annotated ON_START and ON_STOP methods would never be
        // called.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        // Views inflated from here on get the default font unless their layout sets the fontPath
        // attribute.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("fonts/HPSimplified_Lt.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());

        // Runs before initializeRecommendForPrintService, which reads a stored setting through
        // StoreUtil.
        encryptionCheck();
        AWSTransfer.registerAppContext(this);
        // Clears the cloud-assets database lock at startup so a fresh launch is not blocked by it.
        unlockCloudAssetsDB();
        initializeRecommendForPrintService();

        // Registers a custom tool panel with the photo editor UI; the title entry uses the same
        // id, so the panel gets its name.
        UiState.addPanel(new PanelData("imgly_tool_template", TemplateTool.class));
        UiState.addTitle(new TitleData("imgly_tool_template", R.string.imgly_tool_name_panel));

        List<EventLogProvider> logProviders = new ArrayList<>();
        logProviders.add(new FirebaseAnalyticsEventLogProvider(this));
        // Copilot events are routed through the Firebase provider listed here.
        Copilot.setup(this, logProviders);
        Copilot.getInstance().InAppMessages.enable();
    }

    private void initializeRecommendForPrintService(){
        // Both the feature flag and the user setting must be on; a setting that was never stored
        // counts as on.
        if (FeaturesController.get().isRecommendForPrintEnabled(getApplicationContext()) && StoreUtil.getValue(RECOMMEND_FOR_PRINT_SETTING,true, this)) {
            RecommendForPrintService.getInstance().init(getApplicationContext());
        }
    }

    private void encryptionCheck() {
        // One-time migration gated by a marker key; the marker is saved only after encryptAllKeys
        // returns, so a launch interrupted before that repeats the migration.
        if (!StoreUtil.hasKey(SHARED_PREFERENCES_VALUES_ARE_ENCRYPTED, this)) {
            StoreUtil.encryptAllKeys(this);
            StoreUtil.savePair(SHARED_PREFERENCES_VALUES_ARE_ENCRYPTED, true, this);
        }
    }

    public static boolean isPhotoEditorRunning() {
        return photoEditorRunning;
    }

    public static void setPhotoEditorRunning(boolean photoEditorRunning) {
        ApplicationController.photoEditorRunning = photoEditorRunning;
    }

    private void unlockCloudAssetsDB() {
        DownloadCloudAssetsService.releaseDBLock(this);
    }

    public static boolean isDCSEnabled(Context context){
        // With no context to read preferences from, consent is assumed.
        if(context == null){
            // Never disable DCS if we don't have this parameter.
            return true;
        }
        // A user who has never set this preference counts as allowed.
        return StoreUtil.getValue("metrics_data_allowed", true, context);
    }

    /** The app runs in the alternate (China) region, where some screens show their local variants. */
    public static boolean isAlternateRegion() {
        // Returns false when the static context has not been assigned yet.
        return context != null && ChinaUtil.isChinaMode(context);
    }

    public static boolean hasEnoughSuccessfulPrintsForReview(Context context){
        // The print count defaults to 0; with a threshold of 3, three recorded prints are enough.
        return StoreUtil.getValue("amount_prints_for_app_review", 0, context) >= FeaturesController.get().getAppReviewPrintsBeforeAsk(context);
    }

    public static boolean neverHadAskedForReview(Context context){
        return StoreUtil.getValue("never_asked_for_review", true, context);
    }

    public static boolean neverHadCriticalErrors(Context context){
        return !StoreUtil.getValue("app_review_invalidate_error", false, context);
    }

    public static void checkForAppReviewRequest(AppCompatActivity appCompatActivity){
        // The conditions short-circuit from left to right; the first reads resources through the
        // static context, so it relies on onCreate having run.
        if(!LanguageUtils.isAppUsingChinaLanguage(ApplicationController.getApplicationContextResources()) && neverHadAskedForReview(appCompatActivity) && neverHadCriticalErrors(appCompatActivity) && hasEnoughSuccessfulPrintsForReview(appCompatActivity)){
            DialogUtils.buildDialogRateThisApp(appCompatActivity).show(appCompatActivity.getSupportFragmentManager());
        }
    }

    public static Resources getApplicationContextResources() {
        // Depends on the static context being assigned in onCreate.
        return context.getResources();
    }

    public static Context getApplicationControlerContext(){
        return context;
    }

    public static Tracker getTracker() {
        return tracker;
    }

    public static String getPreviousScreen() {
        return previousScreen;
    }

    public static void setPreviousScreen(String screenName) {
        previousScreen = screenName;
    }

    public static void changeScreen(String screenName) {
        MetricsManager.getInstance(context).changeScreen(screenName);
    }

    public static boolean isSamsungDevice() {
        // The manufacturer name is compared without regard to case.
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static void trackEvent(String category, String action, String label) {
        MetricsManager.getInstance(context).sendEvent(category, action, label);
    }

    public static void trackEvent(String category, String action, String label, long value) {
        MetricsManager.getInstance(context).sendEvent(category, action, label, value);
    }

    @Override
    public boolean isSharedQueueProdEnv() {
        // The answer comes from the feature controller and is not cached here.
        return FeaturesController.get().isSharedQueueProd(this);
    }

    public static boolean needToForceTLSVersion12() {
        // true only on API levels 19 and 20
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH;
    }

    public static boolean isLocationServiceEnabled(){
        if( null != getApplicationControlerContext()) {
            LocationManager locationManager = (LocationManager) getApplicationControlerContext().getSystemService(LOCATION_SERVICE);
            // isProviderEnabled can throw; any exception is treated as location being off.
            try {
                if(null != locationManager){
                    // Either the GPS provider or the network provider being enabled is enough.
                    return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                            || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                }
            } catch (Exception ex) {
                return false;
            }
        }
        // Reached when there is no context or no LocationManager, both of which count as disabled.
        return false;
    }
}
