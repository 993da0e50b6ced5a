/*
 * Runs the full-screen camera with up to four capture modes (photo, photobooth, photo ID, video),
 * chosen by swiping a main ViewPager, and turns each capture into a preview screen. A
 * CameraKitPresenter created in onCreate decides which controls show, calling back through the
 * ViewOps methods, while the activity owns the CameraKitFragment, the shutter, the countdowns and
 * the overlays. A shutter press goes through onCaptureClick and startCameraCapture to the
 * fragment. The fragment reports the JPEG or video file through cameraListener.
 * checkAutoSaveAndStartProcess and handlePhotoAndOpenPreviewWithPhotoTaken then save or assemble
 * the media before openPreviewActivity starts the preview. The fields performingOperation,
 * photoTaken, videoTaken and bitmapImages carry state between these steps, and the lifecycle
 * callbacks bind the queue service, register receivers and cancel any running capture on pause.
 */
package com.hp.impulse.sprocket.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;
import android.widget.VideoView;
import android.widget.ViewFlipper;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.clj.fastble.data.BleDevice;
import com.cyvotia.analytics.predifined.ScreenLoadAnalyticsEvent;
import com.cyvotia.core.Copilot;
import com.flurgle.camerakit.CameraListener;
import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.adapter.CustomPagerAdapter;
import com.hp.impulse.sprocket.adapter.CustomPagerAdapterImages;
import com.hp.impulse.sprocket.adapter.TipPagerAdapter;
import com.hp.impulse.sprocket.controller.CameraKitPhotoIdController;
import com.hp.impulse.sprocket.controller.CameraKitPhotoIdController.CameraPhotoIDState;
import com.hp.impulse.sprocket.fragment.AddPrinterDialog;
import com.hp.impulse.sprocket.fragment.CameraKitFragment;
import com.hp.impulse.sprocket.fragment.PermissionsFragmentDialog;
import com.hp.impulse.sprocket.fragment.PhotoGridAdapter;
import com.hp.impulse.sprocket.fragment.TipFragment;
import com.hp.impulse.sprocket.imagesource.CameraSource;
import com.hp.impulse.sprocket.imagesource.ImageData;
import com.hp.impulse.sprocket.interfaces.CameraKitInterfaces;
import com.hp.impulse.sprocket.model.MakerNotes;
import com.hp.impulse.sprocket.model.PreviewConfig;
import com.hp.impulse.sprocket.model.SaveImageConfig;
import com.hp.impulse.sprocket.presenter.CameraKitPresenter;
import com.hp.impulse.sprocket.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.sprocket.services.NetworkReceiver;
import com.hp.impulse.sprocket.services.QueueService;
import com.hp.impulse.sprocket.util.AnimatorUtil;
import com.hp.impulse.sprocket.util.ConversionUtil;
import com.hp.impulse.sprocket.util.CountdownTask;
import com.hp.impulse.sprocket.util.DeviceUtil;
import com.hp.impulse.sprocket.util.DialogUtils;
import com.hp.impulse.sprocket.util.FeatureModalUtil;
import com.hp.impulse.sprocket.util.FeatureTooltipUtil;
import com.hp.impulse.sprocket.util.FontTextUtil;
import com.hp.impulse.sprocket.util.GoogleAnalyticsUtil;
import com.hp.impulse.sprocket.util.ImageFileUtil;
import com.hp.impulse.sprocket.util.ImageUtil;
import com.hp.impulse.sprocket.util.LanguageUtils;
import com.hp.impulse.sprocket.util.LocationUtil;
import com.hp.impulse.sprocket.util.Log;
import com.hp.impulse.sprocket.util.MetadataUtil;
import com.hp.impulse.sprocket.util.NetworkUtil;
import com.hp.impulse.sprocket.util.PermissionUtil;
import com.hp.impulse.sprocket.util.PreviewUtil;
import com.hp.impulse.sprocket.util.StoreUtil;
import com.hp.impulse.sprocket.util.VideoUtils;
import com.hp.impulse.sprocket.util.ViewUtil;
import com.hp.impulse.sprocket.view.CameraBackgroundView;
import com.hp.impulse.sprocket.view.CircularProgressView;
import com.hp.impulse.sprocket.view.HPTextView;
import com.hp.impulse.sprocket.view.HPViewPager;
import com.hp.impulse.sprocket.view.MultiplyBackgroundView;
import com.hp.impulse.sprocket.view.RtlViewPager;
import com.hp.impulse.sprocket.view.SlidingTabLayout;
import com.hp.impulselib.SprocketService;
import com.hp.impulselib.bt.client.AbstractSprocketClientListener;
import com.hp.impulselib.bt.client.SprocketClient;
import com.hp.impulselib.bt.client.SprocketClientListener;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.exception.SprocketException;
import com.hp.impulselib.helpers.SprocketClientListenerThreadedDispatcher;
import com.evbelor.cp4lib.CP4Printer;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import jp.wasabeef.blurry.Blurry;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Besides being the camera screen, the activity serves as the listener for dialog dismissal, tab
 * touches, the preview VideoView, the video progress ring, photo grid selection, network changes
 * and printer setup, so many of its public methods are callbacks rather than entry points.
 */
public class CameraKitActivity extends BaseActivity implements DialogInterface.OnDismissListener, View.OnTouchListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, CircularProgressView.OnProgressListener, CameraKitInterfaces.ViewOps, PhotoGridAdapter.OnInteractionListener, NetworkReceiver.OnNetworkStatusChange, AddPrinterDialog.AddPrinterDialogListener {
    /**
     * Duration in milliseconds of the shutter icon crossfade passed to ImageUtil.setImageAnimated.
     */
    private static final int SHUTTER_ANIMATION_TIME = 100;
    /**
     * Tabs are identified by string resource ids, and these same ints serve as switch keys
     * throughout the class, so mTabsList holds them in page order.
     */
    public static final int TAB_PHOTO = R.string.camera;
    public static final int TAB_PHOTOBOOTH = R.string.photobooth;
    public static final int TAB_PHOTO_ID = R.string.photo_id;
    public static final int TAB_VIDEO = R.string.video;
    private static final String TAG = "CameraKitActivity";
    /**
     * The fragment tag under which replaceFragmentWithCamera commits the camera fragment and by
     * which getCameraKitFragment finds it again.
     */
    public static final String TAG_CAMERA = CameraKitFragment.class.getCanonicalName();
    public static final int RESET_COOL_DOWN_DELAY_MILLIS = 2000;

    /**
     * Each timer state pairs the child index shown by cameraTimerContainer with the countdown
     * length takeTimedPhoto uses; OFF's zero seconds are never counted down because OFF captures
     * at once.
     */
    public enum CameraTimerState {
        OFF(0, 0), THREE_SECONDS(1, 3), TEN_SECONDS(2, 10);

        private final int index;
        private final int seconds;

        CameraTimerState(int index, int seconds) {
            this.index = index;
            this.seconds = seconds;
        }
    }


    public static final int GLANCEABLE_QUEUE_TAB = 0;
    public static final int GLANCEABLE_STATUS_TAB = 1;
    /**
     * Request code used when the link on the no-permissions screen asks for the camera permission.
     */
    public static final int PERMISSIONS_CAMERA = 0x15;
    /**
     * Set in onBackPressed so that the following onPause does not report the exit to the presenter
     * as a home press.
     */
    private boolean backPressed;
    @BindView(R.id.camera_container)
    RelativeLayout cameraContainer;
    @BindView(R.id.camera_experiences_bar)
    LinearLayout cameraExperiencesBar;
    @BindView(R.id.camera_flash_container)
    ViewFlipper cameraFlashContainer;
    @BindView(R.id.timeout_holder)
    CoordinatorLayout cameraKitSnackBarContainer;
    @BindView(R.id.camera_photoid_container)
    ViewFlipper cameraPhotoIDContainer;
    @BindView(R.id.camera_photoid_help_container)
    ViewFlipper cameraPhotoIDHelpContainer;
    @BindView(R.id.camera_timer_container)
    ViewFlipper cameraTimerContainer;
    @BindView(R.id.camera_toggle_container)
    ViewFlipper cameraToggleContainer;
    @BindView(R.id.container_overlay)
    RelativeLayout containerCameraOverlay;
    @BindView(R.id.go_to_settings)
    HPTextView goToSettings;
    @BindView(R.id.image_overlay)
    ImageView imageOverlay;
    /**
     * Best fix delivered so far by locationListener; getBestLocation returns it before scanning
     * the providers' last known locations.
     */
    private Location lastReceivedLocation;
    @BindView(R.id.bottom_container)
    FrameLayout mBottomContainer;
    private Camera.Size mCameraSize;
    @BindView(R.id.camera_transition_image)
    ImageView mCameraTransitionImage;
    @BindView(R.id.camera_transition_overlay)
    RelativeLayout mCameraTransitionOverlay;
    @BindView(R.id.hsv_countdown_bar)
    HorizontalScrollView mCountdownBar;
    @BindView(R.id.ll_countdown)
    LinearLayout mCountdownContainer;
    private CountdownTask mCountdownTask;
    /**
     * Overwritten with the newest raw preview frame on every previewCallback call.
     */
    private byte[] mCurrentFrame;
    /**
     * Set true by cancelVideoRecording so that a late onVideoTaken or onPrepared for the abandoned
     * clip is ignored, and cleared again when a new recording starts.
     */
    private boolean mIsVideoRecordingCancelled;
    @BindView(R.id.iv_right_nav)
    ImageView mIvRightNav;
    @BindView(R.id.iv_shutter_inner)
    AppCompatImageView mIvShutterInner;
    @BindView(R.id.iv_video_stop)
    ImageView mIvVideoStop;
    @BindView(R.id.ll_video_frames)
    LinearLayout mLlVideoFrames;
    @BindView(R.id.ll_video_preview)
    LinearLayout mLlVideoPreview;
    @BindView(R.id.mpv_bottom)
    MultiplyBackgroundView mMBVBottom;
    @BindView(R.id.mpv_top_bottom)
    MultiplyBackgroundView mMBVTopBottom;
    @BindView(R.id.no_permissions_screen)
    LinearLayout mNoPermissionsScreen;
    @BindView(R.id.photo_id_view)
    CameraBackgroundView mPhotoIDCroppView;
    @BindView(R.id.photo_id_next)
    HPTextView mPhotoIdNext;
    @BindView(R.id.photo_id_prev)
    HPTextView mPhotoIdPrev;
    @BindView(R.id.rl_right_nav_container)
    RelativeLayout mRlRightNav;
    @BindView(R.id.sb_video_preview)
    SeekBar mSbVideoPreview;
    /**
     * Tabs shown by the main pager in page order: only TAB_PHOTO in the pre-cut flow, otherwise
     * all four.
     */
    private List<Integer> mTabsList;
    @BindView(R.id.top_bottom_container)
    FrameLayout mTopBottomContainer;
    @BindView(R.id.tv_right_nav)
    HPTextView mTvRightNav;
    @BindView(R.id.cpv_video_progress)
    CircularProgressView mVideoProgressView;
    @BindView(R.id.video_shutter_container)
    RelativeLayout mVideoShutterContainer;
    @BindView(R.id.vv_play_video)
    VideoView mVvVideoPlay;
    /**
     * Holds the pending hide of the smile overlay so that showProgress can cancel it before
     * showing the spinner.
     */
    private Handler overlayHandler;
    /**
     * Drives the one-second photobooth countdown ticks; cancelPhotobooth clears its queue and
     * drops it.
     */
    private Handler photoBoothHandler;
    /**
     * JPEG bytes of the most recent capture, set by cameraListener and consumed by
     * handlePhotoAndOpenPreviewWithPhotoTaken.
     */
    private byte[] photoTaken;
    private CameraKitInterfaces.PresenterOps presenterOps;
    /**
     * Tab that was settled before the current swipe; sendPhotoboothMetrics compares against it
     * before it is updated.
     */
    private int previousTab;
    @BindView(R.id.progress_overlay)
    ProgressBar progressOverlay;
    private QueueService queueService;
    /**
     * Container view that replaceFragmentWithCamera fills with the camera fragment.
     */
    private int resourceIDToBeReplacedByFragment = R.id.camera_container;
    @BindView(R.id.root)
    ConstraintLayout rootView;
    @BindView(R.id.slidingTabLayoutExperiences)
    SlidingTabLayout slidingTabLayoutExperiences;
    @BindView(R.id.tabs)
    SlidingTabLayout tabs;
    private Handler torchHandler;
    /**
     * Path of the recorded clip awaiting confirmation; while it is non-empty the shutter proceeds
     * to saving instead of recording again.
     */
    private String videoTaken;
    /**
     * True while a preview launched from here is open, so that onPause does not count leaving for
     * it as a home press; onResume clears it.
     */
    private boolean waitingForResult;
    @BindView(R.id.viewPager)
    HPViewPager viewPager;
    @BindView(R.id.viewPagerExperiences)
    HPViewPager viewPagerExperiences;
    @BindView(R.id.viewPagerTips)
    RtlViewPager viewPagerTips;
    private CameraKitPhotoIdController cameraKitPhotoIdController = new CameraKitPhotoIdController();
    private CameraTimerState cameraTimerState = CameraTimerState.OFF;
    /**
     * Flash mode handed to the fragment: 0 or 1, toggled by toggleFlash and matched by the flipper
     * child shown.
     */
    private int flashStatus = 0;
    /**
     * Facing value last returned by the fragment's toggleFacing; 1 selects the second toggle icon
     * and the front-camera tip text.
     */
    private int cameraFacing = 0;

