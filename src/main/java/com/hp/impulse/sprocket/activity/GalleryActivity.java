/*
 * Runs the main photo-picking screen: a pager shows one SelectionFragment per image source, and
 * the toolbar, album bar, option bar and home bar are redrawn from the current page and that
 * source's login state. Picks are stored in the ordered selectedPhotos map while
 * selectMultiplePhotos is on, then passed in pick order to the preview, collage or pre-cut sticker
 * screens. Two services are bound in onStart and unbound in onStop: the print queue service and
 * CP4ServiceClass. Four local broadcast receivers are registered in onResume and unregistered in
 * onPause. Sprocket service, FetchInfoAgent and printer-database callbacks drive the print queue
 * badge, firmware prompts and the supply-bundle checks, guarded by the inherited EXECUTING/DONE
 * action state. Deep links, first-action extras and shared-folder invites can switch the pager to
 * a given source at start or on resume.
 */
package com.hp.impulse.sprocket.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.StrictMode;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.transition.Slide;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.clj.fastble.data.BleDevice;
import com.cyvotia.analytics.predifined.LoggedOutAnalyticsEvent;
import com.cyvotia.analytics.predifined.ScreenLoadAnalyticsEvent;
import com.cyvotia.analytics.predifined.TapMenuAnalyticsEvent;
import com.cyvotia.analytics.predifined.TapMenuItemAnalyticsEvent;
import com.cyvotia.authentication.model.enums.LoginSilentlyError;
import com.cyvotia.authentication.model.enums.LogoutError;
import com.cyvotia.core.Copilot;
import com.cyvotia.core.network.interfaces.RequestListener;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.security.ProviderInstaller;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.hp.impulse.sprocket.ApplicationController;
import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.controller.SupplyBundleController;
import com.hp.impulse.sprocket.controller.copilotAnalytics.ConnectAlbumEvent;
import com.hp.impulse.sprocket.controller.copilotAnalytics.ImageSelectedEvent;
import com.hp.impulse.sprocket.controller.copilotAnalytics.SilentLoginEvent;
import com.hp.impulse.sprocket.controller.copilotAnalytics.TapAlbumDropdownEvent;
import com.hp.impulse.sprocket.controller.copilotAnalytics.TapCreateCollageEvent;
import com.hp.impulse.sprocket.controller.copilotAnalytics.TapPrecutStickerEvent;
import com.hp.impulse.sprocket.controller.copilotAnalytics.TapShareEvent;
import com.hp.impulse.sprocket.database.hpdatabase.AppDatabase;
import com.hp.impulse.sprocket.database.hpdatabase.PrinterDetails;
import com.hp.impulse.sprocket.ext.BleExtKt;
import com.hp.impulse.sprocket.fragment.AddPrinterDialog;
import com.hp.impulse.sprocket.fragment.CustomDialogFragment;
import com.hp.impulse.sprocket.fragment.DetectConnectivityFragment;
import com.hp.impulse.sprocket.fragment.LoginRequestListener;
import com.hp.impulse.sprocket.fragment.NavDrawerFragment;
import com.hp.impulse.sprocket.fragment.PermissionsFragmentDialog;
import com.hp.impulse.sprocket.fragment.PhotoGridAdapter;
import com.hp.impulse.sprocket.fragment.SelectAlbumFragment;
import com.hp.impulse.sprocket.fragment.SelectPhotoFragment;
import com.hp.impulse.sprocket.fragment.SelectionFragment;
import com.hp.impulse.sprocket.gsf.GoogleSharedFolderView;
import com.hp.impulse.sprocket.gsf.exception.GSFCreateSharedFolderException;
import com.hp.impulse.sprocket.gsf.exception.GSFJoinSharedFolderException;
import com.hp.impulse.sprocket.gsf.exception.GSFViewAndShareSharedFolderException;
import com.hp.impulse.sprocket.helperclasses.custompaperlength.CustomPaperLengthActivity;
import com.hp.impulse.sprocket.imagesource.AlbumHeader;
import com.hp.impulse.sprocket.imagesource.GoogleImageSource;
import com.hp.impulse.sprocket.imagesource.ImageData;
import com.hp.impulse.sprocket.imagesource.ImageSource;
import com.hp.impulse.sprocket.imagesource.ImageSourceFactory;
import com.hp.impulse.sprocket.imagesource.ImageSourcesHandler;
import com.hp.impulse.sprocket.imagesource.LoginFragment;
import com.hp.impulse.sprocket.imagesource.google.GoogleLoginFragment;
import com.hp.impulse.sprocket.interfaces.ActivityContract;
import com.hp.impulse.sprocket.interfaces.QueueConnectedActivity;
import com.hp.impulse.sprocket.interfaces.SprocketStudioPlusPrinterErrorListener;
import com.hp.impulse.sprocket.interfaces.ToolbarImage;
import com.hp.impulse.sprocket.model.GallerySelectionOptionBarItem;
import com.hp.impulse.sprocket.model.WebFirmwareInfo;
import com.hp.impulse.sprocket.model.gsf.InternalEvent;
import com.hp.impulse.sprocket.network.supplybundle.DeviceInfo;
import com.hp.impulse.sprocket.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.sprocket.services.DownloadCloudAssetsService;
import com.hp.impulse.sprocket.services.QueueService;
import com.hp.impulse.sprocket.services.TimerService;
import com.hp.impulse.sprocket.services.agents.FetchInfoAgent;
import com.hp.impulse.sprocket.services.hpservice.CP4ServiceClass;
import com.hp.impulse.sprocket.urbanAirship.ParseDeepLinkActivity;
import com.hp.impulse.sprocket.urbanAirship.UAEvents;
import com.hp.impulse.sprocket.util.AnimatorUtil;
import com.hp.impulse.sprocket.util.Constants;
import com.hp.impulse.sprocket.util.CrashUtil;
import com.hp.impulse.sprocket.util.DialogUtils;
import com.hp.impulse.sprocket.util.FeatureTooltipUtil;
import com.hp.impulse.sprocket.util.FontTextUtil;
import com.hp.impulse.sprocket.util.GoogleAnalyticsUtil;
import com.hp.impulse.sprocket.util.Log;
import com.hp.impulse.sprocket.util.NetworkUtil;
import com.hp.impulse.sprocket.util.PermissionUtil;
import com.hp.impulse.sprocket.util.PreviewUtil;
import com.hp.impulse.sprocket.util.ShareUtils;
import com.hp.impulse.sprocket.util.SharedQueueUtil;
import com.hp.impulse.sprocket.util.StoreUtil;
import com.hp.impulse.sprocket.view.HPButton;
import com.hp.impulse.sprocket.view.HPPrefixedEditText;
import com.hp.impulse.sprocket.view.HPTextView;
import com.hp.impulse.sprocket.view.HPToast;
import com.hp.impulse.sprocket.view.HPViewPager;
import com.hp.impulse.sprocket.view.HomeBarView;
import com.hp.impulse.sprocket.view.OptionBarSwipeableView;
import com.hp.impulse.sprocket.view.OptionsBarView;
import com.hp.impulse.sprocket.view.SnackBarView;
import com.hp.impulse.sprocket.view.adapter.ImageSourcePagerAdapter;
import com.hp.impulselib.SprocketService;
import com.hp.impulselib.bt.client.AbstractSprocketClientListener;
import com.hp.impulselib.bt.client.SprocketClient;
import com.hp.impulselib.bt.client.SprocketClientListener;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.exception.SprocketException;
import com.hp.impulselib.helpers.SprocketClientListenerThreadedDispatcher;
import com.hp.impulselib.model.SprocketDeviceState;
import com.hp.impulselib.model.SprocketUpdateParameters;
import com.evbelor.cp4lib.CP4Helper;
import com.evbelor.cp4lib.CP4Printer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutionException;

/**
 * Fragments and dialogs call back into this activity through the implemented listener interfaces.
 * Much of the state they share is the public selection map, the multi-select flag and the
 * recommend-refresh flags.
 */
