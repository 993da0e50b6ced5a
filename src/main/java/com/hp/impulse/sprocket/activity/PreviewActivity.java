/*
 * Runs the print preview screen: it shows the chosen images in a swipeable pager, offers per-image
 * options (video frames, copies, tiles, collage) through a tab strip over an options bar, and
 * starts printing, sharing or saving. It is mostly the view half of PreviewPresenter, which is
 * created in onCreate and then calls back into the many show, hide, enable and disable methods
 * here. Printer state arrives from three sources: a Room LiveData of the connected printer row, a
 * Sprocket client connection listener, and the bound CP4ServiceClass with its error and connection
 * listeners. QueueService and CP4ServiceClass are bound in onStart and unbound in onStop. Delayed
 * UI steps are queued through a message Handler, whose codes are listed near the end of the class.
 */
package com.hp.impulse.sprocket.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.Size;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.clj.fastble.data.BleDevice;
import com.cyvotia.analytics.predifined.ScreenLoadAnalyticsEvent;
import com.cyvotia.core.Copilot;
import com.hp.impulse.sprocket.ApplicationController;
import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.adapter.CustomPagerAdapter;
import com.hp.impulse.sprocket.adapter.SwipePageAdapter;
import com.hp.impulse.sprocket.controller.PreviewImageController;
import com.hp.impulse.sprocket.controller.SupplyBundleController;
import com.hp.impulse.sprocket.controller.copilotAnalytics.EnterPreviewEvent;
import com.hp.impulse.sprocket.controller.copilotAnalytics.TapCollageModeEvent;
import com.hp.impulse.sprocket.controller.copilotAnalytics.TapPrintCopiesDecreamentEvent;
import com.hp.impulse.sprocket.controller.copilotAnalytics.TapPrintCopiesIncreamentEvent;
import com.hp.impulse.sprocket.controller.copilotAnalytics.TapPrintCopiesModeEvent;
import com.hp.impulse.sprocket.controller.copilotAnalytics.TapTilesFrameLayoutEvent;
import com.hp.impulse.sprocket.controller.copilotAnalytics.TapTilesModeEvent;
import com.hp.impulse.sprocket.database.hpdatabase.AppDatabase;
import com.hp.impulse.sprocket.database.hpdatabase.PrinterDetails;
import com.hp.impulse.sprocket.fragment.AddPrinterDialog;
import com.hp.impulse.sprocket.fragment.CollageFragment;
import com.hp.impulse.sprocket.fragment.CustomDialogFragment;
import com.hp.impulse.sprocket.fragment.DeviceSelectionFragment;
import com.hp.impulse.sprocket.fragment.FramePickerFragment;
import com.hp.impulse.sprocket.fragment.PreviewFragment;
import com.hp.impulse.sprocket.gsf.GoogleSharedFolderView;
import com.hp.impulse.sprocket.imagesource.CameraSource;
import com.hp.impulse.sprocket.imagesource.ImageData;
import com.hp.impulse.sprocket.interfaces.QueueConnectedActivity;
import com.hp.impulse.sprocket.interfaces.QueueControllerMessagePrintCallback;
import com.hp.impulse.sprocket.interfaces.SprocketStudioPlusPrinterErrorListener;
import com.hp.impulse.sprocket.model.OptionBarItem;
import com.hp.impulse.sprocket.model.PrinterError;
import com.hp.impulse.sprocket.presenter.PreviewPresenter;
import com.hp.impulse.sprocket.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.sprocket.services.DownloadCloudAssetsService;
import com.hp.impulse.sprocket.services.QueueService;
import com.hp.impulse.sprocket.services.hpservice.CP4ServiceClass;
import com.hp.impulse.sprocket.util.AnimatorUtil;
import com.hp.impulse.sprocket.util.CollageUtil;
import com.hp.impulse.sprocket.util.Constants;
import com.hp.impulse.sprocket.util.CustomActivityResult;
import com.hp.impulse.sprocket.util.DialogUtils;
import com.hp.impulse.sprocket.util.FeatureModalUtil;
import com.hp.impulse.sprocket.util.FeatureTooltipUtil;
import com.hp.impulse.sprocket.util.FontTextUtil;
import com.hp.impulse.sprocket.util.GoogleAnalyticsUtil;
import com.hp.impulse.sprocket.util.Log;
import com.hp.impulse.sprocket.util.MultiClickPreventer;
import com.hp.impulse.sprocket.util.NetworkUtil;
import com.hp.impulse.sprocket.util.ShareUtils;
import com.hp.impulse.sprocket.view.FixedAspectPager;
import com.hp.impulse.sprocket.view.HPToast;
import com.hp.impulse.sprocket.view.HPViewPager;
import com.hp.impulse.sprocket.view.OptionBarSwipeableView;
import com.hp.impulse.sprocket.view.OptionsBarView;
import com.hp.impulse.sprocket.view.SnackBarView;
import com.hp.impulselib.SprocketService;
import com.hp.impulselib.bt.client.AbstractSprocketClientListener;
import com.hp.impulselib.bt.client.SprocketClient;
import com.hp.impulselib.bt.client.SprocketClientListener;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.device.SprocketDeviceType;
import com.hp.impulselib.exception.SprocketException;
import com.hp.impulselib.helpers.SprocketClientListenerThreadedDispatcher;
import com.hp.impulselib.model.ErrorState;
import com.hp.impulselib.util.SprocketError;
import com.evbelor.cp4lib.CP4Helper;
import com.evbelor.cp4lib.CP4Printer;
import com.evbelor.print.cp4demo.Service.STAModeFunctionClass;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.materialprogressbar.IndeterminateHorizontalProgressDrawable;

import pl.droidsonroids.gif.GifImageView;

/**
 * Fragment and dialog callbacks from the implemented listener interfaces are mostly passed
 * straight to the presenter, so this class holds little print logic of its own.
 */