    /**
     * Photobooth shots collected so far, up to four; it is read and cleared both on the UI thread
     * and on the strip-building thread, so a copy-on-write list is used.
     */
    private List<byte[]> bitmapImages = new CopyOnWriteArrayList<>();
    /**
     * True from the shutter press that starts a capture until the UI is reset; a second shutter
     * press while it is set cancels instead of capturing.
     */
    private boolean performingOperation = false;
    /**
     * Set by onCameraOpened and cleared by onCameraClosed and by toggleFacing, so facing switches
     * are refused while the camera is reopening.
     */
    private boolean isCameraReady = false;
    /**
     * Tracks whether mConnectivityReceiver is registered, because registration happens only on the
     * photo tab but unregistration happens on every pause.
     */
    private boolean connectivityReceiverRegistered = false;

    private List<Drawable> smilesIcons = new ArrayList<>();
    private View.OnClickListener timerEvent;
    private View.OnClickListener photoIdListener;
    private View.OnClickListener photoIdHelpListener;
    /**
     * Index of the smile icon shown last, so that the next overlay picks a different one; -1
     * allows any icon the first time.
     */
    private int lastUsedSmile = -1;
    /**
     * Nothing in this class posts to this handler; stopTimeoutHandler drops whatever is queued on
     * it.
     */
    private Handler mTimeoutScan = new Handler();
    /**
     * Posts the 20 ms seek bar refresh while the preview clip plays.
     */
    private Handler mVideoSeekHandler = new Handler();
    /**
     * Time of the last accepted shutter press, shared with ViewUtil.isClickAllowed to debounce
     * repeated presses.
     */
    private AtomicLong mLastClickTime = new AtomicLong();
    /**
     * Selects the current experience page once the experiences pager has been laid out.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            // Removing itself first makes each registration run once, since layouts repeat.
            viewPagerExperiences.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            viewPagerExperiences.setCurrentItem(getSelectedExperienceTab(), true);
        }
    };
    /**
     * Calls back onNetworkConnected or onNetworkDisconnected on connectivity broadcasts while
     * registered.
     */
    private BroadcastReceiver mConnectivityReceiver = new NetworkReceiver(this);
    private BroadcastReceiver broadcastReceiverPrintQueue = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The queue count reads the printer client and the queue service, so it is refreshed
            // only once the printer service is connected.
            if (getSprocketService() != null) {
                updatePrintQueueCount();
            }
        }
    };

    /**
     * Picks a random smile icon different from the last one shown; with the two icons added in
     * onCreate this alternates strictly after the first pick, for example 1, 0, 1, 0.
     */
    public Drawable getDrawableSmile() {
        int smileToShow;
        // Redraws until the index differs from lastUsedSmile; on the first call lastUsedSmile is
        // -1, so any index is accepted.
        do {
            smileToShow = new Random().nextInt(smilesIcons.size());
        } while (smileToShow == lastUsedSmile);
        lastUsedSmile = smileToShow;
        return smilesIcons.get(smileToShow);
    }

    @Override
    public void onPhotoSelected(View clickView, ImageData imageData, int source) {
        // Ignores selections that arrive while the activity is closing or after it is destroyed,
        // and ignores null image data.
        if (!isFinishing() && !isDestroyed() && imageData != null) {
            // Request code 99 is also used by openPreviewActivity; waitingForResult keeps onPause
            // from treating the switch to the preview as leaving the app.
            startActivityForResult(PreviewUtil.buildPreviewIntent(CameraKitActivity.this, imageData), 99);
            waitingForResult = true;
        }
    }

    @Override
    public void onLongPressPhotoSelected() {
        // do nothing
    }

    @Override
    public void onPhotoSelectionAvailable(Fragment fragment, int imageSourceId) {
        // do nothing
    }

    @Override
    public void onPhotoSelectionUnavailable(Fragment fragment, int imageSourceId) {
        // do nothing
    }

    @Override
    public void onNumberOfPhotosSelectedChanged() {
        // do nothing
    }

    @Override
    public boolean isTagSearchEnabled(int imageSourceId) {
        return false;
    }

    /** The view that media controls over the camera anchor to: the camera's button panel. */
    public View getControlsAnchorView() {
        return findViewById(R.id.camera_button_panel);
    }

    @Override
    public void onNetworkConnected() {
        // The permissions screen is hidden when no permission still needs requesting; nothing is
        // shown on disconnect.
        if (!PermissionUtil.shouldRequestPermissions(getContext())) {
            showNoPermissionsScreen(true);
        }
    }

    @Override
    public void onNetworkDisconnected() {
        //Do nothing
    }

    @Override
    public void onSetupComplete(String mPrinterType, BleDevice bleDevice, CP4Printer printer) {
        // Once a printer finishes setup from the add-printer dialog, the print queue screen opens
        // tagged with the camera as the source.
        PrintQueueActivity.startPrintQueueActivity(this, GoogleAnalyticsUtil.ActionName.CAMERA);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter exists before the layout is inflated, but its init call waits until views
        // are bound and listeners are wired below.
        setupPresenter();
        setContentView(R.layout.activity_camera_kit);
        // full screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Only on exactly this API level are the system bars also hidden through
        // WindowInsetsController, with swipes showing them transiently.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            WindowInsetsController insetsController = getWindow().getInsetsController();
            if (insetsController != null) {
                insetsController.hide(WindowInsets.Type.systemBars());
                insetsController.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            }
        }


        // Binds every @BindView field and the @OnClick and @OnTouch handlers; all view access
        // below depends on it.
        ButterKnife.bind(this, CameraKitActivity.this);

        // The pre-cut flow offers only the photo tab and hides the print queue button; otherwise
        // all four tabs and the queue button are shown.
        if (isFromPreCutFlow()) {
            mTabsList = Collections.singletonList(TAB_PHOTO);
            mRlRightNav.setVisibility(View.GONE);
        } else {
            mTabsList = Arrays.asList(TAB_PHOTO, TAB_PHOTOBOOTH, TAB_PHOTO_ID, TAB_VIDEO);
            mRlRightNav.setVisibility(View.VISIBLE);
        }
        // Smile icons shown after a photobooth shot and near the end of a timed countdown.
        smilesIcons.add(AppCompatResources.getDrawable(this, R.drawable.ic_smile_1));
        smilesIcons.add(AppCompatResources.getDrawable(this, R.drawable.ic_smile_2));
        // Builds the click listeners first, then attaches them to the timer and photo ID
        // containers, so updateViewListeners must run after initViewOnClickEvents.
        initViewOnClickEvents();
        updateViewListeners();
        presenterOps.init();
        Copilot.getInstance().Report.logEvent(new ScreenLoadAnalyticsEvent("camera"));

        // Restores the photo ID size saved by updateCameraPhotoIdState, defaulting to state index
        // 0 when nothing is stored.
        CameraPhotoIDState photoSize = CameraPhotoIDState.byIndex(StoreUtil.getValue("photo_id_photo_size", 0, this));
        cameraKitPhotoIdController.setCameraPhotoIDState(photoSize);
        // The photo ID help stays on unless the user has turned it off through togglePhotoIdHelp.
        boolean helpAppeared = StoreUtil.getValue("photo_id_help", true, this);
        cameraKitPhotoIdController.setShowPhotoIdHelp(helpAppeared);
        // Resets the photobooth feature modal state through FeatureModalUtil on every creation of
        // this screen.
        FeatureModalUtil.resetPhotobooth();
    }

    /**
     * Reads the pre-cut flag from the launching intent's extras and treats missing extras as
     * false.
     */
    private boolean isFromPreCutFlow() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            return extras.getBoolean(PreCutStickerActivity.IS_FROM_PRECUT_FLOW, false);
        } else {
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        // backPressed is set before the pause that follows, so onPause skips onHomePressed for
        // this exit.
        super.onBackPressed();
        FeatureTooltipUtil.dismissTooltips();
        backPressed = true;
        presenterOps.onBackPressed();
    }

    @Override
    public void onSprocketServiceConnected(SprocketService sprocketService) {
        // The presenter gets the printer service first, then the activity attaches its own
        // connection listener to the current device.
        presenterOps.onSprocketServiceConnected(sprocketService);
        attachConnectionListener();
    }

    /**
     * Asks the printer service for its current device; on success it stores the client, refreshes
     * the queue badge and listens for connection changes, and on error it still refreshes the
     * badge from the queue service alone.
     */
    public void attachConnectionListener() {
        SprocketService sprocketService = getSprocketService();
        if (sprocketService == null) {
            return;
        }
        sprocketService.getCurrentDevice(new SprocketService.DeviceAccessListener() {
            @Override
            public void onSelectedDevice(SprocketClient sprocketClient) {
                // Stored in the activity's sprocketClient field, which updatePrintQueueCount and
                // the print queue button read.
                CameraKitActivity.this.sprocketClient = sprocketClient;
                updatePrintQueueCount();
                // The listener is wrapped in SprocketClientListenerThreadedDispatcher before
                // registration, so client events reach mSprocketListener through that dispatcher.
                sprocketClient.addListener(new SprocketClientListenerThreadedDispatcher(mSprocketListener));
            }

            @Override
            public void onError(SprocketException e) {
                updatePrintQueueCount();
            }
        });
    }

    /**
     * Detaches and disposes the current client and clears the field, so a later
     * updatePrintQueueCount sees no client; it does nothing if none is held.
     */
    private void disposeClient() {
        if (sprocketClient != null) {
            sprocketClient.removeListener(mSprocketListener);
            sprocketClient.dispose();
            sprocketClient = null;
        }
    }

    @Override
    public void onSprocketServiceDisconnecting(SprocketService sprocketService) {
        presenterOps.onSprocketServiceDisconnecting(sprocketService);
        // The client is released after the presenter has been told, since it belongs to the
        // disconnecting service.
        disposeClient();
    }

    @Override
    public void onSprocketServiceActiveDeviceChanged(SprocketDevice oldDevice, SprocketDevice newDevice) {
        super.onSprocketServiceActiveDeviceChanged(oldDevice, newDevice);
        // After notifying the presenter, the client for the old device is disposed and a listener
        // is attached to the new one, in that order, so only one client is held at a time.
        presenterOps.onSprocketServiceActiveDeviceChanged(getSprocketService(), oldDevice, newDevice);
        disposeClient();
        attachConnectionListener();
    }

    @Override
    public void onStart() {
        super.onStart();
        Intent intent = new Intent(this, QueueService.class);
        // Binds the queue service for the visible lifetime; mQueueServiceConnection hands the
        // bound service to the presenter.
        bindService(intent, mQueueServiceConnection, BIND_AUTO_CREATE);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The presenter lets go of the queue service before it is unbound.
        presenterOps.onQueueServiceDisconnecting(queueService);
        unbindService(mQueueServiceConnection);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MetricsManager.getInstance(getApplicationContext()).changeScreen("Camera");
        // Connectivity is watched only while the photo tab is selected at resume; the current
        // state is applied once right away because the receiver only reports later changes.
        if (getSelectedTab() == TAB_PHOTO) {
            registerConnectivityReceiver();
            if (NetworkUtil.isNetworkConnected(this)) {
                onNetworkConnected();
            } else {
                onNetworkDisconnected();
            }
        }
        // The print queue receiver is registered on every resume and unregistered in onPause,
        // keeping the pair balanced.
        registerBroadcastReceiverPrintQueue();
        // Returning from a launched preview counts as having received its result.
        waitingForResult = false;
    }

    /**
     * Listens on the local broadcast bus for queue size changes and removed print jobs, each of
     * which refreshes the badge.
     */
    private void registerBroadcastReceiverPrintQueue() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("queue_size_changed");
        intentFilter.addAction("queue_print_job_removed");
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiverPrintQueue, intentFilter);
    }

    private void registerConnectivityReceiver() {
        // The flag keeps a second resume on the photo tab from registering the receiver twice.
        if (connectivityReceiverRegistered) {
            return;
        }
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mConnectivityReceiver, mIntentFilter);
        connectivityReceiverRegistered = true;
    }

    private void unregisterConnectivityReceiver() {
        // the tab may have changed since onResume, so only unregister what was registered
        if (!connectivityReceiverRegistered) {
            return;
        }
        // Unregisters and clears the flag so the next resume on the photo tab can register again.
        unregisterReceiver(mConnectivityReceiver);
        connectivityReceiverRegistered = false;
    }

    private void setupPresenter() {
        presenterOps = new CameraKitPresenter(this);
    }


    @Override
    public void setSlidingExperiencesWithIcons(final List<Drawable> drawableList) {
        viewPagerExperiences.setPageMargin(ConversionUtil.dpToPx(15, this));
        viewPagerExperiences.setAdapter(new CustomPagerAdapterImages(getSupportFragmentManager(), drawableList));
        // Clears page change listeners left from any earlier call, and removes the layout listener
        // before adding it again so it is never registered twice.
        viewPagerExperiences.clearOnPageChangeListeners();
        viewPagerExperiences.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
        viewPagerExperiences.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
        viewPagerExperiences.setOnTouchListener(new View.OnTouchListener() {
            float initialX;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                final int currentItem = viewPagerExperiences.getCurrentItem();
                int pagerSize = 0;
                if (viewPagerExperiences.getAdapter() != null) {
                    pagerSize = viewPagerExperiences.getAdapter().getCount() - 1;
                }

                // on the first or last page the touch may belong to the main pager instead
                if (currentItem == 0 || currentItem == pagerSize) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            initialX = event.getX();
                            viewPager.onTouchEvent(event);
                            viewPagerExperiences.onTouchEvent(event);
                            break;
                        case MotionEvent.ACTION_UP:
                            viewPager.onTouchEvent(event);
                            viewPagerExperiences.onTouchEvent(event);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            if (pagerSize == 0) {
                                viewPager.onTouchEvent(event);
                            } else if (currentItem == 0) {
                                if (event.getX() >= initialX + ViewConfiguration.get(view.getContext()).getScaledPagingTouchSlop()) {
                                    viewPager.onTouchEvent(event);
                                } else {
                                    viewPagerExperiences.onTouchEvent(event);
                                }
                            } else {
                                if (event.getX() <= initialX - ViewConfiguration.get(view.getContext()).getScaledPagingTouchSlop()) {
                                    viewPager.onTouchEvent(event);
                                } else {
                                    viewPagerExperiences.onTouchEvent(event);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                } else {
                    return viewPagerExperiences.onTouchEvent(event);
                }

                return true;
            }
        });

        // Each touch on the experiences pager is also passed to the camera container; returning
        // false lets the pager handle the touch as well.
        viewPagerExperiences.setOnTouchListener((v, event) -> {
            cameraContainer.dispatchTouchEvent(event);
            return false;
        });
        // getFirstExperienceTab is always 0, so the first experience starts selected before
        // layout.
        viewPagerExperiences.setCurrentItem(getFirstExperienceTab());
        // Tabs use the shared item layout with both an image and a text view; the activity's
        // onTouch consumes touches on the strip and turns a lift into a click.
        slidingTabLayoutExperiences.setCustomTabView(R.layout.view_tab_item, R.id.tab_img_item, R.id.tab_txt_item);
        slidingTabLayoutExperiences.setOnTouchListener(this);
        SlidingTabLayout.PageChangeListener pageChangeListener = new SlidingTabLayout.PageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.d("SPROCKET_LOG", "onPageScrolled " + position);
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageClick(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        slidingTabLayoutExperiences.setOnPageChangeListener(pageChangeListener);
        // A transparent indicator hides the selection underline.
        slidingTabLayoutExperiences.setSelectedIndicatorColors(Color.TRANSPARENT);
        slidingTabLayoutExperiences.setViewPager(viewPagerExperiences);
    }

    @Override
    public void setMainSlidingBar() {
        // Builds the main mode pager from mTabsList and reacts to a tab change only when the swipe
        // has settled.
        viewPager.setAdapter(new CustomPagerAdapter(this, getSupportFragmentManager(), mTabsList));
        tabs.setOnPageChangeListener(new SlidingTabLayout.PageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // needed method
            }

            @Override
            public void onPageSelected(int position) {
                // needed method
            }

            @Override
            public void onPageScrollStateChanged(final int state) {
                // Work waits for SCROLL_STATE_IDLE so a swipe that passes over a tab does not
                // trigger it.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    presenterOps.onTabSelected(getSelectedTab());
                    unblurTransition(1000);
                    // Metrics are sent before previousTab is overwritten, because
                    // sendPhotoboothMetrics compares the new tab with the old one.
                    sendPhotoboothMetrics();
                    previousTab = getSelectedTab();
                }
            }

            @Override
            public void onPageClick(int position) {
                // needed method
            }
        });
        // One-shot layout listener that re-selects the current tab's page after the first layout,
        // with smooth scrolling.
        viewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                viewPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                viewPager.setCurrentItem(getPageIndexForTab(getSelectedTab()), true);
            }
        });

        viewPager.setOnTouchListener((v, event) -> {
            // Forward the touch to the camera container that surrounds this fragment.
            try {
                cameraContainer.dispatchTouchEvent(event);
            } catch (RuntimeException e) {
                Log.e(TAG, "Camera Error: ", e);
            }
            // Returning false lets the pager still handle the swipe after the camera container has
            // seen it.
            return false;
        });

        // Starts on the photo page before layout; getPageIndexForTab gives 0 because TAB_PHOTO is
        // first in both tab lists.
        viewPager.setCurrentItem(getPageIndexForTab(TAB_PHOTO));
        if (isFromPreCutFlow()) {
            // In the pre-cut flow only one tab exists, so swiping between modes is switched off.
            viewPager.setPagingEnabled(false);
        } else {
            viewPager.setPagingEnabled(true);
        }
        tabs.setCustomTabView(R.layout.view_tab_item, R.id.tab_txt_item);
        // The activity's onTouch consumes every touch on the strip and clicks on lift.
        tabs.setOnTouchListener(this);
        tabs.setSelectedIndicatorColors(Color.TRANSPARENT);
        tabs.setViewPager(viewPager);

        // The ring around the video shutter fills at this speed; when it completes,
        // onProgressCompleted stops the recording.
        mVideoProgressView.setAnimationSpeed(100);
        mVideoProgressView.setOnProgressListener(this);

        // The preview VideoView reports readiness to onPrepared, which sets up the seek bar and
        // thumbnails, and reports failures to onError.
        mVvVideoPlay.setOnPreparedListener(this);
        mVvVideoPlay.setOnErrorListener(this);

        // The seek bar only shows playback position; consuming all touches keeps the user from
        // dragging it.
        mSbVideoPreview.setOnTouchListener((v, event) -> true);

        // The countdown bar scrolls only under program control; touches are consumed.
        mCountdownBar.setOnTouchListener((v, event) -> true);

        // The presenter is told the starting tab directly, since no settled scroll happens at
        // startup.
        presenterOps.onTabSelected(TAB_PHOTO);
        previousTab = TAB_PHOTO;
    }


    /**
     * Builds the camera permission message with a tappable link and shows or hides the blocking
     * screen; true hides it, false shows it on top of the other views.
     */
    public void showNoPermissionsScreen(boolean hasPermissions) {
        // The link text is wrapped in an anchor so that FontTextUtil.setHtml can attach the click
        // handler below to it.
        String permissionCamera = getString(R.string.permission_camera,
                "<a href=\"#\">" + getString(R.string.permission_camera_link) + "</a>");
        FontTextUtil.setHtml(CameraKitActivity.this, goToSettings, permissionCamera, new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // Tapping the link asks for the camera permissions with request code
                // PERMISSIONS_CAMERA, and hides the screen when PermissionUtil reports true.
                if (PermissionUtil.checkPermissionsWithStoreUtil(
                        getContext(),
                        PermissionUtil.getPermissionsCamera(),
                        PERMISSIONS_CAMERA)) {
                    mNoPermissionsScreen.setVisibility(View.GONE);
                }
            }
        });
        if (hasPermissions) {
            mNoPermissionsScreen.setVisibility(View.GONE);
        } else {
            mNoPermissionsScreen.setVisibility(View.VISIBLE);
            // bringToFront keeps the screen above the camera views that are laid out after it.
            mNoPermissionsScreen.bringToFront();
        }
    }

    public boolean isNoPermissionScreenVisible() {
        return mNoPermissionsScreen.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Once no storage, camera or microphone permission is still missing, the camera fragment's
        // onResume is called again.
        if (PermissionUtil.shouldRequestStorageAndCameraAndMicrophonePermissions(getContext()) == false) {
            getCameraKitFragment().onResume();
        }
    }

    /**
     * Shows the permissions dialog for camera and microphone; its Next button runs withPermission
     * only when no storage, camera or microphone permission is still missing.
     */
    public void startPermissionFragment(Runnable withPermission) {
        View.OnClickListener onNextListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PermissionUtil.shouldRequestStorageAndCameraAndMicrophonePermissions(getContext()) == true) {
                    getCameraKitFragment().setCameraAllowed(true);
                } else {
                    withPermission.run();
                }
            }
        };

        PermissionsFragmentDialog permFragment = new PermissionsFragmentDialog.Builder()
                .setOnNext(onNextListener)
                .setOnDismiss(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getCameraKitFragment().setCameraAllowed(true);
                    }
                })
                .setPermissionsToGive(PermissionsFragmentDialog.PermissionToGive.CAMERA_AND_MICROPHONE)
                .setPermissionsRequired(PermissionsFragmentDialog.PermissionToGive.PERMISSION_EMPTY)
                .build(this);

        // Shown with the tag PermissionsFragmentDialog in the support fragment manager.
        permFragment.show(getSupportFragmentManager(), "PermissionsFragmentDialog");
    }

    @Override
    public void setTipsBar() {
        viewPagerTips.setAdapter(new TipPagerAdapter(getSupportFragmentManager(), new int[]{
                R.string.photo_id_tip_1,
                R.string.photo_id_tip_2,
                R.string.photo_id_tip_3,
        }));
        // With a limit of 3, all tip pages stay alive, so toggleFacing can fetch the third page
        // through instantiateItem and change its text.
        viewPagerTips.setOffscreenPageLimit(3);
        viewPagerTips.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Back is disabled on the first tip and next on the last; with three tips that is
                // position 0 and position 2.
                int lastPage = viewPagerTips.getAdapter().getCount() - 1;
                mPhotoIdPrev.setEnabled(position != 0);
                mPhotoIdNext.setEnabled(position != lastPage);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Sends a photobooth switch event only when the settled tab differs from previousTab: OFF when
     * leaving photobooth, ON when entering it; for example photo to video sends nothing.
     */
    private void sendPhotoboothMetrics() {
        if (getSelectedTab() != previousTab) {
            GoogleAnalyticsUtil.LabelName onOff;
            if (previousTab == TAB_PHOTOBOOTH) {
                onOff = GoogleAnalyticsUtil.LabelName.OFF;
            } else if (getSelectedTab() == TAB_PHOTOBOOTH) {
                onOff = GoogleAnalyticsUtil.LabelName.ON;
            } else {
                return;
            }
            MetricsManager.getInstance(this)
                    .sendEvent(GoogleAnalyticsUtil.CategoryName.PHOTOBOOTH,
                            GoogleAnalyticsUtil.ActionName.SWITCH,
                            onOff);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            view.performClick();
        }
        return true;
    }

    /**
     * Moves the seek bar to the playback position every 20 ms and reschedules only while the clip
     * is playing, so the loop ends once playback stops.
     */
    private void updateSeekBar() {
        mVideoSeekHandler.postDelayed(() -> {
            if (mVvVideoPlay.isPlaying()) {
                mSbVideoPreview.setProgress(mVvVideoPlay.getCurrentPosition());
                updateSeekBar();
            }
        }, 20);
    }

    @Override
    public void onProgressChanged(int progress, int max) {
        // do nothing
    }

    /**
     * A full progress ring means the maximum recording time has been reached, so recording stops
     * as if the user had stopped it.
     */
    @Override
    public void onProgressCompleted() {
        stopVideoRecording();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Preparation for a clip cancelled meanwhile is ignored, so no thumbnails or seek updates
        // start for it.
        if (mIsVideoRecordingCancelled) {
            // ignore when the video preview was cancelled
            return;
        }
        int duration = mVvVideoPlay.getDuration();

        // The seek bar is scaled in milliseconds, so its progress can be set straight from
        // getCurrentPosition.
        mSbVideoPreview.setMax(duration);
        updateSeekBar();

        // The preview loops silently until the user proceeds or stops it.
        mp.setLooping(true);
        mp.setVolume(0f, 0f);

        // The constructor starts the frame extraction itself; no reference is kept.
        new GetThumbnailTask(this, duration);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false leaves error handling to the media framework after logging.
        Log.e(TAG, String.format(Locale.getDefault(), "MediaPlayer error [%d,%d]", what, extra));
        return false;
    }

    private void initViewOnClickEvents() {
        // A timer tap advances OFF, then 3 s, then 10 s, then back to OFF, shows the matching icon
        // and reports the new state.
        timerEvent = view -> {
            updateCameraTimerState();
            updateCurrentTimerUI();
            sendCameraTimerMetrics();
        };

        // A size tap moves to the next photo ID size, shows it, resizes the crop frame and reports
        // the size description.
        photoIdListener = view -> {
            updateCameraPhotoIdState();
            updatePhotoIdUI();
            MetricsManager.getInstance(getContext()).sendEventToggleSizePhotoID(cameraKitPhotoIdController.getCameraPhotoIDState().description());
        };

        photoIdHelpListener = view -> {
            // Shows flipper child 0 first, then flips the help setting; the metric reports the
            // value after the flip.
            cameraPhotoIDHelpContainer.setDisplayedChild(0);
            togglePhotoIdHelp();
            if (cameraKitPhotoIdController.shouldShowPhotoIdHelp()) {
                MetricsManager.getInstance(getContext()).sendEventToggleTipsPhotoID(getResources().getString(R.string.yes));
            } else {
                MetricsManager.getInstance(getContext()).sendEventToggleTipsPhotoID(getResources().getString(R.string.no));
            }
        };
    }

    /**
     * Inverts the help flag, saves it under photo_id_help so onCreate restores it, and redraws the
     * help within rootView.
     */
    private void togglePhotoIdHelp() {
        boolean currentSetting = !cameraKitPhotoIdController.shouldShowPhotoIdHelp();
        StoreUtil.savePair("photo_id_help", currentSetting, this);
        cameraKitPhotoIdController.setShowPhotoIdHelp(currentSetting);
        cameraKitPhotoIdController.updatePhotoIdHelp(rootView);
    }

    /**
     * Index of the photo ID size last chosen by a tap; also stored under photo_id_photo_size.
     */
    private int photoIdSizeOption = 0;

    private void updateCameraPhotoIdState() {
        // The next size is the displayed flipper child plus one: with child 0 showing, state index
        // 1 is chosen, saved and applied.
        photoIdSizeOption = cameraPhotoIDContainer.getDisplayedChild() + 1;
        CameraPhotoIDState cameraPhotoIDState = CameraPhotoIDState.byIndex(photoIdSizeOption);
        cameraKitPhotoIdController.setCameraPhotoIDState(cameraPhotoIDState);
        StoreUtil.savePair("photo_id_photo_size", photoIdSizeOption, this);
    }

    /**
     * Shows the flipper child for the controller's state and recomputes the crop frame, keeping
     * the icon and the frame in step.
     */
    private void updatePhotoIdUI() {
        CameraPhotoIDState currentState = cameraKitPhotoIdController.getCameraPhotoIDState();
        cameraPhotoIDContainer.setDisplayedChild(currentState.index);
        // keep resizing the cropper
        cameraKitPhotoIdController.updateCamePhotoIdCropSize(false, rootView);
    }

    @Override
    public void showCameraToggleIcon() {
        cameraToggleContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideCameraToggleIcon() {
        cameraToggleContainer.setVisibility(View.GONE);
    }

    @Override
    public void showCameraFlashIcon() {
        cameraFlashContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideCameraFlashIcon() {
        cameraFlashContainer.setVisibility(View.GONE);
    }

    @Override
    public void updateCurrentTimerUI() {
        cameraTimerContainer.setVisibility(View.VISIBLE);
        cameraTimerContainer.setDisplayedChild(cameraTimerState.index);
    }

    /**
     * Cycles the timer in the fixed order OFF, THREE_SECONDS, TEN_SECONDS, OFF.
     */
    private void updateCameraTimerState() {
        CameraTimerState newState = cameraTimerState;
        switch (cameraTimerState) {
            case OFF:
                newState = CameraTimerState.THREE_SECONDS;
                break;
            case THREE_SECONDS:
                newState = CameraTimerState.TEN_SECONDS;
                break;
            case TEN_SECONDS:
                newState = CameraTimerState.OFF;
                break;
        }
        cameraTimerState = newState;
    }

    @Override
    public void setCameraTimerState(CameraTimerState newState) {
        cameraTimerState = newState;
    }

    /**
     * Maps the timer state to an analytics label; BLANK would remain only if the switch matched no
     * case.
     */
    private void sendCameraTimerMetrics() {
        GoogleAnalyticsUtil.LabelName timerStatus = GoogleAnalyticsUtil.LabelName.BLANK;
        switch (cameraTimerState) {
            case OFF:
                timerStatus = GoogleAnalyticsUtil.LabelName.NONE;
                break;
            case THREE_SECONDS:
                timerStatus = GoogleAnalyticsUtil.LabelName.THREE_SECONDS;
                break;
            case TEN_SECONDS:
                timerStatus = GoogleAnalyticsUtil.LabelName.TEN_SECONDS;
                break;
        }

        MetricsManager.getInstance(this)
                .sendEvent(GoogleAnalyticsUtil.CategoryName.CAMERA_TIMER,
                        GoogleAnalyticsUtil.ActionName.SWITCH, timerStatus);
    }

    /**
     * Attaches the listeners built by initViewOnClickEvents; before that call they are null.
     */
    private void updateViewListeners() {
        cameraTimerContainer.setOnClickListener(timerEvent);
        cameraPhotoIDContainer.setOnClickListener(photoIdListener);
        cameraPhotoIDHelpContainer.setOnClickListener(photoIdHelpListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any countdown, photobooth sequence, recording or clip preview in progress is dropped
        // when the screen goes to the background.
        cancelCameraActions(false);
        // Leaving counts as a home press only when it is neither a back press nor a switch to a
        // launched preview.
        if (!backPressed && !waitingForResult) {
            presenterOps.onHomePressed();
        }
        // Matches the registration in onResume.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiverPrintQueue);
        // The receiver is unregistered whatever the current tab, and unregisterConnectivityReceiver
        // checks its own flag.
        unregisterConnectivityReceiver();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (getSelectedTab() == TAB_PHOTO) {
            if (NetworkUtil.isNetworkConnected(this)) {
                onNetworkConnected();
            } else {
                onNetworkDisconnected();
            }
        }
    }

    /**
     * Cancels the timed countdown on every tab, plus the photobooth sequence or the recording and
     * clip preview depending on the tab.
     */
    private void cancelCameraActions(final boolean showBlurImage) {
        cancelCountdownTask();

        switch (getSelectedTab()) {
            case TAB_PHOTOBOOTH:
                cancelPhotobooth();
                break;
            case TAB_VIDEO:
                cancelVideoRecording();
                stopVideo();
                break;
        }
    }

    /**
     * Handles every touch on the shutter and consumes it, so the view never runs its own click
     * handling.
     */
    @OnTouch(R.id.iv_shutter)
    public boolean onCaptureClick(MotionEvent motionEvent) {
        final int action = motionEvent.getAction();

        // The presenter and metrics hear about every press while the activity is not finishing,
        // whether or not the debounce below lets the capture through.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && isActivityReady()) {
            presenterOps.onShutterClick(getSelectedTab());
            MetricsManager.getInstance(getContext()).sendEventWhenShutterButtonIsPressed();
        }

        // A press is debounced through mLastClickTime; a lift always passes here, but
        // startCameraCapture acts only on presses.
        if (canCallCapture(action)) {
            startCameraCapture(motionEvent);
        }
        return true;
    }

    /**
     * True for a lift, or for a press that ViewUtil.isClickAllowed accepts given the last click
     * time.
     */
    private boolean canCallCapture(int action) {
        return action == MotionEvent.ACTION_UP || (action == MotionEvent.ACTION_DOWN && ViewUtil.isClickAllowed(mLastClickTime));
    }

    private void showSavePhotoDialog() {
        // Both buttons of the auto-save dialog store the choice and then continue with the photo
        // already taken.
        DialogUtils.buildAutoSaveDialog(this::onPositiveActionChosen, this::onNegativeActionChosen).show(this.getSupportFragmentManager());
    }

    /**
     * Swaps the shutter for the progress ring, locks the experience buttons and starts recording;
     * the ring's completion or a second press stops it.
     */
    private void startVideoRecording() {
        // A finished clip waiting for confirmation blocks a new recording.
        if (!TextUtils.isEmpty(videoTaken)) {
            return;
        }
        // The cancel flag is cleared before recording so that the coming onVideoTaken is handled.
        mIsVideoRecordingCancelled = false;
        mIvShutterInner.setVisibility(View.GONE);
        mVideoShutterContainer.setVisibility(View.VISIBLE);
        setCameraExperiencesBarEnabled(false);
        mVideoProgressView.setProgress(0);
        mVideoProgressView.animateProgressFill();

        try {
            // Failures while starting are only printed; the UI stays in recording mode until
            // stopped or cancelled.
            getCameraKitFragment().startRecordingVideo();
            MetricsManager.getInstance(this)
                    .sendEvent(GoogleAnalyticsUtil.CategoryName.VIDEO_RECORDER,
                            GoogleAnalyticsUtil.ActionName.START,
                            GoogleAnalyticsUtil.LabelName.NULL);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears performingOperation, stops the ring and unlocks the experience buttons before asking
     * the fragment to stop, which leads to cameraListener.onVideoTaken.
     */
    private void stopVideoRecording() {
        performingOperation = false;
        mVideoProgressView.stopAnimating();
        setCameraExperiencesBarEnabled(true);
        try {
            getCameraKitFragment().stopRecordingVideo();
        } catch (Exception e) {
            Log.e(TAG, "Fail to stop recording video - " + e.getMessage(), e);
        }
    }

    @Override
    public void cancelVideoRecording() {
        // A cancel is reported only while a capture is in progress, with the preview duration in
        // whole seconds, for example 14999 ms sent as 14.
        if (performingOperation) {
            MetricsManager.getInstance(this)
                    .sendEvent(GoogleAnalyticsUtil.CategoryName.VIDEO_RECORDER,
                            GoogleAnalyticsUtil.ActionName.CANCEL,
                            GoogleAnalyticsUtil.LabelName.NULL,
                            TimeUnit.MILLISECONDS.toSeconds(mVvVideoPlay.getDuration()));
        }
        // Clearing the path lets the next shutter press record again instead of proceeding.
        videoTaken = null;
        mVvVideoPlay.setVisibility(View.GONE);
        Log.e("HPsprocket jordan", "onVideoTaken  1212 mVvVideoPlay  == Gone");
        mIvVideoStop.setVisibility(View.INVISIBLE);
        mLlVideoPreview.setVisibility(View.GONE);
        mVideoShutterContainer.setVisibility(View.GONE);
        mIvShutterInner.setVisibility(View.VISIBLE);
        showCameraExperiencesBar();
        // The flag is set before stopping, because stopping makes the fragment deliver the clip
        // and onVideoTaken must drop it.
        mIsVideoRecordingCancelled = true;
        stopVideoRecording();
    }

    /**
     * Acts only on a press: when idle it starts the tab's capture, and when a capture is running
     * it cancels or stops it instead.
     */
    private void startCameraCapture(MotionEvent motionEvent) {
        Log.d(TAG, "startCameraCapture");
        int tab = getSelectedTab();
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            if (!performingOperation) {
                // Marked busy before the capture starts, so a second press inside the same capture
                // takes the cancel branch.
                performingOperation = true;
                switch (tab) {
                    case TAB_PHOTO:
                    case TAB_PHOTO_ID:
                        // With the timer OFF the photo is taken at once; otherwise a 3 or 10
                        // second countdown runs first.
                        if (cameraTimerState == CameraTimerState.OFF) {
                            getCameraKitFragment().captureImage();
                        } else {
                            takeTimedPhoto(cameraTimerState.seconds);
                        }
                        break;
                    case TAB_PHOTOBOOTH:
                        // Each photobooth shot uses a 3 second countdown; the next shot is started
                        // from handlePhotoAndOpenPreviewWithPhotoTaken until four are collected.
                        startPhotobooth(3);
                        break;
                    case TAB_VIDEO:
                        // The first press records; once a clip exists, the press proceeds to
                        // saving it.
                        if (TextUtils.isEmpty(videoTaken)) {
                            startVideoRecording();
                        } else {
                            checkAutoSaveAndStartProcess();
                        }
                        break;
                }
            } else {
                // A second press cancels a timed photo or the photobooth sequence, or stops the
                // recording early so that the shortened clip is kept.
                switch (tab) {
                    case TAB_PHOTO:
                    case TAB_PHOTO_ID:
                        cancelCountdownTask();
                        break;
                    case TAB_PHOTOBOOTH:
                        cancelPhotobooth();
                        showCameraExperiencesBar();
                        break;
                    case TAB_VIDEO:
                        stopVideoRecording();
                        break;
                }
            }
        }
    }

    /**
     * Rebuilds the countdown bar with one numbered cell per second, highest first, all disabled
     * until lit.
     */
    private void setCountdownBar(int durationInSeconds) {
        mCountdownContainer.removeAllViews();
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Each cell gets an equal share of the screen width, doubled beyond 5 seconds: on a 1080
        // px wide screen 3 s gives 360 px cells, while 10 s gives 216 px cells and a 2160 px bar
        // that has to scroll.
        int width = size.x / durationInSeconds;
        if (durationInSeconds > 5) {
            width = width * 2;
        }

        ContextThemeWrapper countdownCTW = new ContextThemeWrapper(this, R.style.VideoCountDownTextViewStyle);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);
        // The 1 px side margins separate the cells.
        params.setMargins(1, 0, 1, 0);
        for (int i = durationInSeconds; i >= 1; i--) {
            HPTextView view = new HPTextView(countdownCTW);
            view.setEnabled(false);
            view.setText(String.format(Locale.getDefault(), "%d", i));
            mCountdownContainer.addView(view, params);
        }
        // Measuring at once gives takeTimedPhoto the bar's width for its right-to-left scroll
        // offset before layout.
        mCountdownBar.measure(0, 0);
    }

    /**
     * Shows the countdown in place of the experience bar and lights one cell per second before
     * taking the photo.
     */
    private void startPhotobooth(final int secondDelay) {
        setCountdownBar(secondDelay);
        cameraExperiencesBar.setVisibility(View.GONE);
        mCountdownBar.setVisibility(View.VISIBLE);
        resetPhotoboothCountDownUI();
        photoBoothHandler = new Handler();
        Runnable runnable = new Runnable() {
            // For a 3 second delay, ticks after 1, 2 and 3 s light cells 0, 1 and 2; the tick at 4
            // s finds counter equal to the delay and captures.
            int counter = 0;

            @Override
            public void run() {
                // A tick that fires while the activity is finishing ends the chain without
                // rescheduling.
                if (!isActivityReady()) {
                    return;
                }

                if (counter == secondDelay) {
                    photoBoothHandler.removeCallbacksAndMessages(null);
                    // The smile overlay is passed to captureImage as a callback, to appear once
                    // the fragment runs it.
                    getCameraKitFragment().captureImage(() -> showSmileOverlay());
                } else {
                    mCountdownContainer.getChildAt(counter).setEnabled(true);
                    counter++;
                    photoBoothHandler.postDelayed(this, 1000L);
                }
            }
        };
        // The first tick is one second out, so no cell is lit at once.
        photoBoothHandler.postDelayed(runnable, 1000L);
    }

    @Override
    public void cancelPhotobooth() {
        if (photoBoothHandler != null) {
            photoBoothHandler.removeCallbacksAndMessages(null);
        }
        photoBoothHandler = null;
        resetPhotoboothCountDownUI();
        mIvShutterInner.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.ic_photobooth_0));
        stopOperationAndResetUI();
        bitmapImages.clear();
    }

    @Override
    public void showCameraExperiencesBar() {
        cameraExperiencesBar.setVisibility(View.VISIBLE);
        mCountdownBar.setVisibility(View.GONE);
    }

    @Override
    public void hideCameraExperiencesBar() {
        cameraExperiencesBar.setVisibility(View.GONE);
        mCountdownBar.setVisibility(View.GONE);
    }

    /**
     * Enables or disables every child of the experiences bar, used to lock mode controls during
     * recording.
     */
    private void setCameraExperiencesBarEnabled(boolean enabled) {
        for (int i = 0; i < cameraExperiencesBar.getChildCount(); i++) {
            cameraExperiencesBar.getChildAt(i).setEnabled(enabled);
        }
    }

    private void resetPhotoboothCountDownUI() {
        for (int i = 0; i < mCountdownContainer.getChildCount(); i++) {
            mCountdownContainer.getChildAt(i).setEnabled(false);
        }
    }

    /**
     * Turns auto-save on and clears both first-time flags, so checkAutoSaveAndStartProcess will
     * not show the dialog again.
     */
    public void onPositiveActionChosen() {
        StoreUtil.savePair("SAVE_CAMERA_PHOTO_AUTOMATICALLY", true, getApplicationContext());
        StoreUtil.savePair("first_time_using_camera", false, getApplicationContext());
        StoreUtil.savePair("first_time_using_photobooth", false, getApplicationContext());
        MetricsManager.getInstance(getApplicationContext()).sendEvent(GoogleAnalyticsUtil.CategoryName.PREFERENCES, GoogleAnalyticsUtil.ActionName.CAMERA_AUTO_SAVE, GoogleAnalyticsUtil.LabelName.ON);
        handlePhotoAndOpenPreviewWithPhotoTaken();
    }

    /**
     * Turns auto-save off but also clears the first-time flags, so the dialog is not shown again
     * either.
     */
    public void onNegativeActionChosen() {
        StoreUtil.savePair("SAVE_CAMERA_PHOTO_AUTOMATICALLY", false, getApplicationContext());
        StoreUtil.savePair("first_time_using_camera", false, getApplicationContext());
        StoreUtil.savePair("first_time_using_photobooth", false, getApplicationContext());
        MetricsManager.getInstance(getApplicationContext()).sendEvent(GoogleAnalyticsUtil.CategoryName.PREFERENCES, GoogleAnalyticsUtil.ActionName.CAMERA_AUTO_SAVE, GoogleAnalyticsUtil.LabelName.OFF);
        handlePhotoAndOpenPreviewWithPhotoTaken();
    }

    /**
     * @return true if a dialog needs to be shown to the user asking him
     * whether or not to auto save his camera photos
     */
    private boolean needsShowAutoSaveDialogFragment() {
        return !StoreUtil.getValue("SAVE_CAMERA_PHOTO_AUTOMATICALLY", false, this);
    }

    /**
     * Shows the auto save dialog on first use, otherwise handles the captured photo right away.
     */
    private void checkAutoSaveAndStartProcess() {
        // The dialog shows only on first camera use, only while auto-save is off, and never on the
        // photobooth tab, which asks after its fourth shot instead.
        boolean firstTimeUsingCamera = StoreUtil.getValue("first_time_using_camera", true, this);
        boolean needsShowAutoSaveDialog = needsShowAutoSaveDialogFragment();
        if (firstTimeUsingCamera && needsShowAutoSaveDialog && getSelectedTab() != TAB_PHOTOBOOTH) {
            showSavePhotoDialog();
        } else {
            handlePhotoAndOpenPreviewWithPhotoTaken();
        }
    }

    @Override
    public void animateShutter(Object picture) {
        ImageUtil.setImageAnimated(this, mIvShutterInner, picture, SHUTTER_ANIMATION_TIME);
    }

    /**
     * Routes the capture by tab: plain photo, cropped photo ID, one more photobooth shot, or, on
     * any other tab, the recorded clip.
     */
    private void handlePhotoAndOpenPreviewWithPhotoTaken() {
        final int tab = getSelectedTab();
        if (tab == TAB_PHOTO) {
            stopOperationAndResetUI();
            showProgress();
            saveCameraImage(photoTaken);
        } else if (tab == TAB_PHOTO_ID) {
            stopOperationAndResetUI();
            showProgress();
            // The crop runs through the controller; on success the cropped bytes are saved with
            // the size state, and on error the overlay is hidden on the UI thread.
            cameraKitPhotoIdController.extractPhotoId(this,
                    photoTaken, new CameraKitPhotoIdController.GeneratePhotoIdListener() {
                        @Override
                        public void onFinish(byte[] photoIdFile) {
                            saveCameraImage(photoIdFile, cameraKitPhotoIdController.getCameraPhotoIDState());
                        }

                        @Override
                        public void onError(Exception e) {
                            Log.e(TAG, e.getMessage(), e);
                            runOnUiThread(CameraKitActivity.this::hideOverlay);
                        }
                    });
        } else if (tab == TAB_PHOTOBOOTH) {
            // Both flags are read before the shot is added, and autoSave is also what the strip
            // thread uses.
            boolean isFirstTimePhotobooth = StoreUtil.getValue("first_time_using_photobooth", true, this);
            boolean autoSave = isCameraAutoSave();
            // A shot is added only while fewer than four are held, so re-entering after the dialog
            // with four shots does not add a fifth.
            if (bitmapImages.size() < 4) {
                bitmapImages.add(photoTaken);
                updateShutterButton();
                // On the fourth shot, first-time users without auto-save get the dialog; either
                // choice calls back here with four shots and falls through to building the strip.
                if (bitmapImages.size() == 4 && isFirstTimePhotobooth && !autoSave) {
                    showSavePhotoDialog();
                    return;
                }
            }
            if (bitmapImages.size() == 4) {
                stopOperationAndResetUI();
                showProgress();
                // The strip is assembled and stored on a worker thread; UI changes from it go
                // through runOnUiThread.
                new Thread(() -> {
                    try {
                        Bitmap photoStrip = ImageUtil.createPhotoStripBitmap(this, bitmapImages.get(0), bitmapImages.get(1), bitmapImages.get(2), bitmapImages.get(3));
                        boolean firstTimeUsingCamera = StoreUtil.getValue("first_time_using_camera", true, this);

                        // Auto-save, or a first-time user, gets a saved strip plus the individual
                        // shots through the presenter; otherwise only a temporary strip file is
                        // written.
                        if (autoSave || firstTimeUsingCamera) {
                            final SaveImageConfig saveImageConfig = new SaveImageConfig(autoSave, getBestLocation());
                            final File photoStripFile = ImageFileUtil.storeImage(this, photoStrip, null, saveImageConfig);
                            // The shots are cleared in the presenter's completion callback, after
                            // it has used them, and the preview opens only if the strip file
                            // exists and the activity is still active.
                            presenterOps.savePhotoboothPhotos(bitmapImages, saveImageConfig, () -> {
                                bitmapImages.clear();
                                if (isActivityReady() && (photoStripFile != null)) {
                                    if (autoSave) {
                                        runOnUiThread(() -> Toast.makeText(this, R.string.picture_download_message, Toast.LENGTH_SHORT).show());
                                    }
                                    openPreviewActivity(Uri.fromFile(photoStripFile).toString(), new PreviewConfig(false));
                                } else {
                                    runOnUiThread(this::hideOverlay);
                                }
                            });
                        } else {
                            // if auto save is not turned on. create a temporary file
                            bitmapImages.clear();
                            // The strip is written to a fresh temporary file so the preview has a
                            // URI to open without saving to the gallery.
                            File photoStripFile = ImageFileUtil.storeImage(this, photoStrip, ImageFileUtil.createTemporaryFile(this), true);
                            if (isActivityReady()) {
                                openPreviewActivity(Uri.fromFile(photoStripFile).toString(), new PreviewConfig(false));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        runOnUiThread(this::hideOverlay);
                    }
                }).start();
            } else if (bitmapImages.size() < 4) {
                // With fewer than four shots the next 3 second countdown starts straight away.
                startPhotobooth(3);
            }
        } else {
            // The video tab path: the presenter saves the clip at videoTaken.
            stopOperationAndResetUI();
            showProgress();
            presenterOps.saveCameraVideo(videoTaken);
        }
    }

    private void saveCameraImage(byte[] photo) {
        saveCameraImage(photo, null);
    }

    /**
     * Saves photo bytes through the presenter and opens the preview when saving succeeds; a
     * non-null photo ID state adds its millimetre and inch size to the maker notes.
     */
    private void saveCameraImage(byte[] photo, final CameraPhotoIDState photoIDState) {

        MakerNotes makerNotes = photoIDState != null ?
                new MakerNotes(getCameraSource(), photoIDState.widthInMM, photoIDState.heightInMM, photoIDState.widthInInch, photoIDState.heightInInch) :
                new MakerNotes(getCameraSource());

        // The config carries the auto-save setting and the best available location, which is null
        // without location permission.
        final SaveImageConfig config = new SaveImageConfig(isCameraAutoSave(), getBestLocation(), makerNotes);

        presenterOps.saveCameraImage(photo, config, new CameraKitInterfaces.ISavedImageCallback() {

            // The callback keeps the URI handed to savedFile, and succeeded depends on savedFile
            // having stored it first.
            String stringImageUri;

            @Override
            public void savedFile(String stringImageUri) {
                Log.d(TAG, stringImageUri);
                this.stringImageUri = stringImageUri;
            }

            @Override
            public void succeeded(final boolean succeeded, int count) {
                // Results arriving while the activity is finishing are ignored.
                if (isActivityReady()) {
                    if (succeeded) {
                        if (isCameraAutoSave()) {
                            Toast.makeText(CameraKitActivity.this, R.string.picture_download_message, Toast.LENGTH_SHORT).show();
                        }
                        // The preview opens on the UI thread; the photo ID state travels in the
                        // config so the size index is added to the intent.
                        runOnUiThread(() -> openPreviewActivity(stringImageUri, new PreviewConfig(false, photoIDState)));
                    } else {
                        Toast.makeText(CameraKitActivity.this, R.string.not_enough_space_message, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Ends the current capture and puts back the experience bar and the plain shutter icon.
     */
    private void stopOperationAndResetUI() {
        performingOperation = false;
        showCameraExperiencesBar();
        // Reset shutter icon
        mVideoShutterContainer.setVisibility(View.GONE);
        mIvShutterInner.setVisibility(View.VISIBLE);
    }

    /**
     * Picks the shutter icon by the number of shots: with 2 shots held it loads the drawable named
     * ic_pb_2.
     */
    private void updateShutterButton() {
        int photoCount = bitmapImages.size();
        @DrawableRes int drawable = getResources().getIdentifier("ic_pb_" + photoCount, "drawable", getPackageName());
        mIvShutterInner.setImageDrawable(AppCompatResources.getDrawable(this, drawable));
    }

    @Override
    public void showProgress() {
        // Cancels the pending hide from showSmileOverlay so that it cannot hide the spinner shown
        // here.
        if (overlayHandler != null) {
            overlayHandler.removeCallbacksAndMessages(null);
        }
        // Wrapped in runOnUiThread because callers include worker threads and the thumbnail task.
        runOnUiThread(() -> {
            containerCameraOverlay.setVisibility(View.VISIBLE);
            progressOverlay.setVisibility(View.VISIBLE);
            imageOverlay.setVisibility(View.GONE);
        });
    }

    /**
     * Shows a smile icon on the overlay for 500 ms; showProgress replacing it cancels the
     * scheduled hide.
     */
    private void showSmileOverlay() {
        containerCameraOverlay.setVisibility(View.VISIBLE);
        progressOverlay.setVisibility(View.GONE);
        imageOverlay.setVisibility(View.VISIBLE);
        imageOverlay.setImageDrawable(getDrawableSmile());
        overlayHandler = new Handler();
        overlayHandler.postDelayed(this::hideOverlay, 500);
    }

    @Override
    public void hideOverlay() {
        containerCameraOverlay.setVisibility(View.GONE);
    }

    @Override
    public void showExperiencesBar() {
        viewPagerExperiences.setVisibility(View.VISIBLE);
        slidingTabLayoutExperiences.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideExperiencesBar() {
        viewPagerExperiences.setVisibility(View.GONE);
        slidingTabLayoutExperiences.setVisibility(View.GONE);
    }

    /**
     * Covers the camera with the given bitmap and blurs it during tab changes; unblurTransition
     * removes it after the swipe settles.
     */
    public void blurTransition(final Bitmap bitmap) {
        Log.d(TAG, "blurring");
        runOnUiThread(() -> {
            mCameraTransitionImage.setImageBitmap(bitmap);
            mCameraTransitionOverlay.setVisibility(View.VISIBLE);
            // The blur is posted so it runs after the overlay has become visible; out-of-memory
            // errors are logged rather than thrown.
            mCameraTransitionOverlay.post(() -> {
                try {
                    Blurry.with(this).onto(mCameraTransitionOverlay);
                } catch (Exception e) {
                    Log.e(TAG, "Unable to blur overlay", e);
                } catch (OutOfMemoryError error) {
                    Log.e(TAG, "Unable to blur overlay", error);
                }
            });
        });
    }

    /**
     * Hides the overlay and deletes the blur after the given delay; the tab change listener uses
     * 1000 ms.
     */
    public void unblurTransition(long delay) {
        Log.d(TAG, "unblurring");
        Handler handler = new Handler();
        handler.postDelayed(() -> {
            mCameraTransitionOverlay.setVisibility(View.GONE);
            mCameraTransitionOverlay.post(() -> {
                try {
                    Blurry.delete(mCameraTransitionOverlay);
                } catch (Exception e) {
                    Log.e(TAG, "Unable to unblur overlay", e);
                } catch (OutOfMemoryError error) {
                    Log.e(TAG, "Unable to unblur overlay", error);
                }
            });
        }, delay);
    }

    /**
     * Returns the fragment added under TAG_CAMERA, or, before one is added, builds a new one set
     * up with the listeners, facing and flash; until replaceFragmentWithCamera commits it, each
     * call builds another instance.
     */
    @Override
    public CameraKitFragment getCameraKitFragment() {
        CameraKitFragment cameraKitFragment = (CameraKitFragment) getSupportFragmentManager().findFragmentByTag(TAG_CAMERA);
        if (cameraKitFragment == null) {
            cameraKitFragment = new CameraKitFragment();
            cameraKitFragment.setCameraListener(cameraListener);
            cameraKitFragment.setFacing(cameraFacing);
            cameraKitFragment.setFlash(flashStatus);
            cameraKitFragment.setPreviewCallback(previewCallback);
            cameraKitFragment.setLocationListener(locationListener);
            setupCameraKit(cameraKitFragment);
        }
        return cameraKitFragment;
    }

    @Override
    public void replaceFragmentWithCamera() {
        slidingTabLayoutExperiences.reset();
        // Resets the experience strip and restarts the presenter before the camera fragment is put
        // in place.
        presenterOps.restart();

        mMBVBottom.setVisibility(View.VISIBLE);
        mMBVTopBottom.setVisibility(View.VISIBLE);

        CameraKitFragment cameraKitFragment = getCameraKitFragment();
        setupCameraKit(cameraKitFragment);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(resourceIDToBeReplacedByFragment,
                        cameraKitFragment, TAG_CAMERA).commit();
    }

    private void setupCameraKit(CameraKitFragment cameraKitFragment) {
        cameraKitFragment.setMethod(0);
    }

    @Override
    public void stopTimeoutHandler() {
        // Drops all callbacks queued on mTimeoutScan.
        mTimeoutScan.removeCallbacksAndMessages(null);
    }

    @Override
    public void fadeInPhotoIdFrame() {
        cameraKitPhotoIdController.fadeInContent(rootView, getContext());
    }

    @Override
    public void fadeOutPhotoIdFrame() {
        // Fades out only when the crop view is currently visible.
        if (mPhotoIDCroppView.getVisibility() == View.VISIBLE) {
            cameraKitPhotoIdController.fadeOutContent(rootView);
        }
    }

    @Override
    public void showPhotoIdSizeOptions() {
        cameraPhotoIDContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void hidePhotoIdSizeOptions() {
        cameraPhotoIDContainer.setVisibility(View.GONE);
    }

    @Override
    public void showPhotoIdHelpOption() {
        cameraPhotoIDHelpContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void hidePhotoIdHelpOption() {
        cameraPhotoIDHelpContainer.setVisibility(View.GONE);
    }

    private void startAppSettingsActivity() {
        Intent intent = new Intent(this, AppSettingsActivity.class);
        startActivity(intent);
        AnimatorUtil.addSlideReadingForwardAnimation(this, false);
    }

    @Override
    public void hideTimerIcon() {
        cameraTimerContainer.setVisibility(View.GONE);
    }

    /**
     * Switches between flipper child 0 and 1 and flash values 0 and 1, applies the value to the
     * fragment and reports ON or OFF.
     */
    @OnClick(R.id.camera_flash_container)
    protected void toggleFlash() {
        if (flashStatus == 0) {
            cameraFlashContainer.setDisplayedChild(1);
            flashStatus = 1;
        } else {
            cameraFlashContainer.setDisplayedChild(0);
            flashStatus = 0;
        }
        getCameraKitFragment().setFlash(flashStatus);
        sendCameraFlashMetrics();
    }

    @OnClick(R.id.photo_id_prev)
    public void onPreviousTipClicked() {
        viewPagerTips.setCurrentItem(viewPagerTips.getCurrentItem() - 1);
        // The metric reports the tip position counted from 1, read after the page has changed.
        MetricsManager.getInstance(getContext()).sendEventHitPrevOnTips(viewPagerTips.getCurrentItem() + 1);
    }

    @OnClick(R.id.photo_id_next)
    public void onNextTipClicked() {
        viewPagerTips.setCurrentItem(viewPagerTips.getCurrentItem() + 1);
        MetricsManager.getInstance(getContext()).sendEventHitNextOnTips(viewPagerTips.getCurrentItem() + 1);
    }

    private void sendCameraFlashMetrics() {
        GoogleAnalyticsUtil.LabelName flashStatus = (this.flashStatus == 1) ? GoogleAnalyticsUtil.LabelName.ON : GoogleAnalyticsUtil.LabelName.OFF;
        MetricsManager.getInstance(this)
                .sendEvent(GoogleAnalyticsUtil.CategoryName.CAMERA_FLASH,
                        GoogleAnalyticsUtil.ActionName.SWITCH,
                        flashStatus);
    }

    @OnClick(R.id.camera_toggle_container)
    protected void toggleFacing() {
        if (isCameraReady) {
            isCameraReady = false;
            cameraFacing = getCameraKitFragment().toggleFacing();
            int currentStatus = (cameraFacing == 1) ? 1 : 0;
            cameraToggleContainer.setDisplayedChild(currentStatus);
            PagerAdapter adapter = viewPagerTips.getAdapter();
            if (adapter != null) {
                // The third tip's text depends on facing; instantiateItem returns the page kept
                // alive by the offscreen limit.
                TipFragment page = (TipFragment) adapter.instantiateItem(viewPagerTips, 2);
                page.setText((currentStatus == 1) ? R.string.photo_id_tip_3_front : R.string.photo_id_tip_3);
            }
        }
        // The controller receives the facing on every tap, and the crop frame is redrawn while on
        // the photo ID tab.
        cameraKitPhotoIdController.setCameraFacing(cameraFacing);
        if (getSelectedTab() == TAB_PHOTO_ID) {
            updatePhotoIdUI();
        }
    }

    @OnClick(R.id.back_to_gallery)
    protected void onBackToGalleryClicked() {
        // Closes the camera and returns to whatever screen launched it.
        finish();
    }

    @OnClick(R.id.iv_video_stop)
    protected void onVideoStopClicked() {
        // Stopping the clip preview counts as a cancel and is reported with its length in whole
        // seconds before the preview is torn down.
        MetricsManager.getInstance(this)
                .sendEvent(GoogleAnalyticsUtil.CategoryName.VIDEO_RECORDER,
                        GoogleAnalyticsUtil.ActionName.CANCEL,
                        GoogleAnalyticsUtil.LabelName.NULL,
                        TimeUnit.MILLISECONDS.toSeconds(mVvVideoPlay.getDuration()));
        stopVideo();
    }

    /**
     * Stops playback and discards the clip path, resets the progress ring and experience buttons,
     * hides the preview and animates the shutter back to the record icon.
     */
    private void stopVideo() {
        mVvVideoPlay.stopPlayback();
        videoTaken = null;

        performingOperation = false;
        mVideoProgressView.stopAnimating();
        mVideoProgressView.setProgress(0);

        setCameraExperiencesBarEnabled(true);
        mVvVideoPlay.setVisibility(View.GONE);
        Log.e("HPsprocket jordan", "onVideoTaken  1893 mVvVideoPlay  == GONE");
        mIvVideoStop.setVisibility(View.INVISIBLE);
        mLlVideoPreview.setVisibility(View.GONE);

        ImageUtil.setImageAnimated(this, mIvShutterInner, R.drawable.ic_video, SHUTTER_ANIMATION_TIME);
    }

    @Override
    public void cancelCountdownTask() {
        if (mCountdownTask != null) {
            mCountdownTask.cancel(true);
            mCountdownTask = null;
        }
    }

    @Override
    public FragmentActivity getContext() {
        return this;
    }

    /**
     * Readiness here means only that the activity is not finishing.
     */
    @Override
    public boolean isActivityReady() {
        return !isFinishing();
    }

    @Override
    public boolean isCameraAutoSave() {
        // Reads the stored auto-save choice; off until the user accepts the auto-save dialog.
        return StoreUtil.getValue("SAVE_CAMERA_PHOTO_AUTOMATICALLY", false, this);
    }

    /**
     * Runs a CountdownTask on the thread pool: preExecute builds and shows the bar, progressUpdate
     * lights cells, postExecute captures, and cancelled resets the shutter UI.
     */
    private void takeTimedPhoto(final int seconds) {
        CountdownTask.OnCountdownCallback callback = new CountdownTask.OnCountdownCallback() {
            @Override
            public void preExecute() {
                setCountdownBar(seconds);

                int offScrollTo = 0;
                // Right-to-left layouts start the bar scrolled to its far end, offset by the bar's
                // measured width minus the first value from DeviceUtil.getScreenSize.
                if (LanguageUtils.isRTL()) {
                    offScrollTo = mCountdownBar.getMeasuredWidth() - DeviceUtil.getScreenSize(CameraKitActivity.this)[0];
                }

                final int scrollTo = offScrollTo;
                // The scroll is posted so it runs after the bar is laid out.
                mCountdownBar.post(() -> mCountdownBar.scrollTo(scrollTo, 0));

                // The progress ring container replaces the shutter icon while the countdown runs.
                mIvShutterInner.setVisibility(View.GONE);
                mVideoShutterContainer.setVisibility(View.VISIBLE);

                cameraExperiencesBar.setVisibility(View.GONE);
                mCountdownBar.setVisibility(View.VISIBLE);

                resetPhotoboothCountDownUI();
            }

            @Override
            public void progressUpdate(Integer progress) {
                // progress is used as the index of the cell to light.
                mCountdownContainer.getChildAt(progress).setEnabled(true);
                // For a 10 second count on a 1080 px screen, about five 216 px cells fit, so after
                // the fifth cell the bar scrolls to its other end; a 3 second count never reaches
                // this index.
                if (progress == 4) {
                    new Handler().postDelayed(() -> mCountdownBar.fullScroll(LanguageUtils.isRTL() ? View.FOCUS_LEFT : View.FOCUS_RIGHT), 500);
                } else if (progress == seconds - 1) {
                    new Handler().postDelayed(() -> showSmileOverlay(), 500);
                }
            }

            @Override
            public void postExecute() {
                getCameraKitFragment().captureImage();
            }

            @Override
            public void cancelled() {
                // A cancelled countdown stops the ring and restores the normal shutter and
                // experience bar.
                mVideoProgressView.stopAnimating();
                stopOperationAndResetUI();
            }
        };
        mCountdownTask = new CountdownTask(callback, seconds);
        mCountdownTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void openPreviewActivity(String stringImageUri, PreviewConfig config) {
        Intent previewIntent;
        if (isFromPreCutFlow()) {
            previewIntent = new Intent();
        } else {
            previewIntent = new Intent(getApplicationContext(), PreviewActivity.class);
        }
        final ImageData imageData;
        // Videos also report a proceed event with the preview length in seconds.
        if (config.isVideo()) {
            imageData = ImageData.createVideoImageData(stringImageUri, 1);

            MetricsManager.getInstance(this)
                    .sendEvent(GoogleAnalyticsUtil.CategoryName.VIDEO_RECORDER,
                            GoogleAnalyticsUtil.ActionName.PROCEED,
                            GoogleAnalyticsUtil.LabelName.NULL,
                            TimeUnit.MILLISECONDS.toSeconds(mVvVideoPlay.getDuration()));
        } else {
            imageData = new ImageData(stringImageUri, 1);
        }
        // Stamped with the current time before MetadataUtil fills in the remaining metadata.
        imageData.setTimeInMillis(System.currentTimeMillis());
        MetadataUtil.fillMetadata(imageData);

        previewIntent.putExtra("CAMERA_SOURCE", getCameraSource());
        previewIntent.putExtra("HAS_SHARED_RESOURCE", false);
        previewIntent.putExtra("LOCATION", getBestLocation());
        if (config.getPhotoIDState() != null) {
            // The index comes from the controller's current state, not from the config, which only
            // decides whether to add it.
            previewIntent.putExtra("CAMERA_PHOTO_ID_STATE_INDEX", cameraKitPhotoIdController.getCameraPhotoIDState().index);
        }
        // FLAG_ACTIVITY_CLEAR_TOP brings back an existing preview above this activity rather than
        // stacking another.
        previewIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        runOnUiThread(this::hideOverlay);

        PreviewActivity.putImageDataExtra(previewIntent, imageData);

        // In the pre-cut flow the image goes back to the caller and this activity closes;
        // otherwise the preview opens for a result with request code 99.
        if (isFromPreCutFlow()) {
            setResult(Activity.RESULT_OK, previewIntent);
            finish();
        } else {
            previewIntent.putExtra("FROM_CAMERA_CAPTURE?", true);
            startActivityForResult(previewIntent, 99);
        }
        // Set in both branches, so the pause that follows is not reported as a home press.
        waitingForResult = true;
    }

    /**
     * Returns null without location permission, otherwise the listener's best fix, otherwise the
     * best last known fix across all providers, which may also be null.
     */
    private Location getBestLocation() {
        if (!PermissionUtil.isLocationAllowed(this)) {
            return null;
        }
        if (lastReceivedLocation != null) {
            return lastReceivedLocation;
        }
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return null;
        }
        Location bestResult = null;
        // Each provider's last known location is compared with the current best through
        // LocationUtil.isBetterLocation.
        for (String provider : locationManager.getAllProviders()) {
            Location l = locationManager.getLastKnownLocation(provider);
            if (LocationUtil.isBetterLocation(l, bestResult)) {
                bestResult = l;
            }
        }
        return bestResult;
    }

    /**
     * Maps the current tab to the image source recorded with captures; photo and video tabs both
     * fall back to CAMERA.
     */
    public CameraSource getCameraSource() {
        int tab = getSelectedTab();
        CameraSource cameraSource;
        switch (tab) {
            case TAB_PHOTO_ID:
                cameraSource = CameraSource.PHOTO_ID;
                break;
            case TAB_PHOTOBOOTH:
                cameraSource = CameraSource.PHOTO_BOOTH;
                break;
            default:
                cameraSource = CameraSource.CAMERA;
                break;
        }
        return cameraSource;
    }

    @Override
    public int getSelectedTab() {
        return mTabsList.get(viewPager.getCurrentItem() < mTabsList.size() ? viewPager.getCurrentItem() : mTabsList.size() - 1);
    }

    /**
     * Unknown tabs map to page 0: asking for TAB_VIDEO in the pre-cut flow gives the photo page.
     */
    private int getPageIndexForTab(int tab) {
        int index = mTabsList.indexOf(tab);
        if (index <= -1) {
            index = 0;
        }
        return index;
    }

    @Override
    public int getTabForIndex(int index) {
        return mTabsList.get(index);
    }

    private int getSelectedExperienceTab() {
        return (viewPagerExperiences.getCurrentItem());
    }


    /**
     * A zero argument clears that bar's background through setBackgroundResource(0); any other
     * value is taken as a colour int, so 0xFF000000 paints it black.
     */
    public void setBottomBarsBackground(int topBottomBar, int bottomBar) {
        if (topBottomBar == 0) {
            mTopBottomContainer.setBackgroundResource(topBottomBar);
        } else {
            mTopBottomContainer.setBackgroundColor(topBottomBar);
        }

        if (bottomBar == 0) {
            mBottomContainer.setBackgroundResource(bottomBar);
        } else {
            mBottomContainer.setBackgroundColor(bottomBar);
        }
    }

    /**
     * Refreshes the queue badge from the printer client and queue service, and rebinds the queue
     * button to open the print queue with the current client.
     */
    public void updatePrintQueueCount() {
        int count = PrintQueueActivity.getPrintQueueCount(sprocketClient, queueService);
        mIvRightNav.setImageResource(getPrintQueueIconFromCount(count));
        // The count is shown with two digits, so 5 reads as 05; zero shows no text.
        mTvRightNav.setText(count == 0 ? null : String.format(Locale.getDefault(), "%02d", count));
        mRlRightNav.setOnClickListener(view -> PrintQueueActivity.goToPrintQueue(this, sprocketClient, GoogleAnalyticsUtil.ActionName.CAMERA));
    }

    private int getFirstExperienceTab() {
        return 0;
    }

    /**
     * No jobs shows the active queue icon, 1 to 19 the normal one, and 20 or more the full one.
     */
    private int getPrintQueueIconFromCount(int count) {
        if (count > 0) {
            if (count < 20) {
                return R.drawable.ic_print_queue_icon;
            } else {
                return R.drawable.ic_print_queue_full;
            }
        } else {
            return R.drawable.queue_active;
        }
    }

    /**
     * Stores the bound queue service and passes it to the presenter; on an unexpected disconnect
     * only the field is cleared.
     */
    ServiceConnection mQueueServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            QueueService.QueueServiceBinder binder = (QueueService.QueueServiceBinder) service;
            queueService = binder.getService();
            presenterOps.onQueueServiceConnected(queueService);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            queueService = null;
        }
    };


    /**
     * Any change in printer connection state refreshes the queue badge.
     */
    private SprocketClientListener mSprocketListener = new AbstractSprocketClientListener() {

        @Override
        public void onConnectedStateChanged(SprocketClient client,
                                            SprocketClientListener.ConnectedState newState) {
            updatePrintQueueCount();
        }
    };

    /**
     * Callbacks from the camera fragment for captured photos and videos, open and close events,
     * and errors.
     */
    private CameraListener cameraListener = new CameraListener() {
        @Override
        public void onPictureTaken(byte[] jpeg) {
            super.onPictureTaken(jpeg);
            // The JPEG is kept for the save steps, which run on the UI thread because the callback
            // may arrive on another thread.
            photoTaken = jpeg;
            runOnUiThread(() -> checkAutoSaveAndStartProcess());
        }

        @Override
        public void onVideoTaken(File video) {
            // A clip from a cancelled recording is dropped before it is shown.
            if (mIsVideoRecordingCancelled) {
                // ignore the video making
                return;
            }

            videoTaken = video.getPath();
            mVvVideoPlay.setVisibility(View.VISIBLE);
            Log.e("HPsprocket jordan", "onVideoTaken  1449 mVvVideoPlay  == VISIBLE");
            mVvVideoPlay.setVideoPath(videoTaken);
            // Starting playback leads to onPrepared, which builds the preview thumbnails.
            mVvVideoPlay.start();
        }

        @Override
        public void onCameraOpened() {
            super.onCameraOpened();
            // Readiness is restored here after toggleFacing cleared it.
            isCameraReady = true;
        }

        @Override
        public void onCameraClosed() {
            super.onCameraClosed();
            isCameraReady = false;
        }

        @Override
        public void onCameraError(@NonNull Throwable e) {
            super.onCameraError(e);
            // After a camera error the camera is restarted on the main thread one second later,
            // through the fragment as currently found.
            new Handler(Looper.getMainLooper()).postDelayed(() -> getCameraKitFragment().startCamera(), 1000L);
        }
    };

    /**
     * Number of thumbnails extracted for the clip preview strip.
     */
    private final int videoPreviewFrameCount = 7;

    /**
     * Extracts evenly spaced frames of the clip on the IO scheduler, showing the spinner while it
     * works and filling the preview strip on the main thread.
     */
    class GetThumbnailTask {
        /**
         * Holds the context weakly, so the background work does not keep the activity alive by
         * itself.
         */
        private WeakReference<Context> mContextReference;
        private Object[] objects;
        private int mVideoDuration;

        GetThumbnailTask(Context context, int duration) {
            mContextReference = new WeakReference<>(context);
            mVideoDuration = duration;
            // Work begins in the constructor: doOnSubscribe shows progress, the mapping runs on
            // the IO scheduler, and the result is delivered on the main thread.
            Observable
                    .just(objects)
                    .map(this::doInBackground)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(this::onPreExecute)
                    .subscribe(this::onPostExecute);
        }


        private List<Bitmap> doInBackground(Object[] objects) {
            // Frames are taken at equal steps ending at the clip's end: a 14000 ms clip gives
            // steps of 2000 ms and frames at 2000, 4000, up to 14000 ms.
            int thumbnailDuration = mVideoDuration / (videoPreviewFrameCount);

            List<Bitmap> thumbnails = new ArrayList<>();
            for (int i = 1; i <= videoPreviewFrameCount; i++) {
                Bitmap bitmap = null;
                try {
                    bitmap = VideoUtils.getThumbnailVideoFrameFromVideoPath(mContextReference.get(), videoTaken, (thumbnailDuration * i));
                } catch (Exception ex) {
                    Log.e(TAG, "Error creating video frame thumbnail", ex);
                }
                // A failed frame is added as null so that positions still line up with the
                // thumbnail views.
                thumbnails.add(bitmap);
            }
            return thumbnails;
        }

        private void onPreExecute() {
            showProgress();
        }

        /**
         * Turns the shutter into the proceed button, shows the stop button and preview strip, and
         * fills the frames.
         */
        private void onPostExecute(List<Bitmap> images) {
            mVideoShutterContainer.setVisibility(View.GONE);
            mIvVideoStop.setVisibility(View.VISIBLE);
            mIvShutterInner.setImageDrawable(AppCompatResources.getDrawable(CameraKitActivity.this, R.drawable.ic_video_next));
            mIvShutterInner.setVisibility(View.VISIBLE);
            mLlVideoPreview.setVisibility(View.VISIBLE);
            for (int i = 0; i < images.size(); i++) {
                Bitmap bitmap = images.get(i);
                // Thumbnail slots are the children of mLlVideoFrames in order; a slot whose frame
                // failed is hidden.
                ImageView imageView = (ImageView) mLlVideoFrames.getChildAt(i);
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                } else {
                    imageView.setVisibility(View.GONE);
                }
            }

            ((HPTextView) mLlVideoPreview.getChildAt(0)).setText(String.format(Locale.getDefault(), ":%02d", 0));
            ((HPTextView) mLlVideoPreview.getChildAt(2)).setText(String.format(Locale.getDefault(), ":%02d", TimeUnit.MILLISECONDS.toSeconds(mVideoDuration)));
            // Labels are set before this to :00 and the clip length in whole seconds, for example
            // :14; hiding the overlay ends the spinner shown in onPreExecute.
            hideOverlay();
        }
    }

    /**
     * Receives each preview frame from the camera fragment.
     */
    private Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override

        public void onPreviewFrame(byte[] data, Camera camera) {
            mCurrentFrame = data;
            // The preview size is fetched once and cached; a failure is only logged, and the next
            // frame tries again because the size stays null.
            if (mCameraSize == null) {
                try {
                    mCameraSize = camera.getParameters().getPreviewSize();
                } catch (Exception e) {
                    Log.d("SPROCKET_LOG", "CameraKitActivity:onPreviewFrame:1543 " + e.getMessage());
                }
            }
        }
    };
    /**
     * Receives location updates through the camera fragment and keeps a fix only if LocationUtil
     * rates it better than the one held.
     */
    LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (LocationUtil.isBetterLocation(location, lastReceivedLocation)) {
                lastReceivedLocation = location;
            }
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {

        }

        @Override
        public void onProviderEnabled(String s) {

        }

        @Override
        public void onProviderDisabled(String s) {

        }
    };
}
