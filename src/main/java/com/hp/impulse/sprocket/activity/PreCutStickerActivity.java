/*
 * Runs the pre-cut sticker screen. The user fills a top and a bottom sticker slot with pictures
 * taken from a pager of image sources or from the camera, and the two slots are then drawn into
 * bitmaps and passed on to the preview screen. isTopStickerSelected is the shared state that
 * decides which slot the next picture goes into and which delete icon may show. Around this flow
 * the activity also handles source login and logout, the print-queue badge (fed by a bound
 * QueueService and a SprocketClient listener), supply-bundle checks, Google shared-folder dialogs,
 * and a bottom sheet whose slide offset scales the sticker canvas. Lifecycle order matters: views
 * are bound in onCreate before any initializer touches them, QueueService is bound in onStart and
 * unbound in onStop, and the local broadcast receivers are registered in onResume and unregistered
 * in onPause.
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
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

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
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.hp.impulse.sprocket.ApplicationController;
import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.controller.SupplyBundleController;
import com.hp.impulse.sprocket.controller.copilotAnalytics.ConnectAlbumEvent;
import com.hp.impulse.sprocket.controller.copilotAnalytics.ImageSelectedEvent;
import com.hp.impulse.sprocket.controller.copilotAnalytics.SilentLoginEvent;
import com.hp.impulse.sprocket.controller.copilotAnalytics.TapAlbumDropdownEvent;
import com.hp.impulse.sprocket.controller.copilotAnalytics.TapPrecutStickerCanvasRemoveEvent;
import com.hp.impulse.sprocket.controller.copilotAnalytics.TapPrecutSticketCanvas;
import com.hp.impulse.sprocket.controller.copilotAnalytics.TapShareEvent;
import com.hp.impulse.sprocket.fragment.AddPrinterDialog;
import com.hp.impulse.sprocket.fragment.CustomDialogFragment;
import com.hp.impulse.sprocket.fragment.DetectConnectivityFragment;
import com.hp.impulse.sprocket.fragment.LoginRequestListener;
import com.hp.impulse.sprocket.fragment.PermissionsFragmentDialog;
import com.hp.impulse.sprocket.fragment.PhotoGridAdapter;
import com.hp.impulse.sprocket.fragment.SelectAlbumFragment;
import com.hp.impulse.sprocket.fragment.SelectPhotoFragment;
import com.hp.impulse.sprocket.fragment.SelectionFragment;
import com.hp.impulse.sprocket.gsf.GoogleSharedFolderView;
import com.hp.impulse.sprocket.gsf.exception.GSFCreateSharedFolderException;
import com.hp.impulse.sprocket.gsf.exception.GSFJoinSharedFolderException;
import com.hp.impulse.sprocket.gsf.exception.GSFViewAndShareSharedFolderException;
import com.hp.impulse.sprocket.imagesource.AlbumHeader;
import com.hp.impulse.sprocket.imagesource.GoogleImageSource;
import com.hp.impulse.sprocket.imagesource.ImageData;
import com.hp.impulse.sprocket.imagesource.ImageSource;
import com.hp.impulse.sprocket.imagesource.ImageSourceFactory;
import com.hp.impulse.sprocket.imagesource.ImageSourcesHandler;
import com.hp.impulse.sprocket.imagesource.Instagram;
import com.hp.impulse.sprocket.imagesource.LoginFragment;
import com.hp.impulse.sprocket.imagesource.google.GoogleLoginFragment;
import com.hp.impulse.sprocket.interfaces.ActivityContract;
import com.hp.impulse.sprocket.interfaces.QueueConnectedActivity;
import com.hp.impulse.sprocket.interfaces.ToolbarImage;
import com.hp.impulse.sprocket.model.GallerySelectionOptionBarItem;
import com.hp.impulse.sprocket.model.OptionBarItem;
import com.hp.impulse.sprocket.model.gsf.InternalEvent;
import com.hp.impulse.sprocket.network.supplybundle.DeviceInfo;
import com.hp.impulse.sprocket.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.sprocket.services.DownloadCloudAssetsService;
import com.hp.impulse.sprocket.services.QueueService;
import com.hp.impulse.sprocket.services.TimerService;
import com.hp.impulse.sprocket.services.agents.FetchInfoAgent;
import com.hp.impulse.sprocket.urbanAirship.ParseDeepLinkActivity;
import com.hp.impulse.sprocket.urbanAirship.UAEvents;
import com.hp.impulse.sprocket.util.AnimatorUtil;
import com.hp.impulse.sprocket.util.Constants;
import com.hp.impulse.sprocket.util.CrashUtil;
import com.hp.impulse.sprocket.util.DeviceUtil;
import com.hp.impulse.sprocket.util.DialogUtils;
import com.hp.impulse.sprocket.util.FeatureTooltipUtil;
import com.hp.impulse.sprocket.util.FontTextUtil;
import com.hp.impulse.sprocket.util.GoogleAnalyticsUtil;
import com.hp.impulse.sprocket.util.ImagePreviewUtil;
import com.hp.impulse.sprocket.util.ImageUtil;
import com.hp.impulse.sprocket.util.Log;
import com.hp.impulse.sprocket.util.NetworkUtil;
import com.hp.impulse.sprocket.util.PermissionUtil;
import com.hp.impulse.sprocket.util.PreviewUtil;
import com.hp.impulse.sprocket.util.ShareUtils;
import com.hp.impulse.sprocket.util.SharedQueueUtil;
import com.hp.impulse.sprocket.util.StickersMatrix;
import com.hp.impulse.sprocket.util.StoreUtil;
import com.hp.impulse.sprocket.view.HPButton;
import com.hp.impulse.sprocket.view.HPTextView;
import com.hp.impulse.sprocket.view.HPToast;
import com.hp.impulse.sprocket.view.HPViewPager;
import com.hp.impulse.sprocket.view.HomeBarView;
import com.hp.impulse.sprocket.view.InteractiveImageView;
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
import com.evbelor.cp4lib.CP4Printer;
import com.squareup.picasso.Callback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutionException;

/**
 * Implements many callback interfaces so that the image-source fragments, dialogs, login fragments
 * and services all report back to this one activity. Most callbacks dereference adapter and
 * imageSourcePager without a null check, so they assume onCreate has already run
 * initializeSourceAdapter.
 */
public class PreCutStickerActivity extends BaseActivity implements View.OnTouchListener, PhotoGridAdapter.OnInteractionListener, SelectAlbumFragment.OnAlbumSelectedListener, LoginRequestListener, DetectConnectivityFragment.InternetListener, ActivityCompat.OnRequestPermissionsResultCallback, ActivityContract, GoogleLoginFragment.GoogleLoginListener, ToolbarImage, ProviderInstaller.ProviderInstallListener, QueueConnectedActivity, SelectionFragment.TagForPrintListener, AddPrinterDialog.AddPrinterDialogListener {
    /**
     * Screen-name suffixes that updateActionBar joins with IMAGE_SOURCE_SCREEN_FORMAT. For a page
     * whose default title is "X", the three possible screen names are "X Login Screen", "X Albums"
     * and "X Photos".
     */
    public static final String LOGIN_SCREEN = "Login Screen";
    public static final String SELECT_ALBUM_SCREEN = "Albums";
    public static final String SELECT_PHOTO_SCREEN = "Photos";
    /**
     * Request code checked in onRequestPermissionsResult. When every requested permission is
     * granted, CameraKitActivity is started with CAMERA_ACTIVITY_REQUEST.
     */
    public static final int PERMISSIONS_CAMERA = 21;
    public static final int CAMERA_ACTIVITY_REQUEST = 256;
    /**
     * Used by onTabCameraClick. onActivityResult turns the returned intent into ImageData and
     * places it in the currently selected sticker slot.
     */
    public static final int CAMERA_IMAGE_REQUEST = 257;
    /**
     * Two %s placeholders: the page's default title and then one of the screen-name suffixes
     * above.
     */
    public static final String IMAGE_SOURCE_SCREEN_FORMAT = "%s %s";
    /**
     * Static flags read by checkDeeplink on every resume. IS_DEEPLINK is cleared once it has been
     * handled. DEEPLINK_CALL equal to 1 runs the shared-folder invite check, and any other value
     * selects image source 1.
     */
    public static boolean IS_DEEPLINK = false;
    public static int DEEPLINK_CALL = 0;
    /**
     * Intent extra keys. IS_FROM_PRECUT_FLOW is put as true both when launching PreviewActivity
     * and when launching CameraKitActivity from this screen.
     */
    public static String IS_FROM_PRECUT_FLOW = "is_from_precut_flow";
    public static String IS_FROM_PRECUT_RELOAD_FLOW = "is_from_precut_reload_flow";
    /**
     * Extra read in onCreate. OPEN_DIRECTLY_NAV_DRAWER (1) runs startNavigationDrawer, and any
     * other value or a missing extra keeps OPEN_DIRECTLY_ROOT (0).
     */
    public static final String OPEN_DIRECTLY = "open_directly";
    public static final int OPEN_DIRECTLY_NAV_DRAWER = 1;
    public static final int OPEN_DIRECTLY_ROOT = 0;
    public static final String LOG_TAG = "PreCutStickerActivity";
    /**
     * Passed to GoogleApiAvailability.showErrorDialogFragment. When that request comes back,
     * onActivityResult sets mRetryProviderInstall so that onPostResume retries the provider
     * install once.
     */
    private static final int ERROR_DIALOG_REQUEST_CODE = 1;
    /**
     * Multi-select store keyed by the video URI for videos and the image URI otherwise.
     * LinkedHashMap keeps insertion order, so the preview and getSelectedKeysInOrder see photos in
     * the order they were picked. Re-putting an existing key replaces its value but keeps its
     * original position.
     */
    public LinkedHashMap<String, ImageData> selectedPhotos = new LinkedHashMap<>();
    public boolean isRecommendPhotosBlocked = false;
    /**
     * Starts true, and is set false just before this screen starts an in-app activity or receives
     * a result. onStart copies it into isRefreshRecommendAllowed and then sets it back to true. So
     * only a start that follows no such in-app round trip allows a recommended-photos refresh.
     */
    public boolean isComingFromBackground = true;
    public boolean isRefreshRecommendAllowed = false;
    public boolean firstStart = false;
    @BindView(R.id.snackbar_container)
    ViewGroup mSnackbarContainer;
    @BindView(R.id.ll_album_container)
    LinearLayout mLlAlbumContainer;
    @BindView(R.id.tv_album)
    TextView mTvAlbum;
    @BindView(R.id.home_bar)
    HomeBarView mHomeBar;
    @BindView(R.id.options_bar)
    OptionsBarView mOptionsBar;
    @BindView(R.id.multiple_selected_photos)
    TextView multipleSelectedPhotos;
    @BindView(R.id.action_next)
    HPTextView mNextButton;
    @BindView(R.id.tool_bar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_icon)
    ImageView toolbarIcon;
    @BindView(R.id.social_networks_bar)
    TabLayout mSocialMediaTab;
    @BindView(R.id.image_source_pager)
    HPViewPager imageSourcePager;
    @BindView(R.id.action_button_multiple_selected_photos)
    FloatingActionButton buttonMultipleSelectedPhotos;
    @BindView(R.id.frame_floating_button_selected_photos)
    FrameLayout frameFloatingButtonSelectedPhotos;
    @BindView(R.id.bundle_button)
    HPButton bundleButton;
    @BindView(R.id.album_dropdown_arrow)
    ImageView albumDropdownArrow;
    /**
     * Delete icons for the two slots. hideVisibleDeleteButtons shows at most one of them: the icon
     * of the selected slot, and only while that slot holds an image.
     */
    @BindView(R.id.bottom_sticker_delete)
    ImageView mDeleteBottomStickerImageView;
    @BindView(R.id.top_sticker_delete)
    ImageView mDeleteTopStickerImageView;
    @BindView(R.id.sticker_bottom_view)
    RelativeLayout mStickerBottomView;
    @BindView(R.id.sticker_top_view)
    RelativeLayout mStickerTopView;
    /**
     * Parent of the delete icons. scaleCanvasToTop and scaleCanvasToBottom animate it with the
     * same scale as the canvas so the icons stay aligned with the slots.
     */
    @BindView(R.id.delete_buttons_parent)
    RelativeLayout delete_buttons_parent;
    /**
     * The two slot views. Their image matrices are read in generateBitmapFromStickers, so whatever
     * pan or zoom the user applied is kept in the StickersMatrix singleton.
     */
    @BindView(R.id.interactive_top_image_view)
    InteractiveImageView mInteractiveTopImageview;
    @BindView(R.id.interactive_bottom_image_view)
    InteractiveImageView mInteractiveBottomImageview;
    @BindView(R.id.interactive_top_image_progress_bar)
    ProgressBar mTopImageProgressBar;
    @BindView(R.id.interactive_bottom_image_progress_bar)
    ProgressBar mBottomImageProgressBar;
    @BindView(R.id.outline_bottom_sticker)
    View outlineBottomSticker;
    @BindView(R.id.outline_top_sticker)
    View outlineTopSticker;
    /**
     * Card wrappers whose rendered bitmaps become the sticker images sent on to the preview.
     */
    @BindView(R.id.card_bottom_sticker)
    MaterialCardView card_bottom_sticker;
    @BindView(R.id.card_top_sticker)
    MaterialCardView card_top_sticker;
    /**
     * Canvas card that the bottom-sheet callbacks scale and translate between a top position and a
     * bottom position.
     */
    @BindView(R.id.precut_canvas_view)
    MaterialCardView mPreCutCanvasView;
    @BindView(R.id.bottom_sheet)
    RelativeLayout mBottomSheetView;
    /**
     * Set up in initBottomSheetViews. Its slide offset drives slideUpDownCalculation.
     */
    private BottomSheetBehavior mBottomSheetBehavior;
    /**
     * Created once in initializeSourceAdapter. It maps pager positions to image-source ids and
     * exposes imageSourceToFragment, which many methods here use to reach the current
     * SelectionFragment.
     */
    private ImageSourcePagerAdapter adapter;
    /**
     * Created only when savedInstanceState is null. After a recreation it stays null, and
     * onLoginRequest then skips its network-availability check.
     */
    private DetectConnectivityFragment detectConnectivityFragment;
    private GallerySelectionOptionBarItem multiSelection;
    /**
     * Grid or list mode, flipped by changeButton and pushed to every fragment through the adapter.
     */
    private boolean showGrid = true;
    /**
     * Tag-search toggle flipped by clickOnTagToPrint. isTagSearchEnabled also requires the source
     * to pass canShowTagSearch.
     */
    private boolean tagIconEnabled = false;
    /**
     * showTagButton decides whether updateActionBar adds or removes the hashtag option, and
     * tagButtonPressed picks its enabled or disabled icon. Both are updated only in
     * tagPressedStateChanged.
     */
    private boolean showTagButton = false;
    private boolean tagButtonPressed = false;
    /**
     * True while multi-select mode is on. It changes the home-bar centre action to "continue" and
     * makes onBackPressed leave the mode instead of leaving the screen.
     */
    private boolean selectMultiplePhotos = false;
    /**
     * Set when QueueService binds and reset to null on disconnect. updatePrintQueueCount passes
     * it, possibly null, to PrintQueueActivity.getPrintQueueCount.
     */
    private QueueService mQueueService;
    private SnackBarView googleSharedFolderSnackbar;
    /**
     * Non-null while a join-invite dialog is open, which stops checkGoogleSharedFolderInvites from
     * opening a second one. The join listener's onSuccess and onError set it back to null.
     */
    private GoogleSharedFolderView googleSharedFolderView;
    private FetchInfoAgent fetchInfoAgent;
    /**
     * Set from onActivityResult after the Play services error dialog returns, consumed and cleared
     * in onPostResume.
     */
    private boolean mRetryProviderInstall;
    private int actionOpenDirectly = OPEN_DIRECTLY_ROOT;
    /**
     * Non-null while a home-bar refresh is scheduled for when the active shared folder's time runs
     * out. Only one refresh is scheduled per active period because it is created only when null.
     */
    private Handler eventDurationHandler;