public class GalleryActivity extends BaseActivity
        implements View.OnTouchListener, PhotoGridAdapter.OnInteractionListener,
        SelectAlbumFragment.OnAlbumSelectedListener, LoginRequestListener, DetectConnectivityFragment.InternetListener,
        ActivityCompat.OnRequestPermissionsResultCallback, ActivityContract, GoogleLoginFragment.GoogleLoginListener,
        ToolbarImage, ProviderInstaller.ProviderInstallListener, QueueConnectedActivity,
        SelectionFragment.TagForPrintListener,
        AddPrinterDialog.AddPrinterDialogListener, BaseActivity.FirmwareListener {

    /**
     * Request code used when the camera screen is started after the camera permission is granted.
     * onActivityResult has no branch of its own for it, so its result takes the default branch
     * (the folder tooltip on source 1).
     */
    public static final int CAMERA_ACTIVITY_REQUEST = 0x100;

    /**
     * Matched in onRequestPermissionsResult: if none of the asked permissions is denied, the
     * camera screen is started for a result.
     */
    public static final int PERMISSIONS_CAMERA = 21;
    public static final String LOG_TAG = "GalleryActivity";
    public static final String SELECT_ALBUM_SCREEN = "Albums";
    public static final String SELECT_PHOTO_SCREEN = "Photos";
    public static final String IMAGE_SOURCE_SCREEN_FORMAT = "%s %s";
    public static final String LOGIN_SCREEN = "Login Screen";
    /**
     * Intent extra key read in onCreate; value OPEN_DIRECTLY_NAV_DRAWER (1) opens the drawer at
     * once, and startNavigationDrawer then resets actionOpenDirectly to OPEN_DIRECTLY_ROOT (0).
     */
    public static final String OPEN_DIRECTLY = "open_directly";
    public static final int OPEN_DIRECTLY_NAV_DRAWER = 1;
    public static final int OPEN_DIRECTLY_ROOT = 0;
    /**
     * DEEPLINK_CALL and IS_DEEPLINK are static, so they can be set before this activity exists.
     * checkDeeplink reads them on each resume and clears IS_DEEPLINK so the deep link is handled
     * once.
     */
    public static int DEEPLINK_CALL = 0;
    public static boolean IS_DEEPLINK;
    public static boolean isFromPreviewActivity;
    /**
     * Static, so it keeps its value across instances; onDestroy resets it to false.
     * clickOnTagToPrint toggles it for source id 2 when logged in, and onResume then puts the
     * typed tag back into the fragment.
     */
    public static boolean tagInstagramIconEnabled;

    /**
     * Floating button and count label for the current multi-selection; showCameraButton hides them
     * and hideCameraButton shows them.
     */
    @BindView(R.id.action_button_multiple_selected_photos)
    FloatingActionButton buttonMultipleSelectedPhotos;

    @BindView(R.id.multiple_selected_photos)
    TextView multipleSelectedPhotos;

    @BindView(R.id.frame_floating_button_selected_photos)
    FrameLayout frameFloatingButtonSelectedPhotos;
    @BindView(R.id.galleryAppbar)
    public AppBarLayout galleryAppbar;

    @BindView(R.id.ll_album_container)
    LinearLayout mLlAlbumContainer;

    @BindView(R.id.tv_album)
    TextView mTvAlbum;

    @BindView(R.id.action_select_images)
    TextView mTvSelectImage;

    @BindView(R.id.album_dropdown_arrow)
    ImageView albumDropdownArrow;

    @BindView(R.id.image_source_pager)
    HPViewPager imageSourcePager;

    @BindView(R.id.home_bar)
    HomeBarView mHomeBar;

    @BindView(R.id.options_bar)
    OptionsBarView mOptionsBar;

    @BindView(R.id.tool_bar)
    Toolbar toolbar;

    @BindView(R.id.toolbar_icon)
    ImageView toolbarIcon;

    @BindView(R.id.snackbar_container)
    ViewGroup mSnackbarContainer;

    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;


    @BindView(R.id.tagFilterView)
    RelativeLayout mTagFilterView;

    @BindView(R.id.tag_to_search)
    HPPrefixedEditText mHPPrefixedEditText;

    @BindView(R.id.clear_button)
    ImageView mClearButton;

    /**
     * Supply-bundle button; setupSupplyBundleButton picks its icon from enrollment, and it is made
     * INVISIBLE (space kept) when the printer is not eligible.
     */
    @BindView(R.id.bundle_button)
    HPButton bundleButton;
    /**
     * Insertion order is kept, so getSelectedKeysInOrder numbers photos by when they were picked,
     * and the lists built for preview, collage and stickers keep that order. Keys are image or
     * video URIs, so picking the same media twice replaces the entry rather than adding a second
     * one.
     */
    public LinkedHashMap<String, ImageData> selectedPhotos = new LinkedHashMap<>();
    private static final int ERROR_DIALOG_REQUEST_CODE = 1;
    private ImageSourcePagerAdapter adapter;
    public boolean isRecommendPhotosBlocked = false;
    /**
     * Set true at the end of each onStart and set false when this screen opens preview or receives
     * a result. The next onStart copies it into isRefreshRecommendAllowed, and when that is true
     * isRecommendPhotosBlocked is cleared.
     */
    public boolean isComingFromBackground = true;
    public boolean isRefreshRecommendAllowed = false;
    public boolean firstStart = false;
    private DetectConnectivityFragment detectConnectivityFragment;
    /**
     * Grid versus list mode; only changeButton flips it, and the adapter is told after each flip.
     */
    private boolean showGrid = true;
    /**
     * Toggled by clickOnTagToPrint and cleared by unselectTagButton; isTagSearchEnabled reports
     * true only while it is set and the source id is 2 or 4.
     */
    private boolean tagIconEnabled = false;
    public boolean tagFacebookIconEnabled = false;

    /**
     * showTagButton and tagButtonPressed change only in tagPressedStateChanged. setHomeBar uses
     * tagButtonPressed to pick the pressed or normal tag icon and to show or hide the tag filter
     * panel.
     */
    private boolean showTagButton = false;
    private boolean tagButtonPressed = false;
    /**
     * Multi-select mode flag. enablePhotoSelectionOption flips it and clearListOfPhotos forces it
     * false. setHomeBar, onBackPressed and the collage and sticker flows branch on it.
     */
    private boolean selectMultiplePhotos = false;
    private NavDrawerFragment navigationDrawer;
    private int actionOpenDirectly = 0;
    private GallerySelectionOptionBarItem multiSelection;
    /**
     * Time of the last accepted bundle-button tap, from SystemClock.elapsedRealtime, so changes to
     * the wall clock do not affect the 1500 ms debounce.
     */
    private long mLastClickTime = 0;
    private FetchInfoAgent fetchInfoAgent;
    private SprocketClient sprocketClient;
    private QueueService mQueueService;
    CP4ServiceClass cp4ServiceClass;
    public Dialog mLeaveReviewDialog;
    /**
     * Holds the one pending callback that redraws the shared-folder home bar when the active
     * event's remaining time runs out. It is null when nothing is scheduled.
     */
    private Handler eventDurationHandler;
    private SnackBarView googleSharedFolderSnackbar;
    private GoogleSharedFolderView googleSharedFolderView;
    /**
     * Main-looper handler used by onCreate for the delayed switch of the selection mode.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    //Collage restriction
    private final int COLLAGE_MAX_IMAGES_SELECTION = 4;
    /**
     * processToCollageFlow accepts from COLLAGE_MIN_IMAGES_SELECTION to
     * COLLAGE_MAX_IMAGES_SELECTION photos inclusive, that is 2, 3 or 4; any other count shows the
     * collage snackbar.
     */
    private final int COLLAGE_MIN_IMAGES_SELECTION = 2;
    /**
     * First row of the connected-printer query, stored by the database observer. The print queue
     * button reads its connected status.
     */
    private PrinterDetails mPrinterDetails = null;


    /**
     * Bound in onStart and unbound in onStop. The drawer is told when the connection is made and
     * lost.
     */
    ServiceConnection mQueueServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder binder) {
            // The service is stored first, because updatePrintQueueCount reads mQueueService to
            // compute the badge.
            mQueueService = ((QueueService.QueueServiceBinder) binder).getService();
            navigationDrawer.onQueueServiceConnected(mQueueService);
            setToolbarImage();
            updatePrintQueueCount();

            // Supply-bundle checks also run here, as well as from the sprocket service and
            // device-info callbacks, so whichever connects last sees both services.
            initializeSupplyBundle();
            if (getSprocketService()!=null &&
                    getSprocketService().getActiveClient() !=null){
                Log.e("hasActiveDevice-",
                        String.valueOf(getSprocketService().getActiveClient().getConnectedState()));
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Cleared so getQueueService returns null and the queue count is no longer read from a
            // dead binder.
            mQueueService = null;
            navigationDrawer.onQueueServiceDisconnected();
        }
    };

    /**
     * Called when printer setup ends. The connectivity check is posted to the UI thread, and if
     * there is no connection the no-internet-in-AP-mode dialog appears 2 seconds later.
     * Separately, if the sprocket service has an active device, the print queue screen is opened
     * right away.
     */
    @Override
    public void onSetupComplete(String mPrinterType, BleDevice bleDevice, CP4Printer mPrinter) {
        runOnUiThread(() -> {

            if (!NetworkUtil.checkConnection(this)) {
                new Handler().postDelayed(() -> DialogUtils.buildDialogAlertNoInternetInAPMode(this),
                        2000L);
            }

        });
        if (getSprocketService() != null && getSprocketService().getCurrentActiveDevice() != null) {
            PrintQueueActivity.startPrintQueueActivity(this, GoogleAnalyticsUtil.ActionName.GALLERY);
        }
    }

    /**
     * Used as the show condition of tooltips, so no tooltip appears while the drawer covers the
     * screen.
     */
    public boolean isNavigationDrawerVisible() {
        return navigationDrawer.isVisible();
    }


    /**
     * Set by onActivityResult when the Play services error dialog returns; onPostResume then
     * retries the provider install.
     */
    private boolean mRetryProviderInstall;
    private Dialog dialog;

    /**
     * The flag is cleared whether or not a retry ran, so one dialog result gives at most one
     * retry.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (mRetryProviderInstall) {
            ProviderInstaller.installIfNeededAsync(this, this);
        }
        mRetryProviderInstall = false;
    }

    @Override
    public void onCreate(Bundle bundleLocal) {
        super.onCreate(bundleLocal);
        setContentView(R.layout.activity_select_photo);
        ButterKnife.bind(this);
        // Fullscreen is requested for every API level; on API 35 the system bars are also hidden
        // through WindowInsetsController and come back only transiently on a swipe.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //Turn on immersive mode for API 35
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            WindowInsetsController insetsController = getWindow().getInsetsController();
            if (insetsController != null) {
                insetsController.hide(WindowInsets.Type.systemBars());
                insetsController.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            }
        }

        mLeaveReviewDialog = new Dialog(GalleryActivity.this);
        // Review-prompt counters, counted only on launches that came through the splash screen.
        // Without a "no thanks" choice, THIRD_TIMES counts 1, 2, 3 over the first three launches
        // and then stays at 3. After "no thanks", THIRD_TIMES is pinned at 10 and SIX_TIMES counts
        // up instead. The delayed check further down shows the review dialog when THIRD_TIMES is 3
        // or SIX_TIMES is 6.
        if (isSplash) {
            if (StoreUtil.getValue("IS_USER_CLICKED_NO_THANKS", false, GalleryActivity.this)) {
                StoreUtil.savePair("THIRD_TIMES", 10, GalleryActivity.this);
                StoreUtil.savePair("SIX_TIMES", StoreUtil.getValue("SIX_TIMES", 0, GalleryActivity.this) + 1, GalleryActivity.this);

            } else {
                if (StoreUtil.getValue("THIRD_TIMES", 0, GalleryActivity.this) != 3) {
                    StoreUtil.savePair("THIRD_TIMES", StoreUtil.getValue("THIRD_TIMES", 0, GalleryActivity.this) + 1, GalleryActivity.this);
                }
                Log.d(LOG_TAG, "THIRD_TIMES :" + StoreUtil.getValue("THIRD_TIMES", 0, GalleryActivity.this));
            }
        }
        // Marks the tag tooltips for both sources as already shown. checkWhatSocialMedia sets them
        // back to not shown on each login or logout of source 2 or 4.
        FeatureTooltipUtil.setTooltipShown("HANDLER_FACEBOOK_TOOLTIP", true);
        FeatureTooltipUtil.setTooltipShown("HANDLER_INSTAGRAM_TOOLTIP", true);

        if (!StoreUtil.getValue("IS_ONBOARDING_COMPLETED", false, getApplication())) {
            StoreUtil.savePair("IS_ONBOARDING_COMPLETED", true, getBaseContext());
        }
        // Order matters. The source adapter must be set on the pager before initializeTabs links
        // the tab strip to it. initializeOptionsBar must create multiSelection before the delayed
        // selection switch below uses it.
        initializeToolbar();
        setupNavigationDrawer();
        initializeSourceAdapter();
        initializeOptionsBar();
        initializeTabs();
        // Tapping the shared-folder snackbar opens the view-and-share dialog;
        // setupGoogleSharedFolderInHomeBar decides when it is shown.
        googleSharedFolderSnackbar = GoogleSharedFolderView.createGoogleSharedFolderSnackbar(mSnackbarContainer,
                v -> openViewAndShareGoogleSharedFolder());

        startActions(bundleLocal);

        SharedQueueUtil.configureFragment(this);
        setCheckFirmwareStatus(Constants.CheckFirmwareStatus.READY);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        Copilot.getInstance().Report.logEvent(new ScreenLoadAnalyticsEvent("gallery"));
        callSilentLoginApi();
        setSnackBarContainer(mSnackbarContainer);

        if (ApplicationController.needToForceTLSVersion12()){
            Log.d("SPROCKET_LOG", "GalleryActivity:onCreate - calling ProviderInstaller.installerIfNeededAsync");
            ProviderInstaller.installIfNeededAsync(this, this);
        }
        // An OPEN_DIRECTLY value of 1 opens the drawer immediately; any other value or no extras
        // leaves it closed.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            actionOpenDirectly = bundle.getInt(OPEN_DIRECTLY);
            if (actionOpenDirectly == OPEN_DIRECTLY_NAV_DRAWER) {
                startNavigationDrawer();
            }
        }
        // The agent must exist before the sprocket service callbacks below forward connect,
        // disconnect and device-change events to it.
        fetchInfoAgent = new FetchInfoAgent(mInfoListener, false);
        // The storage permission dialog appears at most once per install: the stored flag is saved
        // before it is shown and is never cleared here.
        if (PermissionUtil.shouldRequestStoragePermission(this)) {
            if (!StoreUtil.getValue("GALLERY_PERMISSION_MODAL", false, this)) {
                StoreUtil.savePair("GALLERY_PERMISSION_MODAL", true, this);
                startPermissionFragment();
            }
        }
        getConnectedPrinterObserver();
        checkFirmwareUpgradeAvailable();

        // When the printer type mode is "AP", the user is logged out of sources 2, 4 and 3.
        String value = BleExtKt.getPrinterTypeMode(this);
        if (Objects.equals(value, "AP"))
            logoutSocialMedia();

        // Replaces the thread policy with one that permits everything, so StrictMode no longer
        // flags disk or network work on this thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        tagSearchEdittextListener();

        // After 1 second the flag is forced true so enablePhotoSelectionOption takes its true
        // branch. That branch clears the map, sets the "select" label, flips the flag to false and
        // passes false to the fragments. It also puts the option bar into selection mode with a
        // count of 0.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                selectMultiplePhotos = true;
                enablePhotoSelectionOption();
            }
        }, 1000);
        // Three seconds after create, a splash launch shows the review dialog when the counters
        // reach 3 or 6. isSplash is then cleared in every case, so later calls do not count again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isSplash){

                    if (StoreUtil.getValue("THIRD_TIMES", 0, GalleryActivity.this) == 3) {
                        DialogUtils.leaveReviewDialog(GalleryActivity.this);

                    } else if (StoreUtil.getValue("SIX_TIMES", 0, GalleryActivity.this) == 6) {
                        DialogUtils.leaveReviewDialog(GalleryActivity.this);
                    }
                }
                isSplash = false;
            }
        }, 3000);



    }


    /**
     * Builds a snackbar without showing it; callers pass it to the snackbar manager with their own
     * priority, duration and tag.
     */
    public static SnackBarView createSnackBar(@NonNull ViewGroup container,
                                              @StringRes int textId,
                                              SnackBarView.Severity severity) {
        return SnackBarView
                .make(container)
                .setText(textId)
                .setSeverity(severity);
    }


    /**
     * Fragments call this when their tag state changes. showTag is recomputed for the page shown
     * now, and the action bar is redrawn only when the pressed state or the tag-button visibility
     * actually changed.
     */
    @Override
    public void tagPressedStateChanged(boolean isTagEnabled) {
        if (imageSourcePager != null) {

            final int currentPosition = imageSourcePager.getCurrentItem();
            final int id = (int) adapter.getItemId(currentPosition);
            final ImageSource mImageSource = ImageSourceFactory.getImageSource(GalleryActivity.this, id);
            final boolean showTag = canShowTagSearch(mImageSource.getId());

            if (tagButtonPressed != isTagEnabled || showTag != showTagButton) {
                tagButtonPressed = isTagEnabled;
                showTagButton = showTag;
                updateActionBar();
            }
        } else {
            Log.e("SPROCKET_LOG", "GalleryActivity:tagPressedStateChanged imageSourcePaper NULL");
        }
    }

    /**
     * Needs all of these: the CP4Helper link up, stored printer details with a name and connected
     * status "true", the update dialog wanted and not already open. When the firmware version is
     * still unknown right after onboarding, the device status is requested, the database is
     * re-observed, the check runs 2 seconds later, and the onboarding flag is cleared. Printer
     * error code 12 runs the check at once.
     */
    private void checkFirmwareUpgradeAvailable() {
        if (CP4Helper.INSTANCE.isConnect() && getBaseActivityPrinterDetails() != null
                && getBaseActivityPrinterDetails().getName() != null &&
                getBaseActivityPrinterDetails().getConnectedStatus().equals("true")
                && isFwUpdateDialogNeedToShow && !mFWUpdationIsDialogOpen) {
            if (getBaseActivityPrinterDetails().getFwVersion() == null &&
                    StoreUtil.getValue("IS_ONBOARDING_STARTED_FIRMWARE", false, this)) {
                CP4Helper.INSTANCE.getDevStatus();
                getConnectedPrinterObserver();
                new Handler(Looper.getMainLooper()).postDelayed(() -> checkSprocketStudioPlusFirmwareUpgradeNewFlow(getBaseActivityPrinterDetails(), this.getClass().getSimpleName()), 2000L);
                StoreUtil.savePair("IS_ONBOARDING_STARTED_FIRMWARE", false, this);
            } else if (getBaseActivityPrinterDetails().getPrinterErrorCode() == 12) {
                checkSprocketStudioPlusFirmwareUpgradeNewFlow(getBaseActivityPrinterDetails(), this.getClass().getSimpleName());
            }
        }
    }
    //hp600 getting connected printer observer, any changes in the db can be tracked here
    private void getConnectedPrinterObserver() {
        // The query is observed with this activity as lifecycle owner, so updates arrive only
        // while it is started. An empty result leaves mPrinterDetails as it was.
        AppDatabase.getDatabase(this).printerSave().getPrinterConnected().observe(this, printerDetails -> {
            try {
                if (printerDetails != null && printerDetails.size() > 0) {
                    mPrinterDetails = printerDetails.get(0);
                    updateSprocketStudioPlusPrinterDetails(mPrinterDetails);
                    if (CP4Helper.INSTANCE.isConnect()) {
                        // Once the firmware version has been read after onboarding, the upgrade
                        // check runs and the onboarding flag is cleared, so later database updates
                        // do not repeat it.
                        if (StoreUtil.getValue("IS_ONBOARDING_STARTED_FIRMWARE", false, this) && mPrinterDetails.getFwVersion() != null) {
                            checkFirmwareUpgradeAvailable();
                            StoreUtil.savePair("IS_ONBOARDING_STARTED_FIRMWARE", false, this);
                        }
                    }
                }
            } catch (Exception e) {
            }
        });
    }

    /**
     * Asks for the required storage permission with no further permissions. The Next button calls
     * onResume directly, which reruns the resume work such as the receivers, the action bar and
     * the firmware and login checks.
     */
    private void startPermissionFragment() {
        new PermissionsFragmentDialog.Builder()
                .setPermissionsToGive(PermissionsFragmentDialog.PermissionToGive.STORAGE_REQUIRED)
                .setPermissionsRequired(PermissionsFragmentDialog.PermissionToGive.PERMISSION_EMPTY)
                .setOnNext(v -> onResume())
                .build(this)
                .show(getSupportFragmentManager(), "PermissionsFragmentDialog");
    }

    /**
     * Called when the queue service connects, when the sprocket service connects, and on
     * device-info changes. An eligible printer starts the pending supply actions and shows the
     * button; otherwise the button is hidden.
     */
    private void initializeSupplyBundle() {
        SupplyBundleController controller =
                SupplyBundleController.getInstance(getSprocketService(), getApplicationContext());
        if (controller.isSupplyBundleEligible()) {
            executePrinterEligibleActions();
            setupSupplyBundleButton();
        } else {
            bundleButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * An enrolled printer gets the plain icon and a printer that is not enrolled gets the warning
     * icon. Both eligibility and enrollment come from the SupplyBundleController singleton.
     */
    private void setupSupplyBundleButton() {
        SupplyBundleController controller =
                SupplyBundleController.getInstance(getSprocketService(), getApplicationContext());
        if (controller.isSupplyBundleEligible()) {
            if (controller.isPrinterEnrolled()) {
                bundleButton.setBackgroundResource(R.drawable.supply_bundle_dark_icon);
            } else {
                bundleButton.setBackgroundResource(R.drawable.supply_bundle_dark_warning_icon);
            }
            bundleButton.setVisibility(View.VISIBLE);
        } else {
            bundleButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Runs at the end of every invite check. It removes oobe_flow_gsf, which getExecuteFirstAction
     * reads to force the Google Photos page at start.
     */
    private void endOobeFlow() {
        StoreUtil.savePair("oobe_flow_ended", true, this);
        StoreUtil.remove("first_time_open_app", this);
        StoreUtil.remove("oobe_flow_gsf", this);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Three cases. ERROR_DIALOG_REQUEST_CODE (1) comes back from the Play services error
        // dialog and arms the provider-install retry. Request 7877 (the bundle screen) with result
        // 7878 reopens the album list. Every other result, such as the single-photo preview (99),
        // shows the folders tooltip when the current source id is 1.
        if (requestCode == ERROR_DIALOG_REQUEST_CODE) {
            mRetryProviderInstall = true;
        } else if (requestCode == 7877 &&
                resultCode == 7878) {
            onAlbumsClicked();
        } else {
            ImageSource currentImageSource = getCurrentImageSource();
            if (currentImageSource != null && currentImageSource.getId() == 1) {
                //Show tooltip on gallery
                FeatureTooltipUtil.showTooltip(this, "HANDLER_VIEW_FOLDERS_TOOLTIP",
                        2, R.string.tooltip_view_photo_folders,
                        mLlAlbumContainer, HPToast.Position.BOTTOM, () -> !isNavigationDrawerVisible(),
                        true, true);
            }
        }
        // Returning with a result is not a return from the background, so the next onStart does
        // not allow a recommended-photos refresh.
        isComingFromBackground = false;
    }

    @Override
    public void onSprocketServiceConnected(SprocketService sprocketService) {
        // The class-name check makes only this exact class show the firmware apply modal when an
        // upgrade finished on another screen; a subclass skips it. After that: saved printer
        // migration, client listener, supply checks, firmware check.
        fetchInfoAgent.onSprocketServiceConnected(sprocketService);
        if (this.getClass().getSimpleName().equals("GalleryActivity")) {
            if (isProcessUpgradeFinishedInOtherScreen) {
                callFirmwareApplyModal(true, false, null);
            }
        }
        migratePrinters(sprocketService);
        attachConnectionListener();
        initializeSupplyBundle();

        Log.e("jordan hw","onServiceconnected Gallery ACtivity 685");
        checkFirmwareUpgradeNew();
    }

    public void attachConnectionListener() {
        // Gets the current device's client asynchronously and keeps it for the print queue count.
        // mSprocketListener is attached through a threaded dispatcher. On error the badge is still
        // refreshed, now without a client.
        getSprocketService().getCurrentDevice(new SprocketService.DeviceAccessListener() {
            @Override
            public void onSelectedDevice(SprocketClient client) {
                sprocketClient = client;
                GalleryActivity.this.updatePrintQueueCount();
                SprocketClientListenerThreadedDispatcher dispatcher
                        = new SprocketClientListenerThreadedDispatcher(mSprocketListener);
                client.addListener(dispatcher);

            }

            @Override
            public void onError(SprocketException e) {
                GalleryActivity.this.updatePrintQueueCount();
            }
        });
    }

    /**
     * The client reference is cleared after dispose, so updatePrintQueueCount and the queue button
     * work without a client until a new one is attached.
     */
    private void disposeClient()
    {
        if (sprocketClient != null) {
            sprocketClient.removeListener(mSprocketListener);
            sprocketClient.dispose();
            sprocketClient = null;
        }
    }

    /**
     * Releases the client before the service goes away, then tells the info agent.
     */
    @Override
    public void onSprocketServiceDisconnecting(SprocketService sprocketService) {
        disposeClient();
        fetchInfoAgent.onSprocketServiceDisconnecting();
    }

    @Override
    public void onSprocketServiceActiveDeviceChanged(SprocketDevice oldDevice, SprocketDevice newDevice) {
        super.onSprocketServiceActiveDeviceChanged(oldDevice, newDevice);

        // The old client is released before the listener is attached to the new device's client,
        // so updates come only from the current device.
        disposeClient();
        attachConnectionListener();
        fetchInfoAgent.onSprocketServiceActiveDeviceChanged(getSprocketService());
    }

    @Override
    public void onSprocketServiceDeviceConnectionFull() {
        // The message shows the active device's display name at alert severity, with priority 4
        // for 5000 ms under the "STATUS" tag.
        if (getSprocketService()!=null) {
            String msg = String.format(getApplicationContext().getString(R.string.oobe_setup_error_full_description),
                    getSprocketService().getCurrentActiveDevice().getDisplayName());
            SnackBarView snackBarView = SnackBarView.make(mSnackbarContainer)
                    .setText(msg)
                    .setSeverity(SnackBarView.Severity.ALERT);

            getSnackbarManager().showSnackBar(snackBarView, 4, 5000L, true, "STATUS");
        }
    }

    /**
     * Reads the name of the last used printer saved in storage and selects each bonded device
     * whose display name matches. Both callbacks ignore the outcome.
     */
    private void migratePrinters(SprocketService sprocketService) {
        String recentPrinterName = StoreUtil.getValue("recent_printer", null, this);
        // We want to try to set the currently active device as the last printer the user used, if it exists as a bonded printer
        if (recentPrinterName != null) {
            for (SprocketDevice device : sprocketService.getBondedDevices()) {
                if (device.getDisplayName().equals(recentPrinterName)) {
                    sprocketService.selectActiveDevice(device, new SprocketService.DeviceAccessListener() {
                        @Override
                        public void onSelectedDevice(final SprocketClient client) {}

                        @Override
                        public void onError(SprocketException exception) {}
                    });
                }
            }
            // Remove the value so we do not migrate this printer multiple times
            StoreUtil.remove("recent_printer", this);
        }
    }

    public void updatePrintQueueCount() {
        // The badge text is the queue size padded to two digits: 3 becomes "03", 120 stays "120",
        // and 0 gives null. Tapping opens the print queue when CP4Helper is not connected or the
        // stored printer reports "false". Otherwise, including when no printer details are stored
        // yet, the restriction dialog opens.
        int queueSize = PrintQueueActivity.getPrintQueueCount(this.sprocketClient, mQueueService);

        View.OnClickListener sprocketButtonListener = view -> {
            if (!CP4Helper.INSTANCE.isConnect()) {
                PrintQueueActivity.goToPrintQueue(GalleryActivity.this, sprocketClient, GoogleAnalyticsUtil.ActionName.GALLERY);
            } else {
                if (CP4Helper.INSTANCE.isConnect() && mPrinterDetails != null && mPrinterDetails.getConnectedStatus().equals("false")) {
                    PrintQueueActivity.goToPrintQueue(GalleryActivity.this, sprocketClient, GoogleAnalyticsUtil.ActionName.GALLERY);
                } else {
                    DialogUtils.buildDialogForPrintQueueRestriction()
                            .show(getSupportFragmentManager());
                }
            }
        };

        String queueCount = (queueSize == 0) ?
                null : String.format(Locale.getDefault(), "%02d", queueSize);

        mHomeBar.setRightNavIcon(getPrintQueueIconFromCount(queueSize), queueCount, sprocketButtonListener);
    }

    @Override
    public void onStart() {
        // Each start runs the cloud asset download check and binds both services with
        // BIND_AUTO_CREATE; onStop unbinds the same two connections.
        super.onStart();

        downloadCloudAssets();
        navigationDrawer.onQueueServiceConnecting();
        bindService(new Intent(this, QueueService.class), mQueueServiceConnection, BIND_AUTO_CREATE);
        bindService(new Intent(this, CP4ServiceClass.class), serviceConnection, BIND_AUTO_CREATE);

        // The recommend refresh is allowed only when the previous stop was not caused by this
        // screen opening preview or receiving a result; the flag is then armed again for the next
        // stop.
        isRefreshRecommendAllowed = isComingFromBackground;
        firstStart = true;
        if (isRefreshRecommendAllowed) {
            isRecommendPhotosBlocked = false;
        }
        isComingFromBackground = true;


    }

    @Override
    public void onStop() {
        super.onStop();
        // The drawer is told before unbinding, while mQueueService still refers to the bound
        // service.
        navigationDrawer.onQueueServiceDisconnecting(mQueueService);

        unbindService(mQueueServiceConnection);
        unbindService(serviceConnection);
    }

    public GalleryActivity() {

    }

    /**
     * Tab-strip touch handler. Each finger-up is turned into a click for accessibility, and
     * returning true consumes every event, so the view's own touch handling does not run.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            v.performClick();
        }
        return true;
    }

    @Override
    public QueueService getQueueService() {
        return mQueueService;
    }

    /**
     * Nothing is started while the app is flagged as in the background; otherwise checkLocation
     * decides how to start the download service.
     */
    public void downloadCloudAssets() {
        Log.e("SPROCKET_LOG", "GalleryActivity:downloadCloudAssets:153 ");
        if (ApplicationController.isAppInBackgroundState) {
            return;
        } else {
            checkLocation();

       }
    }

    private void checkLocation() {
        // Above API 33, the foreground download service starts only after
        // launchBluetoothAndPermissionsRequest reports that the permissions were granted. On older
        // versions it starts at once.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
            launchBluetoothAndPermissionsRequest(isGranted -> {
                if (isGranted) {
                    Intent cloudAssetsIntent = new Intent(this, DownloadCloudAssetsService.class);
                    cloudAssetsIntent.setAction("CLOUD_ASSETS_START_COMMAND_ACTION_START");
                    ContextCompat.startForegroundService(this, cloudAssetsIntent);
                    Log.e("SPROCKET_LOG", "GalleryActivity:downloadCloudAssets:153 ");
                }
            });
        } else {
            Intent cloudAssetsIntent = new Intent(this, DownloadCloudAssetsService.class);
            cloudAssetsIntent.setAction("CLOUD_ASSETS_START_COMMAND_ACTION_START");
            ContextCompat.startForegroundService(this, cloudAssetsIntent);
            Log.e("SPROCKET_LOG", "GalleryActivity:downloadCloudAssets:153 ");
        }
    }

    /**
     * Re-checks the login state of source id 6's fragment (the one openQzone selects), then
     * redraws the home bar and checks shared-folder invites.
     */
    public void callOnResume() {
        Log.d("SPROCKET_LOG", "GalleryActivity:callOnResume:153 ");
        updateFragments(6);
    }


    private void startActions(Bundle savedInstanceState) {
        // The first action is taken from the intent's deep-link extra. The connectivity fragment
        // is added only on a fresh create. After recreation the fragment manager restores it but
        // this field stays null, and onLoginRequest runs its offline check only when the field is
        // set.
        ExecuteFirstAction action = getExecuteFirstAction(getIntent().getExtras());
        if (action != null) {
            initializeFirstAction(action);
        }
        if (savedInstanceState == null) {
            Log.d("SPROCKET_LOG", "GalleryActivity:startActions NULL BUNDLE CREATING");

            detectConnectivityFragment = new DetectConnectivityFragment();
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(detectConnectivityFragment, "DetectConnectivityFragment")
                    .commit();
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Empty arrays, as when the request is cancelled, are only logged, and super is not called
        // for them.
        if (permissions.length >= 1 && grantResults.length >= 1) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            switch (requestCode) {
                case PERMISSIONS_CAMERA:
                    // The camera screen opens only if no asked permission is still denied; any
                    // denial ends the handling silently.
                    String deniedPermissions[] = PermissionUtil.getNotAllowedPermissions(this, permissions);
                    if (deniedPermissions.length > 0) {
                        return;
                    }
                    Intent intent = new Intent(this, CameraKitActivity.class);
                    startActivityForResult(intent, CAMERA_ACTIVITY_REQUEST);
                    break;
                // Request code 269 is accepted and nothing is done for it.
                case 269:
                    // No action for this request code
                    break;
                default:
                    // From API 33 the first result is checked against READ_MEDIA_IMAGES, and
                    // before that against WRITE_EXTERNAL_STORAGE. A grant switches the pager to
                    // source id 1.
                    String permission;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        permission = Manifest.permission.READ_MEDIA_IMAGES;
                        if (PermissionUtil.hasPermission(permissions[0], permission, grantResults[0])) {
                            imageSourceSelected(1);
                        }
                    } else {
                        permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                        if (PermissionUtil.hasPermission(permissions[0], permission, grantResults[0])) {
                            imageSourceSelected(1);
                        }
                    }
                    break;
            }
        } else {
            Log.e("SPROCKET_LOG", "GalleryActivity:onRequestPermissionsResult:" + "empty arrays");
        }
    }
    private void initializeOptionsBar() {
        // The select action toggles multi-select. setMultipleSelectMode and
        // unsetMultipleSelectMode later swap this item's look and listener.
        multiSelection = new GallerySelectionOptionBarItem(R.id.action_select, (v) -> {
            enablePhotoSelectionOption();
        });

        mOptionsBar.add(multiSelection);
    }

    private void initializeTabs() {
        OptionBarSwipeableView optionBarSwipeableView
                = findViewById(R.id.social_networks_bar);
        optionBarSwipeableView.setCustomTabView(R.layout.view_tab_item, R.id.tab_txt_item);
        // The touch listener consumes all touches on the tab strip. The selected-tab indicator is
        // made transparent, so the custom tab views alone show the selection.
        optionBarSwipeableView.setOnTouchListener(this);
        optionBarSwipeableView.setSelectedIndicatorColors(Color.TRANSPARENT);
        optionBarSwipeableView.setViewPager(imageSourcePager);
        optionBarSwipeableView.setOnPageChangeListener(new OptionBarSwipeableView.PageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {


                try {
                    // In multi-select mode the photos are refreshed after a page change: after
                    // 3000 ms when the page at position 3 is selected, and after 500 ms for any
                    // other page. Errors are only printed.
                    if (selectMultiplePhotos) {
                        if (position == 3) {
                            refreshPhotosOnTap(3000);
                        } else {
                            refreshPhotosOnTap(500);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The app bar is moved up by its own full height, and a drag callback allowing
                // drags is installed, before the action bar is redrawn for the new page.
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) galleryAppbar.getLayoutParams();
                AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) params.getBehavior();
                if (behavior != null) {
                    behavior.setTopAndBottomOffset(-galleryAppbar.getHeight());
                    behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                        @Override
                        public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                            appBarLayout.setScrollBarFadeDuration(1);
                            return true;
                        }
                    });
                }
                updateActionBar();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Any scroll-state change marks the swipe in ApplicationController.isTabSwipe; it
                // is never cleared here.
                ApplicationController.isTabSwipe = true;
            }

            @Override
            public
            void onPageClick(int position) {
                // Tapping the tab at position 3 in multi-select refreshes the photos after 500 ms;
                // taps on other tabs do nothing here.
                try {
                    if (selectMultiplePhotos) {
                        if (position == 3) {
                            refreshPhotosOnTap(500);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setAlbumContainerVisibility(int visibility) {
        mLlAlbumContainer.setVisibility(visibility);
    }

    @OnClick(R.id.kitView)
    public void openPreviewFragment() {
        // Each selected item whose source id is 8 sends one recommended-photos multi-select
        // metric, so 3 such photos send 3 events. The list keeps pick order. With nothing selected
        // the phone vibrates and a toast appears.
        if (!selectedPhotos.isEmpty()) {
            Intent intent = new Intent(GalleryActivity.this, PreviewActivity.class);
            ArrayList<ImageData> imageDatas = new ArrayList<>();

            for (Map.Entry<String, ImageData> entry : selectedPhotos.entrySet()) {
                if (entry.getValue().getImageSourceId() == 8) {
                    MetricsManager.getInstance(getApplicationContext()).sendEventRecommendedPhotosMultiSelect();
                }
                imageDatas.add(entry.getValue());
            }
            isComingFromBackground = false;

            PreviewActivity.putImageDataExtra(intent, imageDatas);
            startActivity(intent);
        } else {
            AnimatorUtil.vibrateOnClick(this);
            Toast.makeText(this, R.string.no_photo_selected_warning_message, Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick(R.id.tv_album)
    public void onAlbumsClicked() {
        getCurrentImageSourceFragment().albumDeselected();
        Copilot.getInstance().Report.logEvent(new TapAlbumDropdownEvent("gallery"));
    }

    private void openCamera() {
        Intent intent = new Intent(this, CameraKitActivity.class);
        startActivity(intent);
    }

    private void setupNavigationDrawer() {
        // The drawer fragment is taken from the layout, and setup links it to the drawer layout
        // and toolbar. The toolbar icon opens it through openDrawer, which also logs the tap.
        navigationDrawer = (NavDrawerFragment) getSupportFragmentManager()
                .findFragmentById(R.id.navigation_drawer);

        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

        navigationDrawer.setup(R.id.navigation_drawer, drawerLayout, toolbar);

        toolbarIcon.setOnClickListener(view -> {
            openDrawer();
        });
    }

    private void startService() {
        Intent intent = new Intent(this, CP4ServiceClass.class);
        startService(intent);
    }

    @OnClick(R.id.bundle_button)
    public void startContactInfoDrawer() {
        // Taps within 1500 ms of the last accepted tap are ignored. With taps at 10.0 s, 11.2 s
        // and 11.6 s, the second is dropped, and the third is accepted because only accepted taps
        // update mLastClickTime.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1500L) {
            return;
        }
        Log.d(LOG_TAG, "SupplyBundleActivity :: startContactInfoFragment");
        Intent intent = new Intent(getApplicationContext(),SupplyBundleActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("SHOW_STATUS_VIEW",true);
        bundle.putString("SUPPLY_BUNDLE_FRAGMENT_ID",SupplyBundleActivity.SupplyBundleFragments.ContactInfo.name());

        // The album name is passed only while the album bar is visible. The 7877 request code lets
        // onActivityResult reopen the album list when the screen returns 7878.
        if(mLlAlbumContainer.getVisibility() == View.VISIBLE) {
            bundle.putString("SUPPLY_BUNDLE_ALBUM", mTvAlbum.getText().toString());
        }

        intent.putExtras(bundle);
        startActivityForResult(intent, 7877);
        AnimatorUtil.addSlideOverReadingForwardAnimation(this);

        mLastClickTime = SystemClock.elapsedRealtime();
    }


    private void startNavigationDrawer() {
        openDrawer();

        // Resets the open-directly mode so the drawer is not opened again from the same extra.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            actionOpenDirectly = OPEN_DIRECTLY_ROOT;
        }
    }

    private void initializeToolbar() {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            enableNavigationFlow(actionBar);
        }
    }

    /**
     * Removes home arrow icon and top toolbar title
     *
     * @param actionBar
     *         Target ActionBar
     */
    private void enableNavigationFlow(ActionBar actionBar) {
        // Home, up and title are all turned off, because the toolbar icon and album bar take their
        // place.
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
    }

    private void initializeSourceAdapter() {
        // Idempotent: the adapter is created once, with the source list from ImageSourcesHandler,
        // and set on the pager.
        if (adapter != null) {
            return;
        }
        adapter = new ImageSourcePagerAdapter(this, this.getSupportFragmentManager(),
                ImageSourcesHandler.getImageSourcesList(this));
        imageSourcePager.setAdapter(adapter);
    }

    private void updateSourceAdapter() {
        if (adapter == null) {
            return;
        }
        // Refreshes the adapter's sources from the current list; it does nothing before the
        // adapter exists.
        adapter.setImageSources(ImageSourcesHandler.getImageSourcesList(this));
    }

    public void showGridLayout(boolean isGrid) {
        adapter.setShowGrid(isGrid);
        adapter.updateFragments();
    }

    private void changeButton() {
        // After flipping, the option shows the icon for the other mode, so grid mode shows the
        // list icon. The metric label names the mode being offered (LIST in grid mode, GRID in
        // list mode).
        showGrid = !showGrid;
        adapter.setShowGrid(showGrid);
        adapter.updateFragments();

        if (showGrid) {
            mOptionsBar.replace(R.id.action_change_view, R.drawable.ic_view_as_list, (v)-> changeButton());
            MetricsManager.getInstance(getApplicationContext()).sendEvent(GoogleAnalyticsUtil.CategoryName.PHOTO_GALLERY_CATEGORY, GoogleAnalyticsUtil.ActionName.SWITCH, GoogleAnalyticsUtil.LabelName.LIST);
        } else {
            mOptionsBar.replace(R.id.action_change_view, R.drawable.ic_view_as_grid, (v)-> changeButton());
            MetricsManager.getInstance(getApplicationContext()).sendEvent(GoogleAnalyticsUtil.CategoryName.PHOTO_GALLERY_CATEGORY, GoogleAnalyticsUtil.ActionName.SWITCH, GoogleAnalyticsUtil.LabelName.GRID);
        }
    }

    private void clickOnTagToPrint() {
        // Works only while an album is selected. It flips the shared tag flag, flips the
        // per-source flag for id 2 or 4 when that source is logged in, and asks the fragment to
        // change its tag state for those ids. The metric records a tag press during a tooltip when
        // one of the two tag tooltips is showing and the tag button is pressed; otherwise it
        // records a tag toggle.
        if (!getCurrentImageSourceFragment().hasAlbumSelected()) {
            return;
        }
        tagIconEnabled = !tagIconEnabled;
        final int currentPosition = imageSourcePager.getCurrentItem();
        final int id = (int) adapter.getItemId(currentPosition);
        final ImageSource imageSource = ImageSourceFactory.getImageSource(GalleryActivity.this, id);
        final CharSequence imageSourceName = adapter.getPageTitle(currentPosition);

        if (imageSource.getId() == 2 && imageSource.isLoggedIn()) {
            tagInstagramIconEnabled = !tagInstagramIconEnabled;
        }

        if (imageSource.getId() == 4 && imageSource.isLoggedIn()) {
            tagFacebookIconEnabled = !tagFacebookIconEnabled;

        }

        if (canShowTagSearch(imageSource.getId()) && imageSource.isLoggedIn()) {
            getCurrentImageSourceFragment().changeTagState(imageSourceName);
        }

        if (FeatureTooltipUtil.isTooltipShowing("HANDLER_INSTAGRAM_TOOLTIP", "HANDLER_FACEBOOK_TOOLTIP") && tagButtonPressed) {
            MetricsManager.getInstance(this).sendEventPressedTagWhenTooltipOn(imageSource.getId());
        } else {
            MetricsManager.getInstance(this).sendEventTagToggle(tagButtonPressed, imageSource.getId());
        }
    }

    private void unselectTagButton() {
        // Clears all three tag flags and puts back the normal tag icon with its click action.
        tagIconEnabled = false;
        tagInstagramIconEnabled = false;
        tagFacebookIconEnabled = false;
        mHomeBar.setPositiveIcon(R.drawable.ic_tag_icon_normal, v -> clickOnTagToPrint());
    }

    private void changePhotoSelectionOption() {
        // Outside multi-select, this only enables the select action. Inside it, it leaves
        // multi-select (clearing picks), enables select only if the page has an album, and
        // restores the home bar and the hidden selection button.
        if (!selectMultiplePhotos) {
            mOptionsBar.setEnabled(R.id.action_select, true);
        } else {
            clearListOfPhotos();
            boolean enabled = getCurrentImageSourceFragment().hasAlbumSelected();
            mOptionsBar.setEnabled(R.id.action_select, enabled);
            setHomeBarCenterImage();
            showCameraButton();
        }

    }

    /**
     * Tag search exists only for source ids 2 and 4.
     */
    public boolean canShowTagSearch(int imageSourceId) {
        return imageSourceId == 2 || imageSourceId == 4;
    }

    private void enablePhotoSelectionOption() {
        // The label is chosen from the value before the flip. Entering multi-select:
        // clearListOfPhotos runs (the flag becomes false) and the flip makes it true, with the
        // label "clear". Leaving: the map is cleared, the flip makes it false, and the label is
        // "select". Both ways the option bar gets count 0, the center button is disabled and the
        // selection button is shown.
        String selectImageText = selectMultiplePhotos ? getString(R.string.select) : getString(R.string.clear);
        if (!selectMultiplePhotos) {
            clearListOfPhotos();
        } else {
            selectedPhotos.clear();
        }
        mTvSelectImage.setText(selectImageText);
        selectMultiplePhotos = !selectMultiplePhotos;
        setMultipleSelectMode();
        adapter.updateFragment(selectMultiplePhotos);
        mHomeBar.setCenterViewEnabled(false);
        setHomeBarCenterImage();
        hideCameraButton();
    }

    public void refreshGooglePhotos(boolean selectPhotos) {
        // The Google Photos refresh is passed to the adapter after a fixed 2500 ms on the main
        // thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(() -> {
            adapter.updateFragmentForGooglePhotos(selectPhotos);
        }, 2500);
    }

    public void refreshPhotosOnTap(int timeInMiliSec) {
        // Refreshes with true after the given delay, for example 500 or 3000 ms from the tab
        // callbacks.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(() -> {
            adapter.updateFragmentForGooglePhotos(true);
        }, timeInMiliSec);
    }

    private void clearListOfPhotos() {
        // The flag is set false before the adapter is told, so fragments receive false. The map is
        // cleared and the label goes back to "select".
        selectMultiplePhotos = false;
        unsetMultipleSelectMode();
        adapter.updateFragment(selectMultiplePhotos);
        selectedPhotos.clear();
        mTvSelectImage.setText(getString(R.string.select));
    }


    private void showCameraButton() {
        // Resets the count label to "0" and hides the selected-photos button, count and frame.
        multipleSelectedPhotos.setText("0");
        multipleSelectedPhotos.setVisibility(View.GONE);
        buttonMultipleSelectedPhotos.hide();
        frameFloatingButtonSelectedPhotos.setVisibility(View.GONE);
    }

    private void hideCameraButton() {
        // Shows the selected-photos count, frame and floating button.
        multipleSelectedPhotos.setVisibility(View.VISIBLE);
        frameFloatingButtonSelectedPhotos.setVisibility(View.VISIBLE);
        buttonMultipleSelectedPhotos.show();
    }

    private void unsetMultipleSelectMode() {
        // Puts the select item back to normal mode, with a tap starting selection again.
        multiSelection.unsetMultipleSelectMode(mOptionsBar,
                v -> enablePhotoSelectionOption());
    }

    private void setMultipleSelectMode() {
        setMultipleSelectMode(0);
    }

    private void setMultipleSelectMode(int count) {
        // Shows the selection count on the select item; a tap there runs
        // changePhotoSelectionOption, which leaves multi-select.
        multiSelection.setMultipleSelectMode(mOptionsBar, count, v -> changePhotoSelectionOption());
    }

    @Override
    public void onBackPressed() {
        FeatureTooltipUtil.dismissTooltips();
        if (navigationDrawer.isVisible()) {
            navigationDrawer.closeDrawer();
        } else if (selectMultiplePhotos) {
            clearListOfPhotos();
            showCameraButton();
            setHomeBarCenterImage();
        } else if (getCurrentImageSourceFragment().isTagEnabled()) {
            unselectTagButton();
            final int currentPosition = imageSourcePager.getCurrentItem();
            final int id = (int) adapter.getItemId(currentPosition);
            getCurrentImageSourceFragment().hideSearchTagPanel();
            MetricsManager.getInstance(this).sendEventTagToggle(false, id);
        } else if (getCurrentImageSourceFragment().shouldShowAlbumList()) {
            getCurrentImageSourceFragment().albumDeselected();
        } else {
            // The default back runs first; the selection, count label and floating button are
            // reset afterwards.
            super.onBackPressed();
            clearListOfPhotos();
            int size = selectedPhotos.size();
            multipleSelectedPhotos.setText(String.valueOf(size));
            multipleSelectedPhotos.setVisibility(View.GONE);
            buttonMultipleSelectedPhotos.hide();
            frameFloatingButtonSelectedPhotos.setVisibility(View.GONE);
            updateActionBar();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Receivers registered here are unregistered in onPause. Silent login and the firmware
        // checks also run on every resume.
        getConnectedPrinterObserver();
        Log.d("SPROCKET_LOG", "GalleryActivity:onResume");
        // Uses the inherited multiple-print text when there is one, otherwise the
        // sending-to-printer string.
        String message = getMultiplePrintText() != null ? getMultiplePrintText() : getString(R.string.sending_to_printer1);
        updateActionBar();
        startTimerService();
        registerBroadcastReceiverFiveMinutes();
        registerBroadcastReceiverPrintQueue();
        registerBroadcastReceiverJobFinished();
        registerBroadcastReceiverLogoutRequest();
        checkDeeplink();
        updateFirmwareApplyStatus();
        callSilentLoginApi();
        checkFirmwareUpgradeAvailable();

        // Snackbar priority: a finished print shows the print-started snackbar; otherwise a
        // running or visible firmware update shows the download snackbar; otherwise that snackbar
        // is dismissed.
        if (isPrintingDone) {
            showSprocketStudioPlusPrintStartedSnackbar(message);
        } else if (mFWUpdationSnackbarVisible || mFWUpdationIsRunning) {
            showHP600FirmwareDownloadSnackbar(getFirmwareSnackbarText(), getFirmwareSelectedSprocketDevice());
        } else {
            dismissHP600FirmwareDownloadSnackbar();
        }

        // Restores the typed tag when the pager is at position 1 and the static tag flag for
        // source 2 is on, and places the cursor after the last character.
        if (imageSourcePager.getCurrentItem() == 1 && tagInstagramIconEnabled) {
            SelectionFragment fragment = getCurrentImageSourceFragment();
            if (fragment != null) {
                fragment.setTextEditText(mHPPrefixedEditText.getText().toString().trim());
                if (mHPPrefixedEditText.getText().length() > 0) {
                    mHPPrefixedEditText.setSelection(mHPPrefixedEditText.getText().length());
                }
            }
        }
    }

    private void updateFirmwareApplyStatus() {
        // Moves the stored firmware apply status one step forward on each call, except while the
        // reset-printer dialog is showing.
        if (!isResetPrinterDialogShowing()) {
            Context context = getApplicationContext();
            if (context != null) {
                Constants.FirmwareApplyUpdateStatus.setCurrentStatus(
                        Constants.FirmwareApplyUpdateStatus.getNextSate(
                                Constants.FirmwareApplyUpdateStatus.getCurrentStatus(context)),
                        context);
            }
        }
    }

    private void executePrinterEligibleActions() {
        // We do not need to check a second time for the other actions, so skip any other check attempt for each action
        if (getSupplyBundleAction() == Constants.SupplyBundleAction.EXECUTING) {
            Log.d("SPROCKET_LOG", "GalleryActivity:executePrinterEligibleActions::EXECUTING");
            return;
        }
        if (getSprocketService() != null) {
            Log.d("SPROCKET_LOG", "GalleryActivity:executePrinterEligibleActions:setSupplyBundleAction:EXECUTING");
            setSupplyBundleAction(Constants.SupplyBundleAction.EXECUTING);

            SupplyBundleController controller =
                    SupplyBundleController.getInstance(getSprocketService(), getApplicationContext());
            // The paths that set DONE: not eligible, a page-count error, an enrolled printer
            // (checkForSupply sets it once the order attempt ends), and a printer that is not
            // enrolled and below threshold or ignored. A printer that is not enrolled, at
            // threshold and not ignored shows the details dialog, and only its ignore choice sets
            // DONE. An expired period goes to the subscription-ended dialog.
            if (controller.isSupplyBundleEligible()) {
                if (controller.isValidPeriod()) {
                    controller.getPrintPages(getSprocketService(), new SupplyBundleController.getPrintPagesResult() {

                        @Override
                        public void onResult(Integer printPages) {
                            if(controller.isPrinterEnrolled())
                                GalleryActivity.this.checkForSupply(controller, printPages);
                            else {
                                if (controller.isOnResupplyThreshold(printPages) && !controller.getIgnoreMissingContactInfo(controller.getResupplyTriggerId(printPages))) {
                                    GalleryActivity.this.notifyMissingInfo(printPages, controller);
                                }
                                else
                                    setSupplyBundleAction(Constants.SupplyBundleAction.DONE);
                            }
                        }

                        @Override
                        public void onError(SprocketException exception) {
                            setSupplyBundleAction(Constants.SupplyBundleAction.DONE);
                        }

                    });
                } else {
                    notifySubscriptionEnds(controller);
                }
            } else {
                setSupplyBundleAction(Constants.SupplyBundleAction.DONE);
            }
        }
    }

    private void checkSupplyBundlePendingActions() {
        // The eligibility check runs first. If it starts a status request, it sets EXECUTING and
        // checkOrdersPending then skips, so pending orders are sent only on a pass where no status
        // request was started.
        Log.d("SPROCKET_LOG", "GalleryActivity:checkSupplyBundlePendingActions");
        SupplyBundleController controller = SupplyBundleController.getInstance(
                this.getSprocketService(), this.getApplicationContext());
        checkEligiblePending(controller);
        checkOrdersPending(controller);
    }

    private void checkOrdersPending(SupplyBundleController controller) {
        // We do not need to check a second time for the other actions, so skip any other check attempt for each action
        if ((getSupplyBundleAction() == Constants.SupplyBundleAction.EXECUTING)) {
            return;
        }
        if (controller.isSupplyBundleEligible()) {
            controller.sendPendingOrders(this.getSprocketService());
        }
    }

    private void checkEligiblePending(SupplyBundleController controller) {
        // We do not need to check a second time for the other actions, so skip any other check attempt for each action
        if (getSupplyBundleAction() == Constants.SupplyBundleAction.EXECUTING) {
            Log.d("SPROCKET_LOG", "GalleryActivity:checkEligiblePending:SupplyBundleController:EXECUTING");
            return;
        }
        // The status is requested again only after a failed request or when it is not available.
        // Success only redraws the button. Only the error path returns the action to DONE.
        DeviceInfo.Status status = controller.getActivePrinterSupplyBundleStatus();
        if (status == DeviceInfo.Status.REQUEST_FAILED ||
                status == DeviceInfo.Status.NOT_AVAILABLE) {
            // Mark flag to not check further actions for this printer, since we will be doing a check that
            // executes an action
            Log.d("SPROCKET_LOG", "GalleryActivity:checkEligiblePending:setSupplyBundleAction:EXECUTING");
            setSupplyBundleAction(Constants.SupplyBundleAction.EXECUTING);

            controller.setSupplyBundleStatusListener(new SupplyBundleController.SupplyBundleStatusListener() {
                @Override
                public void onSupplyBundleStatusSuccess(DeviceInfo.Status status) {
                    setupSupplyBundleButton();
                }

                @Override
                public void onSupplyBundleStatusError(SprocketException exception) {
                    Log.d("SPROCKET_LOG", "GalleryActivity:checkEligiblePending:onSupplyBundleStatusError:setSupplyBundleAction:DONE " + exception.toString());
                    setSupplyBundleAction(Constants.SupplyBundleAction.DONE);
                }

            });
            controller.requestStatus();
        }
    }

    private void notifySubscriptionEnds(SupplyBundleController controller) {
        // The dialog body is two strings joined by two line breaks, with the buy-paper URL put
        // into an anchor. Underlines are removed from links and LinkMovementMethod makes the link
        // tappable.
        CustomDialogFragment.CustomDialogMessage message = new CustomDialogFragment.CustomDialogMessage() {
            @Override
            public void setMessage(HPTextView view) {
                String hpln = getString(R.string.buy_paper_url);
                String firstText = getString(R.string.supply_bundle_thanks_text) + "<br><br>" +
                        getString(R.string.supply_bundle_thanks_text_2,
                                "<a href=\"" + hpln + "\">" + getString(R.string.supply_bundle_thanks_text_link) + "</a>");
                Spannable spannableText = (Spannable) FontTextUtil.fromHtml(firstText);
                FontTextUtil.removeUnderlineFromLinks(spannableText);
                view.setText(spannableText);
                view.setMovementMethod(LinkMovementMethod.getInstance());
            }
        };
        // When confirmed, the page count is reported (or -1 if reading it fails), the subscription
        // is marked ended, the button is redrawn and DONE is set. The last three steps run at once
        // and do not wait for the page count.
        DialogUtils.buildSupplyBundleEnds(getApplicationContext(), () -> {
                    controller.getPrintPages(getSprocketService(), new SupplyBundleController.getPrintPagesResult() {
                        @Override
                        public void onResult(Integer printPages) {
                            MetricsManager.getInstance(getApplicationContext()).sendEventProgramHasEndedBundle(printPages);
                        }

                        @Override
                        public void onError(SprocketException exception) {
                            Log.e("SPROCKET_LOG", "GalleryActivity:notifySubscriptionEnds:" + exception.toString());
                            MetricsManager.getInstance(getApplicationContext()).sendEventProgramHasEndedBundle(-1);
                        }
                    });
                    controller.setSubscriptionEnds();
                    setupSupplyBundleButton();
                    setSupplyBundleAction(Constants.SupplyBundleAction.DONE);

                },

                message).show(getSupportFragmentManager());
    }

    /**
     * Checks if a print triggered a resupply (if supplies are running low) and orders supplies if needed
     */
    private void checkForSupply(SupplyBundleController controller, int printPages) {

        // Both the order success and the order error set DONE, so one finished attempt frees the
        // state for the next job.
        if (controller.isOnResupplyThreshold(printPages)) {
            controller.setSupplyBundleOrderListener(new SupplyBundleController.SupplyBundleOrderListener() {
                @Override
                public void onSupplyBundleOrderSuccess() {
                    setSupplyBundleAction(Constants.SupplyBundleAction.DONE);
                }

                @Override
                public void onSupplyBundleOrderError(SprocketException exception) {
                    setSupplyBundleAction(Constants.SupplyBundleAction.DONE);
                }
            });
            controller.orderSupply(printPages, false);
        } else {
            setSupplyBundleAction(Constants.SupplyBundleAction.DONE);
        }
    }

    private void notifyMissingInfo(Integer printPages, SupplyBundleController controller) {
        // The printed page count is put into the message. "Add details" opens the supply bundle
        // screen with a slide animation, and "ignore" saves the choice.
        String msg = getString(R.string.need_shipping_details_text,
                printPages);
        DialogUtils.buildAddSupplyBundleDetails(
                getApplicationContext(), printPages, msg,
                () -> startActivityWithSlideAnimation(new Intent(getApplicationContext(), SupplyBundleActivity.class)),
                () -> saveIgnoreMissingContacts(printPages)).show(getSupportFragmentManager());
    }

    private void saveIgnoreMissingContacts(int printPages) {
        SupplyBundleController controller =
                SupplyBundleController.getInstance(getSprocketService(), getApplicationContext());
        // The ignore choice is stored under the resupply trigger id for this page count.
        // executePrinterEligibleActions checks that id and will not ask again for the same
        // trigger.
        controller.storeIgnoreMissingContactInfo(controller.getResupplyTriggerId(printPages));
        setSupplyBundleAction(Constants.SupplyBundleAction.DONE);
    }

    private void registerBroadcastReceiverJobFinished() {
        // Every finished print job sent as "queue_finish_printing" reruns the supply-bundle
        // checks.
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("queue_finish_printing");

        localBroadcastManager.registerReceiver(broadcastReceiverJobFinished, intentFilter);
    }

    private void registerBroadcastReceiverLogoutRequest() {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
        IntentFilter intentFilter = new IntentFilter();
        // Only the Instagram logout action is listened for; the receiver maps it to source id 2.
        intentFilter.addAction("instagram_logout_request");
        localBroadcastManager.registerReceiver(broadcastReceiverLogoutRequest, intentFilter);
    }

    private void checkForAppReviewRequest() {
        ApplicationController.checkForAppReviewRequest(this);
    }

    private void checkDeeplink() {
        // A one-shot: the flag is cleared before acting. DEEPLINK_CALL 1 checks shared-folder
        // invites, and any other value selects source id 1.
        if (IS_DEEPLINK) {
            IS_DEEPLINK = false;
            if (DEEPLINK_CALL == 1) {
                checkGoogleSharedFolderInvites();
            } else {
                imageSourceSelected(1);
            }
        }
    }

    private void checkGoogleSharedFolderInvites() {

        // Runs on the UI thread. A pending invite that is not yet joined, or no longer active,
        // switches to the Google source and opens the join dialog. googleSharedFolderView being
        // non-null blocks a second dialog, and it is cleared on join success or error. The
        // first-run flow is ended every time.
        runOnUiThread(() -> {
            GoogleImageSource imageSource = getGoogleImageSource();
            if (imageSource != null) {
                final InternalEvent internalEvent = imageSource.getPendingInviteEvent();
                if (internalEvent != null && (!internalEvent.hasJoined() || !internalEvent.isActive())) {
                    imageSourceSelected(imageSource.getId());
                    final GoogleSharedFolderView.JoinSharedFolderDialogListener joinSharedListener =
                            new GoogleSharedFolderView.JoinSharedFolderDialogListener() {
                                @Override
                                public void acceptedInvite(InternalEvent event) {
                                    // An accepted invite redraws the bars and opens the shared
                                    // album. A decline, a join error or a login refreshes the
                                    // Google fragment's login state.
                                    updateActionBar();
                                    setupGoogleSharedFolderInHomeBar();
                                    openGoogleSharedAlbum(event.getAlbumHeader());
                                }

                                @Override
                                public void declinedInvite(InternalEvent event) {
                                    updateFragments(imageSource.getId());
                                    updateActionBar();
                                    setupGoogleSharedFolderInHomeBar();
                                }

                                @Override
                                public void onSuccess() {
                                    googleSharedFolderView = null;
                                    setupGoogleSharedFolderInHomeBar();
                                    Log.d("SPROCKET_LOG", "GalleryActivity:onSuccess Joined event ");
                                }

                                @Override
                                public void onError(GSFJoinSharedFolderException e) {
                                    updateFragments(imageSource.getId());
                                    googleSharedFolderView = null;
                                    setupGoogleSharedFolderInHomeBar();
                                    Log.d("SPROCKET_LOG", "GalleryActivity:onError error joining event " + e.getMessage());
                                }

                                @Override
                                public void onLoginSuccessful() {
                                    updateFragments(imageSource.getId());
                                    updateActionBar();
                                }
                            };

                    if (googleSharedFolderView == null) {
                        googleSharedFolderView = new GoogleSharedFolderView(this);
                        googleSharedFolderView.joinSharedFolderDialog(internalEvent, joinSharedListener);
                    }
                }
            }
            endOobeFlow();
        });
    }

    private void openGoogleSharedAlbum(AlbumHeader albumHeader) {
        // The fragment's album cache is cleared before the album is selected. Nothing happens if
        // the Google page has no fragment yet.
        GoogleImageSource imageSource = getGoogleImageSource();
        SelectionFragment fragment = adapter.imageSourceToFragment.get(imageSource.getId());
        if (fragment != null) {
            fragment.clearAlbumsCache();
            fragment.albumSelected(albumHeader);
        }
    }

    private GoogleImageSource getGoogleImageSource() {
        // Source id 3 is cast to GoogleImageSource. The method returns null when that source is
        // not in the current source list, and callers check for null before touching fragments.
        GoogleImageSource imageSource = (GoogleImageSource)
                ImageSourceFactory.getImageSource(this, 3);
        // Check if the sources list contains this item id, so we do not notify the fragments if it is not present
        if (!ImageSourcesHandler.getImageSourcesList(this).contains(imageSource)) {
            return null;
        }
        return imageSource;
    }

    private void tagSearchEdittextListener() {
        // The keyboard's Done action passes the trimmed tag to the current fragment and moves the
        // cursor to the end. Returning true consumes it, and other actions return false so the
        // default handling runs.
        mHPPrefixedEditText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                SelectionFragment fragment = getCurrentImageSourceFragment();
                if (fragment != null) {
                    fragment.setTextEditText(mHPPrefixedEditText.getText().toString().trim());
                    if (mHPPrefixedEditText.getText().length() > 0) {
                        mHPPrefixedEditText.setSelection(mHPPrefixedEditText.getText().length());
                    }
                }
                return true;
            }
            return false;
        });

        // Clear tells the fragment first, then empties the field and puts focus back for typing.
        mClearButton.setOnClickListener(v -> {
            SelectionFragment fragment = getCurrentImageSourceFragment();
            if (fragment != null) {
                fragment.onClearButtonClick();
                mHPPrefixedEditText.setText("");
                mHPPrefixedEditText.requestFocus();
            }
        });

    }

    /**
     * The receivers registered in onResume are unregistered here.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Log.d("SPROCKET_LOG", "GalleryActivity:onPause");
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.unregisterReceiver(broadcastReceiverPrintQueue);
        localBroadcastManager.unregisterReceiver(broadcastReceiverFiveMinutes);
        localBroadcastManager.unregisterReceiver(broadcastReceiverJobFinished);
        localBroadcastManager.unregisterReceiver(broadcastReceiverLogoutRequest);
    }

    @Override
    public void internetDisconnected() {
        // The adapter is told before the snackbar. No snackbar appears on source id 1, the one
        // setHomeBarCenterImage treats as local photos. Other sources show the no-internet notice,
        // priority 3, for 5000 ms under the "NETWORK" tag.
        if (adapter == null) {
            return;
        }

        adapter.updateNetworkStatus(false);

        if (getCurrentItemType().getId() != 1) {
            SnackBarView snackBarView = SnackBarView.make(mSnackbarContainer)
                    .setText(R.string.no_internet)
                    .setSeverity(SnackBarView.Severity.DEFAULT);
            getSnackbarManager().showSnackBar(snackBarView, 3, 5000L, true, "NETWORK");
        }
    }

    @Override
    public void internetConnected() {
        // Online again: the printer's status or orders that could not reach the server go now.
        checkSupplyBundlePendingActions();
        // Pending supply actions run even if the adapter does not exist yet; only the network
        // status update needs it.
        if (adapter == null) {
            return;
        }

        adapter.updateNetworkStatus(true);
    }

    /**
     * Gets the current ImageSourceType being displayed.
     *
     * @return the {@link ImageSource} being displayed
     */
    @Override
    public ImageSource getCurrentItemType() {
        Log.d("SPROCKET_LOG", "GalleryActivity:getCurrentItemType");

        return ImageSourceFactory.getImageSource(this, (int) adapter.getItemId(imageSourcePager.getCurrentItem()));
    }

    @Override
    public void updateActionBar() {
        Log.d("SPROCKET_LOG", "GalleryActivity:updateActionBar");
        // Redrawn on page changes, selection changes, resume and login changes, so all
        // page-dependent chrome goes through here.
        final int currentPosition = imageSourcePager.getCurrentItem();
        final SelectionFragment fragment = getCurrentImageSourceFragment();
        final CharSequence imageSourceName = adapter.getPageTitle(currentPosition);

        // The metrics screen name uses the default title in the "%s %s" format: a title T with an
        // album open gives "T Photos"; logged in without an album gives "T Albums"; logged out
        // gives "T Login Screen".
        final String screenName = adapter.getDefaultPageTitle(currentPosition);
        if (imageSourceName != null) {
            CrashUtil.setPhotoSource(imageSourceName.toString());
        }
        final ImageSource imageSource = ImageSourceFactory.getImageSource(GalleryActivity.this, (int) adapter.getItemId(currentPosition));

        if (fragment != null && fragment.hasAlbumSelected()) {
            setAlbumContainerVisibility(View.VISIBLE);
            if (imageSource != null) {
                // Source id 2 keeps the album bar visible but hides the dropdown arrow and
                // disables the bar, so its album cannot be changed from here.
                if(imageSource.getId() == 2) {
                    albumDropdownArrow.setVisibility(View.INVISIBLE);
                    mLlAlbumContainer.setEnabled(false);
                }else {
                    albumDropdownArrow.setVisibility(View.VISIBLE);
                    mLlAlbumContainer.setEnabled(true);
                }

            }
            MetricsManager.getInstance(getApplicationContext()).changeScreen(String.format(
                    IMAGE_SOURCE_SCREEN_FORMAT, screenName, SELECT_PHOTO_SCREEN));
            if (mOptionsBar != null) {
                mOptionsBar.setEnabled(R.id.action_change_view, true);
                mOptionsBar.setEnabled(R.id.action_select, true);
            }

        } else {
            // Logged-in sources show the album bar, whether or not they need login. Only a
            // logged-out source hides it (as INVISIBLE, keeping its space).
            if (imageSource != null && imageSource.needsLogin() && imageSource.isLoggedIn()) {
                setAlbumContainerVisibility(View.VISIBLE);
                MetricsManager.getInstance(getApplicationContext()).changeScreen(String.format(
                        IMAGE_SOURCE_SCREEN_FORMAT, screenName, SELECT_ALBUM_SCREEN));
            } else if (imageSource != null && !imageSource.needsLogin() && imageSource.isLoggedIn()) {
                setAlbumContainerVisibility(View.VISIBLE);
                MetricsManager.getInstance(getApplicationContext()).changeScreen(String.format(
                        IMAGE_SOURCE_SCREEN_FORMAT, screenName, SELECT_ALBUM_SCREEN));
            } else {
                setAlbumContainerVisibility(View.INVISIBLE);
                MetricsManager.getInstance(getApplicationContext()).changeScreen(String.format(
                        IMAGE_SOURCE_SCREEN_FORMAT, screenName, LOGIN_SCREEN));
            }
            if (mOptionsBar != null) {
                // The select action is disabled here only outside multi-select, so a running
                // selection can still be ended. View switching is always disabled without an
                // album.
                if (!selectMultiplePhotos) {
                    mOptionsBar.setEnabled(R.id.action_select, false);
                }
                mOptionsBar.setEnabled(R.id.action_change_view, false);
            }
        }

        if (fragment != null) {
            String selText;
            // The album bar shows the album name when one is selected, otherwise the all-photos
            // title. An empty result leaves the old text in place.
            if (fragment.hasAlbumSelected()) {
                selText = fragment.getAlbumName(true);
            } else {
                selText = getString(R.string.all_photos_title);
            }
            if (!TextUtils.isEmpty(selText)) {
                mTvAlbum.setText(selText);
            }
        }

        setToolbarImage();
        setHomeBarCenterImage();

        // Tooltips, the home bar and the album-type analytics event are all redone on every call,
        // not only when the page changes.
        showTooltip(imageSource);
        View tagButton = mHomeBar.findViewById(R.id.iv_positive_action);
        if (showTagButton && imageSource.isLoggedIn()) {
            View.OnClickListener listener = v -> clickOnTagToPrint();
        }

        onAlbumTypeSelectionEvenReport(imageSource.getId(), imageSourceName);

    }

    public void showTooltip(ImageSource imageSource) {

        // Sources 2 and 4 show their tag tooltip only while the tag button is shown and logged in.
        // Source 1 shows the gallery tooltip, whose text alternates by index: index 0 gives
        // tap-to-select and index 1 gives press-and-hold. That tooltip is shown only with the
        // drawer closed, the same source still current and an album selected.
        if (imageSource.getId() == 2) {
            if (showTagButton && imageSource.isLoggedIn()) {
                FeatureTooltipUtil.showTooltip(this, "HANDLER_INSTAGRAM_TOOLTIP",
                        1, R.string.tooltip_tag_text,
                        R.drawable.ic_tooltip_tag, mHomeBar.findViewById(R.id.iv_positive_action),
                        HPToast.Position.TOP, null, () -> !isNavigationDrawerVisible(), true,false);
            }
        } else if (imageSource.getId() == 4) {
            if (showTagButton && imageSource.isLoggedIn()) {
                FeatureTooltipUtil.showTooltip(this, "HANDLER_FACEBOOK_TOOLTIP",
                        1, R.string.tooltip_tag_text,
                        R.drawable.ic_tooltip_tag, mHomeBar.findViewById(R.id.iv_positive_action),
                        HPToast.Position.TOP, null, () -> !isNavigationDrawerVisible(),true,false);
            }
        } else if (imageSource.getId() == 1) {
            FeatureTooltipUtil.showTooltip(this, "HANDLER_GALLERY_TOOLTIP",
                    1, i -> ((i + 1) % 2 == 0) ? R.string.tooltip_gallery_press_and_hold :
                            R.string.tooltip_gallery_tap_to_select,
                    0, mOptionsBar, HPToast.Position.TOP, null,
                    () -> !isNavigationDrawerVisible() && imageSource.equals(getCurrentImageSource()) &&
                            getCurrentImageSourceFragment().hasAlbumSelected(), true,true);
        }

    }

    private ImageSource getCurrentImageSource() {
        // Looks up the source for the current pager position through the adapter's item id.
        int currentPos = imageSourcePager.getCurrentItem();
        return ImageSourceFactory.getImageSource(GalleryActivity.this, (int) adapter.getItemId(currentPos));
    }

    public void openGoogleSharedFolder() {
        // Switches to the Google page before opening the create dialog. The callbacks use
        // runOnUiThread, so the home bar and album updates run on the main thread whatever thread
        // calls back.
        imageSourceSelected(getGoogleImageSource().getId());
        Copilot.getInstance().Report.logEvent(new TapShareEvent("gallery"));
        final GoogleSharedFolderView.CreateSharedFolderDialogListener sharedFolderListener =
                new GoogleSharedFolderView.CreateSharedFolderDialogListener() {
                    @Override
                    public void onSuccess(final InternalEvent internalEvent) {
                        runOnUiThread(() -> {
                            setupGoogleSharedFolderInHomeBar();
                            openGoogleSharedAlbum(internalEvent.getAlbumHeader());
                        });
                    }

                    @Override
                    public void onError(GSFCreateSharedFolderException e) {
                        Log.d("SPROCKET_LOG", "GalleryActivity:onError create shared folder");
                        runOnUiThread(GalleryActivity.this::setupGoogleSharedFolderInHomeBar);
                    }
                };

        GoogleSharedFolderView view = new GoogleSharedFolderView(this);
        view.createGoogleSharedFolderDialog(sharedFolderListener);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A restored CustomDialogFragment is dismissed and a new dialog with new listeners is
        // opened. It is view-and-share when a joined active folder exists, otherwise create.
        DialogFragment dialog = (DialogFragment) getSupportFragmentManager()
                .findFragmentByTag("CustomDialogFragment");
        if (dialog != null) {
            dialog.dismiss();
            GoogleImageSource imageSource = getGoogleImageSource();
            if (imageSource != null) {
                InternalEvent activeEvent = imageSource.getCurrentActiveSharedFolder();
                if (activeEvent != null && activeEvent.hasJoined()) {
                    openViewAndShareGoogleSharedFolder();
                } else {
                    openGoogleSharedFolder();
                }
            }
        }
    }

    public void openViewAndShareGoogleSharedFolder() {
        // Send invite passes the event's name and link to the share sheet. Success and error both
        // redraw the shared-folder home bar on the main thread.
        final GoogleSharedFolderView.ViewAndShareDialogListener viewAndShareListener =
                new GoogleSharedFolderView.ViewAndShareDialogListener() {
                    @Override
                    public void sendInvite(String eventName, String eventLink) {
                        Log.d("SPROCKET_LOG", "GalleryActivity:ViewAndShareDialog:sendInvite clicked");
                        ShareUtils.shareGSFEvent(GalleryActivity.this, eventName, eventLink);
                    }

                    @Override
                    public void stoppedSharing(InternalEvent event) {
                        Log.d("SPROCKET_LOG", "GalleryActivity:ViewAndShareDialog:stopSharing clicked");
                    }

                    @Override
                    public void onSuccess() {
                        Log.d("SPROCKET_LOG", "GalleryActivity:ViewAndShareDialog:onSuccess ");
                        runOnUiThread(GalleryActivity.this::setupGoogleSharedFolderInHomeBar);
                    }

                    @Override
                    public void onError(GSFViewAndShareSharedFolderException e) {
                        Log.d("SPROCKET_LOG", "GalleryActivity:ViewAndShareDialog:onError " + e.getMessage());
                        runOnUiThread(GalleryActivity.this::setupGoogleSharedFolderInHomeBar);
                    }
                };
        // Without a Google source nothing opens.
        GoogleImageSource imageSource = getGoogleImageSource();
        if (imageSource != null) {
            InternalEvent internalEvent = imageSource.getCurrentActiveSharedFolder();
            GoogleSharedFolderView view = new GoogleSharedFolderView(this);
            view.viewAndShareEventDialog(internalEvent, viewAndShareListener);
        }
    }

    private void setHomeBar(final ImageSource imageSource,
                            @DrawableRes int imageId,
                            View.OnClickListener listener) {

        // If multi-selection enabled
        if (getSelectMultiplePhotos() && imageSource.isLoggedIn()) {
            boolean selectedPhotosIsNotEmpty = !selectedPhotos.isEmpty();
            mHomeBar.setCenterViewEnabled(selectedPhotosIsNotEmpty);
            imageId = R.drawable.ic_continue;
            listener = v -> openPreviewFragment();
        }

        // For sources other than 1, the sign-out icon (0 when logged out) opens a confirm dialog.
        // Sources 2 and 4 also get the tag icon, which acts only when logged in. When the tag is
        // pressed, the stored last tag is filled in and the filter panel slides in. Source 1
        // clears both side icons and hides the panel.
        if (imageSource.getId() != 1) {
            int icon = (imageSource.isLoggedIn() && imageSource.getId() != 1) ? R.drawable.ic_sign_out : 0;

            Runnable signOutAction = () -> onLogoutRequest(imageSource.getId());

            mHomeBar.setNegativeIcon(icon, v -> DialogUtils.buildDialogSignOut(this, imageSource, signOutAction).show(getSupportFragmentManager()));

            int imageId1 = tagButtonPressed ? R.drawable.ic_tag_icon_pressed : R.drawable.ic_tag_icon_normal;

            View.OnClickListener tagListener = null;
            if (imageSource.isLoggedIn()) {
                tagListener = v -> clickOnTagToPrint();
            }
            if (imageSource.getId() == 2 || imageSource.getId() == 4) {

                int visibility = (imageSource.isLoggedIn() && imageSource.getId() != 1) ? imageId1 : 0;
                mHomeBar.setPositiveIcon(visibility, tagListener);

                if (tagButtonPressed) {
                    mHPPrefixedEditText.setText(getPreviousQueriedTag(imageSource.getId()));
                    visibleAnimation(View.VISIBLE);
                } else {
                    mTagFilterView.setVisibility(View.GONE);
                }

            } else {
                mTagFilterView.setVisibility(View.GONE);
            }

        } else {
            mHomeBar.setNegativeIcon(0, null);
            mHomeBar.setPositiveIcon(0, null);
            mTagFilterView.setVisibility(View.GONE);
        }

        // The camera icon and center view are set on every source. The shared-folder step runs
        // last: on the Google page it takes the positive slot, and when the Google source is
        // missing it clears that slot.
        mHomeBar.setLeftNavIcon(R.drawable.new_camera_button_icon, v -> openCamera());
        mHomeBar.setCenterView(imageId, false, listener);

        setupGoogleSharedFolderInHomeBar();
    }

    private void visibleAnimation(int visibility) {

        // The slide runs from the bottom for 300 ms. It is targeted at the filter panel only, so
        // other views under the drawer layout change without animation.
        Transition transition = new Slide(Gravity.BOTTOM);
        transition.setDuration(300);
        transition.addTarget(mTagFilterView);

        TransitionManager.beginDelayedTransition(drawerLayout, transition);
        mTagFilterView.setVisibility(visibility);
    }

    private String getPreviousQueriedTag(int id) {

        // The last queried tag is stored per source, with an empty-string default. Other ids get
        // the empty string resource.
        if (id == 4) {

            return StoreUtil.getValue("LAST_QUERIED_TAG_FACEBOOK", "", this);

        } else if (id == 2) {

            return StoreUtil.getValue("LAST_QUERIED_TAG_INSTAGRAM", "", this);

        }else{
            return getResources().getString(R.string.empty);
        }
    }

    private void setupGoogleSharedFolderInHomeBar() {
        // The icon appears only on source id 3. Logged out, there is no listener and the icon is
        // grey. Logged in, the tap opens view-and-share when a joined event exists, otherwise
        // create.
        boolean isGoogleOrAll = (getCurrentItemType().getId() == 3);
        boolean hasJoinedSharedFolder = false;
        View.OnClickListener listener = null;
        InternalEvent activeEvent = null;

        GoogleImageSource imageSource = getGoogleImageSource();
        // Reset UI if image source is not available
        if (imageSource == null) {
            mHomeBar.setPositiveIcon(null, null);
            return;
        }
        boolean isLoggedIn = imageSource.isLoggedIn();
        if (isLoggedIn) {
            activeEvent = imageSource.getCurrentActiveSharedFolder();
            hasJoinedSharedFolder = (activeEvent != null && activeEvent.hasJoined());
            listener = hasJoinedSharedFolder ? v -> openViewAndShareGoogleSharedFolder() :
                    v -> openGoogleSharedFolder();
        }
        Drawable googleIcon = getGoogleSharedFolderIcon(hasJoinedSharedFolder, isLoggedIn, isGoogleOrAll);
        if (hasJoinedSharedFolder) {
            // The refresh is scheduled once, for the event's remaining seconds times 1000 (90 s
            // left gives 90000 ms). A handler is created only when none exists, and it is dropped
            // only on a pass with no joined event.
            if (eventDurationHandler == null) {
                eventDurationHandler = new Handler();
                eventDurationHandler.postDelayed(this::setupGoogleSharedFolderInHomeBar,
                        activeEvent.getTimeLeft() * 1000L);
            }
            // The snackbar follows the joined state on every page, not only on the Google page.
            googleSharedFolderSnackbar.show();
        } else {
            googleSharedFolderSnackbar.dismiss();
            // Prevent a possible leak with handler callback
            if (eventDurationHandler != null) {
                eventDurationHandler.removeCallbacksAndMessages(null);
                eventDurationHandler = null;
            }
        }
        if (isGoogleOrAll) {
            mHomeBar.setPositiveIcon(googleIcon, listener);
        }
    }

    /** This method returns the icon for google shared folder while viewing Google Photos
     * @param hasJoinedEvent gets the value if user has joined event or not or created one.
     * @param isLoggedIn checks whether the user is loggedIn into google photos or not.
     * @param isGoogle checks whether the current image source for displaying photos is google photos or not.
     * @return the tinted shared folder icon, or null when Google Photos is not the current source
     */
    private Drawable getGoogleSharedFolderIcon(boolean hasJoinedEvent, boolean isLoggedIn, boolean isGoogle) {
        if (isGoogle) {
            Drawable drawable = AppCompatResources.getDrawable(this,
                    R.drawable.ic_google_shared_folder);
            // The drawable is mutated before tinting, so the tint does not change other drawables
            // loaded from the same resource. Grey means logged out, green means joined, and it is
            // untinted otherwise.
            if (!isLoggedIn) {
                int color = ContextCompat.getColor(this, R.color.dark_grey);
                drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
            } else if (hasJoinedEvent) {
                int color = ContextCompat.getColor(this, R.color.light_green);
                drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
            return  drawable;
        }
        return null;
    }

    private void setHomeBarCenterImage() {
        // Logged-in sources get their gallery icon, with a tap scrolling to the top. Logged-out
        // sources get the sign-in icon, with a tap starting login. Source id 1 keeps its gallery
        // icon with the center button disabled.
        int currentItem = imageSourcePager.getCurrentItem();
        ImageSource imageSource = ImageSourceFactory.getImageSource(GalleryActivity.this, (int) adapter.getItemId(currentItem));
        if (imageSource != null) {
            if (imageSource.needsLogin() && imageSource.isLoggedIn()) {
                mHomeBar.setCenterViewEnabled(true);
                setHomeBar(imageSource, imageSource.getGalleryIcon(), v -> scrollToTop());
            } else if (!imageSource.needsLogin() && imageSource.isLoggedIn()) {
                mHomeBar.setCenterViewEnabled(true);
                setHomeBar(imageSource, imageSource.getGalleryIcon(), v -> scrollToTop());
            } else {
                boolean isLocalPhoto = imageSource.getId() == 1;
                mHomeBar.setCenterViewEnabled(!isLocalPhoto);
                setHomeBar(imageSource, isLocalPhoto ? imageSource.getGalleryIcon() : R.drawable.ic_sign_in, v -> onLoginRequest(imageSource.getId()));
            }
        }
    }

    private void scrollToTop() {
        getCurrentImageSourceFragment().scrollToTop();
    }

    @Override
    public void setToolbarImage() {
        // The dot icon shows while the stored new-inbox-messages flag is true.
        if (hasPendingData()) {
            toolbarIcon.setImageResource(R.drawable.h_dot);
        } else {
            toolbarIcon.setImageResource(R.drawable.h_no_dot);
        }
    }

    private boolean hasPendingData() {
        return StoreUtil.getValue("INBOX_NEW_MESSAGES", false, this);
    }

    public void imageSourceSelected(int imageSourceId) {
        // The id is mapped to a pager position, and an open drawer is closed so the page is
        // visible.
        imageSourcePager.setCurrentItem(adapter.getPositionByItemId(imageSourceId));
        if (navigationDrawer.isVisible()) {
            navigationDrawer.closeDrawer();
        }
    }

    private void onAlbumTypeSelectionEvenReport(int id, CharSequence imageSource) {
        // The label is cast to String for the analytics event.
        Copilot.getInstance().Report.logEvent(new ConnectAlbumEvent((String) imageSource, "gallery"));
    }

    public void processingLogoutFromNavDrawer(int id) {
        // Moves the pager to the source's position without closing the drawer.
        imageSourcePager.setCurrentItem(adapter.getPositionByItemId(id));
    }

    @Override
    public void onNumberOfPhotosSelectedChanged() {
        // In multi-select, the count is passed to the option bar and Continue is enabled only with
        // at least one pick. Outside it the whole action bar is redrawn.
        if (getSelectMultiplePhotos()) {
            setMultipleSelectMode(selectedPhotos.size());
            boolean state = !selectedPhotos.isEmpty();
            mHomeBar.setCenterViewEnabled(state);
            mHomeBar.setCenterView(R.drawable.ic_continue, false, v -> openPreviewFragment());
        } else {
            updateActionBar();
        }
    }

    @Override
    public void onLongPressPhotoSelected() {
        // From normal mode: the select action is enabled, then multi-select starts. From
        // multi-select: the selection is cleared and multi-select starts again empty.
        changePhotoSelectionOption();
        enablePhotoSelectionOption();
    }

    @Override
    public boolean isTagSearchEnabled(int imageSourceTypeId) {
        return tagIconEnabled && (imageSourceTypeId == 2 ||
                imageSourceTypeId == 4);
    }

    @Override
    public void onPhotoSelectionAvailable(Fragment fragment, int imageSourceTypeId) {

    }

    @Override
    public void onPhotoSelected(View view, ImageData imageData, int imageSourceId) {

        // Ignored once the activity is finishing or destroyed, or when there is no data. Source id
        // 8 sends a recommended single-select metric. The preview starts with request code 99.
        if (isFinishing() || isDestroyed() || imageData == null) {
            return;
        }

        Intent intent = PreviewUtil.buildPreviewIntent(this, imageData);

        if (imageData.getImageSourceId() == 8) {
            MetricsManager.getInstance(getApplicationContext()).sendEventRecommendedPhotosSingleSelect();
        }

        Copilot.getInstance().Report.logEvent(new ImageSelectedEvent(getCurrentImageSource().getName()));
        startActivityForResult(intent, 99);
    }

    @Override
    public void onPhotoSelectionUnavailable(Fragment fragment, int imageSourceTypeId) {
        // Only the fragment of the page shown now causes a redraw; the long item id is compared
        // with the int source id.
        if (imageSourceTypeId == adapter.getItemId(imageSourcePager.getCurrentItem()))
            updateActionBar();
    }

    @Override
    public void onLoginRequest(final int imageSourceTypeId) {
        final ImageSource imageSource = ImageSourceFactory.getImageSource(this, imageSourceTypeId);

        // Sources other than 1 are blocked offline: the no-internet snackbar shows and the
        // fragment's login state is rechecked. This runs only while the connectivity fragment
        // field is set.
        if (imageSourceTypeId != 1 &&
                (detectConnectivityFragment != null) && !detectConnectivityFragment.isNetworkAvailable()) {
            SnackBarView snackBarView = SnackBarView.make(mSnackbarContainer)
                    .setText(R.string.no_internet)
                    .setSeverity(SnackBarView.Severity.DEFAULT);

            getSnackbarManager().showSnackBar(snackBarView, 3, 5000L, true, "NETWORK");
            updateFragments(imageSourceTypeId);
            return;
        }

        final LoginFragment fragment = imageSource.createLoginFragment();
        // When the login request completes, the tooltips are reset and the source's push tag is
        // set if logged in (with an analytics event) or removed if not. A non-null result
        // refreshes the fragment. The login fragment is removed in all cases, including when get
        // throws.
        fragment.getRequest().whenReady(request -> {
            try {
                checkWhatSocialMedia(imageSource);
                String tag = UAEvents.buildSocialMediaTag(imageSource.getName());

                if (imageSource.isLoggedIn()) {
                    UAEvents.setTag(tag);
                    Copilot.getInstance().Report.logEvent(new ConnectAlbumEvent(imageSource.getName(), "gallery"));
                } else {
                    UAEvents.removeTag(tag);
                }

                if (request.get() != null) {
                    updateFragments(imageSourceTypeId);
                }

            } catch (InterruptedException | ExecutionException e) {
                Log.e("SPROCKET_LOG", "Login error: " + imageSource.getName(), e);
            }

            getSupportFragmentManager().beginTransaction()
                    .remove(fragment)
                    .commit();
        });
        // The login fragment is added to its layout slot under the "login_fragment" tag after its
        // completion callback is registered.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.login_fragment_layout, fragment, "login_fragment")
                .commit();
    }

    @Override
    public void onLogoutRequest(int imageSourceTypeId) {
        // Logs out, resets the tag tooltip for sources 2 and 4, removes the source's push tag and
        // rechecks its fragment.
        ImageSource imageSource = ImageSourceFactory.getImageSource(this, imageSourceTypeId);
        imageSource.logout();
        checkWhatSocialMedia(imageSource);
        UAEvents.removeTag(UAEvents.buildSocialMediaTag(imageSource.getName()));
        updateFragments(imageSourceTypeId);
    }


    public void onLogoutSprocketRequest() {
        // Offline, only a please-connect dialog appears and sign-out does not start.
        if (NetworkUtil.isNetworkAvailable(this)) {
            handleSignOut();
        } else {
            String networkError = ApplicationController.context.getString(R.string.no_internet_connection);
            showAlertDialog(ApplicationController.context.getString(R.string.please_connect_to_internet));
        }
    }

    public void onJoinNowRequest() {
        // Social sources are logged out first. An offline guest is marked for elevation. The
        // sign-up screen starts with the first-time, later and back-press flags cleared.
        Copilot.getInstance().Report.logEvent(new TapMenuItemAnalyticsEvent("join_sprocket", "gallery(join_sprocket)"));
        logoutSocialMedia();
        if (StoreUtil.getValue("IS_GUEST_USER_OFFLINE", false, this)) {
            StoreUtil.savePair("USER_ELEVATE", true, getBaseContext());
        }
        Intent nextInt = new Intent(this, SignUpOptionActivity.class);
        StoreUtil.savePair("KEY_FIRST_TIME", false, getBaseContext());
        StoreUtil.savePair("KEY_IS_ILLDO_IT_LATER_NEXTTIME", false, getBaseContext());
        StoreUtil.savePair("IS_CLICK_ON_BACK_PRESS", false, getBaseContext());
        startActivity(nextInt);

    }

    private void handleSignOut() {
        // Elevation is cleared and the tap and logout events are logged before the account logout
        // request.
        Copilot.getInstance().Report.logEvent(new TapMenuItemAnalyticsEvent("logout", "gallery(logout)"));
        StoreUtil.savePair("USER_ELEVATE", false, getBaseContext());
        Copilot.getInstance().Report.logEvent(new LoggedOutAnalyticsEvent());
        logoutCopilot(false);

    }

    private void logoutCopilot(final boolean isAnonymous) {
        // On success the social sources are also logged out before leaving. Connectivity and
        // general errors still leave through handleLogout, without the social logout. Any other
        // error keeps the user here.
        Copilot.getInstance().Manage.CopilotConnect.Auth.logout().build()
                .execute(new RequestListener<Void, LogoutError>() {
            @Override
            public void success(Void param) {
                logoutSocialMedia();
                handleLogout(isAnonymous);
            }

            @Override
            public void error(LogoutError error) {
                switch (error) {
                    case ConnectivityError:
                        handleLogout(isAnonymous);
                        break;
                    case GeneralError:
                        handleLogout(isAnonymous);
                        break;
                    default:
                        break;
                }
            }

        });

    }

    private void handleLogout(boolean isAnonymous) {
        // Both cases open the sign-up screen and close every activity in the task. The anonymous
        // case clears the first-time and later flags; the other clears the first-time and both
        // login flags.
        if (isAnonymous) {
            Intent nextInt = new Intent(this, SignUpOptionActivity.class);
            StoreUtil.savePair("KEY_FIRST_TIME", false, getBaseContext());
            StoreUtil.savePair("KEY_IS_ILLDO_IT_LATER_NEXTTIME", false, getBaseContext());
            startActivity(nextInt);
            finishAffinity();
        } else {
            Intent nextInt = new Intent(this, SignUpOptionActivity.class);
            StoreUtil.savePair("KEY_FIRST_TIME", false, getBaseContext());
            StoreUtil.savePair("KEY_IS_LOGIN_FIRSTTIME", false, getBaseContext());
            StoreUtil.savePair("KEY_IS_LOGIN_NEXTTIME", false, getBaseContext());
            startActivity(nextInt);
            finishAffinity();
        }
    }

    private void logoutSocialMedia() {
        // Logs out of ids 2, 4 and 3 in turn. Each logout rechecks its fragment and runs the
        // shared-folder invite check again.
        onLogoutRequest(2);
        onLogoutRequest(4);
        onLogoutRequest(3);
    }

    private void showAlertDialog(String message) {

        // A one-button alert with fonts set per view; OK only dismisses it.
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_alert);

        TextView tv_alert = (TextView) dialog.findViewById(R.id.tv_alert);
        TextView tv_detail = (TextView) dialog.findViewById(R.id.tv_detail);
        tv_detail.setText(message);
        Button bt = (Button) dialog.findViewById(R.id.bt_ok);
        FontTextUtil.setFont(tv_detail, FontTextUtil.FontType.HPSimplified_Lt, this);
        FontTextUtil.setFont(bt, FontTextUtil.FontType.HPSimplified_Rg, this);
        FontTextUtil.setFont(tv_alert, FontTextUtil.FontType.Lucida_Grande, this);
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void showAlertDialog() {

        // Same alert layout, but it shows the join-now title and body and a visible join button
        // that dismisses and starts the join flow; OK becomes cancel. show is posted to the UI
        // thread.
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_alert);

        TextView tv_alert = (TextView) dialog.findViewById(R.id.tv_alert);
        TextView tv_detail = (TextView) dialog.findViewById(R.id.tv_detail);
        Button bt_join_now = (Button) dialog.findViewById(R.id.bt_join_now);
        Button bt = (Button) dialog.findViewById(R.id.bt_ok);
        FontTextUtil.setFont(tv_detail, FontTextUtil.FontType.HPSimplified_Lt, this);
        FontTextUtil.setFont(bt, FontTextUtil.FontType.HPSimplified_Rg, this);
        FontTextUtil.setFont(tv_alert, FontTextUtil.FontType.Lucida_Grande, this);


        tv_alert.setText(R.string.join_now_header);
        tv_detail.setText(R.string.join_now_modal_body);

        bt_join_now.setText(R.string.join_now_header);
        bt_join_now.setVisibility(View.VISIBLE);
        bt.setText(R.string.dialog_cancel);
        bt_join_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onJoinNowRequest();
            }
        });
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog.show();
            }
        });
    }

    private void checkWhatSocialMedia(ImageSource imageSource) {
        // A login or logout of source 2 or 4 makes that source's tag tooltip eligible to show
        // again.
        if (imageSource.getId() == 2) {
            FeatureTooltipUtil.setTooltipShown("HANDLER_INSTAGRAM_TOOLTIP", false);
        } else if (imageSource.getId() == 4) {
            FeatureTooltipUtil.setTooltipShown("HANDLER_FACEBOOK_TOOLTIP", false);
        }
    }

    private void updateFragments(int imageSourceTypeId) {
        Log.d("SPROCKET_LOG", "GalleryActivity:updateFragments");
        // Rechecks the login state of the matching fragment if it exists, redraws the home bar and
        // checks invites again, so every login change also reaches the shared-folder flow.
        final SelectionFragment fragment = adapter.imageSourceToFragment.get(imageSourceTypeId);
        if (fragment != null) {
            fragment.checkIfLogged();
        }
        setHomeBarCenterImage();

        checkGoogleSharedFolderInvites();
    }

    @Override
    public void onAlbumSelected(int imageSourceTypeId, AlbumHeader albumHeader) {
        // The album bar shows the chosen name at once, before the fragment loads the album.
        mLlAlbumContainer.setVisibility(View.VISIBLE);
        mTvAlbum.setText(albumHeader.name);
        adapter.imageSourceToFragment.get(imageSourceTypeId).albumSelected(albumHeader);
    }

    @Override
    public void onAlbumSelectedError(final int imageSourceTypeId, Exception e) {
        // An alert snackbar, priority 4 for 5000 ms under the "FIRMWARE" tag, shows for any
        // source. Source id 3 is also logged out.
        getSnackbarManager().showSnackBar(createSnackBar(mSnackbarContainer, R.string.firmware_upgrade_error_body, SnackBarView.Severity.ALERT), 4, 5000L, true, "FIRMWARE");
        if (3 == imageSourceTypeId) {
            onLogoutRequest(imageSourceTypeId);
        }
    }

    public SelectionFragment getCurrentImageSourceFragment() {
        // The map is keyed by source id, not pager position; it returns null if the current page's
        // fragment is not registered.
        return adapter.imageSourceToFragment.get((int) adapter.getItemId(imageSourcePager.getCurrentItem()));
    }

    @Override
    public void callOnGoogleActivityResume() {
        // Rechecks the Google source fragment's login state when Google login returns.
        updateFragments(3);
    }

    @Override
    public void callOnGoogleLoginFail() {
        getSnackbarManager().showSnackBar(createSnackBar(mSnackbarContainer, R.string.login_fail, SnackBarView.Severity.ALERT), 4, 5000L, true, "LOGIN");
    }

    @Override
    public void onDestroy() {
        // Static and inherited flags outlive this instance, so they are reset for the next one.
        // The firmware dialog becomes wanted again and the not-now choice is cleared.
        isFwUpdateDialogNeedToShow = true;
        isFwNotRightNowClicked = false;
        tagInstagramIconEnabled = false;
        tagFacebookIconEnabled = false;
        if (selectedPhotos != null) {
            selectedPhotos.clear();
        }
        super.onDestroy();

    }



    public int getSizeSelectedPhotos() {
        return selectedPhotos.size();
    }

    public HashMap<String, Integer> getSelectedKeysInOrder() {
        // Numbers keys from 1 in pick order. Picks A, B, C give A=1, B=2, C=3. Removing B and
        // picking it again gives A=1, C=2, B=3, because a re-added key goes to the end.
        HashMap<String, Integer> map = new HashMap<>();
        Set<Map.Entry<String, ImageData>> entries = selectedPhotos.entrySet();
        int count = 0;
        for (Map.Entry<String, ImageData> entry : entries) {
            count++;
            map.put(entry.getKey(), count);
        }

        return map;
    }

    public void putSelectedPhotos(ImageData value) {
        // Videos are keyed by video URI and photos by image URI, matching the keys used by
        // removeSizeSelectedPhotos and containsSelectedPhotos.
        if (value.isVideo) {
            selectedPhotos.put(value.getVideoUri(), value);
        } else {
            selectedPhotos.put(value.getImageUri(), value);
        }
    }

    public void putSelectedPhotos(ImageData value, int currentImageSourceId) {
        if (value.isVideo) {
            // Source 2 video URIs are cut just before "&_nc_rid", so "v.mp4?x=1&_nc_rid=abc"
            // becomes "v.mp4?x=1". When the marker is missing, indexOf gives -1 and substring
            // throws; the catch then stores the full URI.
            if (currentImageSourceId == 2) {
                try {
                    String mediaURI = value.videoUri.substring(0, value.videoUri.indexOf("&_nc_rid"));
                    selectedPhotos.put(mediaURI, value);
                } catch (Exception e) {
                    e.printStackTrace();
                    selectedPhotos.put(value.getVideoUri(), value);
                }
            } else {
                selectedPhotos.put(value.getVideoUri(), value);
            }
        } else {
            selectedPhotos.put(value.getImageUri(), value);
        }
    }

    public void removeSizeSelectedPhotos(String key) {
        selectedPhotos.remove(key);
    }

    public boolean containsSelectedPhotos(String key) {
        // The put methods store the ImageData itself, never null, so a null lookup means the key
        // is not selected.
        return selectedPhotos.get(key) != null;
    }

    public boolean getSelectMultiplePhotos() {
        return selectMultiplePhotos;
    }

    private void startTimerService() {
        // The timer service is started on every resume; its five-minute broadcast reaches the
        // receiver registered just after.
        Intent broadcastFiveMinutes = new Intent(this, TimerService.class);
        startService(broadcastFiveMinutes);
    }

    private void registerBroadcastReceiverFiveMinutes() {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.registerReceiver(broadcastReceiverFiveMinutes, new IntentFilter("broadcast_five_minutes"));
    }

    private void registerBroadcastReceiverPrintQueue() {
        // A change in queue size and a removed job both refresh the badge.
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("queue_size_changed");
        intentFilter.addAction("queue_print_job_removed");

        localBroadcastManager.registerReceiver(broadcastReceiverPrintQueue, intentFilter);
    }

    /**
     * When CP4ServiceClass connects, its printer error state is cleared, this screen's error
     * listener is attached, and the printer database is observed again.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder binder) {
            cp4ServiceClass = ((CP4ServiceClass.HPDiscoveryServiceBinder) binder).getService();
            cp4ServiceClass.onPrinterErrorFalse();
            cp4ServiceClass.setPrinterErrorListeners(hp600PrinterErrorListener);
            GalleryActivity.this.getConnectedPrinterObserver();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            cp4ServiceClass = null;
        }
    };

    SprocketStudioPlusPrinterErrorListener hp600PrinterErrorListener = new SprocketStudioPlusPrinterErrorListener() {

        @Override
        public void onPrintingFirmwareError(String message) {
            dismissDeviceStatusSnackbar();
            if (message != null && message.equals(getString(R.string.firmware_updated))) {
                showFirmwareUpgradeCompletePopUp();
            } else {
                DialogUtils.buildDialogHP600FirmwareUpgradeErrorPopUp(GalleryActivity.this, getString(R.string.sprocket_title_printer_disconnected), getString(R.string.sprocket_error_printer_disconnected), true, null);
            }
        }

        @Override
        public void onPrinterError(String message, int error) {
            dismissDeviceStatusSnackbar();
            // The print is marked cancelled and the error code is stored on the base activity's
            // printer details. A toast shows the message unless it equals the connect string.
            isPrintingCancelled = true;
            PrinterDetails printerDetails = getBaseActivityPrinterDetails();
            if (printerDetails != null) {
                printerDetails.setPrinterErrorCode(error);
            } else {
                Log.e(LOG_TAG, "Printer details are null, unable to set error code.");
            }
            if (!message.equals(getString(R.string.connect))) {
                Toast toast = Toast.makeText(GalleryActivity.this, message, Toast.LENGTH_SHORT);
                toast.show();
            }
        }

        @Override
        public void onPrintingStarted(String steps) {
            String message = getMultiplePrintText() != null ? getMultiplePrintText() : getString(R.string.sending_to_printer1);
            // Only the exact print-start step string shows the print-started snackbar; any other
            // step dismisses the status snackbar.
            if (steps.equals(getString(R.string.hp_600_print_start_steps_names))) {
                showSprocketStudioPlusPrintStartedSnackbar(message);
            } else {
                dismissDeviceStatusSnackbar();
            }
        }

        @Override
        public void onPrintingDone() {
            dismissDeviceStatusSnackbar();
        }
    };

    private final BroadcastReceiver broadcastReceiverFiveMinutes = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            fetchUrbanAirshipMessages();
        }
    };

    private final BroadcastReceiver broadcastReceiverPrintQueue = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The badge is refreshed only while the sprocket service is present.
            if (getSprocketService() != null) {
                updatePrintQueueCount();
            }
        }
    };

    private final SprocketClientListener mSprocketListener =
            new AbstractSprocketClientListener() {
                @Override
                public void onConnectedStateChanged(final SprocketClient client,
                                                    final SprocketClientListener.ConnectedState state) {
                    // Each connection change refreshes the badge, and a change to CONNECTED also
                    // starts the firmware check.
                    updatePrintQueueCount();
                    if (state == SprocketClientListener.ConnectedState.CONNECTED) {
                        checkFirmwareUpgradeNew();
                    }
                }
            };

    private final FetchInfoAgent.Listener mInfoListener = new FetchInfoAgent.Listener() {
        @Override
        public void onSelectedDeviceChanged(final SprocketDevice device,
                                            final SprocketClientListener.ConnectedState state) {
        }

        @Override
        public void onConnectedStateChanged(final SprocketDevice client,
                                            final SprocketClientListener.ConnectedState state) {
            // Connection changes and device states that carry info rerun the supply-bundle setup;
            // a state without info is ignored.
            initializeSupplyBundle();
        }

        @Override
        public void onDeviceState(final SprocketDeviceState state) {
            if (state.getInfo() != null) {
                initializeSupplyBundle();
            }
        }
    };

    private final BroadcastReceiver broadcastReceiverJobFinished = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            executePrinterEligibleActions();
        }
    };

    private final BroadcastReceiver broadcastReceiverLogoutRequest = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is mapped on the UI thread. Only the Instagram logout action gives id 2;
            // any other action stays 0 and is ignored.
            runOnUiThread(() -> {
                int id = 0;
                if (intent.getAction() != null && intent.getAction().equals("instagram_logout_request")) {
                    id = 2;
                }

                if (id != 0) {
                    onLogoutRequest(id);
                }
            });
        }
    };

    public ExecuteFirstAction getExecuteFirstAction(Bundle bundle) {
        // Only intents with a deep-link extra give an action. CAMERA is checked before the stored
        // oobe_flow_gsf flag, so with that flag set every other deep link becomes GOOGLE_PHOTOS.
        if (bundle != null && bundle.getSerializable("key_host_deeplink") != null) {
            ParseDeepLinkActivity.HostDeepLink deepLink = (ParseDeepLinkActivity.HostDeepLink)
                    bundle.getSerializable("key_host_deeplink");
            if (deepLink == ParseDeepLinkActivity.HostDeepLink.CAMERA) {
                return ExecuteFirstAction.CAMERA;
            }
            if (deepLink == ParseDeepLinkActivity.HostDeepLink.GOOGLE_PHOTOS ||
                    StoreUtil.getValue("oobe_flow_gsf", false, this)) {
                return ExecuteFirstAction.GOOGLE_PHOTOS;
            }
            if (deepLink == ParseDeepLinkActivity.HostDeepLink.GALLERY) {
                return ExecuteFirstAction.GALLERY;
            }
            if (deepLink == ParseDeepLinkActivity.HostDeepLink.INSTAGRAM) {
                return ExecuteFirstAction.INSTAGRAM;
            }
            if (deepLink == ParseDeepLinkActivity.HostDeepLink.FACEBOOK) {
                return ExecuteFirstAction.FACEBOOK;
            }
            if (deepLink == ParseDeepLinkActivity.HostDeepLink.QZONE) {
                return ExecuteFirstAction.QZONE;
            }
        }
        return null;
    }

    private void initializeFirstAction(GalleryActivity.ExecuteFirstAction action) {
        // CAMERA selects the gallery page before opening the camera, so returning from the camera
        // lands on the gallery.
        if (action.equals(ExecuteFirstAction.CAMERA)) {
            openGallery();
            openCamera();
        } else if (action.equals(ExecuteFirstAction.GALLERY)) {
            openGallery();
        } else if (action.equals(ExecuteFirstAction.FACEBOOK)) {
            openFacebook();
        } else if (action.equals(ExecuteFirstAction.GOOGLE_PHOTOS)) {
            openGooglePhotos();
        } else if (action.equals(ExecuteFirstAction.INSTAGRAM)) {
            openInstagram();
        }else if (action.equals(ExecuteFirstAction.QZONE)) {
            openQzone();
        }
    }

    private void openGallery() {
        // Enables the gallery fragment's refresh before switching to source id 1.
        SelectPhotoFragment.refreshEnabled = true;
        imageSourceSelected(1);
    }

    private void openFacebook() {
        imageSourceSelected(4);
    }

    private void openGooglePhotos() {
        GoogleImageSource imageSource = getGoogleImageSource();
        // Switches only when the Google source is in the current list.
        if (imageSource != null) {
            imageSourceSelected(imageSource.getId());
        }
    }

    private void openInstagram() {
        // Switches to id 2 only when that source is in the current list; ids 4 and 6 switch
        // without that check.
        if (ImageSourcesHandler.getImageSourcesList(this).contains(ImageSourceFactory.getImageSource(this, 2))) {
            imageSourceSelected(2);
        }
    }

    private void openQzone() {
        imageSourceSelected(6);
    }

    @Override
    public void onProviderInstalled() {
        Log.d("SPROCKET_LOG", "GalleryActivity:onProviderInstalled");
    }

    @Override
    public void onProviderInstallFailed(int errorCode, Intent recoveryIntent) {
        Log.d("SPROCKET_LOG", "GalleryActivity:onProviderInstallFailed");

        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        if (availability.isUserResolvableError(errorCode)) {
            availability.showErrorDialogFragment(this, errorCode, ERROR_DIALOG_REQUEST_CODE,
                    dialog -> Log.d("SPROCKET_LOG", "GalleryActivity:onProviderInstallFailed - dialog cancelled"));
        }
    }

    /**
     * Each constant carries a fixed string value that getMessage returns.
     */
    public enum ExecuteFirstAction {
        CAMERA("value_open_camera"),
        GALLERY("value_open_gallery"),
        FACEBOOK("value_open_facebook"),
        INSTAGRAM("value_open_instagram"),
        GOOGLE_PHOTOS("value_open_google_photos"),
        QZONE("value_open_qzone");

        private final String firstAction;

        ExecuteFirstAction(String extraInfo) {
            this.firstAction = extraInfo;
        }

        public String getMessage() {
            return firstAction;
        }
    }

    private void openDrawer() {
        // Opening logs the tap, closes any tooltip and makes the drawer observe the connected
        // printer.
        Copilot.getInstance().Report.logEvent(new TapMenuAnalyticsEvent("gallery"));
        drawerLayout.openDrawer(GravityCompat.START);
        FeatureTooltipUtil.dismissTooltips();
        navigationDrawer.getConnectedPrinterObserver();
    }

    private void callSilentLoginApi() {
        // Runs only when the intent carries a "silentLogin" extra and the network is up, and it
        // repeats on each resume for the same intent. Success logs an event. RequiresRelogin marks
        // the session expired and shows the expired dialog on the UI thread; other errors are
        // ignored.
        String releaseCandidate = getIntent().getStringExtra("silentLogin");
        if (releaseCandidate != null) {
            if (NetworkUtil.isNetworkAvailable(this)) {
                Copilot.getInstance().Manage.CopilotConnect.Auth.login()
                        .silently().build()
                        .execute(new RequestListener<Void, LoginSilentlyError>() {
                    @Override
                    public void success(Void param) {
                        Copilot.getInstance().Report.logEvent(new SilentLoginEvent());
                    }

                    @Override
                    public void error(final LoginSilentlyError error) {

                        switch (error) {
                            case RequiresRelogin:
                                runOnUiThread(() -> {
                                    StoreUtil.savePair("IS_LOGIN_SESSION_EXPIRED", true, getBaseContext());
                                    versionAlertDialog();
                                });

                                break;
                            default:
                                break;
                        }
                    }
                });

            }
        }
    }

    private void versionAlertDialog() {
        try {
            // Any earlier dialog is dismissed first, so only one expired prompt shows. Outside
            // taps do not close it, and OK clears the later flag and goes to sign-up.
            if (dialog != null) {
                dialog.dismiss();
            }
            dialog = new Dialog(this);
            dialog.setContentView(R.layout.popup_login_expired);
            dialog.setCanceledOnTouchOutside(false);

            RelativeLayout okView = (RelativeLayout) dialog.findViewById(R.id.okView);
            okView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    StoreUtil.savePair("IS_CLICK_ON_ILLDOITLATER", false, getBaseContext());
                    goToSignUpOPtionScreen();
                }
            });
            dialog.show();
            // The window is set to full width and wrap-content height after show.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } catch (Exception e) {
            android.util.Log.d("splashexception", "" + e.getMessage());
        }
    }

    private void goToSignUpOPtionScreen() {
        Intent signUpOptionScreen = new Intent(this, SignUpOptionActivity.class);
        // NEW_TASK with CLEAR_TOP, plus the KEY_FROM extra and a slide transition, then this
        // screen finishes.
        signUpOptionScreen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        signUpOptionScreen.putExtra("KEY_FROM", true);
        startActivity(signUpOptionScreen);
        overridePendingTransition(R.anim.slide_fade_in_right, R.anim.slide_fade_out_left);
        finish();
    }

    @Override
    public void onFirmwareInstallationStart(float from) {
        // onResume reads this flag to show the firmware download snackbar again.
        mFWUpdationSnackbarVisible = true;
    }

    @OnClick(R.id.action_select_images)
    public void onSelectImagesClick() {
        SelectionFragment currentFragment = getCurrentImageSourceFragment();
        // Selection can start only on a page with an album selected.
        if (currentFragment != null && currentFragment.hasAlbumSelected()) {
            enablePhotoSelectionOption();
        }
    }

    @OnClick(R.id.collage)
    public void onCollageClick() {
        processToCollageFlow();
        Copilot.getInstance().Report.logEvent(new TapCreateCollageEvent());
    }

    @OnClick(R.id.precut_sticker)
    public void onPreCutStickersClick() {
        processToPreCutFlow();
        Copilot.getInstance().Report.logEvent(new TapPrecutStickerEvent());
    }

    @OnClick(R.id.blank_canvas)
    public void onBlankCanvasClick() {
        // A blank canvas is a white picture of the custom paper length module's first canvas, 900 by 600 (3 by 2
        // inches); its id "1" marks it as blank (the ruler shows no fit or fill for it).
        com.hp.impulse.sprocket.helperclasses.ApplicationController.Companion.setBlankCanvasSelected(true);
        // The bitmap is filled white before writing. If creating the temp file fails only a log
        // entry results, and the blank-canvas flag set above stays set.
        Bitmap blank = Bitmap.createBitmap(900, 600, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        try {
            java.io.File file = com.hp.impulse.sprocket.helperclasses.utils.ImageFileUtil.INSTANCE.createTempImage(this, blank);
            Intent intent = new Intent(this, CustomPaperLengthActivity.class);
            CustomPaperLengthActivity.Companion.putImageDataExtra(intent,
                    new com.hp.impulse.sprocket.helperclasses.utils.ImageData(android.net.Uri.fromFile(file).toString(), "1"));
            startActivity(intent);
        } catch (java.io.IOException e) {
            Log.e(LOG_TAG, "no room for a blank canvas: " + e);
        }
    }

    private void processToPreCutFlow() {
        // With a multi-selection, the picks go to sticker selection in pick order. Otherwise the
        // selection UI is reset and the plain pre-cut sticker screen opens.
        if (!selectedPhotos.isEmpty() && selectMultiplePhotos) {
            Intent intent = new Intent(GalleryActivity.this, PreCutStickerSelectionActivity.class);
            ArrayList<ImageData> imageDatas = new ArrayList<>();
            for (Map.Entry<String, ImageData> entry : selectedPhotos.entrySet()) {
                ImageData value = entry.getValue();
                imageDatas.add(entry.getValue());
            }
            PreviewActivity.putImageDataExtra(intent, imageDatas);
            startActivity(intent);
        } else {
            clearListOfPhotos();
            showCameraButton();
            setHomeBarCenterImage();
            Intent intent = new Intent(GalleryActivity.this, PreCutStickerActivity.class);
            startActivity(intent);
        }
    }

    private void processToCollageFlow() {
        // Needs multi-select with 2 to 4 picks. Three picks open preview in collage mode with the
        // count 3 as an extra. One or five picks show the collage snackbar, with white
        // bold-section text, priority 3 for 5000 ms.
        if (!selectedPhotos.isEmpty() && selectMultiplePhotos && (selectedPhotos.size() >= COLLAGE_MIN_IMAGES_SELECTION) && (selectedPhotos.size() <= COLLAGE_MAX_IMAGES_SELECTION)) {
            Intent intent = new Intent(GalleryActivity.this, PreviewActivity.class);

            intent.putExtra("FROM_COLLAGE?", true);
            intent.putExtra("COLLAGE_NO_IMAGES?", selectedPhotos.size());
            ArrayList<ImageData> imageDatas = new ArrayList<>();
            for (Map.Entry<String, ImageData> entry : selectedPhotos.entrySet()) {
                ImageData value = entry.getValue();
                imageDatas.add(entry.getValue());
            }
            PreviewActivity.putImageDataExtra(intent, imageDatas);
            startActivity(intent);
        } else {
            SnackBarView snackBarView = SnackBarView.make(mSnackbarContainer)
                    .setText(R.string.collage_toast)
                    .setSeverity(SnackBarView.Severity.DEFAULT)
                    .setBackground(R.color.collage_toast_snack_bg);

            HPTextView textView = snackBarView.getView().findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            FontTextUtil.setFont(textView, FontTextUtil.FontType.HPSimplified_Rg, this);
            CharSequence text = FontTextUtil.makeSectionOfStringTextBold(this);
            textView.setText(text);
            getSnackbarManager().showSnackBar(snackBarView, 3, 5000L, true, "COLLAGE");
        }
    }

    @Override
    public void onFirmwareDownloadingStart() {

    }

    @Override
    public void onFirmwareDownloadingError() {

    }

    @Override
    public void onFirmwareUpdateComplete(Map<SprocketUpdateParameters.UpdateType, WebFirmwareInfo> webFirmwareInfoMap) {

    }

    private void fetchUrbanAirshipMessages() {
    }

    private int getPrintQueueIconFromCount(int queueCount) {
        // A count of 0 or below gives the active icon, 1 to 19 the normal queue icon, and 20 or
        // more the full icon; so 19 shows normal and 20 shows full.
        if (queueCount > 0) {
            if (queueCount < 20) {
                return R.drawable.ic_print_queue_icon;
            }
            return R.drawable.ic_print_queue_full;
        }
        return R.drawable.queue_active;
    }
}