public class PreviewActivity extends BaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback, PreviewFragment.OnInteractionListener,
        QueueConnectedActivity, DeviceSelectionFragment.DeviceSelectionListener,
        CollageFragment.ImageOrderListener, AddPrinterDialog.AddPrinterDialogListener, FramePickerFragment.VideoFramePickerListenerRedux {

    private final static String TAG = "PreviewActivity";
    /**
     * Static, so it is shared by every instance. It is set from the EDIT_PREVIEW_RESULT_CUSTOM
     * result and read in clickPrint to decide whether an edited image must be saved before
     * printing.
     */
    public static Boolean isImageEditedPrint = false;
    public static int HP600_PRINTER_ERROR = 0;
    /**
     * Registered in a field initializer, so the launcher exists before onCreate runs.
     */
    public final CustomActivityResult<Intent, ActivityResult> mActivityLauncher = CustomActivityResult
            .registerActivityForResult(this);

    private final static float ALPHA_OPAQUE = 1.0f;
    /**
     * Used for disabled buttons, the disabled bottom bar and unselected options-bar items, against
     * ALPHA_OPAQUE for the enabled or selected state.
     */
    private final static float ALPHA_FADE = 0.4f;
    private final static float ALPHA_BLURRED_IMAGE = 0.8f;
    private final static float ALPHA_TOTAL = 0.0f;
    /**
     * Passed to optionsBar.setMargin. The copies bar uses 3 and the tiles bar uses 12, so the
     * three tile icons are spaced wider than the copies controls.
     */
    public final static int OPTION_MARGIN_COPIES = 3;
    public final static int OPTION_MARGIN_TILES = 12;
    /**
     * Tab index of the copies tab when the current image is a video. The frames tab takes index 0
     * in that case, so copies moves to 1.
     */
    private final static int DEFAULT_OPTION_BAR_ITEM_VIDEO = 1;
    /**
     * Used only in showTilesDisableSnackbarCallback, as the tab-strip scroll index for videos.
     */
    private final static int DEFAULT_OPTION_BAR_ITEM_COLLAGE = 2;

    /**
     * DOWNLOAD_IMAGE_RESULT and GSF_SHARE_RESULT are compared with the result code returned by a
     * launched screen, not with the request code. EDIT_PREVIEW_RESULT and
     * EDIT_PREVIEW_RESULT_CUSTOM are request codes.
     */
    public static final int VIDEO_FRAME_PICK_RESULT = 2;
    public static final int DOWNLOAD_IMAGE_RESULT = 3;
    public static final int GSF_SHARE_RESULT = 4;
    public static final int EDIT_PREVIEW_RESULT = 1;
    public static final int EDIT_PREVIEW_RESULT_CUSTOM = 11;
    /**
     * Permission request codes. Their results reach presenter.handleRequestPermissionResult
     * through onRequestPermissionsResult.
     */
    public static final int PERMISSION_LOCATION = 34;
    public static final int PERMISSION_EXTERNAL_STORAGE_SHARE = 35;
    public static final int PERMISSION_EXTERNAL_STORAGE_DOWNLOAD = 36;
    public static final int PERMISSION_EXTERNAL_STORAGE_EDIT = 37;
    /**
     * FRAMES_TAG is used twice: as the options-pager tab tag and as the fragment tag under which
     * the FramePickerFragment is found and re-added.
     */
    public static final String FRAMES_TAG = "frames";
    public static final String COPIES_TAG = "copies";
    public static final String TILES_TAG = "tiles";
    public static final String IMAGES = "IMAGES";
    public static final String LOCATION = "LOCATION";
    public static final String COLLAGE_TAG = "collage";
    /**
     * Intent extra keys read by the isFrom... and getCollageNoImages helpers near the end of the
     * class. The trailing question mark is part of each key string.
     */
    public static final String FROM_CAMERA = "FROM_CAMERA?";
    public static final String FROM_COLLAGE = "FROM_COLLAGE?";
    public static final String FROM_CAMERA_CAPTURE = "FROM_CAMERA_CAPTURE?";
    public static final String COLLAGE_NO_IMAGES = "COLLAGE_NO_IMAGES?";
    public static final String SHARED_IMAGE_SOURCE = "SHARED_IMAGE_SOURCE";
    public static final String HAS_SHARED_RESOURCE = "HAS_SHARED_RESOURCE";
    /**
     * Pads the copy count to two digits, so 3 shows as "03" and 10 shows as "10".
     */
    public final static String COPIES_FORMAT_STRING = "%02d";
    public final static String CAMERA_PHOTO_ID_STATE_INDEX = "CAMERA_PHOTO_ID_STATE_INDEX";
    public final static int CLOSED = 99;
    public static final String CAMERA_SOURCE = "CAMERA_SOURCE";
    public static final String DISMISS_CURRENT_PROJECTS = "DISMISS_CURRENT_PROJECTS";
    /**
     * Created in onCreate. Almost every method dereferences it, so none of them may run before
     * onCreate.
     */
    public PreviewPresenter presenter;
    @BindView(R.id.preview_printer_name)
    TextView currentDeviceText;
    @BindView(R.id.current_device_select_arrow)
    View currentDeviceSelectArrow;
    @BindView(R.id.device_selection_click_box)
    View currentDeviceSelector;
    @BindView(R.id.preview_container)
    ViewGroup fragmentContainer;
    @BindView(R.id.number_of_photos)
    TextView numberOfPhotos;
    @BindView(R.id.add_printer_icon)
    ImageView addPrinterIcon;
    @BindView(R.id.preview_device_no_color)
    ImageView noColorDot;
    @BindView(R.id.preview_job_color)
    ImageView jobColorDot;
    @BindView(R.id.fw_update_indicator_icon)
    GifImageView fw_update_indicator_icon;
    @BindView(R.id.textViewPrinting)
    TextView textViewPrinting;
    @BindView(R.id.textViewPrintingQueueAdd)
    TextView textViewPrintingQueueAdd;
    @BindView(R.id.bottom_buttons)
    ViewGroup bottomButtonsContainer;
    @BindView(R.id.layout_bottom_container)
    LinearLayout layoutBottomContainer;

    @BindView(R.id.options_bar)
    OptionsBarView optionsBar;

    @BindView(R.id.top_buttons)
    ViewGroup topButtonsContainer;

    @BindView(R.id.image_preview_container)
    ViewGroup imageContainer;

    // display for ID Mode indicating size makes it too big
    @BindView(R.id.cant_fit_photo_id_message)
    TextView cantFitPhotoIDMessage;

    @BindView(R.id.cant_fit_photo_id_message_controller)
    View cantFitPhotoIDMessageController;

    @BindView(R.id.flipper_photo_id_message)
    ViewFlipper flipperPhotoIDMessageController;

    @BindView(R.id.blurredImageView)
    ImageView blurredImage;

    @BindView(R.id.preview_footer_container)
    LinearLayout previewFooterContainer;

    @BindView(R.id.progressBarSendingToPrinter)
    ProgressBar progressBar;
    @BindView(R.id.progressBarConnectingToPrinter)
    ProgressBar progressBarConnectingToPrinter;
    @BindView(R.id.loadingImageSpinner)
    ProgressBar loadingImageSpinner;
    @BindView(R.id.frame_picker_container)
    RelativeLayout framePickerContainer;
    @BindView(R.id.frame_picker_overlay)
    RelativeLayout framePickerOverlay;
    @BindView(R.id.gsf_snackbar_container)
    RelativeLayout gsfSnackBarContainer;

    @BindView(R.id.preview_options_swipeable)
    OptionBarSwipeableView previewOptionsView;

    @BindView(R.id.preview_options_source_pager)
    HPViewPager previewOptionsViewPager;

    @BindView(R.id.preview_snackbar_container)
    FrameLayout previewSnackbarContainer;

    @BindView(R.id.preview_img_back)
    View backButton;

    @BindView(R.id.preview_img_print)
    ImageView printButton;

    @BindView(R.id.preview_img_share)
    View shareButton;

    @BindView(R.id.border_fl)
    FrameLayout border_fl;

    @BindView(R.id.border_other_printer)
    FrameLayout border_other_printer;
    @BindView(R.id.pager)
    FixedAspectPager viewPager;

    @BindView(R.id.showTooltip)
    public
    TextView view;
    /**
     * Set by showFramePickerOverlay and cleared by hideFramePickerOverlay. setOptionsFrames reads
     * it to keep the overlay over the frame picker.
     */
    public boolean videoFrameLocked = false;
    @BindView(R.id.preview_options_layout)
    View preview_options_layout;
    @BindView(R.id.collage_loading_layout)
    View progressBarCollage;
    @BindView(R.id.tvWarningCloseScreen)
    TextView tvWarningCloseScreen;
    @BindView(R.id.img_collapse)
    Button img_collapse;
    /**
     * Makes collageAutoPopulate act once per activity instance, even though handler message 2 can
     * arrive after each options-pager layout pass.
     */
    public boolean collageFlowLocked = false;
    /**
     * First row of the connected-printer LiveData. It stays null until the first emission that has
     * at least one row. Print routing compares its connected status with the string "true".
     */
    public PrinterDetails mPrinterDetails = null;
    /**
     * Set when CP4ServiceClass binds and cleared when the connection drops, so callers must
     * null-check it.
     */
    CP4ServiceClass cp4ServiceClass;
    /**
     * Tab index last chosen in the options pager. initializeOptionsPager adjusts it when the image
     * pager moves between a video and a still image.
     */
    private int lastOptionSelected = 0;
    /**
     * Image-pager position seen at the last layout pass. Comparing it with the current position
     * tells whether the frames tab has appeared or gone.
     */
    private int lastPageSelected = 0;
    /**
     * Copy count handed in by deselectTiles. initializeOptionsPager offers the tiles tab only
     * while this is 1 or less.
     */
    private int numberOfCopies = 0;
    private final Boolean mErrorSnackBarDismiss = false;
    /**
     * Guards the one-time listener and default-tab setup in initializeOptionsPager.
     * initializeOptionsBar sets it to true.
     */
    private boolean optionsBarInitialized;
    /**
     * Rebuilt only when the list of available tabs changes; otherwise the existing adapter and its
     * fragments are kept.
     */
    private CustomPagerAdapter optionsPagerAdapter;
    /**
     * Holds the most recent tracked dialog, which isDialogShown checks. showErrorPaperFeedDialog
     * uses a local dialog, so that dialog does not count here.
     */
    private CustomDialogFragment alertDialog;
    private AppDatabase mDb;
    private QueueService mQueueService;
    /**
     * Client handed over by getCurrentDevice in attachConnectionListener. disposeClient removes
     * the listener from it, disposes it and clears the field.
     */
    private SprocketClient sprocketClient;
    /**
     * The three snackbars are created on first use and reused afterwards.
     */
    private SnackBarView googleSharedFolderSnackbar;
    private SnackBarView lowResolutionSnackbar;
    private SnackBarView printerOccupiedSnackbar;
    private String mImagePath;
    /**
     * Performs a click on the photo ID message controller, which runs
     * clickPhotoIDErrorMessageClose. The presenter posts it with a delay to close the message
     * automatically, and it is cancelled on manual close and in onDestroy.
     */
    private Runnable photoIDMessageCtrlRunnable;

    /**
     * Wraps a single item in a one-element list so both overloads write the same extra layout.
     */
    public static void putImageDataExtra(Intent resultIntent, ImageData imageData) {
        ArrayList<ImageData> imageDataList = new ArrayList<>();
        imageDataList.add(imageData);
        putImageDataExtra(resultIntent, imageDataList);
    }

    /**
     * The list goes inside a Bundle stored under IMAGES, not directly on the intent. Readers must
     * call getBundleExtra(IMAGES) and then getParcelableArrayList(IMAGES).
     */
    public static void putImageDataExtra(Intent intent, ArrayList<ImageData> imageDataList) {
        Bundle args = new Bundle();
        args.putParcelableArrayList(IMAGES, imageDataList);
        intent.putExtra(IMAGES, args);
    }

    public CP4ServiceClass getCp4ServiceClass() {
        return cp4ServiceClass;
    }

    public void attachConnectionListener() {
        // getCurrentDevice answers through a callback. The client is stored, and mSprocketListener
        // is added to it wrapped in a SprocketClientListenerThreadedDispatcher. On an error
        // nothing changes and sprocketClient keeps its previous value.
        getSprocketService().getCurrentDevice(new SprocketService.DeviceAccessListener() {
            @Override
            public void onSelectedDevice(SprocketClient sprocketClient) {

                PreviewActivity.this.sprocketClient = sprocketClient;
                sprocketClient.addListener(new SprocketClientListenerThreadedDispatcher(mSprocketListener));
            }

            @Override
            public void onError(SprocketException e) {

            }
        });
    }

    /**
     * Detaches mSprocketListener, disposes the client and clears the field. Once the field is
     * null, a second call does nothing.
     */
    private void disposeClient() {
        if (sprocketClient != null) {
            sprocketClient.removeListener(mSprocketListener);
            sprocketClient.dispose();
            sprocketClient = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setContentView must come before ButterKnife.bind, because bind looks up the views by id
        // in the inflated layout.
        setContentView(R.layout.activity_preview);
        ButterKnife.bind(this);

        // Clears the PreviewImageController singleton so images from a previous preview do not
        // carry into this one.
        PreviewImageController.getInstance().clear();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Only on API level 35 exactly are the system bars hidden through the insets controller,
        // reappearing briefly on swipe. Other levels rely on FLAG_FULLSCREEN alone.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            WindowInsetsController windowInsetsController = getWindow().getInsetsController();
            if (windowInsetsController != null) {
                windowInsetsController.hide(WindowInsets.Type.systemBars());
                windowInsetsController.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            }
        }

        // set up snackbar manager
        setSnackBarContainer(previewSnackbarContainer);


        // set up presenter
        presenter = new PreviewPresenter(this);
        // Everything below depends on the presenter. For example, hideBlurredImage notifies the
        // presenter of the new visibility.
        presenter.init();

        // Must be set before getConnectedPrinterObserver below, which reads the printer table
        // through mDb.
        mDb = AppDatabase.getDatabase(this);

        hideBlurredImage();

        // default views appearance
        setLayoutAppearance();
        Copilot.getInstance().Report.logEvent(new ScreenLoadAnalyticsEvent("image_preview"));
        Copilot.getInstance().Report.logEvent(new EnterPreviewEvent());
        MetricsManager metricsManager = MetricsManager.getInstance(getApplicationContext());
        // Clears recorded embellishment metrics so counts from an earlier editing session are not
        // reported with this preview.
        metricsManager.clearAllEmbellishments();

        /*
         * *
         * Clicking on avaiable printer
         * */
        currentDeviceSelector.setOnClickListener(v -> {
            presenter.currentDeviceSelectorClicked(this);
        });
        photoIDMessageCtrlRunnable = () -> cantFitPhotoIDMessageController.performClick();

        // Lets the user leave the full-screen send progress. It flags the collapse, shows the
        // sending message in a device status snackbar, and has the presenter unlock the screen and
        // hide the progress bar.
        img_collapse.setOnClickListener(v -> {
            String printPreviewMessage = getString(R.string.sending_to_printer1);
            setIsCollapseClicked(true);
            showHPDeviceStatusSnackbarPrintStarted(printPreviewMessage);
            presenter.unlockAndHideProgressBar();
        });
        // Resets the collage modal state kept by FeatureModalUtil before this screen is used.
        FeatureModalUtil.resetCollage();
        getConnectedPrinterObserver();
        if (isPrintingDone == true && cp4ServiceClass != null) {
            CP4Helper.INSTANCE.getDevStatus();
            cp4ServiceClass.getPrinterStatus();

        }
        checkIfCollage();

        // Starts CP4ServiceClass as a started service, so it keeps running when onStop unbinds it.
        startService();

        String printPreviewMessage;

        // Uses the stored multiple-print text when there is one, otherwise the default sending
        // message.
        printPreviewMessage = (getMultiplePrintText() != null) ? getMultiplePrintText() : getString(R.string.sending_to_printer1);
        // While a print is in progress, the print-started snackbar is shown again. Otherwise a
        // firmware snackbar that was visible or still running is restored after 2000 ms, and in
        // every other case any device status snackbar is dismissed.
        if (isPrintingDone) {
            showSprocketStudioPlusPrintStartedSnackbar(printPreviewMessage);
        } else {
            if (mFWUpdationSnackbarVisible || mFWUpdationIsRunning) {
                new Handler().postDelayed(() -> showHP600FirmwareDownloadSnackbar(getFirmwareSnackbarText(), getFirmwareSelectedSprocketDevice()), 2000);
            } else {
                dismissDeviceStatusSnackbar();
            }

        }
    }

    public void getConnectedPrinterObserver() {
        // Observes LiveData bound to this activity's lifecycle. Each call adds another observer,
        // and this method is also called from mSprocketListener. An emission with no rows changes
        // nothing.
        mDb.printerSave().getPrinterConnected().observe(PreviewActivity.this, connectedPrinter -> {
            if (connectedPrinter.size() > 0) {
                // Branches in order: CP4 link up and the row marked "true" gives a green dot; no
                // CP4 link gives colour 0. If the CP4 link is up but the row is not "true", the
                // active Sprocket device's name is shown with no dot change. Otherwise the row
                // name is shown with colour 0.
                if (CP4Helper.INSTANCE.isConnect() && connectedPrinter.get(0).getConnectedStatus().equals("true")) {
                    updatePrinterNameLabel(connectedPrinter.get(0).getName());
                    showJobColorDot(Constants.GREEN_COLOR, connectedPrinter.get(0));
                    presenter.setPrintButtonImage();
                } else if (!CP4Helper.INSTANCE.isConnect()) {
                    updatePrinterNameLabel(connectedPrinter.get(0).getName());
                    showJobColorDot(0, connectedPrinter.get(0));
                    presenter.setPrintButtonImage();
                } else if (getSprocketService() != null && getSprocketService().getCurrentActiveDevice() != null) {
                    updatePrinterNameLabel(getSprocketService().getCurrentActiveDevice().getDisplayName());
                } else {
                    updatePrinterNameLabel(connectedPrinter.get(0).getName());
                    showJobColorDot(0, connectedPrinter.get(0));
                    presenter.setPrintButtonImage();
                }
                // Stored whichever branch ran, so print routing sees the latest row.
                mPrinterDetails = connectedPrinter.get(0);
            }
        });
    }

    private void checkIfCollage() {
        // In the collage flow, the collage loading overlay and the options layout are shown here.
        // Handler message 2 hides the overlay once the collage has been auto-populated.
        if (isFromCollageFlow()) {
            progressBarCollage.setVisibility(View.VISIBLE);
            preview_options_layout.setVisibility(View.VISIBLE);
        }
        if (presenter.isCollageOptionSelected()) {
            // Asks the current preview fragment to redraw its bitmap so an already chosen collage
            // layout is shown again.
            PreviewPresenter.getCurrentPreviewFragment().drawBitmap();
        }
    }

    public void downloadCloudAssets() {
        // Does nothing while the application reports itself in the background.
        if (ApplicationController.isAppInBackgroundState) {
            return;
        }
        //request bluetooth permissions before starting the cloud assets download service
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
            launchBluetoothAndPermissionsRequest(isGranted -> {
                if (isGranted) {
                    Intent downloadCloudAssetsServiceIntent = new Intent(this, DownloadCloudAssetsService.class);
                    downloadCloudAssetsServiceIntent.setAction("CLOUD_ASSETS_START_COMMAND_ACTION_START");
                    ContextCompat.startForegroundService(this, downloadCloudAssetsServiceIntent);
                }
            });
        } else {
            Intent downloadCloudAssetsServiceIntent = new Intent(this, DownloadCloudAssetsService.class);
            downloadCloudAssetsServiceIntent.setAction("CLOUD_ASSETS_START_COMMAND_ACTION_START");
            ContextCompat.startForegroundService(this, downloadCloudAssetsServiceIntent);
        }
    }

    public ViewGroup getSnackBarContainer() {
        return previewSnackbarContainer;
    }

    /**
     * Set up option pager with available fragment options and currently selected device
     *
     * @param currentDevice
     */
    public void initializeOptionsPager(SprocketDevice currentDevice) {
        // Builds the tab list. Pre-cut flows, photo ID and photo booth get copies only. Otherwise:
        // frames (video only), copies, tiles (one image with at most one copy) and collage (if
        // CollageUtil allows the device and image count). Example: one video on a device without
        // collage gives [frames, copies, tiles].
        List<CustomPagerAdapter.CustomPagerAdapterItem> availableOptions = new ArrayList<>();
        if(isFromPreCutFlow() || isFromPreCutReloadFlow()) {
            availableOptions.add(new CustomPagerAdapter.CustomPagerAdapterItem(R.string.copies, COPIES_TAG));
        } else  {
            if(isPhotoIDPreview() || isPhotoBoothPreview()) {
                availableOptions.add(new CustomPagerAdapter.CustomPagerAdapterItem(R.string.copies, COPIES_TAG));
            } else {
                if(presenter.getCurrentPreviewImage().isVideo()) {
                    availableOptions.add(new CustomPagerAdapter.CustomPagerAdapterItem(R.string.frames, FRAMES_TAG));
                }
                availableOptions.add(new CustomPagerAdapter.CustomPagerAdapterItem(R.string.copies, COPIES_TAG));
                if (presenter.getAllImages().size() == 1) {
                    if (numberOfCopies <= 1)
                        availableOptions.add(new CustomPagerAdapter.CustomPagerAdapterItem(R.string.tiles, TILES_TAG));
                }

                if(CollageUtil.isCollageSupported(currentDevice, presenter.getAllImages().size())) {
                    availableOptions.add(new CustomPagerAdapter.CustomPagerAdapterItem(R.string.collage, COLLAGE_TAG));
                }
            }
        }
        // When the tab set is unchanged, the adapter is kept and only the options bar for the
        // current tab is refreshed, which avoids rebuilding the tab fragments.
        if(optionsPagerAdapter !=null) {
            //only update if adapter data changes
            if(optionsPagerAdapter.hasSameItems(availableOptions)) {
                initializeOptionsBar(previewOptionsViewPager.getCurrentItem());
                return;
            }
        }

         optionsPagerAdapter = new CustomPagerAdapter(this, availableOptions, getSupportFragmentManager());

        // First run only: the current image position is recorded, videos default to the copies
        // tab, and copies are disabled for several images or tiles for photo booth.
        if(!optionsBarInitialized) {
            lastPageSelected = presenter.getCurrentPreviewImagePosition();

            if (presenter.getCurrentPreviewImage().isVideo()) {
                lastOptionSelected = DEFAULT_OPTION_BAR_ITEM_VIDEO;
            }

            if (presenter.isMultipleImages()) {
                disableCopies();
            } else if (isPhotoBoothPreview()) {
                disableTiles();
            }

            previewOptionsView.setOnPageChangeListener(new OptionBarSwipeableView.PageChangeListener() {
                @Override
                public void onPageClick(int position) {}

                @Override
                public void onPageSelected(int position) {
                    lastOptionSelected = position;
                    initializeOptionsBar(previewOptionsViewPager.getCurrentItem());
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            previewOptionsView.setCustomTabView(R.layout.view_tab_item, R.id.tab_txt_item);
            // Returning true consumes every touch before the strip's own onTouchEvent. Only the
            // click made on finger release reaches it.
            previewOptionsView.setOnTouchListener((view, motionEvent) -> {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    view.performClick();
                }
                return true;
            });
            // Colour 0 is fully transparent, so no selection indicator is drawn under the tabs.
            previewOptionsView.setSelectedIndicatorColors(0);
        }



        previewOptionsViewPager.setAdapter(optionsPagerAdapter);

        //apply selection after layout is done
        previewOptionsView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int correctIndex = lastOptionSelected;
                if(presenter.isMultipleImages()) {
                    int currentPosition = presenter.getCurrentPreviewImagePosition();
                    if (currentPosition != lastPageSelected) {
                        if (presenter.getPreviewImageAtPosition(lastPageSelected).isVideo()) {
                            if (!presenter.getCurrentPreviewImage().isVideo()) {
                                // Moving from a video to a still image removes the frames tab.
                                // Copies at index 1 becomes max(0, 1 - 1) = 0.
                                correctIndex = Math.max(0, lastOptionSelected - 1);
                            }
                        } else if (presenter.getCurrentPreviewImage().isVideo()) {
                            // Moving from a still image to a video inserts the frames tab, so
                            // copies at 0 becomes 1. The result is capped at the adapter count.
                            correctIndex = Math.min(lastOptionSelected + 1, optionsPagerAdapter.getCount());
                        }
                        lastPageSelected = currentPosition;
                    }
                }
                if (correctIndex != previewOptionsViewPager.getCurrentItem()) {
                    previewOptionsViewPager.setCurrentItem(correctIndex);
                }

                if(presenter.getCurrentPreviewImage().isVideo())
                    presenter.showVideoPlayer();

                lastOptionSelected = correctIndex;
                previewOptionsView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Queues message 2 after 700 ms, so collage auto-population and hiding the collage
                // loading overlay happen after the tabs have settled.
                handler.sendEmptyMessageDelayed( 2, 700 );
            }
        });
        // The tab strip is attached to the pager only after the pager has its new adapter.
        previewOptionsView.setViewPager(previewOptionsViewPager);

        // On the first setup of a video, the copies bar at index 1 is shown straight away, before
        // the layout pass moves the pager there.
        if (!optionsBarInitialized && presenter.getCurrentPreviewImage().isVideo()) {
            initializeOptionsBar(DEFAULT_OPTION_BAR_ITEM_VIDEO);
        } else {
            initializeOptionsBar(previewOptionsViewPager.getCurrentItem());
        }
    }

    /**
     * Init options bar depending on selected item and update UI selection
     * @param currentItem the selected tab position
     */
    private void initializeOptionsBar(int currentItem) {
        // Marked first, so later initializeOptionsPager calls skip the one-time setup even if a
        // tab below is refused.
        setOptionsBarInitialized(true);

        switch (optionsPagerAdapter.getTag(currentItem)) {
            case FRAMES_TAG:
                presenter.framesOptionSelected();
                break;

            case COPIES_TAG:
                presenter.copiesOptionSelected();
                Copilot.getInstance().Report.logEvent(new TapPrintCopiesModeEvent("preview_screen"));
                break;

            case TILES_TAG:
                // Tiles are refused when a CP4 printer is linked and its row is "true", or when
                // the active Sprocket device is of type HP400. In those cases the pager is sent
                // back to the copies tab instead of configuring tiles.
                if ((mPrinterDetails != null && mPrinterDetails.getConnectedStatus().equals("true")) && CP4Helper.INSTANCE.isConnect()) {
                    showTilesDisableSnackbarCallback();
                } else if (getSprocketService() != null && getSprocketService().hasActiveDevice()) {
                    if (getSprocketService().getCurrentActiveDevice().getDeviceType().equals(SprocketDeviceType.HP400)) {
                        showTilesDisableSnackbarCallback();
                    } else {
                        presenter.tilesOptionSelected();
                    }
                } else {
                    presenter.tilesOptionSelected();
                }
                // Logged whenever the tiles tab is reached, whether or not tiles were refused
                // above.
                Copilot.getInstance().Report.logEvent(new TapTilesModeEvent("preview_screen"));
                break;

            case COLLAGE_TAG:
                presenter.collageOptionSelected();
                Copilot.getInstance().Report.logEvent(new TapCollageModeEvent("preview_screen"));
                break;
        }
        // Runs after every tab switch so the print, share and edit buttons match the chosen
        // option.
        presenter.setupButtons();
    }

    private void showTilesDisableSnackbarCallback() {
        showTilesDisableSnackbar(getString(R.string.tiles_disable_feature_text));
        // For still images copies is tab 0. For videos copies is tab 1, and the strip is scrolled
        // with index 2.
        int position = 0;
        int index = 0;
        if (presenter.getCurrentPreviewImage().isVideo()) {
            position = DEFAULT_OPTION_BAR_ITEM_VIDEO;
            index = DEFAULT_OPTION_BAR_ITEM_COLLAGE;
        }
        lastOptionSelected = position;
        previewOptionsViewPager.setCurrentItem(position);
        previewOptionsView.scrollToTab(index, position);
        // The second call animates to the same tab after the first has already moved there without
        // animation.
        previewOptionsViewPager.setCurrentItem(position,true);
        previewOptionsViewPager.setFocusable(true);

        //call presenter to configure default setting for tiles option
        presenter.configureNoTiles();
    }

    public boolean isMenuCollageSelected() {
        // False before the pager and its adapter exist.
        if (previewOptionsViewPager != null && optionsPagerAdapter != null) {
            int currentItem = previewOptionsViewPager.getCurrentItem();
            return COLLAGE_TAG.equals(optionsPagerAdapter.getTag(currentItem));
        }
        return false;
    }

    public void setOptionsFrames() {
        // The frame picker takes the options bar's place as soon as this is called. The fragment
        // work below runs about 500 ms later on the UI thread.
        framePickerContainer.setVisibility(View.VISIBLE);
        optionsBar.setVisibility(View.GONE);

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep( 500 );
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Cases: an existing fragment without a video URI, or with the same URI as
                        // the current image, or a current image without a URI, just repeats its
                        // training hint. A different URI replaces the fragment for the current
                        // video. A missing fragment is created and added under FRAMES_TAG.
                        FramePickerFragment fragmentFrame = (FramePickerFragment)getSupportFragmentManager().findFragmentByTag(FRAMES_TAG);
                        FramePickerFragment frameFragment;
                        if (fragmentFrame != null) {
                            if (fragmentFrame.getmVideoUri() == null){
                                fragmentFrame.postTrainingRunnable();
                            } else if(presenter.getCurrentPreviewImage().getVideoUri()!=null){
                                if (!fragmentFrame.getmVideoUri().equals(presenter.getCurrentPreviewImage().getVideoUri())) {
                                    // When the replacing fragment is for an edited image, the
                                    // overlay covers the picker, so an edited frame is not
                                    // replaced by a pick.
                                    if (presenter.getCurrentPreviewImage().isEdited()) {
                                        showFramePickerOverlay();
                                    } else {
                                        hideFramePickerOverlay();
                                    }
                                    getSupportFragmentManager().beginTransaction().remove(fragmentFrame).commit();
                                    frameFragment = FramePickerFragment.createVideoPickerFragment(presenter.getCurrentPreviewImage().getVideoUri(), presenter.getCurrentPreviewImage().getImageData());
                                    getSupportFragmentManager().beginTransaction().add(R.id.frame_picker_container, frameFragment, FRAMES_TAG).commit();
                                } else {
                                    fragmentFrame.postTrainingRunnable();
                                }
                            } else {
                                fragmentFrame.postTrainingRunnable();
                            }
                        } else {
                            Log.e("Error","FramePickerFragment is null");
                            frameFragment = FramePickerFragment.createVideoPickerFragment(presenter.getCurrentPreviewImage().getVideoUri(), presenter.getCurrentPreviewImage().getImageData());
                            getSupportFragmentManager().beginTransaction().add(R.id.frame_picker_container, frameFragment, FRAMES_TAG).commit();
                        }
                    }
                });
            }
        }).start();

        // Checked at once, before the delayed fragment work, so a locked state keeps the overlay
        // over the picker immediately.
        if (videoFrameLocked) {
            framePickerOverlay.setVisibility(View.VISIBLE);
        }
    }

    public void setOptionsCopies(int currentNumCopies) {
        framePickerContainer.setVisibility(View.GONE);
        framePickerOverlay.setVisibility(View.GONE);
        optionsBar.setVisibility(View.VISIBLE);
        optionsBar.clearAll();
        optionsBar.setMargin(OPTION_MARGIN_COPIES);
        // Decrease is drawn enabled only above 1 and increase only below 10. Both click handlers
        // are attached in every case, and the presenter's increaseCopies and decreaseCopies handle
        // the press. Example: 1 gives a disabled minus and "01"; 10 gives a disabled plus.
        if (currentNumCopies > 1) {
            optionsBar.add(new OptionBarItem(R.id.remove_copies, R.drawable.copies_decrease_enabled,
                    v -> clickDecreaseCopies()));
        } else {
            optionsBar.add(new OptionBarItem(R.id.remove_copies, R.drawable.copies_decrease_disabled,
                    v -> clickDecreaseCopies()));
        }
        optionsBar.add(new OptionBarItem(R.id.num_copies, String.format(COPIES_FORMAT_STRING, currentNumCopies), null));
        if (currentNumCopies < 10) {
            optionsBar.add(new OptionBarItem(R.id.add_copies, R.drawable.copies_increase_enabled,
                    v -> clickIncreaseCopies()));
        } else {
            optionsBar.add(new OptionBarItem(R.id.add_copies, R.drawable.copies_increase_disabled,
                    v -> clickIncreaseCopies()));
        }
    }

    public void setOptionsTiles(PreviewFragment.TileMode currentTileMode) {
        framePickerContainer.setVisibility(View.GONE);
        framePickerOverlay.setVisibility(View.GONE);
        optionsBar.setVisibility(View.VISIBLE);
        optionsBar.clearAll();
        optionsBar.setMargin(OPTION_MARGIN_TILES);
        // All three tile buttons start in the none-selected look. Only FOUR and NINE change it
        // below, so NONE keeps these images.
        optionsBar.add(new OptionBarItem(R.id.tiles_none, R.drawable.tiles_none_enabled,
                v -> clickNoTiles()));
        optionsBar.add(new OptionBarItem(R.id.tiles_four, R.drawable.tiles_four_disabled,
                v -> clickFourTiles()));
        optionsBar.add(new OptionBarItem(R.id.tiles_nine, R.drawable.tiles_nine_disabled,
                v -> clickNineTiles()));

        if (currentTileMode == PreviewFragment.TileMode.FOUR) {
            showFourTiles();
        } else if (currentTileMode == PreviewFragment.TileMode.NINE) {
            showNineTiles();
        }
    }

    public void setOptionsCollage() {
        framePickerContainer.setVisibility(View.GONE);
        framePickerOverlay.setVisibility(View.GONE);
        optionsBar.setVisibility(View.VISIBLE);
        optionsBar.clearAll();

        // The position reported by the collage option is ignored; the presenter receives the
        // layout id and the number of images.
        CollageUtil.OnCollageOptionClicked listener = (pos, id, numImages) -> presenter.onCollageOptionSelected(id, numImages);
        final List<OptionBarItem> collageOptions = CollageUtil.createCollageItem(presenter.getAllImages().size(), listener);
        for (OptionBarItem option : collageOptions) {
            optionsBar.add(option);
        }
        // Makes the presenter's selected layout opaque and fades the other options.
        updateOptionsBarSelectedItem(presenter.getSelectedCollageOption());
    }

    public void collageAutoPopulate() {
        // Only in the collage flow and only once per instance, because collageFlowLocked is set
        // before the work starts.
        if (isFromCollageFlow() && !collageFlowLocked) {
            collageFlowLocked = true;
            presenter.collageOptionSelected();
            presenter.setupButtons();
            // Tab index 3 is used as given, without looking up the collage tab's position in the
            // adapter.
            previewOptionsViewPager.setCurrentItem(3);
            int numberOfPhotos = getCollageNoImages();
            // The photo count from the intent chooses the layout: 2 photos uses
            // fragment_collage_preview_2 with index 1, 3 uses _3 with 2, 4 uses _4 with 3. Any
            // other count leaves the collage tab open with no layout chosen.
            switch (numberOfPhotos) {
                case 2:
                    presenter.onCollageOptionSelected(R.layout.fragment_collage_preview_2, 1);
                    break;
                case 3:
                    presenter.onCollageOptionSelected(R.layout.fragment_collage_preview_3, 2);
                    break;
                case 4:
                    presenter.onCollageOptionSelected(R.layout.fragment_collage_preview_4, 3);
                    break;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The presenter is told before binding, because the binding result arrives later through
        // mQueueServiceConnection.
        presenter.onQueueServiceConnecting();
        // BIND_AUTO_CREATE creates the service if it is not running. The two bindings complete
        // separately, so mQueueService and cp4ServiceClass can become set in either order.
        bindService(new Intent(this, QueueService.class), mQueueServiceConnection, Context.BIND_AUTO_CREATE);
        bindService(new Intent(this, CP4ServiceClass.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public void startService() {
        // Calls the inherited Context.startService(Intent); this overload only fixes the target to
        // CP4ServiceClass.
        startService(new Intent(this, CP4ServiceClass.class));
    }

    @Override
    public void onStop() {
        super.onStop();

        presenter.stop();
        // unregister QueueService binding
        presenter.onQueueServiceDisconnecting(mQueueService);
        unbindService(mQueueServiceConnection);
        unbindService(serviceConnection);


        // Sends the collage back-to-preview metric only when the collage option is selected as the
        // screen stops.
        if (presenter.isCollageOptionSelected()) {
            MetricsManager metricsManager = MetricsManager.getInstance(getApplicationContext());
            metricsManager.sendEventCollageGoBackPreviewUI();
        }
    }

    @Override
    public QueueService getQueueService() {
        return mQueueService;
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared print-click flag that clickPrint set.
        ShareUtils.PRINT_CLICK = false;
        // The static selection list survives while a print is still in progress, so the running
        // job keeps its images.
        if (!isPrintingDone) {
            PreviewPresenter.SelectedPreviewImageArraylist.clear();
        }
        if (cp4ServiceClass != null) {
            cp4ServiceClass.onPrinterErrorFalse();
        }

        // Cancels any pending auto-close, so it cannot click a view of a destroyed activity.
        presenter.cancelPhotoIDHandler(photoIDMessageCtrlRunnable);
        presenter.destroy();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // EDIT_PREVIEW_RESULT goes to the photo editor handler. EDIT_PREVIEW_RESULT_CUSTOM reads
        // the edited-print flag (false when absent) and hands any returned URI to
        // handleEditImageResult. Both then show the print tooltip.
        if (requestCode == EDIT_PREVIEW_RESULT) {

            presenter.handlePhotoEditorResult(resultCode, data);
            showTooltipPrintPhoto();

        } else if (requestCode == EDIT_PREVIEW_RESULT_CUSTOM) {
            isImageEditedPrint = false;
            if (data != null) {
                Log.e("catch_exception", "isImageEditedPrint: print: " + data.getBooleanExtra("isImageEditedPrint", false));
                isImageEditedPrint = data.getBooleanExtra("isImageEditedPrint", false);
            }
            // Exceptions while reading the returned data are logged, so the tooltip step below
            // still runs.
            try {
                if (data.getData() != null) {

                    presenter.handleEditImageResult(resultCode, data);
                }

            } catch (Exception e) {
                Log.e("catch_exception", "no uri passed.-- " + e.getMessage());
            }
            showTooltipPrintPhoto();
        } else if (resultCode == DOWNLOAD_IMAGE_RESULT) {
            {
                presenter.checkPermissionsAndSave(false);
            }
        } else if (resultCode == GSF_SHARE_RESULT) {
            presenter.shareToGSF();
        } else if (requestCode != 1020) {
            if (resultCode == RESULT_CANCELED || (resultCode == RESULT_OK && data != null)) {

                presenter.handlePhotoEditorResult(resultCode, data);
                showTooltipPrintPhoto();
            }
        }
    }

    public void showTooltipPrintPhoto(){
        // Anchored above the print button. The key string and the count are passed to
        // FeatureTooltipUtil as given.
        FeatureTooltipUtil.showTooltip(this,
        "HANDLER_PRINT_PHOTO_TOOLTIP",
                2,
                R.string.tooltip_print_your_photo,printButton,
                HPToast.Position.TOP, true, true);
    }
    @Override
    public void onBackPressed() {
        FeatureTooltipUtil.dismissTooltips();

        // The activity closes only when the presenter returns true; otherwise the presenter has
        // handled the back press itself.
        if (presenter.handleBackButton()) {

            super.onBackPressed();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        presenter.handleNewIntent(intent);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so ViewPump interceptors apply to views inflated by this
        // activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onPhotoClicked(boolean showCopies) {
        presenter.onPhotoClicked(showCopies);
    }

    @Override
    public void onCannotFitPhotoID(String mismatch) {
        cantFitPhotoIDMessage.setVisibility(View.VISIBLE);

        cantFitPhotoIDMessageController.setVisibility(View.VISIBLE);
        // Child 0 of the flipper goes with the open message and child 1 with the closed state set
        // in clickPhotoIDErrorMessageClose.
        flipperPhotoIDMessageController.setDisplayedChild(0);
        cantFitPhotoIDMessage.setText(getString(R.string.cant_fit_photo_id_error_msg, mismatch));

        // The presenter posts photoIDMessageCtrlRunnable with a delay. When it runs, it clicks the
        // controller, which closes the message as a manual tap would.
        presenter.hidePhotoIDSnackBarDelayed(photoIDMessageCtrlRunnable);
    }

    @Override
    public void hideCannotFitPhotoIDMessage() {

        cantFitPhotoIDMessageController.setVisibility(View.GONE);
        cantFitPhotoIDMessage.setVisibility(View.GONE);
    }

    @Override
    public void onImageMeasureFail(Exception e) {
        presenter.handleImageLoadError();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        presenter.handleRequestPermissionResult(requestCode, permissions, grantResults);
    }


    @OnClick(R.id.cant_fit_photo_id_message_controller)
    public void clickPhotoIDErrorMessageClose(View ctrl) {
        // cancel long running thread
        presenter.cancelPhotoIDHandler(photoIDMessageCtrlRunnable);
        // The message is hidden only if still visible. The controller itself stays visible with
        // flipper child 1.
        if (cantFitPhotoIDMessage.getVisibility() == View.VISIBLE) {
            cantFitPhotoIDMessage.setVisibility(View.GONE);
            flipperPhotoIDMessageController.setDisplayedChild(1);
        }
    }

    @OnClick(R.id.preview_img_back)
    public void clickClosePreview() {
        animateCloseButton();
        // Records whether this was a pre-cut reload before the presenter closes the screen.
        isprecutflow = isFromPreCutReloadFlow();
        ApplicationController.isbackfromprint = true;
        presenter.closePreview();
    }

    @OnClick(R.id.frame_picker_overlay)
    public void clickFramePickerOverlay() {

        presenter.onFramePickerOverlayClicked();

    }

    @OnClick(R.id.preview_img_print)
    public void clickPrint() {


        // Raises the shared print-click flag. onDestroy clears it again.
        if (!ShareUtils.PRINT_CLICK) ShareUtils.PRINT_CLICK = true;
        // Saving comes before routing. An unsaved collage is saved. In the pre-cut reload flow the
        // save runs once, guarded by isPrintingDoneForPrecut. Otherwise an edited, unsaved image
        // is saved unless a collage print is already done.
        if (presenter.hasUnsavedCollage()) {
            presenter.saveImageAndContinue(null, true);
        } else {

            if (isFromPreCutReloadFlow()) {
                isPrecutSaved = true;
                {
                    presenter.isPrecutSave = isFromPreCutReloadFlow();
                    if (!presenter.isPrintingDoneForPrecut) {
                        presenter.isPrintingDoneForPrecut = true;
                        presenter.saveImageAndContinue(null, true);
                    }
                }
            } else {

                Log.e("catch_exception", "isImageEditedPrint: printclick :  " + isImageEditedPrint);
                if (isImageEditedPrint && presenter.hasUnsavedImage()) {
                    if (!presenter.isPrintingDoneForCollage) {
                        presenter.saveImageAndContinue(true, null);

                    }
                }
            }
        }
        // Blocks repeated taps on the print button for the count given to MultiClickPreventer.
        MultiClickPreventer.preventMultiClick(findViewById(R.id.preview_img_print), 3);
        if (isFromPreCutReloadFlow()) {
            android.util.Log.e("jdoe", "clickPrint: PreviewACtivity   1057   isFromPreCutReloadFlow  true");
            // Pre-cut reload flow: an active device of type HP200, IBIZA, IMPULSE or MAUI prints
            // normally. Any other active device type, or a linked CP4 printer marked "true", shows
            // the incompatible-printer dialog. With neither, the presenter's normal print check
            // runs.
            if (getSprocketService() != null && getSprocketService().getCurrentActiveDevice() != null) {
                if ((getSprocketService().getCurrentActiveDevice().getDeviceType() == SprocketDeviceType.HP200 || getSprocketService().getCurrentActiveDevice().getDeviceType() == SprocketDeviceType.IBIZA
                        || getSprocketService().getCurrentActiveDevice().getDeviceType() == SprocketDeviceType.IMPULSE || getSprocketService().getCurrentActiveDevice().getDeviceType() == SprocketDeviceType.MAUI)) {
                    presenter.checkPrinterSelectedAndPrint();
                    android.util.Log.e("jdoe", "clickPrint: PreviewACtivity   1057   isFromPreCutReloadFlow  true");
                } else {
                    if (CP4Helper.INSTANCE.isConnect() && mPrinterDetails != null && mPrinterDetails.getConnectedStatus().equals("true")) {
                        android.util.Log.e("jdoe", "clickPrint: PreviewACtivity   1057   isFromPreCutReloadFlow  true");
                        DialogUtils.buildDialogIncompatiblePrinter(this);
                    } else if (getSprocketService() != null && getSprocketService().getCurrentActiveDevice() != null) {
                        android.util.Log.e("jdoe", "clickPrint: PreviewACtivity   1057   isFromPreCutReloadFlow  true");
                        DialogUtils.buildDialogIncompatiblePrinter(this);
                    } else {
                        presenter.checkPrinterSelectedAndPrint();
                        android.util.Log.e("jdoe", "clickPrint: PreviewACtivity   1057   isFromPreCutReloadFlow  true");
                    }
                }
            } else if (CP4Helper.INSTANCE.isConnect() && mPrinterDetails != null && mPrinterDetails.getConnectedStatus().equals("true")) {
                android.util.Log.e("jdoe", "clickPrint: PreviewACtivity   1057   isFromPreCutReloadFlow  true");
                DialogUtils.buildDialogIncompatiblePrinter(this);
            } else if (getSprocketService() != null && getSprocketService().getCurrentActiveDevice() != null) {
                android.util.Log.e("jdoe", "clickPrint: PreviewACtivity   1057   isFromPreCutReloadFlow  true");
                DialogUtils.buildDialogIncompatiblePrinter(this);
            } else {
                presenter.checkPrinterSelectedAndPrint();
                android.util.Log.e("jdoe", "clickPrint: PreviewACtivity   1057   isFromPreCutReloadFlow  true");
            }
        } else {
            // Normal flow: a linked CP4 printer marked "true" prints through the HP600 path unless
            // a print is already in progress, which shows an in-progress dialog instead. Every
            // other case uses the presenter's normal print check.
            if (CP4Helper.INSTANCE.isConnect() && mPrinterDetails != null && mPrinterDetails.getConnectedStatus().equals("true")) {
                android.util.Log.e("jdoe", "clickPrint:  PreviewActivity  1067 ");
                if (!isPrintingDone) {
                    android.util.Log.e("jdoe", "clickPrint:  PreviewActivity  1068  value true");
                    // Clears the multiple-print text before a new HP600 job, so its snackbars fall
                    // back to the default sending message.
                    setMultiplePrintText(null);
                    presenter.checkPrinterSelectedAndPrintHP600(cp4ServiceClass);
                } else {
                    showToastAnPrintIsInProgress(getResources().getString(R.string.hp_600_print_restrict_message));
                }
            } else {
                presenter.checkPrinterSelectedAndPrint();
                android.util.Log.e("jdoe", "clickPrint:  PreviewActivity  1076 ");
            }
        }

        //re-enable the print button after three seconds
        new Handler().postDelayed(this::enablePrintButton, 3000);
    }

    @OnClick(R.id.preview_img_share)
    public void clickShare() {

        presenter.checkPermissionsAndShare();
    }

    public void clickIncreaseCopies() {

        // The presenter changes the count first, then the analytics event is logged. The increase,
        // decrease and tile handlers below follow the same order.
        presenter.increaseCopies();
        Copilot.getInstance().Report.logEvent(new TapPrintCopiesIncreamentEvent("preview_screen"));
    }

    public void clickDecreaseCopies() {

        presenter.decreaseCopies();
        Copilot.getInstance().Report.logEvent(new TapPrintCopiesDecreamentEvent("preview_screen"));
    }

    public void clickNoTiles() {

        presenter.configureNoTiles();
        Copilot.getInstance().Report.logEvent(new TapTilesFrameLayoutEvent("tiles_one_up_selected", "preview_screen"));
    }

    public void clickFourTiles() {

        presenter.configureFourTiles();
        Copilot.getInstance().Report.logEvent(new TapTilesFrameLayoutEvent("tiles_four_up_selected", "preview_screen"));
    }

    public void clickNineTiles() {

        presenter.configureNineTiles();
        Copilot.getInstance().Report.logEvent(new TapTilesFrameLayoutEvent("tiles_nine_up_selected", "preview_screen"));
    }

    public void configureViewPager(final SwipePageAdapter imagesPagerAdapter, int position) {
        // Clearing first keeps repeated calls from stacking page listeners on the image pager.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(onPageChangeListener);
        viewPager.setAdapter(imagesPagerAdapter);
        // The caller's position is used as the off-screen page limit. ViewPager raises values
        // below 1 to 1.
        viewPager.setOffscreenPageLimit(position);
        viewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.swipe_fragment_item_spacing));
        // Swiping is allowed only when the adapter has more than one page.
        viewPager.setAbleToSwipe(isAbleToSwipe(imagesPagerAdapter));
    }

    public void setBorder(SprocketDeviceType deviceType) {

        // The HP400 device type uses border_fl, enlarged by 45 px in each dimension. Other types
        // use border_other_printer, enlarged by 10 px. Example: a 600x900 image view gives 645x945
        // for HP400 and 610x910 otherwise.
        if (deviceType == SprocketDeviceType.HP400) {
            border_other_printer.setVisibility(View.GONE);
            border_fl.setVisibility(View.VISIBLE);

            // Sizing waits 1000 ms on the main looper so the image view has been measured. A null
            // size from the presenter leaves the border at its layout size.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {

                Size imageViewSize = presenter.getInteractiveImageViewSize();

                if (imageViewSize != null) {
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(imageViewSize.getWidth() + 45, imageViewSize.getHeight() + 45, Gravity.CENTER);
                    border_fl.setLayoutParams(layoutParams);
                    border_fl.invalidate();
                }
            }, 1000);


        } else {
            border_fl.setVisibility(View.GONE);
            border_other_printer.setVisibility(View.VISIBLE);
            new Handler(Looper.getMainLooper()).postDelayed(() -> {

                Size imageViewSize = presenter.getInteractiveImageViewSize();

                if (imageViewSize != null) {
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(imageViewSize.getWidth() + 10, imageViewSize.getHeight() + 10, Gravity.CENTER);
                    border_other_printer.setLayoutParams(layoutParams);
                    border_other_printer.invalidate();
                }
            }, 1000);

        }
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    private boolean isAbleToSwipe(SwipePageAdapter imageSwipeAdapter) {

        return imageSwipeAdapter.getCount() > 1;
    }

    //action methods
    public void showGoogleSharedPhotoSnackBar() {

        if (googleSharedFolderSnackbar == null) {
            // Created on first use. Its action opens the presenter's view-and-share flow for the
            // shared folder.
            googleSharedFolderSnackbar = GoogleSharedFolderView.createGoogleSharedFolderSnackbar(gsfSnackBarContainer, view -> {
                presenter.openViewAndShareGoogleSharedFolder();
            });
        }

        googleSharedFolderSnackbar.show();
    }

    public void hideGoogleSharedPhotoSnackBar() {

        if (googleSharedFolderSnackbar != null) {
            googleSharedFolderSnackbar.dismiss();
        }
    }


    public void showLowResolutionSnackBar() {

        if (lowResolutionSnackbar == null) {
            lowResolutionSnackbar = createLowResolutionSnackBar(gsfSnackBarContainer);
        }
        // Shown on the UI thread through the snackbar manager with the tag "LOWRESOLUTION". The
        // tag and the number are passed to the manager as given.
        runOnUiThread(() -> getSnackbarManager().showSnackBar(lowResolutionSnackbar, 9999, "LOWRESOLUTION"));
    }

    public void showPrinterOccupiedSnackBar() {

        if (printerOccupiedSnackbar == null) {
            printerOccupiedSnackbar = createPrinterOccupiedSnackBar(gsfSnackBarContainer);
        }
        runOnUiThread(() -> getSnackbarManager().showSnackBar(printerOccupiedSnackbar, 9999, "PRINTEROCCUPIED"));
    }

    private SnackBarView createLowResolutionSnackBar(RelativeLayout container) {
        // Built on the preview snackbar container returned by getSnackBarContainer.
        return SnackBarView.make(getSnackBarContainer())
                .setText(R.string.sprocket_warning_low_resolution_snackbar)
                .setSeverity(SnackBarView.Severity.ALERT)
                .setStartIconResource(R.drawable.warning_icon);
    }

    private SnackBarView createPrinterOccupiedSnackBar(RelativeLayout container) {
        return SnackBarView.make(getSnackBarContainer())
                .setText(R.string.printer_occupied)
                .setSeverity(SnackBarView.Severity.ALERT)
                .setStartIconResource(R.drawable.warning_icon);
    }

    public void hideLowResolutionSnackBar() {


        if (lowResolutionSnackbar != null) {
            runOnUiThread(() -> lowResolutionSnackbar.dismiss());
        }

    }

    private void setEnableBottomButtons(boolean enable) {

        // Disabled buttons fade the whole bottom bar to 0.4 and stop print and share. The edit
        // button is left to the presenter.
        layoutBottomContainer.setAlpha(enable ? ALPHA_OPAQUE : ALPHA_FADE);
        printButton.setEnabled(enable);
        printButton.setClickable(enable);
        shareButton.setEnabled(enable);
        shareButton.setClickable(enable);
        presenter.isneedtoenableeditbutton(enable);
    }

    public void disableBottomButtons() {

        setEnableBottomButtons(false);
    }

    public void enableBottomButtons() {

        setEnableBottomButtons(true);
    }

    public void hideNumberOfPhotos() {

        numberOfPhotos.setVisibility(View.INVISIBLE);
    }

    public void showNumberOfPhotos(int currentPreviewImagePosition, int previewImagesSize) {

        numberOfPhotos.setVisibility(View.VISIBLE);
        // Formats the two numbers as passed; the caller decides whether the position counts from 0
        // or 1.
        numberOfPhotos.setText(getString(R.string.photo_numbers, currentPreviewImagePosition, previewImagesSize));
    }

    public void hideLoadingImageSpinner() {

        loadingImageSpinner.setVisibility(View.GONE);
    }

    public void showLoadingImageSpinner() {


        loadingImageSpinner.bringToFront();
        loadingImageSpinner.setVisibility(View.VISIBLE);
    }

    public void showBlurredImage() {

        blurredImage.setVisibility(View.VISIBLE);
        // The presenter is told of every visibility change of the blurred layer, which also drives
        // getBlurredImageVisibility and hideSendToPrinterProgressBar.
        presenter.blurredImageVisibilityChanged(View.VISIBLE);
    }

    public int getBlurredImageVisibility() {

        return blurredImage.getVisibility();
    }

    public void hideBlurredImage() {

        blurredImage.setVisibility(View.GONE);
        presenter.blurredImageVisibilityChanged(View.GONE);
    }

    public boolean isBlurredImageShown() {

        return blurredImage.getVisibility() == View.VISIBLE;
    }

    public boolean isDialogShown() {

        return alertDialog != null && alertDialog.isShowing();
    }

    public void hidePreparingImagesProgressBar() {

        progressBarConnectingToPrinter.setVisibility(View.GONE);
        hideBlurredImage();

        progressBar.setVisibility(View.GONE);
        textViewPrinting.setVisibility(View.GONE);
        textViewPrintingQueueAdd.setVisibility(View.GONE);
    }

    public void showPreparingImagesProgressBar(float progress) {

        progressBarConnectingToPrinter.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setIndeterminate(false);
        // progress is a fraction scaled by 100, so 0.37 becomes 37.
        progressBar.setProgress((int) (progress * 100));
        showBlurredImage();
        textViewPrinting.setVisibility(View.VISIBLE);
    }

    public void showPreparingSharedQueueProgressBar() {

        // Posted to the UI thread, so this and showSharedQueueSendProgressBar can be called from
        // background threads.
        runOnUiThread(() -> {
            progressBarConnectingToPrinter.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            showBlurredImage();
            textViewPrinting.setVisibility(View.VISIBLE);

            String message = getResources().getString(R.string.preparing_to_party);
            textViewPrinting.setText(message);
        });
    }

    public void showSharedQueueSendProgressBar(int currentPosition, float progress) {

        runOnUiThread(() -> {

            progressBarConnectingToPrinter.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setIndeterminate(false);
            progressBar.setProgress((int) (progress * 100));
            showBlurredImage();

            textViewPrinting.setVisibility(View.VISIBLE);
            String message = getResources().getString(R.string.sending_to_party);
            textViewPrinting.setText(message);
        });
    }

    public void updateNumCopies(int numCopies) {
        // Replaces only the count label in the bar; the plus and minus states are changed by the
        // enable and disable methods.
        optionsBar.replace(R.id.num_copies, String.format(COPIES_FORMAT_STRING, numCopies));
    }

    public void resetNumCopies() {
        optionsBar.replace(R.id.num_copies, String.format(COPIES_FORMAT_STRING, 1));
    }

    public void arrowAnimation(boolean rotateForward) {
        // The start angle is set first, then 180 degrees are added over 250 ms. Forward goes from
        // 0 to 180; otherwise from 180 to 360, which looks like 0.
        if (rotateForward) {
            currentDeviceSelectArrow.setRotation(0);
        } else {
            currentDeviceSelectArrow.setRotation(180);
        }
        currentDeviceSelectArrow.animate().setDuration(250).rotationBy(180);
    }

    public void updatePrinterNameLabel(String currentDeviceName) {
        // A null or empty name turns the selector into an add-printer button. A real name restores
        // the arrow and the device-selection click. Each call replaces the click listener.
        if (currentDeviceName == null || currentDeviceName.isEmpty()) {
            // Set currentDeviceSelect box to add a new printer
            currentDeviceText.setText(R.string.add_new_printer);
            addPrinterIcon.setVisibility(View.VISIBLE);
            noColorDot.setVisibility(View.VISIBLE);
            currentDeviceSelectArrow.setVisibility(View.GONE);
            currentDeviceSelector.setOnClickListener(v -> {
                presenter.openAddNewPrinter();
            });
            presenter.setPrintButtonImage();
        } else {
            currentDeviceSelectArrow.setVisibility(View.VISIBLE);
            currentDeviceText.setText(currentDeviceName);
            addPrinterIcon.setVisibility(View.GONE);
            noColorDot.setVisibility(View.GONE);

            currentDeviceSelector.setOnClickListener(v -> {
                presenter.currentDeviceSelectorClicked(this);
            });
        }
    }

    public void hideJobColorDot() {
        jobColorDot.setVisibility(View.GONE);
        noColorDot.setVisibility(View.GONE);
        fw_update_indicator_icon.setVisibility(View.GONE);
        // Only logs with a fixed message.
        Log.d("SPROCKET_LOG", "DeviceListItemAdapter: PreviewActivity => False");
    }

    public void showJobColorDot(Integer color, PrinterDetails printerDetails) {
        jobColorDot.setVisibility(View.VISIBLE);
        noColorDot.setVisibility(View.VISIBLE);
        fw_update_indicator_icon.setVisibility(View.GONE);
        // mutate() gives this view its own copy of the drawable state, so tinting does not
        // recolour other users of the same circle resource.
        Drawable drawable = AppCompatResources.getDrawable(this, R.drawable.user_color_circle);
        if (drawable != null) {
            drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
        // The caller's colour is then overridden: green when the CP4 link is up and the row is
        // "true", and colour 0, fully transparent, when there is no CP4 link and details were
        // given.
        if (CP4Helper.INSTANCE.isConnect() && printerDetails.getConnectedStatus().equals("true")) {
            if (drawable != null) {
                drawable.mutate().setColorFilter(Constants.GREEN_COLOR, PorterDuff.Mode.SRC_IN);
            }
        } else if (!CP4Helper.INSTANCE.isConnect()) {
            if (printerDetails != null && drawable != null) {
                drawable.mutate().setColorFilter(0, PorterDuff.Mode.SRC_IN);
            }
        }
        jobColorDot.setImageDrawable(drawable);
    }

    public void showJobColorDot(Integer color) {
        jobColorDot.setVisibility(View.VISIBLE);
        noColorDot.setVisibility(View.VISIBLE);
        fw_update_indicator_icon.setVisibility(View.GONE);
        Drawable drawable = AppCompatResources.getDrawable(this, R.drawable.user_color_circle);
        if (drawable != null) {
            drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }

        jobColorDot.setImageDrawable(drawable);
    }

    public void showErrorDialog(ErrorState errorState) {

        // A null error state is only logged and no dialog appears.
        if(errorState == null) {
            Log.e("SPROCKET_LOG", "PreviewActivity:showErrorDialog:1052 errorState is NULL ");

            return;
        }
        final SprocketError sprocketError = errorState.getSprocketError();

        // Uses 0 as the queue size when the queue service is not bound.
        final int size = (mQueueService != null) ? mQueueService.getSize() : 0;

        // Non-blocking errors get an informational dialog. Blocking errors get the resume dialog,
        // with a resume action only when PrinterError allows it for this error. Each variant tells
        // the presenter when it is dismissed.
        if (!errorState.isBlocking()) {
            alertDialog = DialogUtils.buildDialogPrinterErrorNotBlocking(this, size, sprocketError, (dialog) -> presenter.onDialogDismissed());
        } else {
            if (PrinterError.showResumeButtonOnModal(sprocketError)) {
                alertDialog = DialogUtils.buildDialogResumeError(this, presenter::resumePrintWithoutOverlay, sprocketError, (dialog) -> presenter.onDialogDismissed());
            } else {
                alertDialog = DialogUtils.buildDialogResumeError(this, null, sprocketError, (dialog) -> presenter.onDialogDismissed());
            }
        }

        // Built on the calling thread but shown on the UI thread.
        runOnUiThread(() -> alertDialog.show(getSupportFragmentManager()));
    }

    public void showErrorPaperFeedDialog(ErrorState errorState) {
        CustomDialogFragment alertDialog = DialogUtils.buildDialogResumeError(this, null, errorState.getSprocketError());
        runOnUiThread(() -> alertDialog.show(getSupportFragmentManager()));
    }

    public void showPrinterNotConnectedErrorDialog(int jobSize, QueueControllerMessagePrintCallback queueControllerMessagePrintCallback) {

        // Ask the user if they want to view the print queue
        alertDialog = DialogUtils.buildDialogPrinterNotConnectedError(this, () -> {
            SetupActivity.openSetupSprocketGuide(PreviewActivity.this);
        }, () -> {
            // user confirmed, navigate to queue screen
            MetricsManager metricsManager = MetricsManager.getInstance(getApplicationContext());
            metricsManager.sendEvent(GoogleAnalyticsUtil.CategoryName.PRINT_QUEUE_ACCESS, GoogleAnalyticsUtil.ActionName.PRINTER_OFF_MODAL, GoogleAnalyticsUtil.LabelName.BLANK);
            presenter.openPrintQueue();
        }, jobSize, (dialog) -> presenter.onDialogDismissed());

        runOnUiThread(() -> alertDialog.show(getSupportFragmentManager()));
    }

    @Override
    public void snackbarOnResume() {
        // Resuming from the snackbar sends the pending job again through the presenter.
        presenter.sendToPrint();
    }

    public void showErrorNoPrinterAvailable() {

        // The dialog's action opens the system Bluetooth settings screen.
        alertDialog = DialogUtils.buildDialogNoPrinterAvailable(this, () -> startActivityForResult(new Intent(
                Settings.ACTION_BLUETOOTH_SETTINGS), 0));
        alertDialog.show(getSupportFragmentManager());
    }

    public void showToastSavedToSprocket() {
        Toast.makeText(getApplicationContext(), R.string.picture_download_message, Toast.LENGTH_SHORT).show();
    }

    public void showToastNotEnoughSpace() {
        Toast.makeText(getApplicationContext(), R.string.not_enough_space_message, Toast.LENGTH_SHORT).show();
    }

    public void showToastAnErrorOccurred() {

        Toast.makeText(this, getResources().getString(R.string.an_error_ocurred), Toast.LENGTH_SHORT).show();
    }

    public void showToastAnPrintIsInProgress(String message) {
        // Despite its name, this shows a dialog with the given message, not a toast.
        DialogUtils.buildDialogHP600PrintingIsInProgress(this, message);
    }

    public void showToastNumberOfPrintsHint(int numberOfPeopleInImage) {

        // The message is a fixed English string built from the count. Example: 3 gives "Consider
        // printing 3 copies".
        String toastMessage = "It looks like there are " + numberOfPeopleInImage + " people in this photo. " +
                "Consider printing " + numberOfPeopleInImage + " copies";
        Toast.makeText(getApplicationContext(), toastMessage, Toast.LENGTH_LONG).show();
    }

    public void showSendToPrinterProgressBar(boolean showAddedToQueueText) {

        // The presenter sets up its own state first. Then the indeterminate connecting bar
        // replaces the determinate one.
        presenter.setupSendToPrinterProgressBar(showAddedToQueueText);

        progressBarConnectingToPrinter.setVisibility(View.VISIBLE);
        progressBarConnectingToPrinter.setIndeterminate(true);

        progressBar.setVisibility(View.GONE);
        progressBar.setIndeterminate(false);
        showBlurredImage();

        textViewPrinting.setVisibility(View.VISIBLE);
        textViewPrinting.setText(R.string.connecting_to_printer);
    }

    public void showSendToPrinterProgressBarHP600(boolean showAddedToQueueText) {


        // Clears the collapse flag so the new job starts with the full progress view. The collapse
        // button and the animated warning are then shown.
        setIsCollapseClicked(false);

        img_collapse.setVisibility(View.VISIBLE);
        tvWarningCloseScreen.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.zoom_in);
        tvWarningCloseScreen.startAnimation(animation);


        progressBarConnectingToPrinter.setVisibility(View.GONE);
        progressBarConnectingToPrinter.setIndeterminate(true);

        progressBar.setVisibility(View.VISIBLE);
        progressBar.setIndeterminate(false);
        showBlurredImage();

        textViewPrinting.setVisibility(View.VISIBLE);
        textViewPrinting.setText(R.string.sending_to_printer1);
    }

    public void hideSendToPrinterProgressBar() {
        // Does nothing unless the blurred layer is visible, which the show methods above make
        // visible.
        if (getBlurredImageVisibility() == View.VISIBLE) {
            runOnUiThread(() -> {
                progressBarConnectingToPrinter.setVisibility(View.GONE);
                hideBlurredImage();

                progressBar.setVisibility(View.GONE);
                textViewPrinting.setVisibility(View.GONE);
                textViewPrintingQueueAdd.setVisibility(View.GONE);
                img_collapse.setVisibility(View.GONE);
                tvWarningCloseScreen.clearAnimation();
                tvWarningCloseScreen.setVisibility(View.GONE);

            });
        }
    }

    public void showPrintQueueAddText(String text) {

        textViewPrintingQueueAdd.setText(text);
        textViewPrintingQueueAdd.setVisibility(View.VISIBLE);
    }

    public void hidePrintQueueAddText() {

        textViewPrintingQueueAdd.setVisibility(View.GONE);
    }

    public void showPrinterProgress(int total, int progress) {

        progressBarConnectingToPrinter.setVisibility(View.GONE);
        progressBar.setIndeterminate(false);
        progressBar.setVisibility(View.VISIBLE);
        // The maximum becomes the total, so 1 of 4 fills a quarter of the bar.
        progressBar.setMax(total);
        progressBar.setProgress(progress);

        textViewPrinting.setText(R.string.sending_to_printer);
    }

    public void showNoTiles() {
        optionsBar.replace(R.id.tiles_none, R.drawable.tiles_none_enabled);
        optionsBar.replace(R.id.tiles_four, R.drawable.tiles_four_disabled);
        optionsBar.replace(R.id.tiles_nine, R.drawable.tiles_nine_disabled);
        // Choosing no tiles also re-enables the copy increase button.
        enableIncreaseCopies();
    }

    public void showFourTiles() {
        optionsBar.replace(R.id.tiles_none, R.drawable.tiles_none_disabled);
        optionsBar.replace(R.id.tiles_four, R.drawable.tiles_four_enabled);
        optionsBar.replace(R.id.tiles_nine, R.drawable.tiles_nine_disabled);
    }

    public void showNineTiles() {
        optionsBar.replace(R.id.tiles_none, R.drawable.tiles_none_disabled);
        optionsBar.replace(R.id.tiles_four, R.drawable.tiles_four_disabled);
        optionsBar.replace(R.id.tiles_nine, R.drawable.tiles_nine_enabled);
    }

    public void disableCopies() {
        disableIncreaseCopies();
        disableDecreaseCopies();

        optionsBar.setEnabled(R.id.num_copies, false);
        // Disabling copies also resets the label to "01".
        resetNumCopies();
    }

    public void enableCopies(boolean first) {
        enableIncreaseCopies();
        optionsBar.setEnabled(R.id.num_copies, true);
        // first resets the count to 1 with minus disabled; otherwise minus is enabled and the
        // count is kept.
        if (first) {
            disableDecreaseCopies();
            resetNumCopies();
        } else {
            enableDecreaseCopies();
        }
    }

    private void setLayoutAppearance() {
        FontTextUtil.setFont(numberOfPhotos, FontTextUtil.FontType.HPSimplified_Lt, getApplicationContext());
        FontTextUtil.setFont(textViewPrinting, FontTextUtil.FontType.HPSimplified_Rg, getApplicationContext());
        FontTextUtil.setFont(textViewPrintingQueueAdd, FontTextUtil.FontType.HPSimplified_Lt, getApplicationContext());
        FontTextUtil.setFont(tvWarningCloseScreen, FontTextUtil.FontType.HPSimplified_Rg, getApplicationContext());
        blurredImage.setAlpha(ALPHA_BLURRED_IMAGE);
        // The connecting bar uses a horizontal indeterminate drawable from the material progress
        // bar library.
        progressBarConnectingToPrinter.setIndeterminateDrawable(new IndeterminateHorizontalProgressDrawable(this));
    }

    private void addFragmentWithAnimation(int containerId, String fragmentTag, Fragment fragment) {

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        AnimatorUtil.addSlideOverReadingForwardAnimation(fragmentTransaction);
        // replace removes any fragment already in the container before adding the new one.
        fragmentTransaction.replace(containerId, fragment, fragmentTag).commit();
    }

    public void removeFragmentWithAnimation(int containerId) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(containerId);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        AnimatorUtil.addSlideOverReadingBackwardAnimation(fragmentTransaction);
        fragmentTransaction.remove(fragment).commit();
    }

    public void animateCloseButton() {
        animateButton(backButton);
    }

    public void animatePrintButton() {

        animateButton(printButton);
    }

    public void enablePrintButton() {

        // Only clickability changes here; the enabled state and the image stay as they are.
        printButton.setClickable(true);
    }

    public void disablePrintButton() {

        printButton.setClickable(false);
    }

    public void animateShareButton() {
        animateButton(shareButton);
    }

    public void enableShareButton() {
        enableButton(shareButton);
    }

    public void disableShareButton() {
        disableButton(shareButton);
    }

    public void enableIncreaseCopies() {
        optionsBar.replace(R.id.add_copies, R.drawable.copies_increase_enabled);
        optionsBar.setEnabled(R.id.add_copies, true);
    }

    public void disableIncreaseCopies() {
        optionsBar.replace(R.id.add_copies, R.drawable.copies_increase_disabled);
        optionsBar.setEnabled(R.id.add_copies, false);
    }

    public void enableDecreaseCopies() {
        optionsBar.replace(R.id.remove_copies, R.drawable.copies_decrease_enabled);
        optionsBar.setEnabled(R.id.remove_copies, true);
    }

    public void disableDecreaseCopies() {
        optionsBar.replace(R.id.remove_copies, R.drawable.copies_decrease_disabled);
        optionsBar.setEnabled(R.id.remove_copies, false);
    }

    public void disableTiles() {
        optionsBar.replace(R.id.tiles_none, R.drawable.tiles_none_disabled);
        optionsBar.replace(R.id.tiles_four, R.drawable.tiles_four_disabled);
        optionsBar.replace(R.id.tiles_nine, R.drawable.tiles_nine_disabled);
        optionsBar.setEnabled(R.id.tiles_none, false);
        optionsBar.setEnabled(R.id.tiles_four, false);
        optionsBar.setEnabled(R.id.tiles_nine, false);
    }

    public void deselectTiles(int numberOfCopiess) {
        Log.e(GalleryActivity.LOG_TAG, "tilesOptionSelected:");
        // Stores the copy count and rebuilds the option tabs for the active device. Example: 2
        // copies removes the tiles tab, 1 copy brings it back.
        numberOfCopies = numberOfCopiess;
        initializeOptionsPager(getSprocketService().getCurrentActiveDevice());
    }

    public void enableTiles() {
        // The bar is rebuilt in the none-selected look first, then all three tile buttons are
        // enabled.
        setOptionsTiles(PreviewFragment.TileMode.NONE);
        optionsBar.setEnabled(R.id.tiles_none, true);
        optionsBar.setEnabled(R.id.tiles_four, true);
        optionsBar.setEnabled(R.id.tiles_nine, true);
    }

    public void animateButton(View view) {

        if (view == null) {
            return;
        }

        Animation animationG = AnimationUtils.loadAnimation(this, R.anim.alpha_increase_anim);
        view.startAnimation(animationG);
    }

    public void disableButton(View view) {

        // Keeps the view visible but faded to 0.4 and not clickable. disable below does the same.
        view.setVisibility(View.VISIBLE);
        view.setAlpha(ALPHA_FADE);
        view.setClickable(false);
    }

    public void disable(View view) {

        view.setVisibility(View.VISIBLE);
        view.setAlpha(ALPHA_FADE);
        view.setClickable(false);
    }

    public void enableButton(View view) {

        view.setAlpha(ALPHA_OPAQUE);
        view.setClickable(true);
    }

    public void popFragmentBackStack() {

        getSupportFragmentManager().popBackStack();
    }

    public boolean isScreenLocked() {

        return presenter.isScreenLocked();
    }

    public void setPrintButtonImage(int imageResourceId) {
        // Posted to the UI thread so presenter callbacks from other threads can set the image.
        runOnUiThread(() -> {
            printButton.setImageResource(imageResourceId);
        });
    }

    @Override
    public void onSprocketServiceConnected(SprocketService service) {

        // The presenter sees the service before the client listener is attached.
        presenter.onSprocketServiceConnected(service);
        attachConnectionListener();
    }

    @Override
    public void onSprocketServiceActiveDeviceChanged(SprocketDevice oldDevice, SprocketDevice newDevice) {

        super.onSprocketServiceActiveDeviceChanged(oldDevice, newDevice);

        android.util.Log.e("jdoe", "onSprocketServiceActiveDeviceChanged:  1771 oldDevice:-  " + oldDevice + "  new Device :-  " + newDevice);

        // Registers on the newly active device's client and disposes the stored one before the
        // presenter reacts to the change.
        attachConnectionListener();
        disposeClient();
        presenter.onSprocketServiceActiveDeviceChanged(oldDevice, newDevice);
    }

    @Override
    public void onSprocketServiceDisconnecting(SprocketService service) {

        // The client is released before the presenter handles the disconnect.
        disposeClient();
        presenter.onSprocketServiceDisconnecting(service);
    }


    @Override
    public void onSprocketServiceDeviceConnectionFull() {

        presenter.onSprocketServiceDeviceConnectionFull(getSprocketService());
    }

    @Override
    public void onSprocketServiceBluetoothStateChanged(int state) {
        presenter.onSprocketServiceBluetoothStateChanged(state);
    }

    //device selection listeners

    @Override
    public void onDeviceSelectionButtonClicked() {
        presenter.openAddNewPrinter();
    }


    @Override
    public void onDeviceSelected(SprocketDevice sprocketDevice) {

        presenter.onDeviceSelected(sprocketDevice);
    }

    @Override
    public void onDeviceListRequestClose() {

        presenter.onDeviceListRequestClose();
    }

    @Override
    public void onDeviceListUpdated(List<SprocketDevice> deviceList) {

    }

    @Override
    public void onPrinterOffline() {

    }

    @Override
    public void onSetupComplete(String mPrinterType, BleDevice mScannedBleDevice, CP4Printer mCP4Printer) {
        // After setup the presenter refreshes the preview for the active device. The supply bundle
        // screen opens only when the bundle is eligible, within its valid period and the printer
        // is not yet enrolled.
        presenter.onAddPrinterSetupComplete();
        if (getSprocketService() != null) {
            SprocketDevice sprocketDevice = getSprocketService().getCurrentActiveDevice();
            presenter.updatePreview(sprocketDevice);
            SupplyBundleController supplyBundleController = SupplyBundleController.getInstance(getSprocketService(), getApplicationContext());

            if (supplyBundleController.isSupplyBundleEligible() && supplyBundleController.isValidPeriod() && !supplyBundleController.isPrinterEnrolled()) {
                startActivityWithSlideAnimation(new Intent(this, SupplyBundleActivity.class));
            }
        }
    }

    public void showToastImageLoadFail() {

    }

    public Location getLocation() {
        // Null when the intent has no LOCATION extra.
        return getIntent().getParcelableExtra(LOCATION);
    }

    // QueueService interaction methods
    ServiceConnection mQueueServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder binder) {
            // The binder is cast to QueueServiceBinder to reach the service. The presenter is told
            // on connect and again when the connection is lost.
            mQueueService = ((QueueService.QueueServiceBinder) binder).getService();
            presenter.onQueueServiceConnected(mQueueService);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            mQueueService = null;
            presenter.onQueueServiceDisconnected();
        }
    };

    public void sendFinalBitmapSticker() {

        // Queues message 1 after 10 ms. The handler acts on it only in the pre-cut flow.
        handler.sendEmptyMessageDelayed(1, 10);
    }

    /**
     * isPrecutSaved is set in clickPrint for the pre-cut reload flow. isprecutflow is set when the
     * preview is closed.
     */
    public boolean isPrecutSaved = false;
    public boolean isprecutflow = false;
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // keep the bound service and register printer listeners on it
            cp4ServiceClass = ((CP4ServiceClass.HPDiscoveryServiceBinder) service).getService();
            cp4ServiceClass.setPrinterErrorListeners(hp600PrinterErrorListener);
            cp4ServiceClass.setPrinterConnectedListeners(staModeFunctionClass);
            // Both status requests run only after the listeners are registered, so the replies
            // reach this screen.
            CP4Helper.INSTANCE.getDevStatus();
            cp4ServiceClass.getPrinterStatus();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            cp4ServiceClass = null;
        }
    };
    STAModeFunctionClass staModeFunctionClass = new STAModeFunctionClass() {


        @Override
        public void onScanningDevice() {

        }

        @Override
        public void onConnectionFailed() {

        }

        @Override
        public void onPrinterConnected() {
            // In the pre-cut flow a newly linked printer brings up the incompatible-printer
            // dialog.
            if (isFromPreCutFlow()) {
                DialogUtils.buildDialogIncompatiblePrinter(PreviewActivity.this);

            }

            // Without a network connection, the no-internet-in-AP-mode dialog appears after 1000 *
            // 4 + 500 = 4500 ms.
            if (!NetworkUtil.checkConnection(PreviewActivity.this)) {
                new Handler().postDelayed(() -> DialogUtils.buildDialogAlertNoInternetInAPMode(PreviewActivity.this), 1000 * 4 + 500);
            }
        }

        @Override
        public void onBleConnected() {

        }
    };
    SprocketStudioPlusPrinterErrorListener hp600PrinterErrorListener = new SprocketStudioPlusPrinterErrorListener() {
        @Override
        public void onPrinterError(String error_message, int Error_code) {
            // Every error first unlocks the screen and hides the send progress.
            presenter.unlockAndHideProgressBar();

            getBaseActivityPrinterDetails().setPrinterErrorCode(Error_code);

            // A null message or the "connect" string only dismisses the status snackbar. Any other
            // message marks the print as cancelled and shows the error snackbar with its code.
            if (error_message != null && !error_message.equals(getString(R.string.connect))) {
                BaseActivity.isPrintingCancelled = true;
                showHPDeviceStatusSnackbar(error_message, Error_code);
            } else {
                dismissDeviceStatusSnackbar();
            }
        }

        @Override
        public void onPrintingStarted(String message) {
            // Null or "connect" dismisses the snackbar and unlocks. Otherwise, with a print in
            // progress, only the exact message "Start" shows the started snackbar; other messages
            // change nothing. With no print in progress, the snackbar is dismissed.
            if (message != null && !message.equals(getString(R.string.connect))) {
                String msg = (getMultiplePrintText() != null) ? getMultiplePrintText() : getString(R.string.sending_to_printer1);
                if (isPrintingDone) {
                    if (message.equals("Start")) {
                        showHPDeviceStatusSnackbarPrintStarted(msg);
                    }
                } else {

                    dismissDeviceStatusSnackbar();
                }
            } else {
                dismissDeviceStatusSnackbar();

                presenter.unlockAndHideProgressBar();
            }
        }

        @Override
        public void onPrintingFirmwareError(String error) {

            dismissHP600FirmwareDownloadSnackbar();
            // Only the "firmware updated" string counts as success. Any other value, null
            // included, shows the disconnected-printer error popup.
            if (error != null && error.equals(getString(R.string.firmware_updated))) {
                showFirmwareUpgradeCompletePopUp();
            } else {
                DialogUtils.buildDialogHP600FirmwareUpgradeErrorPopUp(PreviewActivity.this, getString(R.string.sprocket_title_printer_disconnected), getString(R.string.sprocket_error_printer_disconnected), true, null);
            }
        }


        @Override
        public void onPrintingDone() {

            dismissDeviceStatusSnackbar();

            presenter.unlockAndHideProgressBar();

        }
    };

    private final SprocketClientListener mSprocketListener = new AbstractSprocketClientListener() {
        @Override
        public void onConnectedStateChanged(SprocketClient client, SprocketClientListener.ConnectedState connectedState) {
            // CONNECTED and CONNECTING both show the device name. Other states re-observe the
            // printer table when a CP4 link is up.
            if (connectedState == SprocketClientListener.ConnectedState.CONNECTED) {
                updatePrinterNameLabel(client.getDevice().getDisplayName());
            } else if (connectedState == SprocketClientListener.ConnectedState.CONNECTING) {
                updatePrinterNameLabel(client.getDevice().getDisplayName());
            } else if (CP4Helper.INSTANCE.isConnect()) {
                getConnectedPrinterObserver();
            }
            // During a print with the CP4 service bound, a status refresh is requested. Otherwise
            // the client's device name is written to the label again, whatever the state.
            if (isPrintingDone && cp4ServiceClass != null) {
                CP4Helper.INSTANCE.getDevStatus();
                cp4ServiceClass.getPrinterStatus();
            } else {
                updatePrinterNameLabel(client.getDevice().getDisplayName());
            }
        }
    };

    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Image-pager page changes go to the presenter; scroll events are ignored.
            presenter.onPageSelected(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }
    };

    // 1: send pre-cut sticker image, 2: auto-populate collage, 3: reset options pager to first tab
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == 1) {
                // Drops any further queued message of the same code, so repeated posts act once.
                handler.removeMessages(1);
                if (isFromPreCutFlow()) {
                    presenter.setPreCutStickerImageData();
                }
            } else if (message.what == 2) {
                handler.removeMessages(2);
                collageAutoPopulate();
                // The options layout is shown and the collage loading overlay hidden once
                // auto-population has run.
                preview_options_layout.setVisibility(View.VISIBLE);
                progressBarCollage.setVisibility(View.GONE);
            } else if (message.what == 3) {
                handler.removeMessages(3);
                // Animates back to the first tab and scrolls the strip to it.
                previewOptionsViewPager.setCurrentItem(0, true);
                previewOptionsViewPager.setFocusable(true);
                previewOptionsView.scrollToTab(0, 0);
            }
            return true;
        }
    });

    public boolean isFromPreCutFlow() {
        Bundle extras = getIntent().getExtras();
        // Each call sets the shared ISFROM_PRECUT_COLLAGE flag to true whatever the result.
        // isFromPreCutReloadFlow and isFromCollageFlow do the same.
        ShareUtils.ISFROM_PRECUT_COLLAGE = true;
        return (extras != null && extras.getBoolean(PreCutStickerActivity.IS_FROM_PRECUT_FLOW, false));
    }

    public boolean isFromPreCutReloadFlow() {
        Bundle extras = getIntent().getExtras();
        ShareUtils.ISFROM_PRECUT_COLLAGE = true;
        return (extras != null && extras.getBoolean(PreCutStickerActivity.IS_FROM_PRECUT_RELOAD_FLOW, false));
    }


    public boolean isFromCollageFlow() {
        Bundle extras = getIntent().getExtras();
        ShareUtils.ISFROM_PRECUT_COLLAGE = true;
        return (extras != null && extras.getBoolean(FROM_COLLAGE, false));
    }

    public int getCollageNoImages() {
        Bundle extras = getIntent().getExtras();
        // Returns 0 when there are no extras or the key is missing.
        return extras != null ? extras.getInt(COLLAGE_NO_IMAGES) : 0;
    }

    public boolean isFromCameraCaptureFlow() {
        Bundle extras = getIntent().getExtras();
        return extras != null && extras.getBoolean(FROM_CAMERA_CAPTURE, false);
    }

    @Override
    public void onFrameSeeked(int cursor) {
        presenter.onFrameSeeked(cursor);
    }

    @Override
    public void onFramePicked(int cursor, String videoUri, int index) {
        // Posted to the UI thread before the presenter applies the picked frame.
        runOnUiThread(() -> presenter.handleFramePickerResultOK(videoUri, cursor, index));
    }

    @Override
    public void onFrameTrainingResult(boolean show) {

        // false opens the frames banner and true closes it.
        if (!show) {
            presenter.openBannerForFrames();
        } else {
            presenter.closeBanner();
        }
    }

    public void hideFramePickerOverlay() {
        // The flag and the overlay change together, so setOptionsFrames restores the overlay to
        // match.
        videoFrameLocked = false;
        framePickerOverlay.setVisibility(View.GONE);
    }

    public void showFramePickerOverlay() {
        videoFrameLocked = true;
        framePickerOverlay.setVisibility(View.VISIBLE);
    }

    public boolean isPhotoIDPreview() {

        Bundle extras = getIntent().getExtras();
        // Any index other than -1 counts as photo ID mode, including 0.
        int code = extras != null ? extras.getInt(CAMERA_PHOTO_ID_STATE_INDEX, -1) : -1;
        return code != -1;
    }

    public boolean isPhotoBoothPreview() {

        // Compared with the camera source the presenter reports.
        return presenter.getCameraSource() == CameraSource.PHOTO_BOOTH;
    }

    public void updateOptionsBarSelectedItem(int id) {
        // The child whose id matches becomes opaque and the rest fade. An id with no matching
        // child fades all of them.
        for (int i = 0; i < optionsBar.getChildCount(); i++) {
            View child = optionsBar.getChildAt(i);
            if (child.getId() == id) {
                child.setAlpha(ALPHA_OPAQUE);
            } else {
                child.setAlpha(ALPHA_FADE);
            }
        }
    }

    public void setOptionsBarInitialized(boolean optionsBarInitialized) {
        this.optionsBarInitialized = optionsBarInitialized;
    }

    @Override
    public void onImageOrderChanged(ArrayList<ImageData> imageDataList) {
        // The new order comes from the collage fragment and is passed to the presenter unchanged.
        presenter.reorderPreviewImages(imageDataList);
    }
}