    // hides the sticker progress bars once an image has been loaded
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Message 1 is the "hide progress bars" request posted 500 ms after a slot image
            // finishes loading. Any earlier queued copies are removed first so the bars are hidden
            // once.
            if (msg.what == 1) {
                handler.removeMessages(1);
                loadImageSuccessGoneProgress(View.GONE);
            }
            return true;
        }
    });
    /**
     * Timestamp of the last supply-bundle launch, used for the 1500 ms debounce in
     * startContactInfoDrawer.
     */
    private long mLastClickTime = 0;
    /**
     * Divisor for the upward shift of the canvas. For a canvas 878 px high, translationY = -878 /
     * 4.39 = -200 px.
     */
    private final float scaleTopCenterView = 4.39f;
    /**
     * 0.52 is the canvas scale when the sheet is half or fully expanded. scaleBottomView (1) is
     * full size when collapsed.
     */
    private final float scaleTopView = 0.52f;
    private final float scaleBottomView = 1f;
    private final boolean isFirstTimeScale = true;
    /**
     * Decides which slot receives the next picture, which outline is highlighted and which delete
     * icon may show. The top slot starts selected.
     */
    private boolean isTopStickerSelected = true;
    /**
     * Mirror whether each slot holds an image. They are cleared by populateStickerImage and set
     * again by the delete handlers.
     */
    private boolean isTopStickerEmpty = true;
    private boolean isBottomStickerEmpty = true;
    /**
     * Login-expired popup built by versionAlertDialog and dismissed by its OK button.
     */
    private Dialog dialog;
    /**
     * Animation length in ms for the canvas moves: 100 for the first placement, reset to 500 on
     * each slide callback, and 0 when snapping to expanded.
     */
    private int animDuration;

    /**
     * Client for the currently selected printer, obtained in attachConnectionListener and released
     * in disposeClient.
     */
    private SprocketClient sprocketClient;

    /**
     * Bound in onStart and unbound in onStop. When it connects it refreshes the toolbar icon, the
     * queue badge and the supply-bundle button, all of which can depend on the queue service.
     */
    ServiceConnection mQueueServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // The binder is cast to QueueService.QueueServiceBinder, so this connection only works
            // with QueueService's own binder.
            mQueueService = ((QueueService.QueueServiceBinder) binder).getService();
            setToolbarImage();
            updatePrintQueueCount();
            initializeSupplyBundle();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mQueueService = null;
        }
    };

    /**
     * Registered for "broadcast_five_minutes" in onResume and removed in onPause.
     */
    private final BroadcastReceiver broadcastReceiverFiveMinutes = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            fetchUrbanAirshipMessages();
        }
    };
    /**
     * Both slot data fields must be non-null before onSelectImagesClick moves on to the preview.
     */
    private ImageData mBottomStickerImageData;
    private ImageData mTopStickerImageData;
    /**
     * Listens for "queue_size_changed" and "queue_print_job_removed". The badge is refreshed only
     * while a SprocketService is available.
     */
    private final BroadcastReceiver broadcastReceiverPrintQueue = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getSprocketService() != null) {
                updatePrintQueueCount();
            }
        }
    };
    /**
     * Wrapped in a SprocketClientListenerThreadedDispatcher when it is added, and refreshes the
     * queue badge on every connection-state change.
     */
    private final SprocketClientListener mSprocketListener = new AbstractSprocketClientListener() {

        @Override
        public void onConnectedStateChanged(SprocketClient sprocketClient, SprocketClientListener.ConnectedState connectedState) {
            updatePrintQueueCount();
        }
    };
    /**
     * Converts a local "instagram_logout_request" broadcast into onLogoutRequest(2). Any other
     * action leaves method at 0 and nothing happens. The work is posted to the UI thread because
     * logout updates fragments and the home bar.
     */
    private final BroadcastReceiver broadcastReceiverLogoutRequest = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PreCutStickerActivity.this.runOnUiThread(() -> {
                int method = 0;
                if (intent.getAction() != null && intent.getAction().equals("instagram_logout_request")) {
                    method = 2;
                }
                if (method != 0) {
                    onLogoutRequest(method);
                }
            });
        }
    };

    /**
     * Each connection change, and each device state that carries info, re-evaluates the supply
     * bundle. Selected-device changes are ignored here because
     * onSprocketServiceActiveDeviceChanged already handles them.
     */
    private final FetchInfoAgent.Listener mInfoListener = new FetchInfoAgent.Listener() {
        @Override
        public void onConnectedStateChanged(SprocketDevice sprocketDevice, SprocketClientListener.ConnectedState connectedState) {
            initializeSupplyBundle();
        }

        @Override
        public void onSelectedDeviceChanged(SprocketDevice device, SprocketClientListener.ConnectedState connectedState) {
        }

        @Override
        public void onDeviceState(SprocketDeviceState sprocketDeviceState) {
            if (sprocketDeviceState.getInfo() != null) {
                initializeSupplyBundle();
            }
        }
    };

    /**
     * Registered for "queue_finish_printing". After a print job it re-runs the supply-bundle
     * checks, which return at once if a check is already EXECUTING.
     */
    private final BroadcastReceiver broadcastReceiverJobFinished = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            executePrinterEligibleActions();
        }
    };

    /**
     * Builds a snackbar on the given container with a string resource and a severity. Callers show
     * it through the snackbar manager with their own tag and duration.
     */
    public static SnackBarView createSnackBar(final ViewGroup viewGroup, final int messageId,
                                              final SnackBarView.Severity severity) {
        return SnackBarView.make(viewGroup).setText(messageId).setSeverity(severity);

    }

    /**
     * Recomputes whether the current source supports tag search and redraws the action bar only
     * when the pressed state or the visibility changes. For example, pressing on source 2 while
     * showTagButton is false sets both fields and triggers one updateActionBar.
     */
    @Override
    public void tagPressedStateChanged(boolean pressed) {
        HPViewPager viewPager = imageSourcePager;
        if (viewPager != null) {
            int position = viewPager.getCurrentItem();
            ImageSource source = ImageSourceFactory.getImageSource(this, (int) adapter.getItemId(position));
            boolean canShowTagSearch = canShowTagSearch(source.getId());

            if (tagButtonPressed != pressed || canShowTagSearch != showTagButton) {
                tagButtonPressed = pressed;
                showTagButton = canShowTagSearch;
                updateActionBar();
            }
        } else {
            Log.e("SPROCKET_LOG", "PreCutStickerActivity:tagPressedStateChanged imageSourcePaper NULL");
        }
    }

    /**
     * After a printer has been added, opens the print queue tagged with the GALLERY action name.
     * The device arguments are not used.
     */
    @Override
    public void onSetupComplete(String machineReadableDeviceName, BleDevice device, CP4Printer printer) {
        PrintQueueActivity.startPrintQueueActivity(this, GoogleAnalyticsUtil.ActionName.GALLERY);
    }

    /**
     * Retries the provider install only right after the Play services error dialog has returned,
     * then clears the flag so later resumes do not retry.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();

        if (mRetryProviderInstall) {
            //We want to user to retry the network call that was failing since Google Play services was updated successfully.
            ProviderInstaller.installIfNeededAsync(this, this);
        }

        // reset the flag
        mRetryProviderInstall = false;
    }

    /**
     * The order in onCreate matters. The layout must be set before ButterKnife.bind, the adapter
     * must exist before initializeTabs asks it for tab views, and the shared-folder snackbar must
     * exist before anything calls setupGoogleSharedFolderInHomeBar.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setLayoutAsPerDevice();
        ButterKnife.bind(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // System bars are hidden through WindowInsetsController only when the SDK is exactly 35.
        // Every other version relies on FLAG_FULLSCREEN alone.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            WindowInsetsController windowInsetsController = getWindow().getInsetsController();
            if (windowInsetsController != null) {
                windowInsetsController.hide(WindowInsets.Type.systemBars());
                // show the system bars transiently on swipe
                windowInsetsController.setSystemBarsBehavior(
                        WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            }
        }
        // Marks both tag tooltips as already shown. checkWhatSocialMedia sets them back to not
        // shown after a login or logout on sources 2 and 4, so they can appear again.
        FeatureTooltipUtil.setTooltipShown("HANDLER_FACEBOOK_TOOLTIP", true);
        FeatureTooltipUtil.setTooltipShown("HANDLER_INSTAGRAM_TOOLTIP", true);

        // Reaching this screen counts as finishing onboarding, and the flag is only written if it
        // is not already set.
        if (!StoreUtil.getValue("IS_ONBOARDING_COMPLETED", false, getApplication())) {
            StoreUtil.savePair("IS_ONBOARDING_COMPLETED", true, getBaseContext());
        }

        initializeToolbar();
        // the toolbar icon closes this screen
        setupNavigationDrawer();

        initializeSourceAdapter();
        initializeOptionsBar();
        initializeTabs();
        initBottomSheetViews();


        // Tapping the shared-folder snackbar opens the view-and-share dialog for the active
        // folder.
        googleSharedFolderSnackbar = GoogleSharedFolderView.createGoogleSharedFolderSnackbar(mSnackbarContainer,
                view -> openViewAndShareGoogleSharedFolder());

        // May switch the pager to a source or open the camera based on a deep link, and adds the
        // connectivity fragment on a fresh start.
        startActions(savedInstanceState);

        SharedQueueUtil.configureFragment(this);
        setCheckFirmwareStatus(Constants.CheckFirmwareStatus.READY);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // The analytics screen name reported here is "gallery", the same label the other events on
        // this screen use.
        Copilot.getInstance().Report.logEvent(new ScreenLoadAnalyticsEvent("gallery"));

        // Runs again on every resume, and each time it only acts when the "silentLogin" extra is
        // present and the network is up.
        callSilentLoginApi();
        if (ApplicationController.needToForceTLSVersion12()) {
            Log.d("SPROCKET_LOG", "PreCutStickerActivity:onCreate - calling ProviderInstaller.installerIfNeededAsync");
            ProviderInstaller.installIfNeededAsync(PreCutStickerActivity.this, PreCutStickerActivity.this);
        }
        // Only OPEN_DIRECTLY is read here. A missing key makes getInt return 0, which is
        // OPEN_DIRECTLY_ROOT.
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            actionOpenDirectly = extras.getInt(OPEN_DIRECTLY);
            if (actionOpenDirectly == OPEN_DIRECTLY_NAV_DRAWER) {
                startNavigationDrawer();
            }
        }
        fetchInfoAgent = new FetchInfoAgent(mInfoListener, false);


        // The flag is saved before the modal is shown, so the storage-permission modal appears at
        // most once even if the user dismisses it.
        if (PermissionUtil.shouldRequestStoragePermission(this) && !StoreUtil.getValue("GALLERY_PERMISSION_MODAL", false, this)) {
            // after onboarding, ask for gallery permission (prompt permission modal first)
            // Save a flag indicating the modal was shown
            StoreUtil.savePair("GALLERY_PERMISSION_MODAL", true, this);
            startPermissionFragment();
        }
        // Both slots start empty, so their delete icons are hidden until populateStickerImage
        // fills a slot.
        mDeleteTopStickerImageView.setVisibility(View.INVISIBLE);
        mDeleteBottomStickerImageView.setVisibility(View.INVISIBLE);

        // Puts both interactive views into their pre-cut mode before any image is loaded into
        // them.
        mInteractiveTopImageview.isPreCutFlow(true);
        mInteractiveBottomImageview.isPreCutFlow(true);

    DialogUtils.buildDialogPreCutOrderNow(this);
    }


    /**
     * Shows a modal asking for storage permission with no required permission set. Its Next action
     * calls onResume directly, which re-registers the receivers and re-runs the resume checks.
     */
    private void startPermissionFragment() {
        // prompt permission_modal first
        PermissionsFragmentDialog.Builder permissionsFragmentDialog = new PermissionsFragmentDialog.Builder()
                .setPermissionsToGive(PermissionsFragmentDialog.PermissionToGive.STORAGE_REQUIRED)
                .setPermissionsRequired(PermissionsFragmentDialog.PermissionToGive.PERMISSION_EMPTY)
                .setOnNext(view -> onResume());
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        permissionsFragmentDialog.build(this).show(fragmentManager, "PermissionsFragmentDialog");
    }

    /**
     * Entry point for supply-bundle work, reached from the queue-service connection, the
     * sprocket-service connection and the info listener. Eligible printers run the print-count
     * checks and show the button; otherwise the button is hidden.
     */
    private void initializeSupplyBundle() {
        SupplyBundleController controller = SupplyBundleController.getInstance(getSprocketService(), getApplicationContext());
        if (controller.isSupplyBundleEligible()) {
            executePrinterEligibleActions();
            setupSupplyBundleButton();
        } else {
            bundleButton.setVisibility(View.GONE);
        }
    }

    /**
     * Re-checks eligibility and picks the normal icon for an enrolled printer or the warning icon
     * for one that is not enrolled. Also called after a status refresh and when a subscription
     * ends.
     */
    private void setupSupplyBundleButton() {
        SupplyBundleController controller = SupplyBundleController.getInstance(getSprocketService(), getApplicationContext());
        if (controller.isSupplyBundleEligible()) {
            if (controller.isPrinterEnrolled()) {
                bundleButton.setBackgroundResource(R.drawable.supply_bundle_dark_icon);
            } else {
                bundleButton.setBackgroundResource(R.drawable.supply_bundle_dark_warning_icon);
            }
            bundleButton.setVisibility(View.VISIBLE);
        } else {
            bundleButton.setVisibility(View.GONE);
        }
    }


    /**
     * Marks the out-of-box flow as ended and removes the keys that made getExecuteFirstAction
     * prefer Google Photos. Runs at the end of every checkGoogleSharedFolderInvites call.
     */
    private void endOobeFlow() {
        StoreUtil.savePair("oobe_flow_ended", true, this);
        StoreUtil.remove("first_time_open_app", this);
        StoreUtil.remove("oobe_flow_gsf", this);
    }


    /**
     * Handles results by request code: the camera image goes into the selected slot, the Play
     * services dialog arms a provider retry, and the supply-bundle screen (7877) returning 7878
     * reopens the album list. Any other result, such as preview request 99, shows the folders
     * tooltip when source 1 is current.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == CAMERA_IMAGE_REQUEST) {
            // populateStickerImage ignores a null ImageData, so a cancelled camera run leaves both
            // slots unchanged.
            ImageData resultData = PreviewUtil.getImageDataFromIntent(data);
            populateStickerImage(resultData);
        } else if (requestCode == ERROR_DIALOG_REQUEST_CODE) {
            mRetryProviderInstall = true;
        } else if (requestCode == 7877 && resultCode == 7878) {
            onAlbumsClicked();
        } else {
            ImageSource source = getCurrentImageSource();
            if (source != null && source.getId() == 1) {
                // Show view folders tooltip
                FeatureTooltipUtil.showTooltip(this, "HANDLER_VIEW_FOLDERS_TOOLTIP", 2,
                        R.string.tooltip_view_photo_folders, mLlAlbumContainer, HPToast.Position.BOTTOM, () -> !isNavigationDrawerVisible(), true, true);
            }
        }
        // Returning from another activity of this app must not count as a return from background,
        // so the next onStart will not allow a recommended-photos refresh.
        isComingFromBackground = false;
    }

    /**
     * Forwards the service to the info agent, offers the firmware-apply modal if an upgrade
     * finished on another screen, moves the stored printer selection over, and then attaches the
     * client listener and refreshes the supply bundle.
     */
    @Override
    public void onSprocketServiceConnected(SprocketService sprocketService) {
        fetchInfoAgent.onSprocketServiceConnected(sprocketService);
        // getSimpleName equals "PreCutStickerActivity" only for this class itself, so a subclass
        // would skip the modal.
        if (this.getClass().getSimpleName().equals("PreCutStickerActivity") && isProcessUpgradeFinishedInOtherScreen) {
            callFirmwareApplyModal(true, false, null);
        }
        migratePrinters(sprocketService);
        attachConnectionListener();
        initializeSupplyBundle();
    }

    /**
     * Asks the service for the current device. On success the client is stored, the badge
     * refreshed and the listener added. On error only the badge is refreshed, which then has no
     * client to count from.
     */
    public void attachConnectionListener() {
        // add the connection listener for the currently active sprocket client
        SprocketService.DeviceAccessListener deviceAccessListener = new SprocketService.DeviceAccessListener() {
            @Override
            public void onSelectedDevice(@NonNull SprocketClient sprocketClient) {
                PreCutStickerActivity.this.sprocketClient = sprocketClient;
                updatePrintQueueCount();
                sprocketClient.addListener(new SprocketClientListenerThreadedDispatcher(mSprocketListener));
            }

            @Override
            public void onError(SprocketException e) {
                updatePrintQueueCount();
            }
        };
        getSprocketService().getCurrentDevice(deviceAccessListener);
    }

    /**
     * Detaches the listener and disposes the client, and sets the field to null so
     * updatePrintQueueCount and the print-queue click stop using the old client.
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
        disposeClient();
        fetchInfoAgent.onSprocketServiceDisconnecting();
    }

    /**
     * The old device's client is disposed before the listener is attached to the new one, so badge
     * updates come from a single device at a time.
     */
    @Override
    public void onSprocketServiceActiveDeviceChanged(SprocketDevice oldDevice, SprocketDevice newDevice) {
        super.onSprocketServiceActiveDeviceChanged(oldDevice, newDevice);
        disposeClient();
        attachConnectionListener();
        fetchInfoAgent.onSprocketServiceActiveDeviceChanged(getSprocketService());
    }

    /**
     * Shows an alert snackbar naming the active device when it cannot accept more connections. It
     * is shown for 5000 ms under the "STATUS" tag.
     */
    @Override
    public void onSprocketServiceDeviceConnectionFull() {
        if (getSprocketService() != null) {
            String fullText = String.format(getApplicationContext().getString(R.string.oobe_setup_error_full_description),
                    getSprocketService().getCurrentActiveDevice().getDisplayName());
            SnackBarView snackbar = SnackBarView.make(mSnackbarContainer)
                    .setText(fullText)
                    .setSeverity(SnackBarView.Severity.ALERT);
            getSnackbarManager().showSnackBar(snackbar, 4, 5000L, true, "STATUS");
        }
    }

    /**
     * If a printer display name is stored under "recent_printer", each bonded device with that
     * exact name is made the active device and the key is removed. The selection callbacks do
     * nothing, and the step runs only while the key exists.
     */
    private void migratePrinters(@NonNull SprocketService sprocketService) {
        String printerName = StoreUtil.getValue("recent_printer", null, this);
        if (printerName != null) {
            for (SprocketDevice device : sprocketService.getBondedDevices()) {
                if (device.getDisplayName().equals(printerName)) {
                    sprocketService.selectActiveDevice(device, new SprocketService.DeviceAccessListener() {
                        @Override
                        public void onSelectedDevice(@NonNull SprocketClient deviceClient) {
                        }

                        @Override
                        public void onError(SprocketException error) {
                        }
                    });
                }
            }
            StoreUtil.remove("recent_printer", this);
        }
    }

    /**
     * Badge text is the job count as two digits, for example 3 becomes "03"; a count of 0 gives
     * null, so no number is shown. Tapping opens the print queue with the current client, which
     * may be null.
     */
    public void updatePrintQueueCount() {
        int printQueueCount = PrintQueueActivity.getPrintQueueCount(sprocketClient, mQueueService);
        View.OnClickListener onClickListener = (view) -> PrintQueueActivity.goToPrintQueue(PreCutStickerActivity.this, sprocketClient, GoogleAnalyticsUtil.ActionName.GALLERY);
        String count = printQueueCount == 0 ? null : String.format(Locale.getDefault(),"%02d", printQueueCount);
        final int printQueueIconFromCount = getPrintQueueIconFromCount(printQueueCount);
        mHomeBar.setRightNavIcon(printQueueIconFromCount, count, onClickListener);
    }

    /**
     * Picks the Moto-specific layout by device model. Any exception from the model lookup falls
     * back to the default layout, so setContentView always runs once.
     */
    private void setLayoutAsPerDevice() {
        try {
            if (DeviceUtil.getDeviceModel(this) == DeviceUtil.DeviceModel.MOTO) {
                setContentView(R.layout.activity_pre_cut_moto);
            } else {
                setContentView(R.layout.activity_pre_cut);
            }
        } catch (Exception e) {
            setContentView(R.layout.activity_pre_cut);
        }
    }

    /**
     * Starts the cloud-asset download, binds QueueService, and decides whether recommended photos
     * may refresh on this start.
     */
    @Override
    public void onStart() {
        super.onStart();
        downloadCloudAssets();

        // Bind to QueueService
        bindService(new Intent(this, QueueService.class), mQueueServiceConnection,
                Context.BIND_AUTO_CREATE);
        // Example: coming back from the home screen leaves isComingFromBackground true, so the
        // refresh is allowed and the block is lifted. Coming back from the preview,
        // openPreviewFragment had set it false, so neither happens.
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

        // Unbind from QueueService
        unbindService(mQueueServiceConnection);
    }

    /**
     * Turns an ACTION_UP into performClick and returns true for every event, so the touched view
     * consumes the whole gesture.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            view.performClick();
        }
        return true;
    }

    @Override
    public QueueService getQueueService() {
        return mQueueService;
    }

    /**
     * Skipped while the app is in the background. Above API 33 the foreground download service
     * starts only after launchBluetoothAndPermissionsRequest reports true; on older versions it
     * starts at once.
     */
    public void downloadCloudAssets() {

        if (ApplicationController.isAppInBackgroundState) return;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
            launchBluetoothAndPermissionsRequest(tmpValue -> {
                if (tmpValue) {
                    Intent intent = new Intent(this,
                            DownloadCloudAssetsService.class);
                    intent.setAction("CLOUD_ASSETS_START_COMMAND_ACTION_START");
                    ContextCompat.startForegroundService(this, intent);
                }
            });
        } else {
            Intent intent = new Intent(this,
                    DownloadCloudAssetsService.class);
            intent.setAction("CLOUD_ASSETS_START_COMMAND_ACTION_START");
            ContextCompat.startForegroundService(this, intent);
        }
    }

    /**
     * Refreshes the fragment for image source 6, the one openQzone selects, together with the home
     * bar and the invite check.
     */
    public void callOnResume() {
        Log.d("SPROCKET_LOG", "PreCutStickerActivity:callOnResume:153 ");
        updateFragments(6);
    }

    /**
     * Runs the deep-link first action on every creation. The connectivity fragment is added only
     * on a fresh start, because after recreation the fragment manager restores it itself.
     */
    private void startActions(Bundle savedInstanceState) {
        ExecuteFirstAction action = getExecuteFirstAction(getIntent().getExtras());
        if (action != null) {
            initializeFirstAction(action);
        }
        if (savedInstanceState == null) {
            // fragment doesn't already exists, so we create a new instance
            Log.d("SPROCKET_LOG", "PreCutStickerActivity:startActions NULL BUNDLE CREATING");
            detectConnectivityFragment = new DetectConnectivityFragment();
            getSupportFragmentManager()
                    .beginTransaction().add(detectConnectivityFragment, "DetectConnectivityFragment").commit();
        }
    }

    /**
     * An empty result array means the request was interrupted, so it returns before super and
     * before the analytics report.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (permissions.length < 1 || grantResults.length < 1) {
            // guard against empty result arrays
            Log.e("SPROCKET_LOG", "PreCutStickerActivity:onRequestPermissionsResult:empty arrays");
            return;
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        PermissionUtil.sendPermissionResultsGoogleAnalytics(getApplicationContext(), permissions, grantResults);
        switch (requestCode) {
            case PERMISSIONS_CAMERA:
                if (PermissionUtil.getNotAllowedPermissions(PreCutStickerActivity.this, permissions).length > 0) {
                    // some requested permissions were not granted
                    return;
                }

                // all requested permissions are granted
                Intent intent = new Intent(PreCutStickerActivity.this, CameraKitActivity.class);
                startActivityForResult(intent, CAMERA_ACTIVITY_REQUEST);
                break;

            default:
                // For any request code other than the camera code and 269, a granted
                // WRITE_EXTERNAL_STORAGE as the first permission switches the pager to source 1.
                if (requestCode != 269 && PermissionUtil.hasPermission(permissions[0], Manifest.permission.WRITE_EXTERNAL_STORAGE, grantResults[0])) {
                    imageSourceSelected(1);
                }
                break;
        }

    }

    /**
     * This method handles when user press the gallery selection option then takes data from the clicked button.
     */
    private void initializeOptionsBar() {
        // The select option starts multi-select through enablePhotoSelectionOption.
        // setMultipleSelectMode later swaps its listener for changePhotoSelectionOption.
        multiSelection = new GallerySelectionOptionBarItem(R.id.action_select, view -> enablePhotoSelectionOption());
        mOptionsBar.add(multiSelection);
    }

    /**
     * initialize the tabs for the image source
     */
    private void initializeTabs() {
        // Builds one tab per pager page with the adapter's custom view. The indicator is made
        // transparent, so selection shows only through those views.
        mSocialMediaTab.setupWithViewPager(imageSourcePager);
        mSocialMediaTab.setSelectedTabIndicatorColor(Color.TRANSPARENT);
        for (int i = 0; i < mSocialMediaTab.getTabCount(); i++) {
            TabLayout.Tab tab = mSocialMediaTab.getTabAt(i);
            if (tab != null)
                tab.setCustomView(adapter.getTabView(i));
        }
    }

    /**
     * toggle visibility of the album container
     *
     * @param visibility
     */
    private void setAlbumContainerVisibility(int visibility) {
        mLlAlbumContainer.setVisibility(visibility);
    }

    /**
     * Sends every selected item to PreviewActivity in selection order, recording a metric for each
     * item from source 8. With nothing selected the device vibrates and a toast is shown instead.
     */
    @OnClick(R.id.action_button_multiple_selected_photos)
    public void openPreviewFragment() {
        if (!selectedPhotos.isEmpty()) {
            Intent intent = new Intent(this, PreviewActivity.class);
            ArrayList<ImageData> photosToPreview = new ArrayList<>();
            for (Map.Entry<String, ImageData> stringImageDataEntry : selectedPhotos.entrySet()) {
                if (stringImageDataEntry.getValue().getImageSourceId() == 8) {
                    MetricsManager.getInstance(getApplicationContext()).sendEventRecommendedPhotosMultiSelect();
                }
                photosToPreview.add(stringImageDataEntry.getValue());
            }
            isComingFromBackground = false;
            PreviewActivity.putImageDataExtra(intent, photosToPreview);
            startActivity(intent);
        } else {
            AnimatorUtil.vibrateOnClick(this);
            Toast.makeText(this, R.string.no_photo_selected_warning_message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Deselects the current album so the fragment goes back to the album list. Also reached when
     * the supply-bundle screen returns 7878.
     */
    @OnClick(R.id.album_dropdown_arrow)
    public void onAlbumsClicked() {
        getCurrentImageSourceFragment().albumDeselected();
        Copilot.getInstance().Report.logEvent(new TapAlbumDropdownEvent("stickers_screen"));
    }

    /**
     * open in the camera activity
     */
    private void openCamera() {
        startActivity(new Intent(this, CameraKitActivity.class));
    }

    /**
     * makes the toolbar icon close this screen
     */
    private void setupNavigationDrawer() {
        // The toolbar icon finishes this screen instead of opening a drawer, which matches
        // setToolbarImage showing a back arrow.
        toolbarIcon.setOnClickListener(view -> finish());
    }


    /**
     * Opens the supply-bundle contact screen. Example: a last launch at 10,000 ms and a tap at
     * 11,200 ms gives 1200 < 1500, so the tap is ignored; mLastClickTime is updated only after a
     * real launch.
     */
    @OnClick(R.id.bundle_button)
    public void startContactInfoDrawer() {
        long SystemClockMs = SystemClock.elapsedRealtime();
        if (SystemClockMs - mLastClickTime < 1500) {
            // prevent multiple click
            return;
        }
        Log.d(LOG_TAG, "SupplyBundleActivity :: startContactInfoFragment");
        Intent intent = new Intent(getApplicationContext(), SupplyBundleActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("SHOW_STATUS_VIEW", true);
        bundle.putString("SUPPLY_BUNDLE_FRAGMENT_ID", SupplyBundleActivity.SupplyBundleFragments.ContactInfo.name());
        // send album if changed
        if (mLlAlbumContainer.getVisibility() == View.VISIBLE) {
            bundle.putString("SUPPLY_BUNDLE_ALBUM", mTvAlbum.getText().toString());
        }
        intent.putExtras(bundle);
        startActivityForResult(intent, 7877);
        AnimatorUtil.addSlideOverReadingForwardAnimation(this);
        mLastClickTime = SystemClock.elapsedRealtime();
    }

    /**
     * openDrawer only logs the menu tap and dismisses tooltips. actionOpenDirectly is reset to
     * OPEN_DIRECTLY_ROOT so the drawer request is handled once.
     */
    private void startNavigationDrawer() {
        openDrawer();
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            actionOpenDirectly = OPEN_DIRECTLY_ROOT;
        }
    }

    /***
     * Initialize toolbar and setup with Navigation Icons
     */
    private void initializeToolbar() {
        // The toolbar becomes the support action bar with the home button, up arrow and title all
        // hidden, leaving only the custom toolbar views.
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            enableNavigationFlow(actionBar);
        }
    }

    /***
     * To enable navigations of icons and title
     * @param actionBar
     */
    private void enableNavigationFlow(@NonNull ActionBar actionBar) {
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
    }

    /**
     * The guard keeps a single adapter, so the pager and imageSourceToFragment are not replaced if
     * this runs again.
     */
    private void initializeSourceAdapter() {
        if (adapter != null) return;
        adapter = new ImageSourcePagerAdapter(this, getSupportFragmentManager(), ImageSourcesHandler.getImageSourcesList(this));
        imageSourcePager.setAdapter(adapter);
    }

    private void updateSourceAdapter() {
        if (adapter == null) return;
        adapter.setImageSources(ImageSourcesHandler.getImageSourcesList(this));
    }

    public void showGridLayout(boolean shouldShowGrid) {
        adapter.setShowGrid(shouldShowGrid);
        adapter.updateFragments();
    }

    /**
     * Flips grid and list mode, refreshes the fragments, and replaces the change-view option with
     * the icon for the other mode, whose listener calls this method again. A metric records the
     * switch.
     */
    private void changeButton() {
        showGrid = !showGrid;
        adapter.setShowGrid(showGrid);
        adapter.updateFragments();
        if (showGrid) {
            mOptionsBar.replace(R.id.action_change_view, R.drawable.ic_view_as_list, view -> changeButton());
            MetricsManager.getInstance(getApplicationContext()).sendEvent(GoogleAnalyticsUtil.CategoryName.PHOTO_GALLERY_CATEGORY, GoogleAnalyticsUtil.ActionName.SWITCH, GoogleAnalyticsUtil.LabelName.LIST);
        } else {
            mOptionsBar.replace(R.id.action_change_view, R.drawable.ic_view_as_grid, view -> changeButton());
            MetricsManager.getInstance(getApplicationContext()).sendEvent(GoogleAnalyticsUtil.CategoryName.PHOTO_GALLERY_CATEGORY, GoogleAnalyticsUtil.ActionName.SWITCH, GoogleAnalyticsUtil.LabelName.GRID);
        }
    }

    /**
     * Ignored when no album is selected. Otherwise it flips tagIconEnabled. For a tag-capable,
     * logged-in source it swaps the icon and tells the fragment; for any other source it shows the
     * disabled icon with no listener. The tag metric differs depending on whether a tag tooltip is
     * showing.
     */
    private void clickOnTagToPrint() {
        SelectionFragment selectionFragment = getCurrentImageSourceFragment();
        if (!selectionFragment.hasAlbumSelected())
            return;

        tagIconEnabled = !tagIconEnabled;

        int position = imageSourcePager.getCurrentItem();
        ImageSource imageSource = ImageSourceFactory.getImageSource(this, (int) adapter.getItemId(position));
        CharSequence pageTitle = adapter.getPageTitle(position);
        if (canShowTagSearch(imageSource.getId()) && imageSource.isLoggedIn()) {
            if (tagIconEnabled) {
                mOptionsBar.replace(R.id.hashtag, R.drawable.ic_tag_enabled, view -> clickOnTagToPrint());
            } else {
                mOptionsBar.replace(R.id.hashtag, R.drawable.ic_tag_disabled, view -> clickOnTagToPrint());
            }
            getCurrentImageSourceFragment().changeTagState(pageTitle);
        } else {
            mOptionsBar.replace(R.id.hashtag, R.drawable.ic_tag_disabled, null);
        }

        if (FeatureTooltipUtil.isTooltipShowing("HANDLER_INSTAGRAM_TOOLTIP", "HANDLER_FACEBOOK_TOOLTIP") && tagButtonPressed) {
            MetricsManager.getInstance(this).sendEventPressedTagWhenTooltipOn(imageSource.getId());
        } else {
            MetricsManager.getInstance(this).sendEventTagToggle(tagButtonPressed, imageSource.getId());
        }
    }

    /**
     * Forces tag search off and restores the disabled icon, keeping a listener so the user can
     * turn it on again.
     */
    private void unselectTagButton() {
        tagIconEnabled = false;
        mOptionsBar.replace(R.id.hashtag, R.drawable.ic_tag_disabled, view -> clickOnTagToPrint());
    }


    /**
     * True only when the user has toggled tag search on and the source is 2 or 4.
     */
    @Override
    public boolean isTagSearchEnabled(int imageSourceId) {
        return tagIconEnabled && canShowTagSearch(imageSourceId);
    }

    /**
     * tag option only works with the image sources defined in here
     *
     * @param imageSourceId
     * @return
     */
    public boolean canShowTagSearch(int imageSourceId) {
        switch (imageSourceId) {
            case 2:
                return true;
            case 4:
                return true;
            default:
                return false;
        }
    }

    /**
     * Listener of the select option while multi-select is on. Tapping it leaves the mode, clears
     * the selection and re-enables the option only if an album is selected. Outside multi-select
     * it just re-enables the option.
     */
    private void changePhotoSelectionOption() {
        if (!selectMultiplePhotos) {
            mOptionsBar.setEnabled(R.id.action_select, true);
        } else {
            clearListOfPhotos();
            boolean hasAlbum = getCurrentImageSourceFragment().hasAlbumSelected();
            mOptionsBar.setEnabled(R.id.action_select, hasAlbum);
            setHomeBarCenterImage();
            showCameraButton();
        }
    }


    /**
     * Toggles multi-select and tells every fragment. The centre button is disabled until
     * onNumberOfPhotosSelectedChanged sees at least one photo, and the floating selected-photos
     * button is shown.
     */
    private void enablePhotoSelectionOption() {
        selectMultiplePhotos = !selectMultiplePhotos;
        setMultipleSelectMode();
        adapter.updateFragment(selectMultiplePhotos);
        // We disable contiune until user selects a photo
        mHomeBar.setCenterViewEnabled(false);
        setHomeBarCenterImage();
        hideCameraButton();
    }

    /**
     * Leaves multi-select, restores the option bar item and empties selectedPhotos, so the next
     * multi-select starts from zero.
     */
    private void clearListOfPhotos() {
        selectMultiplePhotos = false;
        unsetMultipleSelectMode();
        adapter.updateFragment(selectMultiplePhotos);
        selectedPhotos.clear();
    }

    /**
     * Resets the count text to "0" and hides the count, the floating button and its frame.
     */
    private void showCameraButton() {
        multipleSelectedPhotos.setText("0");
        multipleSelectedPhotos.setVisibility(View.GONE);
        buttonMultipleSelectedPhotos.hide();
        frameFloatingButtonSelectedPhotos.setVisibility(View.GONE);
    }

    /**
     * Shows the selected-photos count, its frame and the floating button that opens the preview.
     */
    private void hideCameraButton() {
        multipleSelectedPhotos.setVisibility(View.VISIBLE);
        frameFloatingButtonSelectedPhotos.setVisibility(View.VISIBLE);
        buttonMultipleSelectedPhotos.show();
    }

    private void unsetMultipleSelectMode() {
        multiSelection.unsetMultipleSelectMode(mOptionsBar, view -> enablePhotoSelectionOption());
    }

    private void setMultipleSelectMode() {
        setMultipleSelectMode(0);
    }

    /**
     * Shows the given count on the select option and makes its listener exit the mode; the
     * no-argument overload starts at 0.
     */
    private void setMultipleSelectMode(int number) {
        multiSelection.setMultipleSelectMode(mOptionsBar, number, view -> changePhotoSelectionOption());
    }

    /**
     * Back steps through states in order: it first leaves multi-select, then closes the tag panel,
     * then returns from photos to the album list, and only then leaves the screen.
     */
    @Override
    public void onBackPressed() {
        FeatureTooltipUtil.dismissTooltips();

        if (selectMultiplePhotos) {
            clearListOfPhotos();
            showCameraButton();
            setHomeBarCenterImage();
        } else if (getCurrentImageSourceFragment().isTagEnabled()) {
            unselectTagButton();
            int position = imageSourcePager.getCurrentItem();
            int imageSourceId = (int) adapter.getItemId(position);
            getCurrentImageSourceFragment().hideSearchTagPanel();
            MetricsManager.getInstance(this).sendEventTagToggle(false, imageSourceId);
        } else if (getCurrentImageSourceFragment().shouldShowAlbumList()) {
            getCurrentImageSourceFragment().albumDeselected();
        } else {
            // Clearing the static data of the tag-capable source may throw; the error is printed
            // and leaving the screen continues.
            try {
                Instagram.clearData();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // After super.onBackPressed the activity is finishing. The following lines only reset
            // the selection state and the floating button.
            super.onBackPressed();
            clearListOfPhotos();
            multipleSelectedPhotos.setText(String.valueOf(selectedPhotos.size()));
            multipleSelectedPhotos.setVisibility(View.GONE);
            buttonMultipleSelectedPhotos.hide();
            frameFloatingButtonSelectedPhotos.setVisibility(View.GONE);
            updateActionBar();
        }
    }

    /**
     * The next button is re-enabled here because onSelectImagesClick disables it while the preview
     * is open. The four receivers registered here are removed again in onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d("SPROCKET_LOG", "PreCutStickerActivity:onResume");


        mNextButton.setEnabled(true);
        updateActionBar();
        startTimerService();
        registerBroadcastReceiverFiveMinutes();
        registerBroadcastReceiverPrintQueue();
        registerBroadcastReceiverJobFinished();
        registerBroadcastReceiverLogoutRequest();
        checkDeeplink();
        checkForAppReviewRequest();
        updateFirmwareApplyStatus();
        callSilentLoginApi();
    }

    // check if we need a firmware modal to be shown when resuming this screen
    private void updateFirmwareApplyStatus() {
        if (!isResetPrinterDialogShowing()) {
            Context context = getApplicationContext();
            if (context != null) {
                Constants.FirmwareApplyUpdateStatus.setCurrentStatus(Constants.FirmwareApplyUpdateStatus.getNextSate(Constants.FirmwareApplyUpdateStatus.getCurrentStatus(context)), context);
            }
        }
    }

    /**
     * Supply-bundle state machine. It is set to EXECUTING before any async work and back to DONE
     * in every result branch, and the EXECUTING guard stops overlapping runs. Without a
     * SprocketService nothing runs and the state is not touched. The end-of-period and
     * missing-info dialogs set DONE only through their own actions.
     */
    private void executePrinterEligibleActions() {
        if (getSupplyBundleAction() == Constants.SupplyBundleAction.EXECUTING) {
            Log.d("SPROCKET_LOG", "PreCutStickerActivity:executePrinterEligibleActions::EXECUTING");
            return;
        }
        if (getSprocketService() != null) {
            Log.d("SPROCKET_LOG", "PreCutStickerActivity:executePrinterEligibleActions:setSupplyBundleAction:EXECUTING");
            setSupplyBundleAction(Constants.SupplyBundleAction.EXECUTING);
            SupplyBundleController controller = SupplyBundleController.getInstance(getSprocketService(), getApplicationContext());
            if (controller.isSupplyBundleEligible()) {
                if (controller.isValidPeriod()) {
                    controller.getPrintPages(getSprocketService(), new SupplyBundleController.getPrintPagesResult() {
                        @Override
                        public void onResult(Integer printCount) {
                            // An enrolled printer goes on to ordering. An unenrolled printer at a
                            // resupply threshold whose trigger has not been dismissed gets the
                            // shipping-details prompt; any other case just ends the run.
                            if (controller.isPrinterEnrolled()) {
                                checkForSupply(controller, printCount);
                            } else if (controller.isOnResupplyThreshold(printCount) && !controller.getIgnoreMissingContactInfo(controller.getResupplyTriggerId(printCount))) {
                                notifyMissingInfo(printCount, controller);
                            } else {
                                setSupplyBundleAction(Constants.SupplyBundleAction.DONE);
                            }
                        }

                        @Override
                        public void onError(SprocketException e) {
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
        Log.d("SPROCKET_LOG", "PreCutStickerActivity:checkSupplyBundlePendingActions");
        SupplyBundleController controller = SupplyBundleController.getInstance(getSprocketService(), getApplicationContext());
        checkEligiblePending(controller);
        checkOrdersPending(controller);
    }

    private void checkOrdersPending(SupplyBundleController controller) {
        if (getSupplyBundleAction() != Constants.SupplyBundleAction.EXECUTING) {
            if (controller.isSupplyBundleEligible()) {
                controller.sendPendingOrders(getSprocketService());
            }
        }
    }

    private void checkEligiblePending(SupplyBundleController controller) {
        if (getSupplyBundleAction() != Constants.SupplyBundleAction.EXECUTING) {
            DeviceInfo.Status status = controller.getActivePrinterSupplyBundleStatus();
            if (status == DeviceInfo.Status.REQUEST_FAILED || status == DeviceInfo.Status.NOT_AVAILABLE) {
                Log.d("SPROCKET_LOG", "PreCutStickerActivity:checkEligiblePending:setSupplyBundleAction:EXECUTING");
                setSupplyBundleAction(Constants.SupplyBundleAction.EXECUTING);
                controller.setSupplyBundleStatusListener(new SupplyBundleController.SupplyBundleStatusListener() {
                    @Override
                    public void onSupplyBundleStatusSuccess(DeviceInfo.Status status) {
                        setupSupplyBundleButton();
                    }

                    @Override
                    public void onSupplyBundleStatusError(SprocketException e) {
                        Log.d("SPROCKET_LOG", "PreCutStickerActivity:checkEligiblePending:onSupplyBundleStatusError:setSupplyBundleAction:DONE " + e.toString());
                        setSupplyBundleAction(Constants.SupplyBundleAction.DONE);
                    }
                });
                controller.requestStatus();
            }
        } else {
            Log.d("SPROCKET_LOG", "PreCutStickerActivity:checkEligiblePending:SupplyBundleController:EXECUTING");
        }
    }

    /**
     * Shows the end-of-program dialog whose HTML message holds a link to the paper URL.
     * LinkMovementMethod makes the link tappable, and underlines are removed from links. Its
     * action records the final print count (-1 if it cannot be read), marks the subscription
     * ended, refreshes the button and sets DONE.
     */
    private void notifySubscriptionEnds(final SupplyBundleController controller) {
        CustomDialogFragment.CustomDialogMessage customDialogMessage = new CustomDialogFragment.CustomDialogMessage() {
            @Override
            public void setMessage(HPTextView message) {
                String firstLine = getString(R.string.supply_bundle_thanks_text);
                String text = firstLine + "<br>" + "<br>" + getString(R.string.supply_bundle_thanks_text_2, "<a href=\"" + getString(R.string.buy_paper_url) + "\">" + getString(R.string.supply_bundle_thanks_text_link) + "</a>");
                Spannable spannable = (Spannable) FontTextUtil.fromHtml(text);
                FontTextUtil.removeUnderlineFromLinks(spannable);
                message.setText(spannable);
                message.setMovementMethod(LinkMovementMethod.getInstance());
            }
        };
        DialogUtils.buildSupplyBundleEnds(getApplicationContext(), () -> {
            // bundle finished, check number of pages
            controller.getPrintPages(getSprocketService(), new SupplyBundleController.getPrintPagesResult() {
                @Override
                public void onResult(Integer printCount) {
                    MetricsManager.getInstance(getApplicationContext()).sendEventProgramHasEndedBundle(printCount);
                }

                @Override
                public void onError(SprocketException e) {
                    Log.e("SPROCKET_LOG", "PreCutStickerActivity:notifySubscriptionEnds:" + e.toString());
                    MetricsManager.getInstance(getApplicationContext()).sendEventProgramHasEndedBundle(-1);
                }
            });

            controller.setSubscriptionEnds();
            setupSupplyBundleButton();
            setSupplyBundleAction(Constants.SupplyBundleAction.DONE);
        }, customDialogMessage).show(getSupportFragmentManager());
    }

    /**
     * Orders supply only when the print count is at a resupply threshold. Both order callbacks set
     * DONE, so a failed order does not leave the state stuck in EXECUTING.
     */
    private void checkForSupply(final SupplyBundleController controller, int printCount) {
        if (controller.isOnResupplyThreshold(printCount)) {
            controller.setSupplyBundleOrderListener(new SupplyBundleController.SupplyBundleOrderListener() {
                @Override
                public void onSupplyBundleOrderSuccess() {
                    setSupplyBundleAction(Constants.SupplyBundleAction.DONE);
                }

                @Override
                public void onSupplyBundleOrderError(SprocketException e) {
                    setSupplyBundleAction(Constants.SupplyBundleAction.DONE);
                }
            });
            controller.orderSupply(printCount, false);
        } else setSupplyBundleAction(Constants.SupplyBundleAction.DONE);
    }

    /**
     * The message includes the print count. The positive action opens SupplyBundleActivity to
     * collect details, and the negative action stores a dismissal for this count's trigger id so
     * the prompt does not return for it.
     */
    private void notifyMissingInfo(final Integer printCount, final SupplyBundleController controller) {
        String message = getString(R.string.need_shipping_details_text, printCount);
        DialogUtils.buildAddSupplyBundleDetails(getApplicationContext(), printCount, message, () -> {
            Intent intent = new Intent(getApplicationContext(), SupplyBundleActivity.class);
            startActivityWithSlideAnimation(intent);
        }, () -> saveIgnoreMissingContacts(printCount)).show(getSupportFragmentManager());
    }

    /**
     * Stores the dismissal under the trigger id derived from the print count, which
     * executePrinterEligibleActions checks before prompting again, then sets DONE.
     */
    private void saveIgnoreMissingContacts(int printCount) {
        SupplyBundleController controller = SupplyBundleController.getInstance(getSprocketService(), getApplicationContext());
        controller.storeIgnoreMissingContactInfo(controller.getResupplyTriggerId(printCount));
        setSupplyBundleAction(Constants.SupplyBundleAction.DONE);
    }

    private void registerBroadcastReceiverJobFinished() {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("queue_finish_printing");
        localBroadcastManager.registerReceiver(broadcastReceiverJobFinished, intentFilter);
    }

    /**
     * Registers the receiver that turns the "instagram_logout_request" action into a logout of
     * source 2.
     */
    private void registerBroadcastReceiverLogoutRequest() {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("instagram_logout_request");
        localBroadcastManager.registerReceiver(broadcastReceiverLogoutRequest, intentFilter);
    }

    private void checkForAppReviewRequest() {
        ApplicationController.checkForAppReviewRequest(this);
    }

    /**
     * Consumes a pending deep link once per resume. DEEPLINK_CALL 1 checks shared-folder invites
     * and any other value opens source 1.
     */
    private void checkDeeplink() {
        if (IS_DEEPLINK) {
            IS_DEEPLINK = false;
            if (DEEPLINK_CALL == 1) {
                checkGoogleSharedFolderInvites();
            } else {
                imageSourceSelected(1);
            }
        }
    }

    /**
     * Runs on the UI thread. If the Google source is enabled and has a pending invite that is not
     * yet joined or not active, it switches to that source and opens one join dialog. The
     * out-of-box keys are cleared whatever the outcome.
     */
    private void checkGoogleSharedFolderInvites() {
        runOnUiThread(() -> {
            GoogleImageSource googleImageSource = getGoogleImageSource();
            if (googleImageSource != null) {
                final InternalEvent pendingEvent = googleImageSource.getPendingInviteEvent();
                if (pendingEvent != null && (!pendingEvent.hasJoined() || !pendingEvent.isActive())) {
                    imageSourceSelected(googleImageSource.getId());
                    GoogleSharedFolderView.JoinSharedFolderDialogListener listener = new GoogleSharedFolderView.JoinSharedFolderDialogListener() {
                        @Override
                        public void acceptedInvite(InternalEvent event) {
                            PreCutStickerActivity.this.updateActionBar();
                            PreCutStickerActivity.this.setupGoogleSharedFolderInHomeBar();
                            openGoogleSharedAlbum(event.getAlbumHeader());
                        }

                        @Override
                        public void declinedInvite(InternalEvent event) {
                            PreCutStickerActivity.this.updateFragments(googleImageSource.getId());
                            PreCutStickerActivity.this.updateActionBar();
                            PreCutStickerActivity.this.setupGoogleSharedFolderInHomeBar();
                        }

                        @Override
                        public void onSuccess() {
                            googleSharedFolderView = null;
                            PreCutStickerActivity.this.setupGoogleSharedFolderInHomeBar();
                            Log.d("SPROCKET_LOG", "PreCutStickerActivity:onSuccess Joined event ");
                        }

                        @Override
                        public void onError(GSFJoinSharedFolderException exception) {
                            PreCutStickerActivity.this.updateFragments(googleImageSource.getId());
                            googleSharedFolderView = null;
                            PreCutStickerActivity.this.setupGoogleSharedFolderInHomeBar();
                            Log.d("SPROCKET_LOG", "PreCutStickerActivity:onError error joining event " + exception.getMessage());
                        }

                        @Override
                        public void onLoginSuccessful() {
                            PreCutStickerActivity.this.updateFragments(googleImageSource.getId());
                            PreCutStickerActivity.this.updateActionBar();
                        }
                    };
                    if (googleSharedFolderView == null) {
                        googleSharedFolderView = new GoogleSharedFolderView(this);
                        googleSharedFolderView.joinSharedFolderDialog(pendingEvent, listener);
                    }
                }
            }
            endOobeFlow();
        });
    }

    /**
     * Clears the Google fragment's album cache before selecting the album, so a newly created or
     * joined shared album appears in the list.
     */
    private void openGoogleSharedAlbum(AlbumHeader albumHeader) {
        GoogleImageSource googleImageSource = getGoogleImageSource();
        SelectionFragment selectionFragment = adapter.imageSourceToFragment.get(googleImageSource.getId());
        if (selectionFragment != null) {
            selectionFragment.clearAlbumsCache();
            selectionFragment.albumSelected(albumHeader);
        }
    }

    /**
     * Returns source 3 only if it is in the enabled source list; otherwise null, which callers use
     * to hide the shared-folder controls.
     */
    private GoogleImageSource getGoogleImageSource() {
        GoogleImageSource googleImageSource = (GoogleImageSource) ImageSourceFactory.getImageSource(this, 3);
        if (!ImageSourcesHandler.getImageSourcesList(this).contains(googleImageSource)) {
            googleImageSource = null;
        }

        return googleImageSource;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registrations in onResume, so each receiver is registered at most once
        // while the screen is in the foreground.
        Log.d("SPROCKET_LOG", "PreCutStickerActivity:onPause");
        // The local receivers are unregistered on pause and registered again on each resume.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiverPrintQueue);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiverFiveMinutes);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiverJobFinished);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiverLogoutRequest);
    }

    /**
     * Tells every fragment that the network is down. The no-internet snackbar is skipped when
     * source 1, the local gallery, is current.
     */
    @Override
    public void internetDisconnected() {
        if (adapter == null) return; // adapter not created yet
        adapter.updateNetworkStatus(false);

        if (getCurrentItemType().getId() != 1) {
            SnackBarView snackbar = SnackBarView.make(mSnackbarContainer)
                    .setText(R.string.no_internet)
                    .setSeverity(SnackBarView.Severity.DEFAULT);
            getSnackbarManager().showSnackBar(snackbar, 3, 5000L, true, "NETWORK");
        }
    }

    @Override
    public void internetConnected() {
        if (adapter == null) return; // adapter not created yet
        adapter.updateNetworkStatus(true);
    }

    /**
     * Maps the pager's current position to its ImageSource through the adapter's item id.
     */
    @Override
    public ImageSource getCurrentItemType() {
        Log.d("SPROCKET_LOG", "PreCutStickerActivity:getCurrentItemType");
        return ImageSourceFactory.getImageSource(this, (int) adapter.getItemId(imageSourcePager.getCurrentItem()));
    }

    /**
     * <p>update action bar states by the current image source type;
     * hide the album container when the user is not logged in to the current image source
     */
    @Override
    public void updateActionBar() {
        // get current item type of the view page
        Log.d("SPROCKET_LOG", "PreCutStickerActivity:updateActionBar");
        int position = imageSourcePager.getCurrentItem();
        SelectionFragment selectionFragment = getCurrentImageSourceFragment();

        CharSequence pageTitle = adapter.getPageTitle(position);
        CharSequence originalTitle = adapter.getDefaultPageTitle(position);

        if (pageTitle != null) {
            CrashUtil.setPhotoSource(pageTitle.toString());
        }

        ImageSource currentImageSource = ImageSourceFactory.getImageSource(this, (int) adapter.getItemId(position));

        // With an album open, the album header is shown and the grid and select options are
        // enabled. For source 2 the dropdown arrow is hidden and the header disabled, so that
        // source's album cannot be changed from here.
        if (selectionFragment != null && selectionFragment.hasAlbumSelected()) {
            setAlbumContainerVisibility(View.VISIBLE);
            // if Instagram has an album selected do not show drop down arrow
            if (currentImageSource != null) {
                if (currentImageSource.getId() == 2) {
                    albumDropdownArrow.setVisibility(View.INVISIBLE);
                    mLlAlbumContainer.setEnabled(false);
                } else {
                    albumDropdownArrow.setVisibility(View.VISIBLE);
                    mLlAlbumContainer.setEnabled(true);
                }
            }
            MetricsManager.getInstance(getApplicationContext()).changeScreen(String.format(IMAGE_SOURCE_SCREEN_FORMAT, originalTitle, SELECT_PHOTO_SCREEN));
            if (mOptionsBar != null) {
                mOptionsBar.setEnabled(R.id.action_change_view, true);
                mOptionsBar.setEnabled(R.id.action_select, true);
            }
        } else {
            // show the album container when user is logged in to current image source
            if (currentImageSource != null && (currentImageSource.needsLogin() && currentImageSource.isLoggedIn()) ||
                    (currentImageSource != null && (!currentImageSource.needsLogin()) && currentImageSource.isLoggedIn())) {
                setAlbumContainerVisibility(View.VISIBLE);
                MetricsManager.getInstance(getApplicationContext()).changeScreen(String.format(IMAGE_SOURCE_SCREEN_FORMAT, originalTitle, SELECT_ALBUM_SCREEN));
            } else {
                setAlbumContainerVisibility(View.INVISIBLE);
                MetricsManager.getInstance(getApplicationContext()).changeScreen(String.format(IMAGE_SOURCE_SCREEN_FORMAT, originalTitle, LOGIN_SCREEN));
            }

            // While multi-select is on, the select option stays enabled so the user can still
            // leave the mode.
            if (mOptionsBar != null) {
                if (!selectMultiplePhotos) {
                    mOptionsBar.setEnabled(R.id.action_select, false);
                }
                mOptionsBar.setEnabled(R.id.action_change_view, false);
            }
        }

        if (selectionFragment != null) {
            // The header shows the album name while an album is open and the "all photos" string
            // otherwise. An empty name leaves the previous text.
            String title = selectionFragment.hasAlbumSelected() ? selectionFragment.getAlbumName(true) : getString(R.string.all_photos_title);

            if (!TextUtils.isEmpty(title)) {
                mTvAlbum.setText(title);
            }
        }
        setToolbarImage();
        setHomeBarCenterImage();

        showTooltip(currentImageSource);

        // Adds, replaces or removes the hashtag option depending on showTagButton. The option is
        // enabled only when it has a click listener, which requires the source to be logged in.
        boolean hasImageSourceButton = mOptionsBar.findViewById(R.id.hashtag) != null;
        if (showTagButton) {
            View.OnClickListener onClickListener = null;
            if (currentImageSource.isLoggedIn()) {
                onClickListener = view -> clickOnTagToPrint();
            }
            int icon = tagButtonPressed ? R.drawable.ic_tag_enabled : R.drawable.ic_tag_disabled;

            if (hasImageSourceButton) {
                mOptionsBar.replace(R.id.hashtag, icon, onClickListener);
            } else {
                mOptionsBar.add(new OptionBarItem(R.id.hashtag, icon, onClickListener));
            }

            mOptionsBar.setEnabled(R.id.hashtag, onClickListener != null);
        } else {
            if (hasImageSourceButton) {
                mOptionsBar.remove(mOptionsBar.indexOfChild(mOptionsBar.findViewById(R.id.hashtag)));
            }
        }
        onAlbumTypeSelectionEvenReport(currentImageSource.getId(), pageTitle);
    }

    /**
     * Logs a connect-album event with the page title on every action-bar update; the id argument
     * is not used. The title is cast to String.
     */
    private void onAlbumTypeSelectionEvenReport(int id, CharSequence title) {
        ConnectAlbumEvent connectAlbumEvent = new ConnectAlbumEvent((String) title, "gallery");
        Copilot.getInstance().Report.logEvent(connectAlbumEvent);

    }

    /**
     * Tag tooltips for sources 2 and 4 appear only with the tag button shown and the source logged
     * in. The gallery tooltip text alternates by index: i = 0 gives (0+1)%2 = 1, so "tap to
     * select"; i = 1 gives 0, so "press and hold".
     */
    public void showTooltip(ImageSource imageSource) {
        if (imageSource.getId() == 2) {
            if (showTagButton && imageSource.isLoggedIn()) {
                FeatureTooltipUtil.showTooltip(this, "HANDLER_INSTAGRAM_TOOLTIP", 1, R.string.tooltip_tag_text, R.drawable.ic_tooltip_tag, mOptionsBar.findViewById(R.id.hashtag), HPToast.Position.TOP, null, () -> !isNavigationDrawerVisible(), true, false);
            }
        } else if (imageSource.getId() == 4) {
            if (showTagButton && imageSource.isLoggedIn()) {
                FeatureTooltipUtil.showTooltip(this, "HANDLER_FACEBOOK_TOOLTIP", 1, R.string.tooltip_tag_text, R.drawable.ic_tooltip_tag, mOptionsBar.findViewById(R.id.hashtag), HPToast.Position.TOP, null, () -> !isNavigationDrawerVisible(), true, false);
            }
        } else if (imageSource.getId() == 1) {
            FeatureTooltipUtil.showTooltip(this, "HANDLER_GALLERY_TOOLTIP", 1, i -> ((i + 1) % 2 == 0) ? R.string.tooltip_gallery_press_and_hold : R.string.tooltip_gallery_tap_to_select, 0, mOptionsBar, HPToast.Position.TOP, null, () -> !isNavigationDrawerVisible() && imageSource.equals(getCurrentImageSource()) && getCurrentImageSourceFragment().hasAlbumSelected(), true, true);
        }
    }

    private ImageSource getCurrentImageSource() {
        int position = imageSourcePager.getCurrentItem();
        return ImageSourceFactory.getImageSource(this, (int) adapter.getItemId(position));
    }

    /**
     * Switches to the Google source and opens the create-folder dialog. Both callbacks are posted
     * with runOnUiThread because they change the home bar. On success the new folder's album is
     * opened.
     */
    public void openGoogleSharedFolder() {
        GoogleImageSource googleImageSource = getGoogleImageSource();
        imageSourceSelected(googleImageSource.getId());

        Copilot.getInstance().Report.logEvent(new TapShareEvent("gallery"));
        GoogleSharedFolderView.CreateSharedFolderDialogListener createListener = new GoogleSharedFolderView.CreateSharedFolderDialogListener() {
            @Override
            public void onSuccess(InternalEvent event) {
                runOnUiThread(() -> {
                    setupGoogleSharedFolderInHomeBar();
                    openGoogleSharedAlbum(event.getAlbumHeader());
                });
            }

            @Override
            public void onError(GSFCreateSharedFolderException exception) {
                Log.d("SPROCKET_LOG", "PreCutStickerActivity:onError create shared folder");
                runOnUiThread(() -> setupGoogleSharedFolderInHomeBar());
            }
        };
        GoogleSharedFolderView view = new GoogleSharedFolderView(this);
        view.createGoogleSharedFolderDialog(createListener);
    }

    /**
     * A CustomDialogFragment restored after recreation is dismissed and replaced by a fresh
     * shared-folder dialog: view-and-share when a joined active folder exists, otherwise create.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        DialogFragment customDialogFragment = (DialogFragment) getSupportFragmentManager().findFragmentByTag("CustomDialogFragment");
        if (customDialogFragment != null) {
            customDialogFragment.dismiss();
            GoogleImageSource googleImageSource = getGoogleImageSource();
            if (googleImageSource != null) {
                InternalEvent activeFolder = googleImageSource.getCurrentActiveSharedFolder();
                boolean hasActiveSharedFolder = (activeFolder != null && activeFolder.hasJoined());
                if (hasActiveSharedFolder) {
                    openViewAndShareGoogleSharedFolder();
                } else {
                    openGoogleSharedFolder();
                }
            }
        }
    }

    /**
     * Opens the view-and-share dialog for the active shared folder. The invite action hands the
     * title and URL to the system share flow, and both results refresh the home bar on the UI
     * thread.
     */
    public void openViewAndShareGoogleSharedFolder() {
        GoogleSharedFolderView.ViewAndShareDialogListener viewAndShareListener = new GoogleSharedFolderView.ViewAndShareDialogListener() {
            @Override
            public void sendInvite(String urlTitle, String url) {
                Log.d("SPROCKET_LOG", "PreCutStickerActivity:ViewAndShareDialog:sendInvite clicked");
                ShareUtils.shareGSFEvent(PreCutStickerActivity.this, urlTitle, url);
            }

            @Override
            public void stoppedSharing(InternalEvent event) {
                Log.d("SPROCKET_LOG", "PreCutStickerActivity:ViewAndShareDialog:stopSharing clicked");
            }

            @Override
            public void onSuccess() {
                Log.d("SPROCKET_LOG", "PreCutStickerActivity:ViewAndShareDialog:onSuccess ");
                runOnUiThread(() -> {
                    setupGoogleSharedFolderInHomeBar();
                });
            }

            @Override
            public void onError(GSFViewAndShareSharedFolderException e) {
                Log.d("SPROCKET_LOG", "PreCutStickerActivity:ViewAndShareDialog:onError " + e.getMessage());
                runOnUiThread(() -> {
                    setupGoogleSharedFolderInHomeBar();
                });
            }
        };
        GoogleImageSource googleImageSource = getGoogleImageSource();
        if (googleImageSource != null) {
            InternalEvent event = googleImageSource.getCurrentActiveSharedFolder();
            GoogleSharedFolderView view = new GoogleSharedFolderView(this);
            view.viewAndShareEventDialog(event, viewAndShareListener);
        }
    }

    /**
     * set bottom bar's state by specific image source type
     *
     * @param imageSource
     * @param centerIcon
     */
    private void setHomeBar(final ImageSource imageSource, int centerIcon, View.OnClickListener centerOnClick) {
        int negativeIconResId = 0;
        boolean multiSelectMode = getSelectMultiplePhotos() && imageSource.isLoggedIn();
        if (multiSelectMode) {
            mHomeBar.setCenterViewEnabled(!selectedPhotos.isEmpty());
            centerIcon = R.drawable.ic_continue;
            centerOnClick = view -> openPreviewFragment();
        }
        if (imageSource.getId() != 1) {
            if (imageSource.isLoggedIn() && (imageSource.getId() != 1)) {
                negativeIconResId = R.drawable.ic_sign_out;
            }
            Runnable callback = () -> PreCutStickerActivity.this.onLogoutRequest(imageSource.getId());
            mHomeBar.setNegativeIcon(negativeIconResId, view -> DialogUtils.buildDialogSignOut(PreCutStickerActivity.this, imageSource, callback).show(getSupportFragmentManager()));
        }
        mHomeBar.setLeftNavIcon(R.drawable.new_camera_button_icon, view -> openCamera());
        mHomeBar.setCenterView(centerIcon, false, centerOnClick);
        setupGoogleSharedFolderInHomeBar();
    }

    /**
     * Sets the home bar's positive icon for the shared folder. While a joined folder is active,
     * the snackbar is shown and a refresh is scheduled for its remaining time, for example 90 s
     * left gives a 90,000 ms delay. Otherwise the snackbar is dismissed and any scheduled refresh
     * is cancelled.
     */
    private void setupGoogleSharedFolderInHomeBar() {
        final boolean isGoogleSource = getCurrentItemType().getId() == 3;
        GoogleImageSource googleImageSource = getGoogleImageSource();

        View.OnClickListener onClickListener = null;
        InternalEvent event = null;
        boolean hasActiveSharedFolder = false;
        if (googleImageSource == null) {
            mHomeBar.setPositiveIcon(null, null);
        } else {
            boolean isGoogleLoggedIn = googleImageSource.isLoggedIn();
            if (isGoogleLoggedIn) {
                event = googleImageSource.getCurrentActiveSharedFolder();
                hasActiveSharedFolder = (event != null && event.hasJoined());
                onClickListener = hasActiveSharedFolder ? view -> openViewAndShareGoogleSharedFolder() : view -> openGoogleSharedFolder();
            }
            Drawable icon = getGoogleSharedFolderIcon(hasActiveSharedFolder, isGoogleLoggedIn, isGoogleSource);

            if (hasActiveSharedFolder) {
                if (eventDurationHandler == null) {
                    eventDurationHandler = new Handler();
                    eventDurationHandler.postDelayed(this::setupGoogleSharedFolderInHomeBar, event.getTimeLeft() * 1000L);
                }
                googleSharedFolderSnackbar.show();
            } else {
                googleSharedFolderSnackbar.dismiss();
                if (eventDurationHandler != null) {
                    eventDurationHandler.removeCallbacksAndMessages(null);
                    eventDurationHandler = null;
                }
            }

            mHomeBar.setPositiveIcon(icon, onClickListener);
        }
    }

    /**
     * The icon exists only on the Google tab and is null elsewhere. It is tinted dark grey when
     * logged out, light green when a folder is active, and left untinted otherwise. mutate() keeps
     * the tint from affecting other users of the same drawable.
     */
    private Drawable getGoogleSharedFolderIcon(boolean hasActiveSharedFolder, boolean isGoogleLoggedIn, boolean isGoogleSource) {
        Drawable icon = null;
        if (isGoogleSource) {
            icon = AppCompatResources.getDrawable(this, R.drawable.ic_google_shared_folder);
            if (!isGoogleLoggedIn) {
                int googleOfflineColor = ContextCompat.getColor(this, R.color.dark_grey);
                icon.mutate().setColorFilter(googleOfflineColor, PorterDuff.Mode.SRC_IN);
            } else if (hasActiveSharedFolder) {
                int googleOnlineColor = ContextCompat.getColor(this, R.color.light_green);
                icon.mutate().setColorFilter(googleOnlineColor, PorterDuff.Mode.SRC_IN);
            }
        }
        return icon;
    }

    /**
     * For a logged-in source, the centre button shows the source's gallery icon and scrolls to the
     * top. Otherwise source 1 shows a disabled gallery icon, and any other source shows an enabled
     * sign-in icon that starts its login.
     */
    private void setHomeBarCenterImage() {
        int position = imageSourcePager.getCurrentItem();
        ImageSource imageSource = ImageSourceFactory.getImageSource(PreCutStickerActivity.this, (int) adapter.getItemId(position));
        if (imageSource != null) {
            if ((imageSource.needsLogin() && imageSource.isLoggedIn()) || (!imageSource.needsLogin() && imageSource.isLoggedIn())) {
                mHomeBar.setCenterViewEnabled(true);
                setHomeBar(imageSource, imageSource.getGalleryIcon(), view -> scrollToTop());
            } else {

                boolean isGallery = imageSource.getId() == 1;
                mHomeBar.setCenterViewEnabled(!isGallery);
                int resId = isGallery ? imageSource.getGalleryIcon() : R.drawable.ic_sign_in;
                setHomeBar(imageSource, resId, view1 -> onLoginRequest(imageSource.getId()));
            }
        }
    }

    private void scrollToTop() {
        SelectionFragment currentFrag = getCurrentImageSourceFragment();
        currentFrag.scrollToTop();
    }

    @Override
    public void setToolbarImage() {
        toolbarIcon.setImageResource(R.drawable.arrow_back_white_new);
    }

    /**
     * Moves the pager to the page holding the given source id, which in turn drives the tab and
     * fragment updates.
     */
    public void imageSourceSelected(int imageSourceId) {
        imageSourcePager.setCurrentItem(adapter.getPositionByItemId(imageSourceId));
    }

    public void processingLogoutFromNavDrawer(int imageSourceId) {
        imageSourcePager.setCurrentItem(adapter.getPositionByItemId(imageSourceId));
    }

    @Override
    public void onPhotoSelectionAvailable(Fragment fragment, int imageSourceId) {
    }

    /**
     * Only redraws the action bar when the report comes from the page that is currently shown.
     */
    @Override
    public void onPhotoSelectionUnavailable(Fragment fragment, int imageSourceId) {
        if (imageSourceId == adapter.getItemId(imageSourcePager.getCurrentItem())) {
            updateActionBar();
        }
    }

    @Override
    public void onLongPressPhotoSelected() {
    }

    /**
     * In multi-select, updates the count on the select option and enables "continue" only when at
     * least one photo is selected. Outside multi-select it redraws the action bar.
     */
    @Override
    public void onNumberOfPhotosSelectedChanged() {
        if (getSelectMultiplePhotos()) {
            setMultipleSelectMode(selectedPhotos.size());
            mHomeBar.setCenterViewEnabled(!selectedPhotos.isEmpty());
            mHomeBar.setCenterView(R.drawable.ic_continue, false, view1 -> openPreviewFragment());
        } else {
            updateActionBar();
        }
    }


    /**
     * Always false on this screen, so the tooltip conditions that test it depend only on their
     * other parts.
     */
    public boolean isNavigationDrawerVisible() {
        return false;
    }

    /**
     * Ignored while the activity is finishing or destroyed, or when imageData is null. Otherwise
     * it logs analytics (plus a metric for source 8) and loads the picture into whichever slot is
     * selected.
     */
    @Override
    public void onPhotoSelected(final View selectedView, ImageData imageData, int imageSourceId) {
        if (isFinishing() || isDestroyed() || imageData == null) {
            return;
        }
        PreviewUtil.buildPreviewIntent(this, imageData);
        if (imageData.getImageSourceId() == 8) {
            MetricsManager.getInstance(getApplicationContext()).sendEventRecommendedPhotosSingleSelect();
        }

        ImageSelectedEvent imageSelectedEvent = new ImageSelectedEvent(getCurrentImageSource().getName());
        Copilot.getInstance().Report.logEvent(imageSelectedEvent);

        populateStickerImage(imageData);
    }


    /**
     * Sources other than 1 need the network, but only when the connectivity fragment exists. The
     * login fragment is added to the login container. When its request completes, the tooltip and
     * tag state are updated, fragments refresh if a result arrived, and the fragment is removed
     * even when waiting for the result failed.
     */
    @Override
    public void onLoginRequest(final int imageSourceId) {
        final ImageSource imageSource = ImageSourceFactory.getImageSource(this, imageSourceId);

        // every source except the local gallery needs a network connection to log in
        if (imageSourceId != 1) {
            if (detectConnectivityFragment != null && !detectConnectivityFragment.isNetworkAvailable()) {
                SnackBarView snackbar = SnackBarView.make(mSnackbarContainer)
                        .setText(R.string.no_internet)
                        .setSeverity(SnackBarView.Severity.DEFAULT);
                getSnackbarManager().showSnackBar(snackbar, 3, 5000L, true, "NETWORK");
                updateFragments(imageSourceId);
                return;
            }
        }

        final LoginFragment loginFragment = imageSource.createLoginFragment();

        loginFragment.getRequest().whenReady(input -> {
            try {
                checkWhatSocialMedia(imageSource);

                String socialMediaTag = UAEvents.buildSocialMediaTag(imageSource.getName());
                if (imageSource.isLoggedIn()) {
                    UAEvents.setTag(socialMediaTag);
                    // Report connect account event to analytics
                    ConnectAlbumEvent connectAlbumEvent = new ConnectAlbumEvent(imageSource.getName(), "gallery");
                    Copilot.getInstance().Report.logEvent(connectAlbumEvent);
                } else {
                    UAEvents.removeTag(socialMediaTag);
                }

                if (input.get() != null) {
                    updateFragments(imageSourceId);
                }
            } catch (InterruptedException | ExecutionException e) {
                Log.e("SPROCKET_LOG", "Login error: " + imageSource.getName(), e);
            }

            getSupportFragmentManager().beginTransaction().remove(loginFragment).commit();
        });

        getSupportFragmentManager().beginTransaction().add(R.id.login_fragment_layout, loginFragment, "login_fragment").commit();


    }


    /**
     * Logs the source out, resets its tag tooltip, removes its tag and refreshes its fragment,
     * which also redraws the home bar.
     */
    @Override
    public void onLogoutRequest(int imageSourceId) {
        ImageSource imageSource = ImageSourceFactory.getImageSource(this, imageSourceId);
        imageSource.logout();

        checkWhatSocialMedia(imageSource);

        String socialMediaTag = UAEvents.buildSocialMediaTag(imageSource.getName());
        UAEvents.removeTag(socialMediaTag);

        updateFragments(imageSourceId);
    }


    /**
     * Signs out only with a network connection. Without one, an alert asks the user to connect.
     */
    public void onLogoutSprocketRequest() {
        if (NetworkUtil.isNetworkAvailable(PreCutStickerActivity.this)) {
            handleSignOut();
        } else {
            ApplicationController.context.getString(R.string.no_internet_connection);
            showAlertDialog(ApplicationController.context.getString(R.string.please_connect_to_internet));
        }
    }

    /**
     * Logs the tap, logs out of sources 2, 4 and 3, and marks an offline guest for elevation
     * before opening the sign-up options with the first-time flags cleared.
     */
    public void onJoinNowRequest() {
        Copilot.getInstance().Report.logEvent(new TapMenuItemAnalyticsEvent("join_sprocket", "gallery(join_sprocket)"));
        logoutSocialMedia();
        if (StoreUtil.getValue("IS_GUEST_USER_OFFLINE", false, PreCutStickerActivity.this)) {
            StoreUtil.savePair("USER_ELEVATE", true, getBaseContext());
        }
        Intent intent = new Intent(this, SignUpOptionActivity.class);
        StoreUtil.savePair("KEY_FIRST_TIME", false, getBaseContext());
        StoreUtil.savePair("KEY_IS_ILLDO_IT_LATER_NEXTTIME", false, getBaseContext());
        StoreUtil.savePair("IS_CLICK_ON_BACK_PRESS", false, getBaseContext());
        startActivity(intent);

    }

    private void handleSignOut() {
        TapMenuItemAnalyticsEvent tapMenuItemAnalyticsEvent = new TapMenuItemAnalyticsEvent("logout", "gallery(logout)");

        Copilot.getInstance().Report.logEvent(tapMenuItemAnalyticsEvent);

        StoreUtil.savePair("USER_ELEVATE", false, getBaseContext());
        Copilot.getInstance().Report.logEvent(new LoggedOutAnalyticsEvent());
        logoutCopilot(false);

    }


    /**
     * On success the image sources are logged out before the user is sent on. The connectivity and
     * general error kinds also send the user on, but without logging out the sources.
     */
    private void logoutCopilot(final boolean isAnonymous) {
        Copilot.getInstance().Manage.CopilotConnect.Auth.logout().build().execute(new RequestListener<Void, LogoutError>() {
            @Override
            public void success(Void result) {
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
                }
            }
        });
    }


    /**
     * Both branches open the sign-up options and call finishAffinity so no screen of this task
     * stays behind. They differ only in which stored first-time flags are cleared.
     */
    private void handleLogout(boolean isAnonymous) {
        if (isAnonymous) {
            Intent intent = new Intent(PreCutStickerActivity.this, SignUpOptionActivity.class);
            StoreUtil.savePair("KEY_FIRST_TIME", false, getBaseContext());
            StoreUtil.savePair("KEY_IS_ILLDO_IT_LATER_NEXTTIME", false, getBaseContext());
            startActivity(intent);
            finishAffinity();
        } else {
            Intent intent = new Intent(PreCutStickerActivity.this, SignUpOptionActivity.class);
            StoreUtil.savePair("KEY_FIRST_TIME", false, getBaseContext());
            StoreUtil.savePair("KEY_IS_LOGIN_FIRSTTIME", false, getBaseContext());
            StoreUtil.savePair("KEY_IS_LOGIN_NEXTTIME", false, getBaseContext());
            startActivity(intent);
            finishAffinity();
        }
    }

    /**
     * Logs out image sources 2, 4 and 3 in turn, each through onLogoutRequest.
     */
    private void logoutSocialMedia() {
        onLogoutRequest(2);
        onLogoutRequest(4);
        onLogoutRequest(3);
    }

    /**
     * Shows the shared alert layout with the given message and an OK button that closes it.
     */
    private void showAlertDialog(String mesg) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_alert);
        TextView tvTitleAlert = (TextView) dialog.findViewById(R.id.tv_alert);
        TextView tvDetailAlert = (TextView) dialog.findViewById(R.id.tv_detail);
        tvDetailAlert.setText(mesg);
        Button btnOk = (Button) dialog.findViewById(R.id.bt_ok);

        FontTextUtil.setFont(tvDetailAlert, FontTextUtil.FontType.HPSimplified_Lt, this);
        FontTextUtil.setFont(btnOk, FontTextUtil.FontType.HPSimplified_Rg, this);
        FontTextUtil.setFont(tvTitleAlert, FontTextUtil.FontType.Lucida_Grande, this);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void showAlertDialog() {

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_alert);
        TextView tvTitleAlert = (TextView) dialog.findViewById(R.id.tv_alert);
        TextView tvDetailAlert = (TextView) dialog.findViewById(R.id.tv_detail);
        Button btnJoinNow = (Button) dialog.findViewById(R.id.bt_join_now);
        Button btnOk = (Button) dialog.findViewById(R.id.bt_ok);

        FontTextUtil.setFont(tvDetailAlert, FontTextUtil.FontType.HPSimplified_Lt, this);
        FontTextUtil.setFont(btnOk, FontTextUtil.FontType.HPSimplified_Rg, this);
        FontTextUtil.setFont(tvTitleAlert, FontTextUtil.FontType.Lucida_Grande, this);

        tvTitleAlert.setText(R.string.join_now_header);
        tvDetailAlert.setText(R.string.join_now_modal_body);
        btnJoinNow.setText(R.string.join_now_header);
        btnJoinNow.setVisibility(View.VISIBLE);
        btnOk.setText(R.string.dialog_cancel);

        btnJoinNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onJoinNowRequest();

            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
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
                      }
        );
    }

    /**
     * Re-arms the tag tooltip for source 2 or 4 so it can show again after that source's login
     * state changes.
     */
    private void checkWhatSocialMedia(ImageSource imageSource) {
        if (imageSource.getId() == 2) {
            FeatureTooltipUtil.setTooltipShown("HANDLER_INSTAGRAM_TOOLTIP", false);
        } else if (imageSource.getId() == 4) {
            FeatureTooltipUtil.setTooltipShown("HANDLER_FACEBOOK_TOOLTIP", false);
        }

    }

    /**
     * Lets the source's fragment re-check its login state, then redraws the home bar and re-checks
     * shared-folder invites. A missing fragment skips only the first step.
     */
    private void updateFragments(int imageSourceId) {
        Log.d("SPROCKET_LOG", "PreCutStickerActivity:updateFragments");
        SelectionFragment selectionFragment = adapter.imageSourceToFragment.get(imageSourceId);
        if (selectionFragment != null) {
            selectionFragment.checkIfLogged();
        }
        setHomeBarCenterImage();
        checkGoogleSharedFolderInvites();
    }

    /**
     * Shows the album header with the chosen name and tells that source's fragment to open the
     * album.
     */
    @Override
    public void onAlbumSelected(int imageSourceId, AlbumHeader albumHeader) {
        mLlAlbumContainer.setVisibility(View.VISIBLE);
        mTvAlbum.setText(albumHeader.name);
        SelectionFragment imageSourceFragment = adapter.imageSourceToFragment.get(imageSourceId);
        imageSourceFragment.albumSelected(albumHeader);
    }

    /**
     * For source 3 the error also logs that source out, which refreshes its fragment through
     * updateFragments.
     */
    @Override
    public void onAlbumSelectedError(int imageSourceId, Exception exception) {
        SnackBarView snackBarView = createSnackBar(mSnackbarContainer, R.string.firmware_upgrade_error_body, SnackBarView.Severity.ALERT);
        getSnackbarManager().showSnackBar(snackBarView, 4, 5000L, true, "FIRMWARE");
        if (3 == imageSourceId) {
            onLogoutRequest(imageSourceId);
        }
    }

    /**
     * May return null when the adapter has no fragment for the current id; updateActionBar checks
     * for that.
     */
    public SelectionFragment getCurrentImageSourceFragment() {
        return adapter.imageSourceToFragment.get((int) adapter.getItemId(imageSourcePager.getCurrentItem()));
    }

    @Override
    public void callOnGoogleActivityResume() {
        updateFragments(3);
    }

    @Override
    public void callOnGoogleLoginFail() {
        SnackBarView snackBarView = createSnackBar(mSnackbarContainer, R.string.login_fail, SnackBarView.Severity.ALERT);
        getSnackbarManager().showSnackBar(snackBarView, 4, 5000L, true, "LOGIN");
    }


    /**
     * An exception from super.onDestroy is logged so cleanup still runs. handlerCleanUp drops the
     * pending progress-bar message, and the selection is cleared.
     */
    @Override
    public void onDestroy() {
        try {
            super.onDestroy();
        } catch (Exception e) {
            Log.e("SPROCKET_LOG", "BaseConnectedActivity:onDestroy:227 ", e);
        }
        handlerCleanUp();
        selectedPhotos.clear();
    }

    public int getSizeSelectedPhotos() {
        return selectedPhotos.size();
    }

    /**
     * Numbers selected keys from 1 in selection order, for example picking A then B gives {A=1,
     * B=2}. The result is a plain HashMap, so its own iteration order carries no meaning.
     */
    public HashMap<String, Integer> getSelectedKeysInOrder() {
        int index = 0;
        HashMap<String, Integer> result = new HashMap<>();
        for (Map.Entry<String, ImageData> entry : this.selectedPhotos.entrySet()) {
            index++;
            result.put(entry.getKey(), index);
        }
        return result;
    }

    /**
     * Videos are keyed by their video URI and all other items by their image URI, matching the
     * strings fragments pass to remove and contains.
     */
    public void putSelectedPhotos(ImageData imageData) {
        if (imageData.isVideo) {
            selectedPhotos.put(imageData.getVideoUri(), imageData);
        } else {
            selectedPhotos.put(imageData.getImageUri(), imageData);
        }
    }

    public void removeSizeSelectedPhotos(String uriString) {
        selectedPhotos.remove(uriString);
    }

    /**
     * Tests presence by looking up a non-null value for the URI key.
     */
    public boolean containsSelectedPhotos(String uriString) {
        return selectedPhotos.get(uriString) != null;
    }

    public boolean getSelectMultiplePhotos() {
        return selectMultiplePhotos;
    }

    private void fetchUrbanAirshipMessages() {

    }

    private void startTimerService() {
        Intent intent = new Intent(this, TimerService.class);
        startService(intent);
    }

    /**
     * Registers the receiver for "broadcast_five_minutes"; onPause removes it.
     */
    private void registerBroadcastReceiverFiveMinutes() {
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiverFiveMinutes, new IntentFilter("broadcast_five_minutes"));
    }

    private void registerBroadcastReceiverPrintQueue() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("queue_size_changed");
        intentFilter.addAction("queue_print_job_removed");

        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.registerReceiver(broadcastReceiverPrintQueue, intentFilter);
    }

    /**
     * Actions a deep link can ask for, each carrying a fixed message string returned by
     * getMessage.
     */
    public enum ExecuteFirstAction {
        CAMERA("value_open_camera"),
        GALLERY("value_open_gallery"),
        FACEBOOK("value_open_facebook"),
        INSTAGRAM("value_open_instagram"),
        GOOGLE_PHOTOS("value_open_google_photos"),
        QZONE("value_open_qzone");

        private final String firstAction;

        private ExecuteFirstAction(String firstAction) {
            this.firstAction = firstAction;
        }

        public String getMessage() {
            return firstAction;
        }
    }

    /**
     * Returns null without a "key_host_deeplink" extra. The check order matters: CAMERA wins
     * first, then a stored "oobe_flow_gsf" flag forces GOOGLE_PHOTOS for any other host, before
     * the remaining hosts are matched.
     */
    public ExecuteFirstAction getExecuteFirstAction(Bundle extras) {
        if (extras != null && extras.getSerializable("key_host_deeplink") != null) {
            ParseDeepLinkActivity.HostDeepLink hostDeepLink = (ParseDeepLinkActivity.HostDeepLink) extras.getSerializable("key_host_deeplink");
            if (hostDeepLink == ParseDeepLinkActivity.HostDeepLink.CAMERA) {
                return ExecuteFirstAction.CAMERA;
            }
            if (hostDeepLink == ParseDeepLinkActivity.HostDeepLink.GOOGLE_PHOTOS || StoreUtil.getValue("oobe_flow_gsf", false, this)) {
                // also check if it's an OOBE with GSF event
                return ExecuteFirstAction.GOOGLE_PHOTOS;
            }
            if (hostDeepLink == ParseDeepLinkActivity.HostDeepLink.GALLERY) {
                return ExecuteFirstAction.GALLERY;
            }
            if (hostDeepLink == ParseDeepLinkActivity.HostDeepLink.INSTAGRAM) {
                return ExecuteFirstAction.INSTAGRAM;
            }
            if (hostDeepLink == ParseDeepLinkActivity.HostDeepLink.FACEBOOK) {
                return ExecuteFirstAction.FACEBOOK;
            }
            if (hostDeepLink == ParseDeepLinkActivity.HostDeepLink.QZONE) {
                return ExecuteFirstAction.QZONE;
            }
        }

        return null;
    }

    /**
     * CAMERA selects the gallery page before starting the camera, so the gallery is showing when
     * the user comes back.
     */
    private void initializeFirstAction(ExecuteFirstAction executeFirstAction) {
        if (executeFirstAction.equals(ExecuteFirstAction.CAMERA)) {
            openGallery();
            openCamera();
        } else if (executeFirstAction.equals(ExecuteFirstAction.GALLERY)) {
            openGallery();
        } else if (executeFirstAction.equals(ExecuteFirstAction.FACEBOOK)) {
            openFacebook();
        } else if (executeFirstAction.equals(ExecuteFirstAction.GOOGLE_PHOTOS)) {
            openGooglePhotos();
        } else if (executeFirstAction.equals(ExecuteFirstAction.INSTAGRAM)) {
            openInstagram();
        } else if (executeFirstAction.equals(ExecuteFirstAction.QZONE)) {
            openQzone();
        }
    }

    /**
     * Turns off the static refreshEnabled flag of SelectPhotoFragment before showing source 1.
     */
    private void openGallery() {
        SelectPhotoFragment.refreshEnabled = false;
        imageSourceSelected(1);
    }

    /**
     * Each open method only moves the pager: 4, 3, 2 and 6 respectively.
     */
    private void openFacebook() {
        imageSourceSelected(4);
    }

    private void openGooglePhotos() {
        imageSourceSelected(3);
    }

    private void openInstagram() {
        imageSourceSelected(2);
    }

    private void openQzone() {
        imageSourceSelected(6);
    }
    @Override
    public void onProviderInstalled() {
        Log.d("SPROCKET_LOG", "PreCutStickerActivity:onProviderInstalled");
    }

    /**
     * Only user-resolvable errors show the Play services dialog. Its result arrives with
     * ERROR_DIALOG_REQUEST_CODE and arms the retry in onPostResume; cancelling it only logs.
     */
    @Override
    public void onProviderInstallFailed(int errorCode, Intent intent) {
        Log.d("SPROCKET_LOG", "PreCutStickerActivity:onProviderInstallFailed");
        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        if (availability.isUserResolvableError(errorCode)) {
            // Recoverable error. Show a dialog prompting the user to install/update/enable Google Play services.
            availability.showErrorDialogFragment(this, errorCode, ERROR_DIALOG_REQUEST_CODE, dialogInterface -> {
                // The user chose not to take the recovery action
                Log.d("SPROCKET_LOG", "PreCutStickerActivity:onProviderInstallFailed - dialog cancelled");
            });
        }

    }

    private void openDrawer() {
        Copilot.getInstance().Report.logEvent(new TapMenuAnalyticsEvent("gallery"));
        FeatureTooltipUtil.dismissTooltips();
    }

    /**
     * Success logs an event. RequiresRelogin stores the session-expired flag and shows the
     * login-expired popup on the UI thread; any other error is ignored.
     */
    private void callSilentLoginApi() {
        // only log in silently when it was requested and the network is available
        if (getIntent().getStringExtra("silentLogin") != null
                && NetworkUtil.isNetworkAvailable(this)) {
            Copilot.getInstance().Manage.CopilotConnect.Auth.login().silently()
                    .build().execute(new RequestListener<Void, LoginSilentlyError>() {
                @Override
                public void success(Void result) {
                    // report success
                    SilentLoginEvent sucessEvent = new SilentLoginEvent();
                    Copilot.getInstance().Report.logEvent(sucessEvent);
                }

                @Override
                public void error(final LoginSilentlyError error) {

                    switch (error) {
                        case RequiresRelogin:
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // user needs to log in
                                    StoreUtil.savePair("IS_LOGIN_SESSION_EXPIRED", true, getBaseContext());
                                    versionAlertDialog();

                                }
                            });

                            break;
                        default:
                            break;
                    }

                }
            });
        }
    }

    /**
     * The popup cannot be closed by touching outside it. OK clears the "do it later" flag and goes
     * to sign-up. Any exception while building the popup is only logged.
     */
    private void versionAlertDialog() {
        try {

            dialog = new Dialog(this);
            dialog.setContentView(R.layout.popup_login_expired);
            dialog.setCanceledOnTouchOutside(false);
            RelativeLayout okView = (RelativeLayout) dialog.findViewById(R.id.okView);


            okView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    StoreUtil.savePair("IS_CLICK_ON_ILLDOITLATER", false, getBaseContext());
                    goToSignUpOPtionScreen();
                }
            });

            dialog.show();
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        } catch (Exception e) {
            android.util.Log.d("splashexception", "" + e.getMessage());
        }

    }

    /**
     * NEW_TASK | CLEAR_TOP with KEY_FROM = true opens sign-up above any existing copy of it, and
     * this screen finishes so back does not return here.
     */
    private void goToSignUpOPtionScreen() {

        Intent intent = new Intent(PreCutStickerActivity.this, SignUpOptionActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("KEY_FROM", true);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_fade_in_right, R.anim.slide_fade_out_left);
        finish();
    }

    /**
     * The sheet starts half-expanded at 0.57 of the height and cannot be hidden.
     * setFitToContents(false) is needed for the half-expanded ratio to take effect. The canvas is
     * placed at the top over 100 ms before any slide happens.
     */
    private void initBottomSheetViews() {
        mBottomSheetBehavior = BottomSheetBehavior.from(mBottomSheetView);
        mBottomSheetBehavior.setHideable(false);
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
        mBottomSheetBehavior.setFitToContents(false);
        mBottomSheetBehavior.setHalfExpandedRatio(0.57f);
        mBottomSheetBehavior.setPeekHeight((int) getResources().getDimension(R.dimen.handler_peek_height));
        animDuration = 100;
        scaleCanvasToTop(scaleTopView);

        mBottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {

            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                slideUpDownCalculation(slideOffset);
            }
        });
    }

    /**
     * Scale is 1 - offset × 0.5. While settling: offset 0.8 gives 0.6, which snaps to expanded and
     * is clamped to 0.52 with no animation; 0.5 gives 0.75, which is half-expanded and clamped to
     * 0.52; 0.2 gives 0.9, which collapses and keeps 0.9 at the bottom. While dragging, offset 0.1
     * gives 0.95, clamped to 1 at the bottom, and offset 1 gives exactly 0.5, which becomes 0.52
     * at the top.
     */
    private void slideUpDownCalculation(float slideOffset) {
        float theScaleMaxOnUp = scaleBottomView - (slideOffset * 0.50f);
        // when view is animating calculate the code with animation attributes
        animDuration = 500;
        if (mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_SETTLING) {
            if (slideOffset >= 0.66) {
                mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                if (theScaleMaxOnUp > 0.56 || theScaleMaxOnUp == 0.5f)
                    theScaleMaxOnUp = scaleTopView;
                // when view is auto or sliding on up proceed into Top the CanvasView
                animDuration = 0;
                scaleCanvasToTop(theScaleMaxOnUp);
            }
            if (slideOffset > 0.33 && slideOffset < 0.66) {
                mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
                if (theScaleMaxOnUp > 0.56) theScaleMaxOnUp = scaleTopView;
                // when view is dragging or sliding on the middle proceed into Top the CanvasView
                scaleCanvasToTop(theScaleMaxOnUp);
            }
            if (slideOffset <= 0.33) {
                mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                if (theScaleMaxOnUp > 0.90) theScaleMaxOnUp = scaleBottomView;
                // when view is dragging or sliding on down proceed into Bottom the CanvasView
                scaleCanvasToBottom(theScaleMaxOnUp);
            }
        } else {
            // when view is moving calculate the code simply on motion
            if (theScaleMaxOnUp > 0.90) {
                theScaleMaxOnUp = scaleBottomView;
                scaleCanvasToBottom(theScaleMaxOnUp);
            }
            if (theScaleMaxOnUp == 0.5f) {
                theScaleMaxOnUp = scaleTopView;
                scaleCanvasToTop(theScaleMaxOnUp);
            }

            if (mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                if (theScaleMaxOnUp == 1) {
                    scaleCanvasToBottom(scaleTopView);
                }
            }
        }
    }

    // put the precut CanvasView on the Center
    private void scaleCanvasToTop(float theScale) {
        // Scales the canvas and moves it up by height / 4.39. The delete-button parent gets the
        // same scale and is also moved left by width / 4 in integer division, for example 1081 px
        // gives 270. The end actions re-apply the translations and request a layout.
        mPreCutCanvasView.animate().scaleX(theScale).scaleY(theScale).translationY(-mPreCutCanvasView.getHeight() / scaleTopCenterView).translationX(0).setDuration(animDuration).withEndAction(() -> {
            mPreCutCanvasView.setVisibility(View.VISIBLE);
            mPreCutCanvasView.animate().translationY(-mPreCutCanvasView.getHeight() / scaleTopCenterView);
            mPreCutCanvasView.animate().translationX(0);
            mPreCutCanvasView.requestLayout();
        });
        delete_buttons_parent.animate().scaleX(theScale).scaleY(theScale).translationY(-mPreCutCanvasView.getHeight() / scaleTopCenterView).translationX(-mPreCutCanvasView.getWidth() / 4).setDuration(animDuration).withEndAction(() -> {
            delete_buttons_parent.animate().translationY(-mPreCutCanvasView.getHeight() / scaleTopCenterView);
            delete_buttons_parent.animate().translationX(-mPreCutCanvasView.getWidth() / 4);
            delete_buttons_parent.requestLayout();
        });
    }

    // put the precut CanvasView on the Bottom
    private void scaleCanvasToBottom(float theScale) {
        // Scales the canvas and the delete buttons and returns both translations to 0, so the
        // canvas sits in its laid-out position.
        mPreCutCanvasView.animate().scaleX(theScale).scaleY(theScale).translationY(0).translationX(0).setDuration(animDuration).withEndAction(() -> {
            mPreCutCanvasView.animate().translationY(0);
            mPreCutCanvasView.animate().translationX(0);
            mPreCutCanvasView.requestLayout();
        });

        delete_buttons_parent.animate().scaleX(theScale).scaleY(theScale).translationY(0).translationX(0).setDuration(animDuration).withEndAction(() -> {
            delete_buttons_parent.animate().translationY(0);
            delete_buttons_parent.animate().translationX(0);
            delete_buttons_parent.requestLayout();
        });
    }

    /**
     * Needs both slots filled. The next button is disabled until onResume to avoid a double
     * launch. generateBitmapFromStickers must run before the top bitmap is read, and only that top
     * card bitmap is put into the preview list.
     */
    @OnClick(R.id.action_next)
    public void onSelectImagesClick() {
        if (mTopStickerImageData != null && mBottomStickerImageData != null) {
            mNextButton.setEnabled(false);
            Intent intent = new Intent(this, PreviewActivity.class);
            intent.putExtra(IS_FROM_PRECUT_FLOW, true);
            ArrayList<ImageData> photosToPreview = new ArrayList<>();
            ImageSelectedEvent imageSelectedEvent = new ImageSelectedEvent(getCurrentImageSource().getName());
            Copilot.getInstance().Report.logEvent(imageSelectedEvent);
            generateBitmapFromStickers();
            photosToPreview.add(ImageUtil.createImageDataForPreCut(this, StickersMatrix.getInstance().getTopStickerBitmap()));
            PreviewActivity.putImageDataExtra(intent, photosToPreview);
            startActivityForResult(intent, 99);
        } else {
            // Picks the alert for the missing part: both slots empty, only the top empty, or
            // otherwise only the bottom empty.
            if (mTopStickerImageData == null && mBottomStickerImageData == null) {
                DialogUtils.buildDialogAlertPreCut(this, getString(R.string.empty_both_canvas_msg));
                return;
            }
            if (mTopStickerImageData == null) {
                DialogUtils.buildDialogAlertPreCut(this, getString(R.string.empty_first_canvas_msg));
                return;
            }
            DialogUtils.buildDialogAlertPreCut(this, getString(R.string.empty_second_canvas_msg));
        }
    }


    /**
     * Opens the camera in pre-cut mode; the result fills the selected slot through
     * onActivityResult.
     */
    @OnClick(R.id.tab_camera)
    public void onTabCameraClick() {
        Intent intent = new Intent(this, CameraKitActivity.class);
        intent.putExtra(IS_FROM_PRECUT_FLOW, true);
        startActivityForResult(intent, CAMERA_IMAGE_REQUEST);
    }


    /**
     * Selects a slot for the next picture, moves the highlight outline and shows that slot's
     * delete icon if it holds an image.
     */
    @OnClick(R.id.sticker_top_view)
    public void onTopStickerClick() {
        isTopStickerSelected = true;
        selectDeselectStickersView();
        hideVisibleDeleteButtons();
        Copilot.getInstance().Report.logEvent(new TapPrecutSticketCanvas("precut_stickers"));
    }


    @OnClick(R.id.sticker_bottom_view)
    public void onBottomStickerClick() {
        isTopStickerSelected = false;
        selectDeselectStickersView();
        hideVisibleDeleteButtons();
        Copilot.getInstance().Report.logEvent(new TapPrecutSticketCanvas("precut_stickers"));
    }


    /**
     * Empties the top slot and shows the placeholder. Both delete icons are hidden, and
     * onSelectImagesClick will now ask for the top image.
     */
    @OnClick(R.id.top_sticker_delete)
    public void onDeleteTopStickerClick() {
        isTopStickerEmpty = true;
        mTopStickerImageData = null;
        mInteractiveTopImageview.setImageResource(R.drawable.ic_empty_image_slice);
        mDeleteTopStickerImageView.setVisibility(View.GONE);
        mDeleteBottomStickerImageView.setVisibility(View.GONE);
        Copilot.getInstance().Report.logEvent(new TapPrecutStickerCanvasRemoveEvent("precut_stickers"));
    }


    /**
     * Same as the top delete for the bottom slot, so the next-step check will ask for the bottom
     * image.
     */
    @OnClick(R.id.bottom_sticker_delete)
    public void onDeleteBottomStickerClick() {
        isBottomStickerEmpty = true;
        mBottomStickerImageData = null;
        mInteractiveBottomImageview.setImageResource(R.drawable.ic_empty_image_slice);
        mDeleteTopStickerImageView.setVisibility(View.GONE);
        mDeleteBottomStickerImageView.setVisibility(View.GONE);
        Copilot.getInstance().Report.logEvent(new TapPrecutStickerCanvasRemoveEvent("precut_stickers"));
    }


    private void selectDeselectStickersView() {
        if (isTopStickerSelected) {
            mStickerTopView.setBackgroundResource(R.drawable.outline_selected);
            mStickerBottomView.setBackgroundResource(R.drawable.outline_not_selected);
        } else {
            mStickerTopView.setBackgroundResource(R.drawable.outline_not_selected);
            mStickerBottomView.setBackgroundResource(R.drawable.outline_selected);
        }
    }

    /**
     * Only the selected slot's delete icon may be visible, and only while that slot is not empty;
     * the other slot's icon is always INVISIBLE.
     */
    private void hideVisibleDeleteButtons() {
        if (isTopStickerSelected) {
            if (isTopStickerEmpty)
                mDeleteTopStickerImageView.setVisibility(View.INVISIBLE);
            else
                mDeleteTopStickerImageView.setVisibility(View.VISIBLE);
            mDeleteBottomStickerImageView.setVisibility(View.INVISIBLE);
        } else {
            if (isBottomStickerEmpty)
                mDeleteBottomStickerImageView.setVisibility(View.INVISIBLE);
            else
                mDeleteBottomStickerImageView.setVisibility(View.VISIBLE);
            mDeleteTopStickerImageView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * GONE hides both progress bars at once. Any other value is applied only to the selected
     * slot's bar.
     */
    private void loadImageSuccessGoneProgress(int gone) {
        if (gone == View.GONE) {
            mTopImageProgressBar.setVisibility(gone);
            mBottomImageProgressBar.setVisibility(gone);
        } else if (isTopStickerSelected) {
            mTopImageProgressBar.setVisibility(gone);
        } else {
            mBottomImageProgressBar.setVisibility(gone);
        }
    }

    /**
     * The slot data and the empty flag are set before loading, so a slot counts as filled even if
     * loading fails. The target view is captured now, so switching slots during the load does not
     * redirect the image. Both callbacks hide the progress bars after 500 ms through message 1.
     */
    private void populateStickerImage(final ImageData imageData) {
        InteractiveImageView imageView;
        if (imageData != null) {
            if (isTopStickerSelected) {
                isTopStickerEmpty = false;
                mTopStickerImageData = imageData;
                imageView = mInteractiveTopImageview;
            } else {
                isBottomStickerEmpty = false;
                mBottomStickerImageData = imageData;
                imageView = mInteractiveBottomImageview;
            }
            loadImageSuccessGoneProgress(View.VISIBLE);
            ImagePreviewUtil.showImagePreCut(this, imageData, imageView, new Callback() {
                @Override
                public void onSuccess() {
                    if (handler != null)
                        handler.sendEmptyMessageDelayed(1, 500);
                    hideVisibleDeleteButtons();
                    // aspectFill sizes the loaded picture to fill the slot. The outlines are then
                    // redrawn and laid out again over the new image.
                    imageView.aspectFill();
                    outlineBottomSticker.invalidate();
                    outlineTopSticker.invalidate();
                    outlineBottomSticker.requestLayout();
                    outlineTopSticker.requestLayout();
                }

                @Override
                public void onError(Exception e) {
                    if (handler != null)
                        handler.sendEmptyMessageDelayed(1, 500);
                    hideVisibleDeleteButtons();
                }
            });
        }
    }

    /**
     * The views are invalidated first, then each slot's matrix and card bitmap are stored in
     * StickersMatrix for the preview screen to read.
     */
    private void generateBitmapFromStickers() {
        mInteractiveTopImageview.invalidate();
        mInteractiveBottomImageview.invalidate();
        StickersMatrix matrix = StickersMatrix.getInstance();
        matrix.setTopStickerMatrix(mInteractiveTopImageview.getImageMatrixOnly());
        matrix.setBottomStickerMatrix(mInteractiveBottomImageview.getImageMatrixOnly());
        matrix.setTopStickerBitmap(ImageUtil.loadBitmapFromView(card_top_sticker));
        matrix.setBottomStickerBitmap(ImageUtil.loadBitmapFromView(card_bottom_sticker));
    }

    /**
     * Clears any pending message 1 and drops the handler. The load callbacks check for null before
     * posting.
     */
    private void handlerCleanUp() {
        if (handler != null) {
            handler.removeMessages(1);
            handler = null;
        }
    }

    /**
     * Tells the fragments the multi-select state after a 500 ms delay on the main looper.
     */
    public void refreshGooglePhotos(boolean multiplePhotoSelection) {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.updateFragment(multiplePhotoSelection);
            }
        }, 500);
    }

    /**
     * 0 jobs gives queue_active, 1 to 19 jobs give ic_print_queue_icon, and 20 or more give
     * ic_print_queue_full.
     */
    private int getPrintQueueIconFromCount(final int jobCount) {
        int icon = R.drawable.queue_active;
        if (jobCount > 0) {
            icon = jobCount < 20 ? R.drawable.ic_print_queue_icon : R.drawable.ic_print_queue_full;
        }
        return icon;
    }
}
