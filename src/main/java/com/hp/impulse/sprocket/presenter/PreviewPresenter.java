/*
 * Drives the photo preview screen. It reads the images passed in the launching Intent into the
 * shared PreviewImageController, then builds the pager adapter that fits the case: photo ID,
 * collage or plain swipe. It holds the screen's working state: copy count, tile mode, collage
 * option, saved flags and a screen-lock flag that input handlers check. A print request first
 * passes permission, Bluetooth and image-readiness checks. It then goes one of three ways: through
 * PreprocessPrintService into QueueService, through CP4ServiceClass, or through GuestManager to a
 * shared queue; progress and errors come back through BroadcastReceiverManager into
 * handlePrintingProgress, handlePrintingFinish and handlePrintingError. The activity must call the
 * constructor and init first, then resume and pause in matched pairs (EventBus registration), then
 * destroy; the static previewActivity, swipePageAdapter and currentPosition back the static
 * getCurrentPreviewFragment, and every new presenter overwrites them.
 */
package com.hp.impulse.sprocket.presenter;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Size;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.cyvotia.core.Copilot;
import com.hp.impulse.sprocket.ApplicationController;
import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.activity.BaseActivity;
import com.hp.impulse.sprocket.activity.GalleryActivity;
import com.hp.impulse.sprocket.activity.PreCutStickerActivity;
import com.hp.impulse.sprocket.activity.PreviewActivity;
import com.hp.impulse.sprocket.activity.PrintQueueActivity;
import com.hp.impulse.sprocket.adapter.CollagePageAdapter;
import com.hp.impulse.sprocket.adapter.PhotoIDSwipePageAdapter;
import com.hp.impulse.sprocket.adapter.SwipePageAdapter;
import com.hp.impulse.sprocket.controller.PreviewImageController;
import com.hp.impulse.sprocket.controller.copilotAnalytics.SaveCollageEvent;
import com.hp.impulse.sprocket.controller.copilotAnalytics.TapCollageFrameLayoutEvent;
import com.hp.impulse.sprocket.controller.copilotAnalytics.TapPrintEvent;
import com.hp.impulse.sprocket.controller.copilotAnalytics.TapSelectPrinterName;
import com.hp.impulse.sprocket.database.hpdatabase.AppDatabase;
import com.hp.impulse.sprocket.database.hpdatabase.PrinterDetails;
import com.hp.impulse.sprocket.event.ImageLoadedEvent;
import com.hp.impulse.sprocket.fragment.AddPrinterDialog;
import com.hp.impulse.sprocket.fragment.CollageFragment;
import com.hp.impulse.sprocket.fragment.CustomDialogFragment;
import com.hp.impulse.sprocket.fragment.DefaultPreviewFragment;
import com.hp.impulse.sprocket.fragment.DeviceSelectionFragment;
import com.hp.impulse.sprocket.fragment.PreviewBannerFragment;
import com.hp.impulse.sprocket.fragment.PreviewFragment;
import com.hp.impulse.sprocket.gsf.GoogleSharedFolderView;
import com.hp.impulse.sprocket.gsf.api.GoogleSharedFolderAPI;
import com.hp.impulse.sprocket.gsf.exception.GSFViewAndShareSharedFolderException;
import com.hp.impulse.sprocket.imagesource.CameraSource;
import com.hp.impulse.sprocket.imagesource.GoogleImageSource;
import com.hp.impulse.sprocket.imagesource.ImageData;
import com.hp.impulse.sprocket.imagesource.ImageSourceFactory;
import com.hp.impulse.sprocket.interfaces.ImageViewSource;
import com.hp.impulse.sprocket.interfaces.QueueConnectedComponent;
import com.hp.impulse.sprocket.interfaces.QueueControllerMessagePrintCallback;
import com.hp.impulse.sprocket.interfaces.SprocketStudioPlusPrinterErrorListener;
import com.hp.impulse.sprocket.interfaces.gsf.ResultCallback;
import com.hp.impulse.sprocket.model.EmbellishmentsMetricsData;
import com.hp.impulse.sprocket.model.PreviewImage;
import com.hp.impulse.sprocket.model.PrintMetricsData;
import com.hp.impulse.sprocket.model.PrinterError;
import com.hp.impulse.sprocket.model.Progress;
import com.hp.impulse.sprocket.model.QueueItem;
import com.hp.impulse.sprocket.model.ShareImageData;
import com.hp.impulse.sprocket.model.gsf.InternalEvent;
import com.hp.impulse.sprocket.model.gsf.NewMediaItemResults;
import com.hp.impulse.sprocket.presenter.manager.BroadcastReceiverManager;
import com.hp.impulse.sprocket.presenter.manager.PhotoEditorManager;
import com.hp.impulse.sprocket.presenter.manager.PrintImageManager;
import com.hp.impulse.sprocket.presenter.manager.SaveImageManager;
import com.hp.impulse.sprocket.presenter.manager.ShareImageManager;
import com.hp.impulse.sprocket.presenter.manager.SnackbarManager;
import com.hp.impulse.sprocket.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.sprocket.services.PreprocessPrintService;
import com.hp.impulse.sprocket.services.PreprocessPrintServiceData;
import com.hp.impulse.sprocket.services.QueueService;
import com.hp.impulse.sprocket.services.SharedQueueService;
import com.hp.impulse.sprocket.services.agents.FetchInfoAgent;
import com.hp.impulse.sprocket.services.hpservice.CP4ServiceClass;
import com.hp.impulse.sprocket.services.metrics.QueueMetrics;
import com.hp.impulse.sprocket.urbanAirship.ParseDeepLinkActivity;
import com.hp.impulse.sprocket.urbanAirship.UAEvents;
import com.hp.impulse.sprocket.util.AnimatorUtil;
import com.hp.impulse.sprocket.util.CollageUtil;
import com.hp.impulse.sprocket.util.Constants;
import com.hp.impulse.sprocket.util.DialogUtils;
import com.hp.impulse.sprocket.util.EmbellishmentsUtil;
import com.hp.impulse.sprocket.util.FileUtil;
import com.hp.impulse.sprocket.util.GoogleAnalyticsUtil;
import com.hp.impulse.sprocket.util.ImageUtil;
import com.hp.impulse.sprocket.util.Log;
import com.hp.impulse.sprocket.util.MessageUtils;
import com.hp.impulse.sprocket.util.NetworkUtil;
import com.hp.impulse.sprocket.util.PermissionUtil;
import com.hp.impulse.sprocket.util.PhotoIDUtils;
import com.hp.impulse.sprocket.util.ShareUtils;
import com.hp.impulse.sprocket.util.SharedQueueUtil;
import com.hp.impulse.sprocket.util.StickersMatrix;
import com.hp.impulse.sprocket.util.StoreUtil;
import com.hp.impulse.sprocket.util.ViewUtil;
import com.hp.impulse.sprocket.view.CustomPhotoEditorBuilder;
import com.hp.impulse.sprocket.view.InteractiveImageView;
import com.hp.impulse.sprocket.view.SnackBarView;
import com.hp.impulse.sprocket.view.editor.PhotoFixSettings;
import com.hp.impulselib.HPLPP.messages.model.RgbColor;
import com.hp.impulselib.SprocketService;
import com.hp.impulselib.actions.RetrieveDeviceAction;
import com.hp.impulselib.actions.SelectActiveClientAction;
import com.hp.impulselib.actions.listeners.RetrieveDeviceListener;
import com.hp.impulselib.actions.listeners.SelectActiveClientListener;
import com.hp.impulselib.bt.client.SprocketClient;
import com.hp.impulselib.bt.client.SprocketClientListener;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.device.SprocketDeviceType;
import com.hp.impulselib.exception.SprocketException;
import com.hp.impulselib.model.ErrorState;
import com.hp.impulselib.model.SprocketAccessoryInfo;
import com.hp.impulselib.model.SprocketDeviceState;
import com.hp.impulselib.model.keys.SprocketAccessoryKey;
import com.hp.impulselib.util.SprocketError;
import com.hp.sprocket.sharedqueue.GuestManager;
import com.hp.sprocket.sharedqueue.HostManager;
import com.evbelor.cp4lib.CP4Helper;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import ly.img.android.pesdk.backend.model.EditorSDKResult;
import ly.img.android.pesdk.backend.model.state.manager.SettingsList;
import ly.img.android.serializer._3.IMGLYFileWriter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Also acts as a SprocketStudioPlusPrinterErrorListener: the onPrinterError, onPrintingStarted,
 * onPrintingDone and onPrintingFirmwareError overrides at the end of the class turn CP4 printer
 * messages into snackbar changes.
 */
public class PreviewPresenter implements QueueConnectedComponent, SprocketStudioPlusPrinterErrorListener {

    private static final String LOG_TAG = PreviewPresenter.class.getSimpleName();

    private static final long PRINTER_WAIT = 12000;
    /**
     * Display times in milliseconds: SNACKBAR_TIME is used for the shared-folder snackbar,
     * ADD_QUEUE_SNACKBAR_TIME for the sent-to-queue snackbar, and PHOTO_ID_SNACK_BAR_HIDE_TIMEOUT
     * is the delay used by hidePhotoIDSnackBarDelayed.
     */
    public static final long SNACKBAR_TIME = 5000;
    public static final long ADD_QUEUE_SNACKBAR_TIME = 7000;
    public static final int PHOTO_ID_SNACK_BAR_HIDE_TIMEOUT = 5000;

    /**
     * Fragment tags used to find the drawer and banner fragments again in the FragmentManager, so
     * the references survive when the activity is recreated (see the constructor and
     * checkExistingPreviewBannerFragment).
     */
    private static final String DEVICE_SELECTION_TAG = "DeviceSelectionDrawer";
    private static final String BANNER_TAG = "BannerDrawer";

    /**
     * Bounds on numberOfCopies: increaseCopies stops at MAX_COPIES and decreaseCopies stops at
     * MIN_COPIES; printHP600 also uses MIN_COPIES as the limit between single and multiple print
     * messaging.
     */
    private static final int MIN_COPIES = 1;
    private static final int MAX_COPIES = 10;
    /**
     * SELECTION_PRINTER_LIMIT is handed to the device drawer as PRINTER_LIMIT_KEY; the two
     * *_PRIORITY values are passed to snackbarManager.showSnackBar when the shared-folder and
     * sent-to-queue snackbars are shown.
     */
    private static final int SELECTION_PRINTER_LIMIT = 5;
    private static final int DEVICE_STATUS_PRIORITY = 9999;
    private static final int GSF_SHARE_PRIORITY = 2;
    private static final int IMAGES_SENT_PRIORITY = 3;

    public static ArrayList<Bitmap> SELECTEDIMAGESBITMAPARRAYLIST =
            new ArrayList<Bitmap>();
    /**
     * Public static map read by printHP600: a size of at most MIN_COPIES, together with one copy,
     * counts as a single print; anything larger takes the multiple-print snackbar branch.
     */
    public static HashMap<Integer, Bitmap> SelectedPreviewImageArraylist=
            new HashMap<Integer, Bitmap>();
    /**
     * Index of the page currently shown, shared by every instance because it is static.
     * onPageSelected sets it, loadImages and loadImagesPreCut reset it to 0, and the draw loop in
     * checkPrinterSelectedAndPrint moves it to the last index.
     */
    private static int currentPosition;
    /**
     * Adapter built by loadImages; until it is set, getPreviewFragment returns null, so any caller
     * that dereferences the current fragment needs loadImages to have run.
     */
    private static SwipePageAdapter swipePageAdapter;
    CP4ServiceClass cp4ServiceClass;

    /**
     * Number of images read from the Intent by the last loadImages(Intent); it bounds the
     * drawBitmap loop in checkPrinterSelectedAndPrint.
     */
    private static int ARRAY_SIZE;

    PreviewFragment currentPreviewFragmentnew;

    /**
     * Static shortcut that redraws the current page's bitmap; it depends on the static activity
     * and adapter being set, because getCurrentPreviewFragment returns null before that.
     */
    public static void getAv(){
        getCurrentPreviewFragment().drawBitmap();
    }

    /**
     * Static so that the static getPreviewFragment can reach the ViewPager; the constructor writes
     * it through this.previewActivity.
     */
    private static PreviewActivity previewActivity =null;

    /**
     * Active device recorded by openAddNewPrinter before the add-printer dialog opens;
     * onAddPrinterSetupComplete compares its type with the newly active device.
     */
    SprocketDevice previousSprocketDevice = null;

    private BroadcastReceiverManager broadcastReceiverManager;
    private MetricsManager metricsManager;
    private PhotoEditorManager photoEditorManager;
    private SaveImageManager saveImageManager;
    private ShareImageManager shareImageManager;
    public PrintImageManager printImageManager;
    public SnackbarManager snackbarManager;

    private PreviewImageController imageController;
    private FetchInfoAgent fetchInfoAgent;
    /**
     * Cached copy of fetchInfoAgent.getActiveDevice(), refreshed each time updateTopBar runs.
     */
    private SprocketDevice activeDevice;

    /**
     * Gives the LiveData of connected-printer records that intiHPDatabaseListeners observes.
     */
    private final AppDatabase mHPPrinterConnectedDatabase;

    /**
     * First record of the latest non-empty connected-printer list. It stays null until such a list
     * arrives, and while null the CP4 print entry point returns at once and setPrintButtonImage
     * keeps its Bluetooth-based choice.
     */
    private PrinterDetails mPrinterDetails;

    /**
     * Last device passed to updatePreview; onCollageOptionSelected uses its type to redraw the
     * frames when collage is turned off, and falls back to NONE while it is null.
     */
    private SprocketDevice mSprocketDevice;

    /**
     * Non-null only while the device-selection drawer is open; handleBackButton closes the drawer
     * instead of leaving when this is set.
     */
    private DeviceSelectionFragment deviceSelectionFragment;

    /**
     * Taken from the activity in sharedQueuePrint; sharedQueueServiceBound just records whether
     * that reference was non-null.
     */
    SharedQueueService sharedQueueService;
    boolean sharedQueueServiceBound = false;

    /**
     * Java runs field initializers before this body, so infoAgentListener and the other listener
     * fields already exist when FetchInfoAgent is created here. The snackbar manager must come
     * from the activity before initializeSnackBars builds the shared-folder snackbar, and the
     * database must be assigned before intiHPDatabaseListeners observes it.
     */
    public PreviewPresenter(PreviewActivity previewActivity) {
         this.previewActivity = previewActivity;

        broadcastReceiverManager = new BroadcastReceiverManager(previewActivity.getApplicationContext(), this);
        metricsManager = MetricsManager.getInstance(previewActivity);

        photoEditorManager = new PhotoEditorManager();
        saveImageManager = new SaveImageManager(previewActivity, this, metricsManager);
        shareImageManager = new ShareImageManager(previewActivity, this, metricsManager);
        printImageManager = new PrintImageManager(previewActivity, this, metricsManager);
        snackbarManager = previewActivity.getSnackbarManager();

        // After the activity is recreated, an open drawer fragment is found again by tag, so
        // open/close toggling keeps working.
        deviceSelectionFragment = (DeviceSelectionFragment)previewActivity.getSupportFragmentManager().findFragmentByTag(DEVICE_SELECTION_TAG);
        fetchInfoAgent = new FetchInfoAgent(infoAgentListener, true, true);

        // A Handler built without a Looper binds to the Looper of the constructing thread, so
        // photo ID hide callbacks run on that thread.
        photoIDMessageControllerHandler = new Handler();

        mHPPrinterConnectedDatabase = AppDatabase.getDatabase(previewActivity);

        initializeSnackBars();

        intiHPDatabaseListeners();
    }

    /**
     * The activity is cast to LifecycleOwner, so LiveData delivers updates only while it is active
     * and drops the observer when it is destroyed. An empty or null list leaves mPrinterDetails at
     * its previous value rather than clearing it.
     */
    private void intiHPDatabaseListeners(){

        mHPPrinterConnectedDatabase.printerSave().getPrinterConnected().observe((LifecycleOwner) previewActivity, new Observer<List<PrinterDetails>>() {
            @Override
            public void onChanged(List<PrinterDetails> printerDetails) {
                if (printerDetails != null && printerDetails.size() > 0) {
                    mPrinterDetails = printerDetails.get(0);
                }
            }
        });
    }

    /**
     * Returns true only for ErrorPaperFeed on IBIZA, GRAND_BAHAMA or MAUI devices; any null
     * argument gives false. For example, ErrorPaperFeed on MAUI gives true, while ErrorPaperFeed
     * on LUZON, or any other error on MAUI, gives false.
     */
    static boolean isModalMessage(SprocketError sprocketError, SprocketDeviceType type) {
        if (sprocketError != null && type != null) {
            if (sprocketError == SprocketError.ErrorPaperFeed) {
                return type.equals(SprocketDeviceType.IBIZA) ||
                        type.equals(SprocketDeviceType.GRAND_BAHAMA) ||
                        type.equals(SprocketDeviceType.MAUI);
            }
        }

        return false;
    }

    /**
     * Current copy count, kept between MIN_COPIES and MAX_COPIES; disableCopies and turning
     * collage off reset it to 1.
     */
    private int numberOfCopies = 1;
   /**
    * Pager item last reported by onCollageOptionSelected; it is sent along with the save-collage
    * analytics event.
    */
   private int collageFrameIndexPosition = 0;
    /**
     * Last printing error shown to the user. handlePrintingError ignores a repeat of the same
     * error, and sendToPrint, resumePrintWithoutOverlay, print and the not-connected dialog clear
     * it so the next error is shown again.
     */
    private SprocketError currentSprocketError = null;
    /**
     * Shared by save, share and print through ViewUtil.isClickAllowed, which uses it to drop rapid
     * repeated taps.
     */
    private AtomicLong mLastClickTime = new AtomicLong();

    private Handler photoIDMessageControllerHandler;

    private SnackBarView sentToPrintQueueSnackBar;
    private SnackBarView gsfSnackBar;

   /**
    * Set when ErrorPaperFeed arrives again while it is already the current error, and cleared when
    * a different error arrives.
    */
   public boolean ispopuperrorpaper=false;

    /**
     * False between stop and the next resume. closeBanner and closeDeviceSelectionDrawer skip
     * their fragment transactions while it is false, since committing after state is saved makes
     * FragmentManager throw; showErrorMessage also limits its snackbars and dialogs to the visible
     * state.
     */
    private boolean isActivityVisible = true;
    /**
     * hasUnsavedImage combines these two flags; collageSaved only counts while a collage option is
     * selected.
     */
    private boolean imageSaved = true;
    private boolean collageSaved = true;
    /**
     * Photo-editor settings per image index, filled by saveSettingsList. Switching away from a
     * LUZON or GRAND_BAHAMA device checks these settings to see whether the new device supports
     * the assets they use.
     */
    private ArrayList<SettingsList> lastSettingsList = new ArrayList<>();

    /**
     * Layout id of the chosen collage option; R.id.collage_none means no collage, which
     * isCollageOptionSelected tests.
     */
    private int selectedCollageOption = R.id.collage_none;

    /**
     * Records that checkSharedQueueStatus disabled tiles and copies, so that it re-enables them
     * only once and only when it was the one that disabled them.
     */
    private boolean tilesAndCopiesDisabled = false;
    private PreviewBannerFragment previewBannerFragment;
    /**
     * Non-null while a delayed re-check of the active shared folder is scheduled;
     * setupGoogleSharedFolderInHomeBar creates and clears it.
     */
    private Handler eventDurationHandler;

    public boolean isPrecutSave = false;

    /**
     * Set once a video frame has been chosen; it gates the frame-picker analytics events sent by
     * edit, save, share, print and exit.
     */
    private boolean videoFrameSelected = false;

    private boolean openPrintQueueFromDeviceList = false;
    private boolean openPrintQueueFromAddNewPrinter = false;

    private Size interactiveImageViewSize = null;

    /**
     * openAddNewPrinter sets these when a collage is selected, so
     * onSprocketServiceActiveDeviceChanged holds back its collage-not-supported dialog;
     * afterAddPrinterSetupComplete restores them.
     */
    private boolean finishAddPrinterFlow = true;
    private boolean cannotShowModal = false;

    /**
     * Every state change that can affect sending to the shared queue refreshes the print button
     * image; the progress callbacks merge upload and download into one bar.
     */
    GuestManager.GuestManagerListener guestManagerListener = new GuestManager.GuestManagerListener() {
        @Override
        public void onAdvertisingStarted() {

        }

        @Override
        public void onAdvertisingStopped() {
            setPrintButtonImage();
        }

        @Override
        public void onAdvertisingError(GuestManager.Error errorCode, int attempts) {
            setPrintButtonImage();
        }

        @Override
        public void onCentralConnecting() {

        }

        @Override
        public void onCentralConnected() {
            setPrintButtonImage();
        }

        @Override
        public void onCentralDisconnected() {
            setPrintButtonImage();
        }

        @Override
        public void onInternetConnected() {
        }

        // -1 means no shared-queue send is in progress, so the first upload callback starts
        // numbering photos at 1. Upload fills the first half of the bar, e.g. progress 0.6 shows
        // as 0.3.
        @Override
        public void onUploadProgress(float progress) {
            if (-1 == currentSharedQueuePhotoNumber) {
                currentSharedQueuePhotoNumber = 1;
            }
            lockAndShowSharedQueueSendProgress(progress / 2);
        }

        // Download fills the second half of the bar: progress 0.4 shows as 0.4 / 2 + 0.5 = 0.7.
        @Override
        public void onDownloadProgress(float progress) {
            lockAndShowSharedQueueSendProgress((progress / 2) + 0.5f);
        }

        // With nothing left, the screen is unlocked and both counters go back to -1; otherwise the
        // photo number moves on. For a batch of three, the first completion reports 2 remaining
        // and the bar moves to photo 2.
        @Override
        public void onSendComplete(int remainingCount) {
            if (remainingCount == 0) {
                unlockAndHideProgressBar();
                currentSharedQueuePhotoNumber = -1;
                currentSharedQueueBatchCount = -1;
            } else {
                currentSharedQueuePhotoNumber++;
            }
        }

        @Override
        public void onSendError(GuestManager.Error error, int attempts) {
            // Wrapped in runOnUiThread so the view and Toast calls run on the main thread,
            // whatever thread delivers the callback.
            previewActivity.runOnUiThread(() -> {
                unlockAndHideProgressBar();
                Toast.makeText(previewActivity, R.string.transfer_unsuccessful, Toast.LENGTH_SHORT).show();
            });
        }
    };

    /**
     * Both counters use -1 for "no shared-queue batch running"; sharedQueuePrint sets the batch
     * count and the guest listener moves the photo number.
     */
    private int currentSharedQueuePhotoNumber = -1;
    private int currentSharedQueueBatchCount = -1;

    /**
     * True from the first PreprocessPrintService progress callback until OnComplete or OnError;
     * handlePrintingError ignores broadcasts while it is true.
     */
    boolean isPreparing = false;
    /**
     * Set at the start of every print attempt; afterwards closePreview and handleBackButton skip
     * the unsaved-image prompt. isPrintingDoneForPrecut is not read in this class.
     */
    public boolean isPrintingDoneForCollage = false;
    public boolean isPrintingDoneForPrecut = false;

    /**
     * Listener for the automatic selection of the first bonded device in
     * checkPrinterSelectedAndPrint; neither callback acts on the result.
     */
    SelectActiveClientListener selectActiveClientListener = new SelectActiveClientListener() {
        @Override
        public void onClientSelected(SprocketClient sprocketClient) {

        }

        @Override
        public void onError(SprocketException error) {
            SprocketService service = previewActivity.getSprocketService();
        }
    };

    /**
     * Bridges FetchInfoAgent callbacks to the screen: device and connection changes refresh the
     * print button and top bar, and device-state updates drive the job color dot.
     */
    private FetchInfoAgent.Listener infoAgentListener = new FetchInfoAgent.Listener() {
        @Override
        public void onSelectedDeviceChanged(SprocketDevice sprocketDevice, SprocketClientListener.ConnectedState connectedState) {

            setPrintButtonImage();
            updateTopBar();
            updatePreview(sprocketDevice);
        }

        @Override
        public void onConnectedStateChanged(SprocketDevice sprocketDevice, SprocketClientListener.ConnectedState connectedState)
        {
            setPrintButtonImage();

            switch (connectedState) {
                case CONNECTED:
                    updateTopBar();
                    break;

                // On disconnect the job color dot and any device status snackbar are removed,
                // because they describe a printer that is gone.
                case DISCONNECTED:
                    previewActivity.hideJobColorDot();
                    Log.e("SUKH"," Snakbar hide 421> ");
                    previewActivity.dismissDeviceStatusSnackbar();
                    break;

                default:
                    break;
            }
        }

        // Without accessory info the dot is shown with color 0 instead of being hidden.
        @Override
        public void onDeviceState(SprocketDeviceState sprocketDeviceState) {
            if (sprocketDeviceState.getInfo() != null) {
                updateJobColor(sprocketDeviceState.getInfo());
            }
            else {
                previewActivity.showJobColorDot(0);
            }
        }
    };

    /**
     * Registered with HostManager in init and removed in destroy when the shared-queue feature is
     * supported; each callback takes no action.
     */
    HostManager.HostManagerListener hostManagerListener = new HostManager.HostManagerListener() {
        @Override
        public void onInternetConnected() {

        }

        @Override
        public void onScanStarted() {

        }

        @Override
        public void onScanStopped() {

        }

        @Override
        public void onScanError(HostManager.Error error, int attempts) {

        }

        @Override
        public void onPeripheralConnecting() {

        }

        @Override
        public void onPeripheralConnected(String deviceId) {

        }

        @Override
        public void onPeripheralDisconnected() {

        }

        @Override
        public void onPeripheralError(HostManager.Error error, int attempts) {

        }

        @Override
        public void onDownloadProgress(float progress) {

        }

        @Override
        public void onUploadProgress(float progress) {

        }

        @Override
        public void onImageReceived(Bitmap bmp) {

        }

        @Override
        public void onReceiveError(HostManager.Error error, int attempts) {

        }
    };

    /**
     * Casts the binder to CP4ServiceClass.HPDiscoveryServiceBinder and asks for printer status as
     * soon as the service is bound. The field is cleared on disconnect, which makes resume skip
     * its status request.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            CP4ServiceClass.HPDiscoveryServiceBinder binder = (CP4ServiceClass.HPDiscoveryServiceBinder) service;
            cp4ServiceClass = binder.getService();
            cp4ServiceClass.getPrinterStatus();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            cp4ServiceClass = null;
        }
    };

    /**
     * Registers the finish and error receivers, loads the images, which builds the adapter, and
     * sets up the shared-folder snackbar. The startUpdate/finishUpdate pair around
     * getCurrentPreviewFragment makes the adapter complete the fragment work that instantiateItem
     * starts for the first page.
     */
    public void init() {
        broadcastReceiverManager.registerPrintingFinishReceiver();
        broadcastReceiverManager.registerPrintingErrorReceiver();

        PreviewFragment previewFragment = getCurrentPreviewFragment();
        loadImages();
        setupGoogleSharedFolderInHomeBar();

        if (SharedQueueUtil.isFeatureSupported(previewActivity)) {
            GuestManager.getInstance().addListener(guestManagerListener);
            HostManager.getInstance().addListener(hostManagerListener);
        }
        swipePageAdapter.startUpdate(previewActivity.getViewPager());
        getCurrentPreviewFragment();
        swipePageAdapter.finishUpdate(previewActivity.getViewPager());
    }

    /**
     * Every resume registers with EventBus, and pause must unregister; EventBus throws if the same
     * subscriber registers twice. The printing receivers are registered here again as well as in
     * init.
     */
    public void resume() {

        MetricsManager.getInstance(previewActivity).changeScreen("Preview");
        isActivityVisible = true;
        EventBus.getDefault().register(this);

        previewActivity.hideLoadingImageSpinner();
        previewActivity.getConnectedPrinterObserver();

        // A fresh status request is made only while a CP4 print is marked as running and the CP4
        // service is bound.
        if (BaseActivity.isPrintingDone && cp4ServiceClass != null) {
            CP4Helper.INSTANCE.getDevStatus();
            cp4ServiceClass.getPrinterStatus();
        }

        broadcastReceiverManager.registerPrintingFinishReceiver();
        broadcastReceiverManager.registerPrintingErrorReceiver();

        resumeSentToQueueSnackBarRemovalTimer(sentToPrintQueueSnackBar);
        setPrintButtonImage();
        checkSharedQueueStatus();

        previewActivity.startService();

        // Uses the text stored by the CP4 print path for multiple prints, or falls back to the
        // generic sending-to-printer string.
        String multiplePrintText;

        if (BaseActivity.getMultiplePrintText() != null) {
            multiplePrintText = BaseActivity.getMultiplePrintText();
        } else {
            multiplePrintText = previewActivity.getString(R.string.sending_to_printer1);
        }

        // Branches in order: a running CP4 print shows its started snackbar, a firmware update
        // shows the firmware snackbar 2000 ms later, and otherwise any device status snackbar is
        // removed.
        if (BaseActivity.isPrintingDone) {
            android.util.Log.e("vikas", "resume: PreviewPresenter isPrintingDone  553");
            previewActivity.showSprocketStudioPlusPrintStartedSnackbar(multiplePrintText);
        } else if (BaseActivity.mFWUpdationSnackbarVisible || BaseActivity.mFWUpdationIsRunning) {
            android.util.Log.e("vikas", "resume: PreviewPresenter  (else if) 556");
            final Handler handler = new Handler();
            final Runnable runnable = () -> previewActivity.showHP600FirmwareDownloadSnackbar(BaseActivity.getFirmwareSnackbarText(), BaseActivity.getFirmwareSelectedSprocketDevice());
            handler.postDelayed(runnable, 2000);
        } else {
            Log.e("SUKH", " Snakbar hide 576> ");
            previewActivity.dismissDeviceStatusSnackbar();
            android.util.Log.e("vikas", "resume: PreviewPresenter else 561");
        }

    }

    public void pause() {
        EventBus.getDefault().unregister(this);
    }

    public void stop() {
        isActivityVisible = false;
    }

    /**
     * Unregisters all three printing receivers and removes the shared-queue listeners so the
     * GuestManager and HostManager singletons no longer call into this presenter.
     */
    public void destroy() {
        if (previewActivity.getApplicationContext() != null) {
            broadcastReceiverManager.unregisterPrintingProgressReceiver();
            broadcastReceiverManager.unregisterPrintingFinishReceiver();
            broadcastReceiverManager.unregisterPrintingErrorReceiver();
        }

        if (SharedQueueUtil.isFeatureSupported(previewActivity)) {
            GuestManager.getInstance().removeListener(guestManagerListener);
            HostManager.getInstance().removeListener(hostManagerListener);
        }
    }

    /**
     * A shared image arriving while work is unsaved, and not marked DISMISS_CURRENT_PROJECTS,
     * first asks to save or discard; otherwise the screen restarts with the new Intent.
     */
    public void handleNewIntent(Intent newIntent) {
        if (isSharedImage(newIntent) && isShowModalSharingFrom(newIntent)) {
            showModalSharingFrom(newIntent);
        } else {
            reload(newIntent);
        }
    }

    /**
     * Only the first permission in the result is checked. API 33 and later expects
     * READ_MEDIA_IMAGES, older versions WRITE_EXTERNAL_STORAGE, and a grant only clears the screen
     * lock.
     */
    public void handleRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PreviewActivity.PERMISSION_EXTERNAL_STORAGE_SHARE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                if (PermissionUtil.hasPermission(permissions[0], android.Manifest.permission.READ_MEDIA_IMAGES, grantResults[0])) {
                    unlockScreen();
                }
            }
            else {
                if (PermissionUtil.hasPermission(permissions[0], android.Manifest.permission.WRITE_EXTERNAL_STORAGE, grantResults[0])) {
                    unlockScreen();
                }
            }
        }
    }

    /**
     * Shows the shared-folder snackbar while the user is logged in and has joined the current
     * folder. The first time it is shown, a single re-check is scheduled for when the folder's
     * time runs out (getTimeLeft seconds × 1000, e.g. 90 s gives 90000 ms). When the folder is no
     * longer active, the pending re-check is cancelled and the handler cleared, so a later join
     * schedules a new one.
     */
    private void setupGoogleSharedFolderInHomeBar() {
        if (previewActivity == null) {
            return;
        }
        // Id 3 selects the image source that is cast to GoogleImageSource; the cast assumes the
        // factory returns that type for this id.
        GoogleImageSource imageSource = (GoogleImageSource) ImageSourceFactory.getImageSource(previewActivity, 3);
        InternalEvent currentActiveSharedFolder = null;

        boolean isCurrentActiveSharedFolderAvailable = false;

        if (imageSource != null && imageSource.isLoggedIn()) {
            currentActiveSharedFolder = imageSource.getCurrentActiveSharedFolder();
            isCurrentActiveSharedFolderAvailable = null != currentActiveSharedFolder && currentActiveSharedFolder.hasJoined();
        }

        if (isCurrentActiveSharedFolderAvailable) {
            //this handler will trigger if the Event hasn't ended after it is joined
            if (eventDurationHandler == null) {
                eventDurationHandler = new Handler();
                eventDurationHandler.postDelayed(this::setupGoogleSharedFolderInHomeBar, currentActiveSharedFolder.getTimeLeft() * 1000L);
            }
            previewActivity.showGoogleSharedPhotoSnackBar();
        } else {
            previewActivity.hideGoogleSharedPhotoSnackBar();
            if (eventDurationHandler != null) {
                eventDurationHandler.removeCallbacksAndMessages(null);
                eventDurationHandler = null;
            }
        }
    }

    public void framesOptionSelected() {
        enableVideoPlayer(true);
        updateMediaPlayer();
        previewActivity.setOptionsFrames();
    }

    /**
     * instantiateItem returns the page's existing fragment when there is one. Each added, unedited
     * video page is seeked back to its stored video offset so the frame picker starts at the
     * chosen frame.
     */
    private void updateMediaPlayer() {
        if (swipePageAdapter != null) {
            for (int i = 0; i < swipePageAdapter.getCount(); i++) {
                PreviewFragment fragment = (PreviewFragment) swipePageAdapter.instantiateItem(previewActivity.getViewPager(), i);
                PreviewImage previewImage = getPreviewImageAtPosition(i);
                ImageData imageData = previewImage.getImageData();

                if (fragment.isAdded() && imageData != null && imageData.isVideo && !previewImage.isEdited()) {
                    fragment.seekTo((int) imageData.getVideoOffset());
                }
            }
        }
    }

    /**
     * Under collage, the copy controls are switched by whether the count is at its minimum; with
     * tiles active or several images, copies are disabled because each print is then one photo or
     * tile.
     */
    public void copiesOptionSelected() {
        enableVideoPlayer(false);
        previewActivity.setOptionsCopies(numberOfCopies);

       if (isCollageOptionSelected()) {
            previewActivity.enableCopies(numberOfCopies == MIN_COPIES);
        } else if(getCurrentPreviewFragment().hasTiles()|| isMultipleImages()) {
            previewActivity.disableCopies();
        }
    }

    /**
     * Tiles only apply to a single ordinary photo, so they are disabled for several images and for
     * photo ID and photo booth previews.
     */
    public void tilesOptionSelected() {
        enableVideoPlayer(false);
        previewActivity.setOptionsTiles(getCurrentPreviewFragment().getTileMode());

        if (isMultipleImages() || previewActivity.isPhotoIDPreview() || previewActivity.isPhotoBoothPreview()) {

            previewActivity.disableTiles();
        }

    }
    public void collageOptionSelected() {
        enableVideoPlayer(false);
        previewActivity.setOptionsCollage();

        if (isCollageOptionSelected()) {
            metricsManager.sendEventCollageToggleOn();
        } else {
            metricsManager.sendEventCollageToggleOff();
        }
    }

    /**
     * While the activity has locked the video frame, the player is hidden rather than shown.
     */
    public void showVideoPlayer() {
        if (!previewActivity.videoFrameLocked) {
            getCurrentPreviewFragment().showVideoPlayer();
        } else {
            getCurrentPreviewFragment().hideVideoPlayer();
        }
    }

    private void enableVideoPlayer(boolean enabled) {
        if (enabled) {
            showVideoPlayer();
            getCurrentPreviewFragment().showVideoPlayerButton();
        } else {
            getCurrentPreviewFragment().hideVideoPlayer();
            getCurrentPreviewFragment().hideVideoPlayerButton();
        }
    }

    /**
     * Both open-from flags are cleared so a later device change or add-printer completion does not
     * open the queue a second time.
     */
    public void openPrintQueue() {
        if (snackbarManager != null && sentToPrintQueueSnackBar != null) {
            snackbarManager.dismissSnackBar(sentToPrintQueueSnackBar);
        }
        openPrintQueueFromAddNewPrinter = false;
        openPrintQueueFromDeviceList = false;
        Intent intent = new Intent(previewActivity, PrintQueueActivity.class);
        previewActivity.startActivity(intent);
        AnimatorUtil.addSlideOverReadingForwardAnimation(previewActivity);
    }

    /**
     * Works only for a single image or a collage. For example, going from 9 to 10 copies shows 10
     * and then disables the increase button; deselectTiles runs even when the count is already at
     * the maximum.
     */
    public void increaseCopies() {
        if (isSingleImage() || isCollageOptionSelected()) {
            if (numberOfCopies < MAX_COPIES) {
                previewActivity.updateNumCopies(++numberOfCopies);
                previewActivity.enableDecreaseCopies();

                if (numberOfCopies == MAX_COPIES) {
                    previewActivity.disableIncreaseCopies();
                }
            }
            previewActivity.deselectTiles(numberOfCopies);
        }
    }

    /**
     * For example, going from 2 to 1 resets the displayed count instead of showing "1", re-enables
     * increase and disables decrease.
     */
    public void decreaseCopies() {
        if (isSingleImage() || isCollageOptionSelected()) {
            if (numberOfCopies > MIN_COPIES) {
                numberOfCopies--;

                if (numberOfCopies == MIN_COPIES) {
                    previewActivity.resetNumCopies();
                } else {
                    previewActivity.updateNumCopies(numberOfCopies);
                }

                previewActivity.enableIncreaseCopies();

                if (numberOfCopies == MIN_COPIES) {
                    previewActivity.disableDecreaseCopies();
                }
            }
            previewActivity.deselectTiles(numberOfCopies);
        }
    }

    /**
     * Tile modes only apply to a single image; the four and nine tile modes also reset copies to
     * 1, since the code treats tiles and copies as exclusive.
     */
    public void configureNoTiles() {
        if (isSingleImage()) {
            previewActivity.showNoTiles();
            getCurrentPreviewFragment().setTileMode(PreviewFragment.TileMode.NONE);
        }
    }

    public void configureFourTiles() {
        if (isSingleImage()) {
            previewActivity.showFourTiles();
            getCurrentPreviewFragment().setTileMode(PreviewFragment.TileMode.FOUR);
            disableCopies();
        }
    }

    public void configureNineTiles() {
        if (isSingleImage()) {
            previewActivity.showNineTiles();
            getCurrentPreviewFragment().setTileMode(PreviewFragment.TileMode.NINE);
            disableCopies();
        }
    }

    private void disableCopies() {
        previewActivity.disableCopies();
        numberOfCopies = 1;
    }

    private void disableTiles() {
        previewActivity.disableTiles();
    }

    private void enableCopies() {
        previewActivity.enableIncreaseCopies();
    }

    private void enableTiles() {
        previewActivity.enableTiles();
    }

    /**
     * Ignores positions past the loaded image count; the photo counter is 1-based, so position 0
     * shows as photo 1.
     */
    public void onPageSelected(int position) {
        if (position >= imageController.getSize()) {
            return;
        }

        currentPosition = position;
        updateCurrentPhoto(position + 1);

        checkIfLowResolution();

        if(previewActivity.getSprocketService()!=null)
        {
            previewActivity.initializeOptionsPager(previewActivity.getSprocketService().getCurrentActiveDevice());
        }
    }

    /**
     * Runs the low-resolution check only when a service and an active device exist; otherwise the
     * snackbar keeps its state.
     */
    private void checkIfLowResolution() {
        SprocketService service = previewActivity.getSprocketService();
        if (service != null) {
            SprocketDevice currentDevice = service.getCurrentActiveDevice();
            if (currentDevice != null) {
                checkMinimumImageRequirement(currentDevice);
            }
        }
    }

    /**
     * Save-then-reload or discard-then-reload; both end in reload, which starts the new Intent and
     * finishes this activity.
     */
    private void showModalSharingFrom(Intent newIntent) {
        CustomDialogFragment modal = DialogUtils.buildDialogSaveAndViewPhoto(
                () -> saveEditedPictureAndLoadPreview(newIntent),
                () -> discardImageAndLoadPreview(newIntent)
        );
        modal.show(previewActivity.getSupportFragmentManager());
    }

    private void saveEditedPictureAndLoadPreview(Intent newIntent) {
        saveImageAndContinue(true, () -> reload(newIntent));
    }

    private void discardImageAndLoadPreview(Intent newIntent) {
        setImageSaved(true);
        reload(newIntent);
    }

    private void reload(Intent newIntent) {
        previewActivity.startActivity(newIntent);
        previewActivity.finish();
    }

    public void loadImages() {
        final Intent intent = previewActivity.getIntent();
        loadImages(intent);
    }

    /**
     * Reads the images from the launching Intent again on each call, so reorderPreviewImages
     * changes are reflected.
     */
    public ArrayList<ImageData> getPrintingImages() {
        final Intent intent = previewActivity.getIntent();
        return loadImagesForPrint(intent);
    }

    public ArrayList<ImageData> loadImagesForPrint(Intent intent) {
        return getImagesFromIntent(intent);
    }

    /**
     * Resets the page to 0 and records the image count. The controller singleton is replaced only
     * when the list differs, so edits survive reloading the same list; the second argument asks
     * for auto-saving when the picture is from the camera and the user enabled it.
     */
    private void loadImages(Intent intent) {
        currentPosition = 0;
        ArrayList<ImageData> dataList = getImagesFromIntent(intent);
        ARRAY_SIZE=dataList.size();
        imageController = PreviewImageController.getInstance();

        if (!imageController.isDataListEquals(dataList)) {
            imageController.setImagesArray(dataList, isPictureFromCamera() && isCameraAutoSave());
        }
        previewActivity.disableBottomButtons();

        updateCurrentPhoto(1);

        // Adapter choice: the photo ID source gets its own adapter with the state index from the
        // Intent (default -1); a collage gets one page sized for the active device's paper, or
        // PaperSizeMM.NONE without a device; everything else uses the plain swipe adapter.
        if (getCameraSource() == CameraSource.PHOTO_ID) {
            int currentState = previewActivity.getIntent().getIntExtra("CAMERA_PHOTO_ID_STATE_INDEX", -1);
            swipePageAdapter = new PhotoIDSwipePageAdapter(previewActivity.getSupportFragmentManager(), currentState);
        } else if (isCollageOptionSelected()) {
            hideLowResolutionMessage();

            SprocketService sprocketService = previewActivity.getSprocketService();
            SprocketDevice sprocketDevice = sprocketService != null ? sprocketService.getCurrentActiveDevice() : null;
            PhotoIDUtils.PaperSizeMM paper = sprocketDevice != null ? PhotoIDUtils.PaperSizeMM.byDeviceType(sprocketDevice.getDeviceType()) : PhotoIDUtils.PaperSizeMM.NONE;
            swipePageAdapter = new CollagePageAdapter(previewActivity.getSupportFragmentManager(), getAllImageData(), selectedCollageOption, paper);
        } else {
            swipePageAdapter = new SwipePageAdapter(previewActivity.getSupportFragmentManager());
        }
        swipePageAdapter.notifyDataSetChanged();
        // The pager is told the last valid index, i.e. image count minus 1.
        previewActivity.configureViewPager(swipePageAdapter, imageController.getSize() - 1);
    }

    public boolean isCollageOptionSelected() {
        return selectedCollageOption != R.id.collage_none;
    }

    /**
     * Ignored while no service exists or another device switch holds the switch lock. When the
     * device type does not change, the new device is selected directly without the resolution
     * check.
     */
    public void onDeviceSelected(SprocketDevice selectedDevice) {

        SprocketService service = previewActivity.getSprocketService();

        if (service != null && service.getSwitchLock() == null) {
            SprocketDevice currentDevice = previewActivity.getSprocketService().getCurrentActiveDevice();

            // If Currently active Device is different from the one passed to onDeviceSelected
            if (currentDevice != null && selectedDevice != null && !currentDevice.getDeviceType().equals(selectedDevice.getDeviceType())) {
                // Edits made for a LUZON or GRAND_BAHAMA printer may not be supported by the new one: ask before switching
                if (currentDevice.getDeviceType().equals(SprocketDeviceType.LUZON) ||
                                currentDevice.getDeviceType().equals(SprocketDeviceType.GRAND_BAHAMA)) {
                    if (lastSettingsList != null) {
                        if (!EmbellishmentsUtil.settingsContainSupportedAssets(lastSettingsList, selectedDevice.getDeviceType())) {
                            FragmentManager supportFragmentManager = previewActivity.getSupportFragmentManager();
                            CustomDialogFragment dialog = DialogUtils.buildDialogSwitchPrinters(
                                    fragment -> selectActiveClientAction(currentDevice, false),
                                    fragment -> selectActiveClientAction(selectedDevice, true));
                            dialog.show(supportFragmentManager);
                            return;
                        }
                    }
                }

                // Reached only when the type changes and the switch-printers dialog was not
                // needed; the resolution check is made for the new device's print size.
                checkMinimumImageRequirement(selectedDevice);
            }

            selectActiveClientAction(selectedDevice, false);
        }
    }

    /**
     * Runs on a new thread because it may sleep: up to three attempts, 100 ms apart, wait for the
     * current page's image data. If the image is below the device's size, the low-resolution
     * snackbar is shown. In every other case it is hidden, including when no data appeared after
     * the third attempt.
     */
    private void checkMinimumImageRequirement(final SprocketDevice selectDevice) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i <= 2; i++) {
                    PreviewFragment previewFragment = getCurrentPreviewFragment();
                    if (previewFragment != null && previewFragment.getImageData() != null) {
                        boolean hasMinimumRequiredResolution = hasMinimumRequiredImageSize(previewFragment, selectDevice.getDeviceType());

                        if (hasMinimumRequiredResolution) {
                            showLowResolutionMessage();
                            return;
                        }
                        break;
                    } else {
                        try {
                            Thread.sleep(100);
                        } catch (Exception e) {
                            Log.e(LOG_TAG, "checkMinimumImageRequirement:" + i);
                        }
                    }
                }
                hideLowResolutionMessage();
            }
        };

        new Thread(runnable).start();
    }

    // Returns true when the image is smaller than 88% of the printer's print size
    private boolean hasMinimumRequiredImageSize(PreviewFragment previewFragment, SprocketDeviceType sprocketDeviceType) {
        ImageData data = previewFragment.getImageData();
        boolean result = false;
        if (data != null && data.originalWidth > 0 && data.originalHeight > 0) {

            // The print size point is read with y as width unless the image is rotated. Example:
            // print size (1000, 600), not rotated, gives 600 × 1000, limits 528 and 880; a 500 ×
            // 800 image is below both and returns true, while 500 × 900 returns false because both
            // sides must be below.
            int deviceWidth = data.isRotated ? sprocketDeviceType.getPrintSize().x : sprocketDeviceType.getPrintSize().y;
            int deviceHeight = data.isRotated ? sprocketDeviceType.getPrintSize().y : sprocketDeviceType.getPrintSize().x;

            int floorWidthOffset = (int) Math.floor(deviceWidth * 0.88F);
            int floorHeightOffset = (int) Math.floor(deviceHeight * 0.88F);

            result = data.originalWidth < floorWidthOffset && data.originalHeight < floorHeightOffset;
        }

        return result;
    }

    private void hideLowResolutionMessage() {
        if (previewActivity != null) {
            previewActivity.hideLowResolutionSnackBar();
        }
    }

    private void showLowResolutionMessage() {
        if (previewActivity != null) {
            previewActivity.showLowResolutionSnackBar();
        }
    }

    /**
     * The new thread only posts to the UI thread, where a title-less dialog is built with full
     * width and a transparent background; its positive button just dismisses it.
     */
    public void showQualityDialog() {

      new Thread(new Runnable() {
            @Override
            public void run() {

                previewActivity.runOnUiThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                final Dialog dialog = new Dialog(previewActivity);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setContentView(R.layout.dialog_image_quality);

                                Window window = dialog.getWindow();
                                if (window != null) {
                                    window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                                            WindowManager.LayoutParams.WRAP_CONTENT);
                                    window.setBackgroundDrawableResource(android.R.color.transparent);
                                }

                                Button btnPicked = dialog.findViewById(R.id.positiveButton);

                                btnPicked.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });

                                dialog.show();
                            }
                        }
                );

            }
        }).start();
    }

    /**
     * The printer label updates before the switch completes. With removeEditions, stored editor
     * settings are dropped, every image and any collage image is reset, and the pager is rebuilt
     * before the new client is requested.
     */
    private void selectActiveClientAction(SprocketDevice selectedDevice, boolean removeEditions) {
        updateSelectedPrinterName(selectedDevice);

        if (removeEditions) {
            lastSettingsList.clear();

            ArrayList<PreviewImage> previewImages = getAllImages();
            for (int i = 0; i < previewImages.size(); i++) {
                PreviewImage previewImage = previewImages.get(i);
                previewImage.getImageData().resetImage();
            }

            if (isCollageOptionSelected()) {
                imageController.getCollagePreviewImage().getImageData().resetImage();
            }

            loadImages();
        }

        SelectActiveClientAction action = new SelectActiveClientAction(previewActivity.getSprocketService(),
                new SelectActiveClientListener() {
                    @Override
                    public void onClientSelected(SprocketClient client)
                    {
                        // Success closes the drawer and, when a CP4 printer record exists and that
                        // service is bound, marks the CP4 side inactive and asks for fresh status;
                        // failure only closes the drawer.
                        closeDeviceSelectionDrawer();

                        if (mPrinterDetails != null) {
                            if (previewActivity.getCp4ServiceClass() != null) {
                                CP4Helper.INSTANCE.setActive(false);
                                CP4Helper.INSTANCE.getDevStatus();
                                previewActivity.getCp4ServiceClass().getPrinterStatus();
                            }
                        }
                    }

                    @Override
                    public void onError(SprocketException error) {
                        closeDeviceSelectionDrawer();
                    }
                }, true);
        action.run(selectedDevice);
    }

    /**
     * A null device sets the label to null, which the activity receives as "no printer".
     */
    private void updateSelectedPrinterName(SprocketDevice selectedDevice) {
        String deviceName = null;

        if (selectedDevice != null) {
            deviceName = selectedDevice.getDisplayName();
            previewActivity.updatePrinterNameLabel(deviceName);
        }else{
            previewActivity.updatePrinterNameLabel(deviceName);
        }
    }

    public void onFrameSeeked(int position) {
        getCurrentPreviewFragment().seekTo(position);
        getCurrentPreviewFragment().showVideoPlayerSeek();
    }

    /**
     * Confirming hides the frame-picker overlay; cancelling does nothing.
     */
    public void onFramePickerOverlayClicked() {
        CustomDialogFragment modal = DialogUtils.buildDialogResetImage(
                () -> previewActivity.hideFramePickerOverlay(),
                () -> {
                }
        );
        modal.show(previewActivity.getSupportFragmentManager());
    }

    /**
     * Success and error both re-run setupGoogleSharedFolderInHomeBar on the UI thread, so the
     * snackbar follows whether the folder is still active. The event passed to the dialog may be
     * null when no folder is active.
     */
    public void openViewAndShareGoogleSharedFolder() {
        GoogleSharedFolderView.ViewAndShareDialogListener listener = new GoogleSharedFolderView.ViewAndShareDialogListener() {
            @Override
            public void sendInvite(String folderName, String sharingEntityLink) {
                Log.d("SPROCKET_LOG", "GalleryActivity:ViewAndShareDialog:sendInvite clicked");
                ShareUtils.shareGSFEvent(previewActivity, folderName, sharingEntityLink);
            }

            @Override
            public void stoppedSharing(InternalEvent deactivatedEvent) {
                Log.d("SPROCKET_LOG", "GalleryActivity:ViewAndShareDialog:stopSharing clicked");
            }

            @Override
            public void onSuccess() {
                Log.d("SPROCKET_LOG", "GalleryActivity:ViewAndShareDialog:onSuccess ");
                previewActivity.runOnUiThread(() -> setupGoogleSharedFolderInHomeBar());
            }

            @Override
            public void onError(GSFViewAndShareSharedFolderException ex) {
                Log.d("SPROCKET_LOG", "GalleryActivity:ViewAndShareDialog:onError " + ex.getMessage());
                previewActivity.runOnUiThread(() -> setupGoogleSharedFolderInHomeBar());
            }
        };

        GoogleImageSource imageSource = (GoogleImageSource) ImageSourceFactory.getImageSource(previewActivity, 3);
        if (imageSource != null) {
            InternalEvent event = imageSource.getCurrentActiveSharedFolder();
            GoogleSharedFolderView dialog = new GoogleSharedFolderView(previewActivity);
            dialog.viewAndShareEventDialog(event, listener);
        }
    }

    /**
     * The URIs come from shareImageManager, so this follows a share that has already saved images
     * for sharing.
     */
    public void shareToGSF() {
        checkActiveGSFAndUploadFromURI(shareImageManager.getImageUriList());
        if (previewActivity != null) {
            showGSFSharedSnackbar();
        }
    }

    /**
     * The sent-to-queue snackbar's removal timer is paused while the blurred image covers the
     * screen and resumed when it goes away.
     */
    public void blurredImageVisibilityChanged(int newVisibility) {
        if (newVisibility != View.VISIBLE) {
            resumeSentToQueueSnackBarRemovalTimer(sentToPrintQueueSnackBar);
        } else {
            pauseSentToQueueSnackBarRemovalTimer(sentToPrintQueueSnackBar);
        }
    }

    private void pauseSentToQueueSnackBarRemovalTimer(SnackBarView snackBar) {
        if (snackBar != null) {
            snackbarManager.pauseRemovalTimer(snackBar);
        }
    }

    /**
     * The timer is not resumed while the blurred image or a dialog is shown, so the snackbar
     * cannot expire unseen; a null snackbar is ignored.
     */
    private void resumeSentToQueueSnackBarRemovalTimer(SnackBarView snackBar) {
        if (((previewActivity != null) && ((previewActivity.isBlurredImageShown()) || (previewActivity.isDialogShown())))
                || (null == snackBar)) {
            return;
        }
        snackbarManager.resumeRemovalTimer(snackBar);
    }

    /**
     * Any visible copy is dismissed first so only one is shown. When connected, a string resource
     * is chosen by count; otherwise a literal is built, e.g. 3 photos with 1 copy gives "3 photos
     * added to print queue" and 2 copies gives "2 Copies added to print queue".
     */
    public void showSentToQueueSnackbar(int numberPrint) {
        if (sentToPrintQueueSnackBar != null && sentToPrintQueueSnackBar.isShown()) {
            snackbarManager.dismissSnackBar(sentToPrintQueueSnackBar);
        }

        String snackText;
        if (fetchInfoAgent.getConnectedState() == SprocketClientListener.ConnectedState.CONNECTED) {
            if (numberPrint > 1) {
                snackText = previewActivity.getString(R.string.sending_to_printer_queue);
            } else {
                snackText = previewActivity.getString(R.string.sending_to_printer_queue_singular);
            }
            android.util.Log.e("vikas", "showSentToQueueSnackbar: 1129 isPrinterAvilable  :- "+snackText);
        } else {
            if (numberPrint > 1 && numberOfCopies == 1) {
                snackText = numberPrint + " photos added to print queue";
            } else if (numberOfCopies != 1) {
                snackText = numberOfCopies + " Copies added to print queue";
            } else {
                snackText = "Photo added to print queue";
                android.util.Log.e("vikas", "showSentToQueueSnackbar: 1132 isPrinterAvilable  :- "+ "Photo added to print queue");
            }
        }

        sentToPrintQueueSnackBar = SnackBarView.make(previewActivity.getSnackBarContainer())
                .setStartIconResource(R.drawable.preview_snackbar_print)
                .setActionText(R.string.google_shared_folder_view_event, R.color.dark_grey, v -> openPrintQueue())
                .setText(snackText)
                .setSeverity(SnackBarView.Severity.DEFAULT);

        snackbarManager.showSnackBar(sentToPrintQueueSnackBar, IMAGES_SENT_PRIORITY, ADD_QUEUE_SNACKBAR_TIME, false, "SENTTOQUEUE");
    }

    /**
     * Not shown again while already visible.
     */
    private void showGSFSharedSnackbar() {
        if (gsfSnackBar != null && gsfSnackBar.isShown()) {
            return;
        }
        snackbarManager.showSnackBar(gsfSnackBar, GSF_SHARE_PRIORITY, SNACKBAR_TIME, true, "GSF");
    }

    /**
     * Built once in the constructor and reused by showGSFSharedSnackbar.
     */
    private void initializeSnackBars() {
        gsfSnackBar = SnackBarView.make(previewActivity.getSnackBarContainer())
                .setText(R.string.gsf_shared_snackbar_text, R.color.dark_grey)
                .setSeverity(SnackBarView.Severity.CONNECTIVITY);
    }

    public void onDialogDismissed() {
        resumeSentToQueueSnackBarRemovalTimer(sentToPrintQueueSnackBar);
    }

    /**
     * The analytics event is logged on every call, but the rest runs only when the option actually
     * changes. The pager is rebuilt for the new option, and returning to no collage redraws frames
     * for the last device, resets copies to 1, rechecks resolution and reinitialises the options
     * bar.
     */
    public void onCollageOptionSelected(int collageOptionIndex, int currentItem) {
        Copilot.getInstance().Report.logEvent(new TapCollageFrameLayoutEvent(String.valueOf(numberOfCopies), String.valueOf(currentItem)));
        collageFrameIndexPosition = currentItem;
        if (selectedCollageOption != collageOptionIndex) {
            previewActivity.updateOptionsBarSelectedItem(collageOptionIndex);
            selectedCollageOption = collageOptionIndex;

            loadImages();
            if (selectedCollageOption == R.id.collage_none) {
                SprocketDeviceType sprocketDeviceType = mSprocketDevice != null ? mSprocketDevice.getDeviceType() : SprocketDeviceType.NONE;

                getCurrentPreviewFragment().updatePreview(sprocketDeviceType);
                updateCurrentPhoto(currentPosition + 1);

                previewActivity.setBorder(sprocketDeviceType);

                if (swipePageAdapter != null) {
                    for (int i = 0; i < swipePageAdapter.getCount(); i++) {
                        PreviewFragment fragment = (PreviewFragment) swipePageAdapter.instantiateItem(previewActivity.getViewPager(), i);
                        fragment.updatePreview(sprocketDeviceType);
                    }
                }
            }
            // A newly chosen collage starts unsaved; choosing no collage marks it saved, so
            // leaving the screen does not prompt for it.
            setCollageSaved(!isCollageOptionSelected());

            SprocketService service = previewActivity.getSprocketService();
            SprocketDevice currentDevice = service != null ? service.getCurrentActiveDevice() : null;

            if (selectedCollageOption == R.id.collage_none) {
                numberOfCopies = 1;
                checkIfLowResolution();
                previewActivity.setOptionsBarInitialized(false);
            }

            previewActivity.initializeOptionsPager(currentDevice);
        }
    }

    /**
     * Multiple images show "n of total"; a collage shows total of total; a single image hides the
     * counter. Any open banner is closed first.
     */
    private void updateCurrentPhoto(final int currentPosition) {
        closeBanner();
        if (isMultipleImages()) {
            previewActivity.showNumberOfPhotos(currentPosition, imageController.getSize());
        } else if (isCollageOptionSelected()) {
            previewActivity.showNumberOfPhotos(imageController.getSize(), imageController.getSize());
        } else {
            previewActivity.hideNumberOfPhotos();
        }

        setupButtons();
    }

    /**
     * Only fragments already added get their buttons set, using the marked state from the
     * controller at the same index.
     */
    public void setupButtons() {
        if (swipePageAdapter != null) {
            for (int i = 0; i < swipePageAdapter.getCount(); i++) {
                PreviewFragment fragment = (PreviewFragment) swipePageAdapter.instantiateItem(previewActivity.getViewPager(), i);
                if (fragment.isAdded()) {
                    boolean isMarked = getPreviewImageAtPosition(i).isMarked();
                    fragment.setupPreviewFragmentButtons(isMarked);
                }
            }
        }
    }

    public boolean isPictureFromCamera() {
        return getCameraSource().isFromCamera();
    }

    /**
     * Returns CameraSource.NONE when the extra is missing or of another type, so callers never
     * receive null.
     */
    public CameraSource getCameraSource() {
        Serializable extra = previewActivity.getIntent().getSerializableExtra("CAMERA_SOURCE");
        if (extra instanceof CameraSource) {
            return (CameraSource) extra;
        }
        return CameraSource.NONE;
    }

    private boolean isCameraAutoSave() {
        return StoreUtil.getValue("SAVE_CAMERA_PHOTO_AUTOMATICALLY", false, previewActivity);
    }

    private boolean isSharedImage() {
        Intent intent = previewActivity.getIntent();
        return isSharedImage(intent);
    }

    private boolean isSharedImage(Intent intent) {
        return intent.getBooleanExtra("HAS_SHARED_RESOURCE", false);
    }

    public String getSharedImageSource() {
        Intent intent = previewActivity.getIntent();
        return getSharedSource(intent);
    }

    private String getSharedSource(Intent intent) {
        return intent.getStringExtra("SHARED_IMAGE_SOURCE");
    }

    /**
     * The collage flag follows only while a collage option is selected, so saving a single image
     * does not clear a pending collage change made earlier.
     */
    public void setImageSaved(boolean imageSaved) {
        this.imageSaved = imageSaved;
        if (isCollageOptionSelected()) {
            setCollageSaved(imageSaved);
        }
    }

    private void setCollageSaved(boolean collageSaved) {
        this.collageSaved = collageSaved;
    }

    public void unlockAndHideProgressBar() {
        unlockScreen();
        previewActivity.hideSendToPrinterProgressBar();
    }

    /**
     * The first matching branch wins: connection failure dismisses the status snackbar, a full
     * connection shows it, modal errors open a dialog and pause the queue snackbar timer, paper
     * feed opens its dialog even when the screen is not visible, and GRAND_BAHAMA devices get a
     * status snackbar. A null device shows nothing.
     */
    private void showErrorMessage(ErrorState errorState, SprocketDevice device) {
        SprocketError sprocketError = null;
        if (errorState != null) {
            sprocketError = errorState.getSprocketError();
        }
        if (device != null && previewActivity != null) {
            if (isActivityVisible && sprocketError == SprocketError.ErrorConnectionFailed) {
                previewActivity.dismissDeviceStatusSnackbar();
            } else if (isActivityVisible && sprocketError == SprocketError.ErrorConnectionFull
                    && previewActivity.getSprocketService() != null) {
                previewActivity.showDeviceStatusSnackbar(SprocketError.ErrorConnectionFull);
            } else if (isActivityVisible && PrinterError.shouldDisplayPrinterErrorAsModal(sprocketError)) {
                previewActivity.showErrorDialog(errorState);
                pauseSentToQueueSnackBarRemovalTimer(sentToPrintQueueSnackBar);
            } else if (sprocketError == SprocketError.ErrorPaperFeed) {
               previewActivity.showErrorPaperFeedDialog(errorState);
            } else if (device.getDeviceType() == SprocketDeviceType.GRAND_BAHAMA) {
                previewActivity.showDeviceStatusSnackbar(errorState);
            }
        }
    }

    /**
     * Clears the last error so a new one is shown, locks the screen with the progress bar, listens
     * for progress, and asks QueueService to print with the "queue_action_print" action.
     */
    public void sendToPrint() {
        currentSprocketError = null;

        lockAndShowSendToPrinterProgressBar(true);
        broadcastReceiverManager.registerPrintingProgressReceiver();

        Intent intent = new Intent(previewActivity, QueueService.class);
        intent.setAction("queue_action_print");
        previewActivity.startService(intent);
    }

    /**
     * Same request as sendToPrint but without locking the screen or showing the progress bar.
     */
    public void resumePrintWithoutOverlay() {

        currentSprocketError = null;
        broadcastReceiverManager.registerPrintingProgressReceiver();

        Intent service = new Intent(previewActivity, QueueService.class);
        service.setAction("queue_action_print");
        previewActivity.startService(service);
    }

    public void helpWithInk() {
        Log.d(LOG_TAG, "Help with Ink button clicked");
    }

    /**
     * The "adding to queue" text is shown only when the queue already holds jobs and the job is
     * not a collage.
     */
    public void setupSendToPrinterProgressBar(boolean isCollage) {
        int queueSize = previewActivity.getQueueService() != null ? previewActivity.getQueueService().getSize() : 0;
        if (queueSize > 0 && !isCollage) {
            int numberImages = getNumberOfImagesToBeAddedToQueue();
            final String text = MessageUtils.getSendingToPrinterQueueMessage(previewActivity.getApplicationContext(), numberImages);
            previewActivity.showPrintQueueAddText(text);
        } else {
            previewActivity.hidePrintQueueAddText();
        }
    }

    /**
     * The dialog's print callback only locks the screen, shows progress and registers the progress
     * receiver; the queue itself is handled by the activity's dialog.
     */
    private void showPrinterNotConnectedErrorDialog() {
        int size = previewActivity.getQueueService() != null ? previewActivity.getQueueService().getSize() : 0;
        QueueControllerMessagePrintCallback queueControllerMessagePrintCallback = new QueueControllerMessagePrintCallback() {
            @Override
            public void print() {
                currentSprocketError = null;

                lockAndShowSendToPrinterProgressBar(true);
                broadcastReceiverManager.registerPrintingProgressReceiver();
            }

            @Override
            public void deleteAll() {
            }

            @Override
            public void noPrinterInTheQueue() {
            }
        };
        previewActivity.showPrinterNotConnectedErrorDialog(size, queueControllerMessagePrintCallback);
        pauseSentToQueueSnackBarRemovalTimer(sentToPrintQueueSnackBar);
    }

    /**
     * Expects a Bundle extra named "IMAGES" that holds a parcelable list under the same key;
     * without it getBundleExtra returns null and this call throws.
     */
    private ArrayList<ImageData> getImagesFromIntent(Intent intent) {
        Bundle bundle = intent.getBundleExtra("IMAGES");
        return bundle.getParcelableArrayList("IMAGES");
    }

    private boolean isDismissCurrentProject(Intent intent) {
        return intent.getBooleanExtra("DISMISS_CURRENT_PROJECTS", false);
    }

    /**
     * Unsaved when the image flag is false or a selected collage is unsaved.
     */
    public boolean hasUnsavedImage() {
        return !imageSaved || hasUnsavedCollage();
    }

    public boolean hasUnsavedCollage() {
        return !collageSaved && isCollageOptionSelected();
    }

    /**
     * A collage counts as one item, so several images shown as a collage are not "multiple".
     */
    public boolean isMultipleImages() {
        return !isCollageOptionSelected() && imageController.getSize() > 1;
    }

    public boolean isGSFActive() {
        GoogleImageSource googleImageSource = (GoogleImageSource) ImageSourceFactory.getImageSource(previewActivity, 3);
        return googleImageSource != null && googleImageSource.getCurrentActiveSharedFolder() != null;
    }

    /**
     * Counts images only, so it can be true with a collage selected.
     */
    public boolean isSingleImage() {
        return imageController.getSize() == 1;
    }

    /**
     * The save-or-discard modal is needed only when there is unsaved work and the new Intent does
     * not ask to drop the current project.
     */
    private boolean isShowModalSharingFrom(Intent newIntent) {
        return hasUnsavedImage() && !isDismissCurrentProject(newIntent);
    }

    /**
     * The adapter refreshes its marked indexes before the current page's buttons are redrawn.
     */
    public void onPhotoClicked(boolean isMarked) {
        swipePageAdapter.updateMarkedImageIndexes();
        getCurrentPreviewFragment().setupPreviewFragmentButtons(isMarked);
    }

    /**
     * Delivered only between resume and pause, while registered with EventBus; it re-enables the
     * bottom buttons that loadImages disabled.
     */
    @Subscribe
    public void onEvent(ImageLoadedEvent event) {
        previewActivity.enableBottomButtons();
    }

    public boolean isScreenLocked() {
        return shouldLockScreen;
    }

    /**
     * Only a flag: it blocks nothing by itself. Back, print, save, share, banner and drawer
     * handlers check isScreenLocked and ignore input while it is true.
     */
    private boolean shouldLockScreen;

    private void lockScreen() {
        shouldLockScreen = true;
    }

    private void unlockScreen() {
        shouldLockScreen = false;
    }

    /**
     * Returns null when the activity or adapter has not been set yet.
     */
    public static PreviewFragment getCurrentPreviewFragment() {
        return getPreviewFragment(currentPosition);
    }

    private static PreviewFragment getPreviewFragment(int position) {
        if (previewActivity != null && swipePageAdapter != null) {
            return (PreviewFragment) swipePageAdapter.instantiateItem(previewActivity.getViewPager(), position);
        }

        return null;
    }

    public ImageViewSource getCurrentImageViewSource() {
        PreviewFragment currentPreviewFragment = getCurrentPreviewFragment();
        return currentPreviewFragment.getImageViewSource();
    }

    public ImageViewSource getInteractiveImageView(int position) {
       PreviewFragment currentPreviewFragment = getPreviewFragment(position);
        return currentPreviewFragment.getImageViewSource();
    }

    /**
     * A collage wins over the precut reload flow, which wins over the image at the current
     * position.
     */
    public PreviewImage getCurrentPreviewImage() {
        if (isCollageOptionSelected()) {
            return imageController.getCollagePreviewImage();
        } else if (previewActivity.isFromPreCutReloadFlow()) {
            return imageController.getPreCutPreviewImage(previewActivity);
        } else {
            return imageController.get(currentPosition);
        }
    }

    public int getCurrentPreviewImagePosition() {
        return currentPosition;
    }

    public PreviewImage getPreviewImageAtPosition(int position) {
        return imageController.get(position);
    }

    public ArrayList<PreviewImage> getAllImages() {
        return imageController.getAllImages();
    }

    public ArrayList<ImageData> getAllImageData() {
        ArrayList<PreviewImage> images = getAllImages();
        ArrayList<ImageData> imageDataList = new ArrayList<>();
        for (PreviewImage image : images) {
            imageDataList.add(image.getImageData());
        }
        return imageDataList;
    }

    public int getSelectedCollageOption() {
        return selectedCollageOption;
    }

    /**
     * Requires the exact class, so a subclass of fragmentClass does not count.
     */
    public boolean isFragmentPresented(Fragment fragment, Class fragmentClass) {
        return fragment != null && fragment.isAdded() && fragment.getClass().equals(fragmentClass);
    }

    private boolean isFragmentPresented(int fragmentContainerId, Class clazz) {
        Fragment resultFragment = previewActivity.getSupportFragmentManager().findFragmentById(fragmentContainerId);
        return isFragmentPresented(resultFragment, clazz);
    }

    /**
     * Asks for the storage permission that fits the API level, with request code 37, or sends the
     * user to settings when it is refused for good; only when neither applies does the editor
     * open. The current page is drawn first so the transformed file matches what is on screen, and
     * video playback stops.
     */
    public void goToConfigEditor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

            if (PermissionUtil.shouldRequestPermissionRationale(previewActivity, android.Manifest.permission.READ_MEDIA_IMAGES)) {
                PermissionUtil.requestPermission(previewActivity,
                        android.Manifest.permission.READ_MEDIA_IMAGES, 37);
                return;
            } else if (!PermissionUtil.isStorageAllowed(previewActivity)) {
                PermissionUtil.createGoToSettingsAlert(previewActivity, PermissionUtil.AlertType.MISSING_PERMISSION_STORAGE);
                return;
            }
        }else {
            if (PermissionUtil.shouldRequestPermissionRationale(previewActivity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                PermissionUtil.requestPermission(previewActivity,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE, 37);
                return;
            } else if (!PermissionUtil.isStorageAllowed(previewActivity)) {
                PermissionUtil.createGoToSettingsAlert(previewActivity, PermissionUtil.AlertType.MISSING_PERMISSION_STORAGE);
                return;
            }
        }

        // onPreExecute shows the spinner and locks the screen; doInBackground decodes the
        // transformed file, crops it to the device aspect ratio, builds the editor settings and
        // starts the editor with EDIT_PREVIEW_RESULT; onPostExecute unlocks only on failure,
        // because success unlocks when the editor result arrives.
        AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {
            SettingsList settingsList = null;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                previewActivity.showLoadingImageSpinner();
                lockScreen();
            }

            @Override
            protected Boolean doInBackground(Void[] params) {
                SprocketService sprocketService = previewActivity.getSprocketService();
                SprocketDevice sprocketDevice = sprocketService != null ? sprocketService.getCurrentActiveDevice() : null;

                Bitmap bitmap1 = null;
                bitmap1 = BitmapFactory.decodeFile(getCurrentPreviewImage().getImageData().getTransformedBitmap().toString());

                // The ratio comes from the device's print size; without a device, or when no ratio
                // can be computed, the default crop is used. One device type uses a fixed ratio
                // instead, but only when a ratio could be computed.
                if (sprocketDevice != null) {
                    SprocketDeviceType deviceType = sprocketDevice.getDeviceType();
                    Float aspectRatio = ImageUtil.getAspectRatioFromPoint(deviceType.getPrintSize());
                    if (deviceType == SprocketDeviceType.HP400) {
                        if (aspectRatio != null) {
                            bitmap1 = ImageUtil.cropToAspectRatio(bitmap1, 1.2258065F);
                        } else {
                            bitmap1 = ImageUtil.cropToDefaultAspectRatio(bitmap1);
                        }
                    } else {
                        if (aspectRatio != null) {
                            bitmap1 = ImageUtil.cropToAspectRatio(bitmap1, aspectRatio);
                        } else {
                            bitmap1 = ImageUtil.cropToDefaultAspectRatio(bitmap1);
                        }
                    }
                } else {
                    bitmap1 = ImageUtil.cropToDefaultAspectRatio(bitmap1);
                }

                // An IOException while building settings makes the task return false, which
                // triggers the error toast in onPostExecute.
                try {
                    settingsList = photoEditorManager.getSettingsList(previewActivity, bitmap1, sprocketDevice);
                } catch (IOException e) {
                    Log.e(LOG_TAG, e.getMessage(), e);
                    return false;
                }

                metricsManager.changeScreen("Editor");
                // Marks the editor as running at application level; handlePhotoEditorResult and
                // handleEditImageResult clear the mark.
                ApplicationController.setPhotoEditorRunning(true);

                if (videoFrameSelected) {
                    metricsManager.sendEventPreviewPickerEditImage();
                }

                new CustomPhotoEditorBuilder(previewActivity)
                        .setSettingsList(settingsList)
                        .startActivityForResult(previewActivity, PreviewActivity.EDIT_PREVIEW_RESULT);

                if (bitmap1 != null) {
                    bitmap1.recycle();
                }
                return true;
            }


            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if (!result) {
                    enableScreen();
                    if (settingsList != null) {
                        new CustomPhotoEditorBuilder(previewActivity)
                                .setSettingsList(settingsList)
                                .startActivityForResult(previewActivity, PreviewActivity.EDIT_PREVIEW_RESULT);
                    }
                    previewActivity.showToastAnErrorOccurred();
                }
            }

        };

        PreviewFragment fragment = getCurrentPreviewFragment();
        fragment.drawBitmap();

        fragment.stopVideo();
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void onPreExecute() {
        previewActivity.showLoadingImageSpinner();
        lockScreen();
    }

    private void onPostExecute(Boolean result) {
        if (!result) {
            previewActivity.showToastAnErrorOccurred();
        }
    }

    private Boolean doInBackground(final int i) {
        Bitmap displayPreview = null;
        try {
            SprocketService sprocketService = previewActivity.getSprocketService();
            SprocketDevice sprocketDevice = sprocketService != null ? sprocketService.getCurrentActiveDevice() : null;

            displayPreview = BitmapFactory.decodeFile(getCurrentPreviewImage().getImageData().getTransformedBitmap().toString());

            if (sprocketDevice != null) {
                SprocketDeviceType deviceType = sprocketDevice.getDeviceType();
                Float aspectRatio = ImageUtil.getAspectRatioFromPoint(deviceType.getPrintSize());
                if (deviceType == SprocketDeviceType.HP400) {
                    if (aspectRatio != null) {
                        displayPreview = ImageUtil.cropToAspectRatio(displayPreview, 1.2258065F);
                    } else {
                        displayPreview = ImageUtil.cropToDefaultAspectRatio(displayPreview);
                    }
                } else {
                    if (aspectRatio != null) {
                        displayPreview = ImageUtil.cropToAspectRatio(displayPreview, aspectRatio);
                    } else {
                        displayPreview = ImageUtil.cropToDefaultAspectRatio(displayPreview);
                    }
                }

            } else {
                displayPreview = ImageUtil.cropToDefaultAspectRatio(displayPreview);
            }

            SettingsList settingsList;

            settingsList = photoEditorManager.getSettingsList(previewActivity, displayPreview, sprocketDevice);

            metricsManager.changeScreen("Editor");
            ApplicationController.setPhotoEditorRunning(true);

            if (videoFrameSelected) {
                metricsManager.sendEventPreviewPickerEditImage();
            }

                new CustomPhotoEditorBuilder(previewActivity)
                        .setSettingsList(settingsList)
                        .startActivityForResult(previewActivity, PreviewActivity.EDIT_PREVIEW_RESULT);

        } catch (IOException e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            return false;
        } finally {
            if (displayPreview != null) {
                displayPreview.recycle();
            }
        }
        return true;
    }


    /**
     * Hides the spinner and clears the lock set in onPreExecute.
     */
    private void enableScreen() {
        previewActivity.hideLoadingImageSpinner();
        unlockScreen();
    }


    /**
     * The lock is cleared first so the screen is usable whatever the result. On success the
     * settings are written as JSON to two files, and either write failure is only logged;
     * embellishments and settings are stored for the current index, and the returned image
     * replaces the current page and controller entry.
     */
    public void handlePhotoEditorResult(int resultCode, Intent data) {
        unlockScreen();

        Log.d("SPROCKET_LOG", "PreviewPresenter:handlePhotoEditorResult:675 ");
        ApplicationController.setPhotoEditorRunning(false);

        if (resultCode == Activity.RESULT_OK) {

            metricsManager.sendEventsPhotoEditorSuccess();

            EditorSDKResult result = new EditorSDKResult(data);
            SettingsList settingsList = result.getSettingsList();
            IMGLYFileWriter writer = new IMGLYFileWriter(settingsList);
            try {
                IMGLYFileWriter writerR = new IMGLYFileWriter(settingsList);
                writerR.writeJson(new File(previewActivity.getExternalFilesDir(null), "serialisationReadyToReadWithPESDKFileReader.json"));
            } catch (Exception error) {
                error.printStackTrace();
            }
            try {
                writer.writeJson(FileUtil.createTemplateFile(previewActivity));
                Log.d("JSON", "json written");
            } catch (IOException e) {
                Log.d("JSON", "error on write json");
            }
            metricsManager.addPhotoEditorEmbellishments(settingsList, currentPosition);
            saveSettingsList(currentPosition, settingsList);

            Uri resultUri = result.getResultUri();

            Bitmap bitmap = null;
            try {
                bitmap = MediaStore.Images.Media.getBitmap(previewActivity.getContentResolver(), resultUri);
            } catch (IOException e) {
                e.printStackTrace();
            }

            getCurrentPreviewFragment().setImageUri(resultUri);
            getCurrentPreviewFragment().resetTransformation();
            getCurrentPreviewFragment().loadImage();

            PreviewImageController previewImageController = PreviewImageController.getInstance();
            previewImageController.updateCurrentPicture(resultUri.toString(), currentPosition);

            ImageData imageData = previewImageController.get(currentPosition).getImageData();
            PhotoFixSettings photoFixSettings = settingsList.getSettingsModel(PhotoFixSettings.class);
            boolean isPhotoFixEnabled = photoFixSettings.getEnabled();

            // The photo-fix flag is only ever set here, never cleared, so disabling it in a later
            // edit leaves it applied.
            if (!imageData.isPhotoFixApplied() && isPhotoFixEnabled) {
                imageData.setPhotofixApplied(isPhotoFixEnabled);
            }

            // Any successful edit marks the image unsaved so leaving prompts the user.
            setImageSaved(false);

        } else {
            metricsManager.sendEventPhotoEditorCancelled();
        }

        // Edited or still images hide the video player; an edited video shows the frame-picker
        // overlay so its frame can be picked again.
        if (getCurrentPreviewImage().isEdited() || !getCurrentPreviewImage().isVideo()) {
            getCurrentPreviewFragment().hideVideoPlayer();
            if (getCurrentPreviewImage().isVideo()) {
                previewActivity.showFramePickerOverlay();
            }
        }

        // The embellishment count is sent every time, including after a cancelled edit.
        HashMap<String, Integer> eventData = new HashMap<>();
        eventData.put("number_of_embellishments", metricsManager.getEmbellishmentsMetricsDataCount());

        UAEvents.setTag("embellishments_added");
        UAEvents.sendEventWithData(previewActivity, "embellishments_added", eventData);
    }

    /**
     * Same flow as handlePhotoEditorResult for an edit that returns only a URI in data.getData();
     * requireNonNull throws if that URI is missing.
     */
    public void handleEditImageResult(int resultCode, Intent data) {
        unlockScreen();

        ApplicationController.setPhotoEditorRunning(false);

        if (resultCode == Activity.RESULT_OK) {

            metricsManager.sendEventsPhotoEditorSuccess();

            String filePath = String.valueOf(data.getData());

            PreviewFragment fragment = getCurrentPreviewFragment();
            fragment.setImageUri(Objects.requireNonNull(data.getData()));
            getCurrentPreviewFragment().resetTransformation();
            getCurrentPreviewFragment().loadImage();

            PreviewImageController previewImageController = PreviewImageController.getInstance();
            previewImageController.updateCurrentPicture(filePath, currentPosition);

            setImageSaved(false);

        } else {
            metricsManager.sendEventPhotoEditorCancelled();
        }

        if (getCurrentPreviewImage().isEdited() || !getCurrentPreviewImage().isVideo()) {
            getCurrentPreviewFragment().hideVideoPlayer();
            if (getCurrentPreviewImage().isVideo()) {
                previewActivity.showFramePickerOverlay();
            }
        }

        HashMap<String, Integer> eventData = new HashMap<>();
        eventData.put("number_of_embellishments", metricsManager.getEmbellishmentsMetricsDataCount());

        UAEvents.setTag("embellishments_added");
        UAEvents.sendEventWithData(previewActivity, "embellishments_added", eventData);
    }

    /**
     * On first use the list is filled with one null per image, then the slot for the position is
     * set. With 3 images and position 1 it becomes [null, settings, null]; positions past the list
     * size are ignored.
     */
    private void saveSettingsList(int currentPosition, SettingsList settingsList) {
        if (lastSettingsList == null || lastSettingsList.isEmpty()) {
            lastSettingsList = new ArrayList<>();
            for (int i = 0; i < getAllImages().size(); i++) {
                lastSettingsList.add(null);
            }
        }

        if (currentPosition < lastSettingsList.size()) {
            lastSettingsList.set(currentPosition, settingsList);
        }
    }

    public EmbellishmentsMetricsData getEmbellishmentsMetricsData(int i) {
        return metricsManager.getEmbellishmentsMetricsData(i);
    }

    /**
     * Ignored for non-video images. The chosen frame resets the edited flag and the stored
     * embellishments, and is written to the controller's ImageData and again to the fragment's,
     * since the code does not rely on them being the same object.
     */
    public void handleFramePickerResultOK(String sourceFilePath, int offset, int videoFrameIndex) {
        PreviewImage previewImage = getCurrentPreviewImage();
        if (!previewImage.isVideo()) {
            return;
        }

        previewImage.setEdited(false);
        metricsManager.clearEmbellishments(currentPosition);

        ImageData imageData = previewImage.getImageData();
        imageData.setImageUri(sourceFilePath);
        imageData.setVideoFrame(videoFrameIndex);
        imageData.setVideoOffset(offset);

        PreviewFragment fragment = getCurrentPreviewFragment();
        if (fragment != null) {
            imageData = fragment.getImageData();
            imageData.setImageUri(sourceFilePath);
            imageData.setVideoOffset(offset);
            imageData.setVideoFrame(videoFrameIndex);
            fragment.loadImageInBackground();
            fragment.drawBitmap();
            videoFrameSelected = true;
        }
    }

    /**
     * Unsaved work prompts with a modal that calls closePreview again, unless a print has already
     * been made. An unsaved precut prompts the same way. A shared image returns to the gallery as
     * a fresh task, and otherwise camera images set a result and the activity finishes.
     */
    public void closePreview() {
        if (hasUnsavedImage() && !isPrintingDoneForCollage) {
            Runnable runnable = this::closePreview;
            showDismissModal(runnable);
        } else if (previewActivity.isprecutflow && !previewActivity.isPrecutSaved) {
            isPrecutSave = previewActivity.isFromPreCutReloadFlow();
            Runnable runnable = this::closePreview;
            showDismissModal(runnable);
        } else {
            if(isSharedImage()){
                Intent intent = new Intent(previewActivity, GalleryActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                Bundle mBundle= new Bundle();
                mBundle.putSerializable("key_host_deeplink", ParseDeepLinkActivity.HostDeepLink.GALLERY);
                intent.putExtras(mBundle);
                previewActivity.startActivity(intent);
            } else {
                if (isPictureFromCamera()) {
                    createCameraResultIntent();
                }
                if (videoFrameSelected) {
                    metricsManager.sendEventPreviewPickerExitPreview();
                }
                previewActivity.finish();
            }
        }
    }

    /**
     * Returns false when the press was handled here (drawer closed, screen locked or a modal
     * shown) and true to let the activity go back. Both open-from flags are cleared first so the
     * print queue does not open after leaving.
     */
    public boolean handleBackButton() {
        openPrintQueueFromDeviceList = false;
        openPrintQueueFromAddNewPrinter = false;

        if (deviceSelectionFragment != null) {
            closeDeviceSelectionDrawer();
            return false;
        } else if (isScreenLocked()) {
            return false;
        }

        if (hasUnsavedImage() && !isPrintingDoneForCollage) {
            Runnable runnable = previewActivity::onBackPressed;
            showDismissModal(runnable);
            return false;
        } else {
            if (previewActivity.isprecutflow) {
                if (!previewActivity.isPrecutSaved) {
                    isPrecutSave = previewActivity.isFromPreCutReloadFlow();
                    Runnable runnable = this::closePreview;
                    showDismissModal(runnable);
                    return false;
                }
            } else if (isPictureFromCamera()) {
                createCameraResultIntent();
            }
            if (isSharedImage()) {
                previewActivity.setResult(Activity.RESULT_CANCELED);
            }
            if (videoFrameSelected) {
                metricsManager.sendEventPreviewPickerExitPreview();
            }
            return true;
        }
    }

    /**
     * Marks the cancelled result with "FROM_CAMERA?" so the caller can tell the preview came from
     * the camera.
     */
    private void createCameraResultIntent() {
        Intent intent = new Intent();
        intent.putExtra("FROM_CAMERA?", true);
        previewActivity.setResult(Activity.RESULT_CANCELED, intent);
    }

    /**
     * Dialog choice by priority: unsaved collage, precut reload, then any other case. Outside
     * those two, a dialog appears only when PreviewActivity.isImageEditedPrint is set; otherwise
     * the work is discarded and the function runs at once.
     */
    private void showDismissModal(Runnable function) {
        if (hasUnsavedCollage()) {
            CustomDialogFragment dialog = DialogUtils.buildDialogLeaveCollage(
                    () -> saveImageAndContinue(function, true),
                    () -> doNotSaveImage(function),
                    () -> metricsManager.sendEventCollageLeavingPreviewCancel()
            );
            dialog.show(previewActivity.getSupportFragmentManager());
        } else if(previewActivity.isFromPreCutReloadFlow()){
            CustomDialogFragment dialog = DialogUtils.buildDialogLeavePrecut(
                    () -> saveImageAndContinue(function, true),
                    () -> doNotSaveImage(function),
                    () -> metricsManager.sendEventCollageLeavingPreviewCancel()
            );
            dialog.show(previewActivity.getSupportFragmentManager());
        } else if (imageController.getAllImages().size() == 1) {
            if (PreviewActivity.isImageEditedPrint) {
                CustomDialogFragment dialog = DialogUtils.buildDialogDismissImage(
                        () -> saveImageAndContinue(function, true),
                        () -> doNotSaveImage(function),
                        this::cancelDismissModal
                );
                dialog.show(previewActivity.getSupportFragmentManager());
            } else {
                doNotSaveImage(function);
            }
        } else {
            if (PreviewActivity.isImageEditedPrint) {
                CustomDialogFragment dialog = DialogUtils.buildDialogDismissImage(
                        () -> saveImageAndContinue(function, true),
                        () -> doNotSaveImage(function),
                        this::cancelDismissModal
                );
                dialog.show(previewActivity.getSupportFragmentManager());
            } else {
                doNotSaveImage(function);
            }
        }
    }

    private void cancelDismissModal() {
        metricsManager.sendEventCancelDismissModal();
    }

    /**
     * The work is marked saved and the precut flag cleared before the function runs, because the
     * function is often closePreview, which checks them again and would otherwise show the modal
     * once more.
     */
    private void doNotSaveImage(Runnable function) {
        metricsManager.sendEventDoNotSaveDismissModal();
        metricsManager.sendEventCollageLeavingPreviewExit();
        previewActivity.isprecutflow = false;
        setImageSaved(true);
        function.run();
    }

    public void saveImageAndContinue(Runnable function, boolean isFromDismiss) {
        metricsManager.sendEventSaveDismissModal();
        metricsManager.sendEventCollageLeavingPreviewSave();
        checkPermissionsAndSave(isFromDismiss, function);
    }

    /**
     * Public entry with tap debouncing and the lock check; no function runs after saving.
     */
    public void checkPermissionsAndSave(final boolean isFromDismiss) {
        if (!isScreenLocked() && ViewUtil.isClickAllowed(mLastClickTime)) {
            checkPermissionsAndSave(isFromDismiss, null);
        }
    }

    /**
     * The current page is drawn first so the saved file matches the screen; when permissions are
     * missing, nothing is saved and the analytics event is not logged.
     */
    private void checkPermissionsAndSave(boolean isFromDismiss, Runnable function) {
        PreviewFragment fragment = getCurrentPreviewFragment();
        fragment.drawBitmap();

        if (saveImageManager.checkPermissions()) {
            checkImagesReadyAndSave(isFromDismiss, function);
            Copilot.getInstance().Report.logEvent(new SaveCollageEvent(String.valueOf(numberOfCopies), String.valueOf(collageFrameIndexPosition)));
        }
    }

    /**
     * When some images are still downloading, the user must confirm before the save goes ahead
     * with what is available.
     */
    private void checkImagesReadyAndSave(final boolean isFromDismiss, Runnable function) {
        if (!isAllImagesReadyToAction()) {
            CustomDialogFragment dialog = DialogUtils.buildDialogNotAllImagesWereDownloaded(() -> saveImageAndContinue(isFromDismiss, function));
            dialog.show(previewActivity.getSupportFragmentManager());
        } else {
            saveImageAndContinue(isFromDismiss, function);
        }
    }

    /**
     * Saving runs on a new single-thread executor and its result is posted to the main Looper. A
     * successful save resets the saved and precut flags, unmarks edited images and shows a toast;
     * the function then runs for every result except EXCEPTION_SAVING_IMAGE.
     */
    public void saveImageAndContinue(boolean isFromDismiss, Runnable function) {

        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {

                SaveImageManager.ImagesSavedStates saved = saveImageManager.saveImage(isFromDismiss, isMultipleImages(),
                        isPictureFromCamera() ? previewActivity.getLocation() : null);

                Handler handler = new Handler(Looper.getMainLooper());

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        switch (saved) {
                            case EXCEPTION_SAVING_IMAGE:
                                previewActivity.showToastNotEnoughSpace();
                                break;
                            case IMAGES_SAVED:
                                previewActivity.isprecutflow = false;
                                setImageSaved(true);
                                imageController.unmarkEditedImages();
                                previewActivity.showToastSavedToSprocket();

                                if (videoFrameSelected) {
                                    metricsManager.sendEventPreviewPickerSaveImage();
                                }
                                break;
                            default:
                                break;
                        }
                        if (!saved.equals(SaveImageManager.ImagesSavedStates.EXCEPTION_SAVING_IMAGE)) {
                            if (function != null) {
                                function.run();
                            }
                        }
                    }
                });
            }
        });

    }

    /**
     * Debounced and blocked while locked; the page is drawn before sharing so the shared file
     * matches the screen.
     */
    public void checkPermissionsAndShare() {
        if (!isScreenLocked() && ViewUtil.isClickAllowed(mLastClickTime)) {
            previewActivity.animateShareButton();

            PreviewFragment fragment = getCurrentPreviewFragment();
            fragment.drawBitmap();
            checkImagesReadyAndShare();
        }
    }

    public void checkImagesReadyAndShare() {
        if (!isAllImagesReadyToAction()) {
            CustomDialogFragment dialog = DialogUtils.buildDialogNotAllImagesWereDownloaded(this::share);
            dialog.show(previewActivity.getSupportFragmentManager());
        } else {
            share();
        }
    }

    /**
     * doOnSubscribe disables the share button, the images are saved on the io scheduler, and
     * onPostExecuteShare runs on the main thread to re-enable it and share.
     */
    private void share() {
        Observable<ArrayList<Uri>> observable = Observable.just(1)
                .map(this::doInBackgroundShare)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(this::onPreExecuteShare);

        Action1<ArrayList<Uri>> action = this::onPostExecuteShare;
        observable.subscribe(action);
    }

    private void onPreExecuteShare() {
        previewActivity.disableShareButton();
    }

    /**
     * With a collage, only the collage image is shared; otherwise every loaded image is.
     */
    private ArrayList<Uri> doInBackgroundShare(int count) {

        if (isCollageOptionSelected()) {
            ArrayList<PreviewImage> imageDataList = new ArrayList<>();
            imageDataList.add(imageController.getCollagePreviewImage());
            return shareImageManager.saveToShare(imageDataList, isMultipleImages());
        }
        return shareImageManager.saveToShare(imageController.getAllImages(), isMultipleImages());
    }

    /**
     * An IOException is reported as lack of space; any other failure is logged with a generic
     * error toast.
     */
    private void onPostExecuteShare(ArrayList<Uri> imageDataList) {
        previewActivity.enableShareButton();

        try {
            if (videoFrameSelected) {
                metricsManager.sendEventPreviewPickerShareImage();
            }
            shareImageManager.share(imageDataList, isGSFActive());
        } catch (IOException e) {
            previewActivity.showToastNotEnoughSpace();
        } catch (Exception e) {
            android.util.Log.e(LOG_TAG, e.getMessage(), e);
            previewActivity.showToastAnErrorOccurred();
        }
    }

    public void showToastImageLoadFail() {
        previewActivity.showToastImageLoadFail();
    }

    /**
     * Sends the print analytics before any check; the print flow continues only when
     * printImageManager reports the needed permissions.
     */
    public void checkPermissionsAndPrint() {
        isPrintingDoneForCollage = true;
        metricsManager.sendEventPrint();
        Copilot.getInstance().Report.logEvent(new TapPrintEvent(numberOfCopies, 0, getCurrentPreviewFragment().getTileMode()));
        if (videoFrameSelected) {
            metricsManager.sendEventPreviewPickerPrintImage();
        }

        if (printImageManager.checkPermissions()) {
            android.util.Log.e("vikas_print", "checkPermissionsAndPrint   2030");
            checkImagesReadyAndPrint();

        }
    }

    /**
     * When not every image is downloaded, the user must confirm before printing continues with
     * checkBluetoothAndPrint.
     */
    private void checkImagesReadyAndPrint() {

        if (!isAllImagesReadyToAction()) {
            CustomDialogFragment dialog = DialogUtils.buildDialogNotAllImagesWereDownloaded(this::checkBluetoothAndPrint);
            dialog.show(previewActivity.getSupportFragmentManager());
            android.util.Log.e("vikas_print", "checkImagesReadyAndPrint  !isAllImagesReadyToAction()  2039");

        } else {
           android.util.Log.e("vikas_print", "checkImagesReadyAndPrint else value  2041");
            checkBluetoothAndPrint();
        }

    }

    /**
     * The print button is disabled before the readiness check, so a second tap cannot start
     * another CP4 print meanwhile.
     */
    private void checkImagesReadyAndPrintHP600(CP4ServiceClass CpService) {
        Copilot.getInstance().Report.logEvent(new TapPrintEvent(numberOfCopies, 0, getCurrentPreviewFragment().getTileMode()));
        previewActivity.disablePrintButton();

        if (!isAllImagesReadyToAction()) {
            android.util.Log.e("vikas", "checkImagesReadyAndPrintHP600:  PP isAllImageReady  2034");
            CustomDialogFragment dialog = DialogUtils.buildDialogNotAllImagesWereDownloaded(() -> printHP600(CpService));
            dialog.show(previewActivity.getSupportFragmentManager());
        } else {
            printHP600(CpService);
        }
    }

    /**
     * Does nothing while a CP4 print is already marked as running. A collage with one copy, or at
     * most one selected preview with one copy, locks the screen and shows progress; anything else
     * (e.g. 3 copies) stores the multiple-print text and shows the started snackbar. In every case
     * checkPrintMode(numberOfCopies) runs 200 ms later.
     */
    private void printHP600(CP4ServiceClass CpService) {
            if (!BaseActivity.isPrintingDone) {
                android.util.Log.e("vikas", "checkImagesReadyAndPrintHP600:  PP isPrintingznotDone");
                BaseActivity.isPrintingCancelled = false;

                if (isCollageOptionSelected() && numberOfCopies <= MIN_COPIES) {
                    android.util.Log.e("vikas", "checkImagesReadyAndPrintHP600:  PP  collageOptionSelected");
                    checkPrinterAvailabilityHP600();
                    BaseActivity.setMultiplePrintText(null);
                } else if (SelectedPreviewImageArraylist.size() <= MIN_COPIES && numberOfCopies <= MIN_COPIES) {
                    android.util.Log.e("vikas", "checkImagesReadyAndPrintHP600:  PP SelectedImageArrayList 2046");
                    checkPrinterAvailabilityHP600();
                    BaseActivity.setMultiplePrintText(null);
                } else {
                    android.util.Log.e("vikas", "checkImagesReadyAndPrintHP600:  PP else value 2051");
                    String multiplePrintText = previewActivity.getString(R.string.sending_to_printer1);
                    BaseActivity.setMultiplePrintText(multiplePrintText);
                    BaseActivity.setIsCollapseClicked(true);
                    BaseActivity.isPrintingDone = true;
                    previewActivity.showHPDeviceStatusSnackbarPrintStarted(multiplePrintText);
                }

                final Handler handler = new Handler();
                final Runnable runnable = () -> CpService.checkPrintMode(numberOfCopies);
                handler.postDelayed(runnable, 200);
            }
    }

    /**
     * In guest mode, Bluetooth, then network, then the connection to the shared queue are checked,
     * and each failure offers to stop the queue; if all pass, printing goes on with no device.
     * Outside guest mode, Bluetooth must be on, and the blurred image covers the screen while the
     * device is retrieved.
     */
    private void checkBluetoothAndPrint() {
        if (SharedQueueUtil.isGuestModeActive(previewActivity)) {

            android.util.Log.e("vikas_print", "checkPrinterSelectedAndPrint else value  2152");
            if (!printImageManager.isBluetoothEnabled()) {
                CustomDialogFragment dialog = DialogUtils.buildDialogNoConnectionToSharedQueue(
                        R.string.no_bluetooth_shared_queue_print_dialog_title,
                        R.string.no_bluetooth_shared_queue_print_dialog_body,
                        () -> SharedQueueUtil.stopQueue(previewActivity.getApplication()));
                dialog.show(previewActivity.getSupportFragmentManager());
            } else if (!NetworkUtil.isNetworkAvailable(previewActivity)) {
                CustomDialogFragment dialog = DialogUtils.buildDialogNoConnectionToSharedQueue(
                        R.string.no_internet_shared_queue_print_dialog_title,
                        R.string.no_internet_shared_queue_print_dialog_body,
                        () -> SharedQueueUtil.stopQueue(previewActivity.getApplication()));
                dialog.show(previewActivity.getSupportFragmentManager());
            } else if (!GuestManager.getInstance().getConnected()) {
                CustomDialogFragment dialog = DialogUtils.buildDialogNoConnectionToSharedQueue(
                        R.string.no_shared_queue_dialog_title,
                        R.string.no_shared_queue_dialog_body,
                        () -> SharedQueueUtil.stopQueue(previewActivity.getApplication()));
                dialog.show(previewActivity.getSupportFragmentManager());
            } else {
                SprocketDevice sprocketDevice = null;
                checkTilesAndPrint(sprocketDevice, PreprocessPrintService.Mode.DEFAULT);
            }
        } else if (!printImageManager.isBluetoothEnabled()) {
            createAlertBluetoothDisabled();
        } else {
            previewActivity.showBlurredImage();
           android.util.Log.e("vikas_print", "checkPrinterSelectedAndPrint else value  2110");
            selectPrinterAndPrint();
        }
    }

    /**
     * Device switching is blocked while a firmware update runs or its snackbar is shown; otherwise
     * each tap toggles the drawer.
     */
    public void currentDeviceSelectorClicked(PreviewActivity previewActivity) {
        if (BaseActivity.mFWUpdationSnackbarVisible || BaseActivity.mFWUpdationIsRunning) {
            DialogUtils.buildDialogPrinterSwitchingWhileFirmwareUpgrading(previewActivity, ApplicationController.context.getString(R.string.hpsprocket_firmware_upgrading_restrict_message_ble));

        } else {
            Copilot.getInstance().Report.logEvent(new TapSelectPrinterName());
            if (deviceSelectionFragment == null) {
                openDeviceSelectionDrawer();
            } else {
                closeDeviceSelectionDrawer();
            }
        }
    }

    /**
     * Blocked while locked, within the debounce window, or without a service, and refused during a
     * firmware update. Once permissions are granted: with no active device and nothing bonded, the
     * add-printer dialog opens; with bonded devices, the first in sorted order is selected and
     * printing starts right after run without waiting for the listener.
     */
    public void checkPrinterSelectedAndPrint() {
        SprocketService sprocketService = previewActivity.getSprocketService();
        if(!isScreenLocked() && ViewUtil.isClickAllowed(mLastClickTime) && sprocketService!= null) {
            if (BaseActivity.mFWUpdationIsRunning || BaseActivity.mFWUpdationSnackbarVisible) {
                previewActivity.showToastAnPrintIsInProgress(previewActivity.getResources().getString(R.string.firmware_ugrade_in_progress));
            } else {
                BaseActivity.PermissionsRequestListener prListener = granted -> {
                    if (granted) {
                        previewActivity.animatePrintButton();
                        if (sprocketService != null && sprocketService.getCurrentActiveDevice() == null) {
                            if (sprocketService.getBondedDevices().isEmpty()) {
                                openAddNewPrinter();
                            } else {
                                List<SprocketDevice> detectedDevices = sprocketService.getBondedDevices();
                                List<SprocketDevice> bondedDevices = DeviceSelectionFragment.sortDeviceList(detectedDevices, null);
                                SelectActiveClientAction action = new SelectActiveClientAction(previewActivity.getSprocketService(), selectActiveClientListener, true);
                                action.run(bondedDevices.get(0), false);
                                android.util.Log.e("vikas_print", "checkPrinterSelectedAndPrint else value  2152");
                                checkPermissionsAndPrint();
                            }
                        } else {
                            android.util.Log.e("vikas_print", "checkPrinterSelectedAndPrint else value  2158");
                            checkPermissionsAndPrint();
                        }
                    } else {
                        Toast.makeText(ApplicationController.context, "", Toast.LENGTH_SHORT).show();
                    }
                };
                PreviewFragment fragment = getCurrentPreviewFragment();
                // When the precut-collage flag is false, the loop leaves currentPosition at the
                // last index (e.g. 3 images gives 2) while redrawing the fragment fetched above;
                // when it is true, the single drawBitmap below runs instead.
                if (!ShareUtils.ISFROM_PRECUT_COLLAGE) {
                    for (int i = 0; i < ARRAY_SIZE; i++) {
                        currentPosition = i;
                        fragment.drawBitmap();
                    }
                    ShareUtils.ISFROM_PRECUT_COLLAGE = false;
                }
                // A page that cannot be drawn counts as a failed image load and returns to the
                // gallery.
                if (canFragmentDraw(fragment)) {
                    if (ShareUtils.ISFROM_PRECUT_COLLAGE) {
                        fragment.drawBitmap();
                    }
                    previewActivity.launchBluetoothAndPermissionsRequest(prListener);

                } else {
                    handleImageLoadError();
                }
            }
        }
    }

    /**
     * CP4 entry point: printing is refused while the hardware-error snackbar flag is set or a
     * firmware update runs, does nothing while no printer record is known, and is refused for
     * tiles. Once permissions are granted, a disconnected CP4 printer opens the add-printer flow;
     * otherwise the readiness check and print follow.
     */
    public void  checkPrinterSelectedAndPrintHP600(CP4ServiceClass CP4Service) {
        BaseActivity.PermissionsRequestListener prListener;
        if(BaseActivity.mErrorSnackBarDismiss) {
            previewActivity.showToastAnPrintIsInProgress(previewActivity.getResources().getString(R.string.unable_to_go_for_printing_having_printer_HW_issue));
        }
        else{
            if (null == mPrinterDetails) return;
            if ((BaseActivity.mFWUpdationIsRunning || BaseActivity.mFWUpdationSnackbarVisible)) {
                previewActivity.showToastAnPrintIsInProgress(previewActivity.getResources().getString(R.string.firmware_ugrade_in_progress));
            } else {
                if (getCurrentPreviewFragment().hasTiles()) {
                    previewActivity.showToastAnPrintIsInProgress(previewActivity.getResources().getString(R.string.tile_feature_restriction_message));
                    return;
                }

                prListener = granted -> {
                    if (granted) {
                        if (!CP4Helper.INSTANCE.isConnect()) {
                            openAddNewPrinter();
                        } else {
                            previewActivity.animatePrintButton();
                            checkImagesReadyAndPrintHP600(CP4Service);
                        }
                    }
                };
                PreviewFragment fragment = getCurrentPreviewFragment();
                if (canFragmentDraw(fragment)) {
                    fragment.drawBitmap();

                    previewActivity.launchBluetoothAndPermissionsRequest(prListener);
                } else {
                    handleImageLoadError();
                }
                if (isCollageOptionSelected()) {
                    fragment.drawBitmap();
                }
            }
        }
        }

    private HashMap<Integer, Bitmap> getCurrentSelectedTilesBitmapArrayList(ArrayList<Bitmap> bitmapArrayList) {
        HashMap<Integer,Bitmap> result = new HashMap<>();
        for(int i=0; i< bitmapArrayList.size();i++){
            result.put(i,bitmapArrayList.get(i));
        }
        return result;
    }

    /**
     * A default page can draw only once its image data exists, and a collage page always can; any
     * other fragment type gives false.
     */
    private boolean canFragmentDraw(PreviewFragment fragment) {
        if (fragment instanceof DefaultPreviewFragment) {
            return fragment.getImageData() != null;
        } else if (fragment instanceof CollageFragment) {
            return true;
        }
        return false;
    }

    /**
     * Returns what the fragment reports now; for a default page, the one-shot layout listener then
     * replaces the field with the measured width and height, so later calls get the laid-out size.
     */
    public Size getInteractiveImageViewSize() {
        PreviewFragment fragment = getCurrentPreviewFragment();
        if (fragment instanceof DefaultPreviewFragment) {
            DefaultPreviewFragment defaultPreviewFragment = (DefaultPreviewFragment) fragment;
            interactiveImageViewSize = defaultPreviewFragment.getInteractiveImageViewSize();
            final InteractiveImageView imageView = defaultPreviewFragment.getInteractiveImageView();

            ViewTreeObserver vto = imageView.getViewTreeObserver();
            if (vto.isAlive()) {
                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        interactiveImageViewSize = new Size(imageView.getWidth(), imageView.getHeight());
                    }
                });
            }
        } else if (fragment instanceof CollageFragment) {
            CollageFragment collageFragment = (CollageFragment) fragment;
            interactiveImageViewSize = collageFragment.getInteractiveImageViewSize();
        }

        return interactiveImageViewSize;
    }

    /**
     * Shows the failure toast, then returns to the gallery with FLAG_ACTIVITY_CLEAR_TOP so screens
     * above an existing gallery are removed.
     */
    public void handleImageLoadError() {
        showToastImageLoadFail();
        returnToGallery();
        android.util.Log.e("vikas_print", "checkPrinterSelectedAndPrint else value  2285");
    }

    public void returnToGallery() {
        Intent intent = new Intent(previewActivity, GalleryActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        previewActivity.startActivity(intent);
    }

    /**
     * The device callback is moved to the UI thread before printing; on failure the screen is
     * unlocked and the printer-not-connected dialog offers to queue instead.
     */
    private void selectPrinterAndPrint() {
        RetrieveDeviceAction action = new RetrieveDeviceAction(previewActivity.getSprocketService(), new RetrieveDeviceListener() {
            @Override
            public void onDevice(SprocketDevice sprocketDevice) {
                android.util.Log.e("vikas_print", "selectPrinterAndPrint onDevice   2299 "+sprocketDevice);
                previewActivity.runOnUiThread(() -> checkTilesAndPrint(sprocketDevice, PreprocessPrintService.Mode.DEFAULT));
            }

            @Override
            public void onError(SprocketException error) {
                unlockAndHideProgressBar();

                showPrinterNotConnectedErrorDialog();
            }
        });
        action.run();
    }

    /**
     * Pick between three paths: tiles go through the tile printer; a collage prints its one
     * collage image in REDUCED mode; otherwise all images are printed, with photo ID forced to
     * REDUCED. Each path reports back through getListener, whose OnComplete leads to
     * checkPrinterAvailability and sendToPrint.
     */
    private synchronized void checkTilesAndPrint(SprocketDevice selectedDevice, PreprocessPrintService.Mode mode) {
        // Tiles are cut from the transformed file using the device's scale factors, in the shape
        // of its page (its print size, as the print service takes it). This path
        // assumes a non-null device.
        if (getCurrentPreviewFragment().hasTiles()) {
            Bitmap bitmap = BitmapFactory.decodeFile(getCurrentPreviewImage().getImageData().getTransformedBitmap().toString());
            SprocketDeviceType deviceType = selectedDevice.getDeviceType() != null ? selectedDevice.getDeviceType() : SprocketDeviceType.NONE;

            ArrayList<Bitmap> tileBitmaps = printImageManager.createTilesBitmaps(bitmap, getCurrentPreviewFragment().getTileMode(), selectedDevice.getTileScaleFactorX(), selectedDevice.getTileScaleFactorY(), deviceType.getPrintSize());
            printImageManager.sendTilesToPrint(selectedDevice, tileBitmaps, getCurrentImageViewSource(), getCurrentPreviewImage(), getListener(selectedDevice));

            if (bitmap != null) {
                bitmap.recycle();
            }
        } else if (isCollageOptionSelected()) {
            android.util.Log.e("vikas_print", "checkPrinterSelectedAndPrint else value  2152");
            ArrayList<PreviewImage> previewImages = new ArrayList<>();
            previewImages.add(imageController.getCollagePreviewImage());
            printImageManager.processImages(selectedDevice, previewImages, getListener(selectedDevice), PreprocessPrintService.Mode.REDUCED);
        } else {
            if (previewActivity.isPhotoIDPreview()) {
                android.util.Log.e("vikas_print", "previewActivity.isPhotoIDPreview()   2342");

                mode = PreprocessPrintService.Mode.REDUCED;
            }
            printImageManager.processImages(selectedDevice, getAllImages(), getListener(selectedDevice), mode);
        }
    }

    /**
     * A null target (the guest path) still locks the screen and shows the blurred image, but skips
     * the progress bar.
     */
    private void checkPrinterAvailability(SprocketDevice targetDevice, List<PreprocessPrintServiceData> model) {
        lockScreen();
        previewActivity.showBlurredImage();

        if (targetDevice != null) {
            lockAndShowSendToPrinterProgressBar(false);
        }

        sendToPrint(model);
    }

    private void checkPrinterAvailabilityHP600(){
        lockScreen();
        previewActivity.showBlurredImage();

        lockAndShowSendToPrinterProgressBarHP600(false);
    }

    /**
     * The snackbar count is the copy count when it is not 1, otherwise the number of prepared
     * items, e.g. 2 copies shows 2, while 3 photos with 1 copy shows 3.
     */
    private void sendToPrint(List<PreprocessPrintServiceData> model) {
        printImageManager.managePrintToFileOrPrinter(model, numberOfCopies, isMultipleImages(),
                getCurrentPreviewFragment().hasTiles(), isCollageOptionSelected(), getAllImages().size(), getCameraSource());
        if (previewActivity != null) {
            if (numberOfCopies != 1) {
                showSentToQueueSnackbar(numberOfCopies);
            } else {
                showSentToQueueSnackbar(model.size());
            }
        }
    }

   public boolean isTileSelected(int tileIndex) {
        return getCurrentPreviewFragment().isTileSelected(tileIndex);
    }

    private PreprocessPrintService.PreprocessPrintServiceListener getListener(SprocketDevice targetDevice) {

        // OnComplete prefers each item's transformed file and falls back to its original URI,
        // uploads them to an active shared folder, then sends the batch to print for the service's
        // target device. OnProgress shows the blurred image in REDUCED mode and a progress bar
        // otherwise; OnError only unlocks and logs, so nothing is printed.
        return new PreprocessPrintService.PreprocessPrintServiceListener() {
            @Override
            public void OnComplete(PreprocessPrintService intentService, List<PreprocessPrintServiceData> model) {
                isPreparing = false;
                unlockAndHidePreparingImagesProgressBar();

                List<Uri> previewImageUris = new ArrayList<>();
                for (PreprocessPrintServiceData data : model) {
                    File imageFolder = data.getImageData().getTransformedBitmap();
                    if (imageFolder == null) {
                        previewImageUris.add(Uri.parse(data.getImageData().getImageUri()));
                    } else {
                        previewImageUris.add(Uri.fromFile(imageFolder));
                    }
                }

                checkActiveGSFAndUploadFromURI(previewImageUris);

                checkPrinterAvailability(intentService.getTargetDevice(), model);
            }

            @Override
            public void OnProgress(PreprocessPrintService paramIntentService, PreprocessPrintService.MultiProgress paramMultiProgress) {
                isPreparing = true;
                lockScreen();
                setupSendToPrinterProgressBar(true);

                if (paramIntentService.getMode() == PreprocessPrintService.Mode.REDUCED) {
                    previewActivity.showBlurredImage();
                } else {
                    previewActivity.showPreparingImagesProgressBar(paramMultiProgress.getAbsolute());
                }
            }

            @Override
            public void OnError(PreprocessPrintService intentService, List<PreprocessPrintServiceData> model, Exception e) {
                isPreparing = false;
                unlockAndHidePreparingImagesProgressBar();
                Log.e("SPROCKET_LOG", e != null ? e.getMessage() : null);
            }
        };
    }

    /**
     * Runs only when logged in to the Google source. When no event is found a new InternalEvent is
     * used, and uploads happen only if its getAlbumId() returns non-null; each non-null URI is
     * uploaded separately, and each success clears the album cache and marks the image saved.
     */
    private void checkActiveGSFAndUploadFromURI(List<Uri> previewImageUris) {
        Log.d("SPROCKET_LOG", "PreviewPresenter:checkActiveGoogleSharedFolderAndUpload ");
        GoogleImageSource googleImageSource = (GoogleImageSource) ImageSourceFactory.getImageSource(previewActivity, 3);
        if (googleImageSource != null && googleImageSource.isLoggedIn()) {
            Log.d("SPROCKET_LOG", "PreviewPresenter:checkActiveGoogleSharedFolderAndUpload Logged in Google ");
            GoogleSharedFolderAPI api = new GoogleSharedFolderAPI(previewActivity);
            InternalEvent currentEvent = api.getCurrentSharedFolderEvent();
            if (currentEvent == null) {
                Log.d("SPROCKET_LOG", "PreviewPresenter:checkActiveGoogleSharedFolderAndUpload NO EVENT FOUND");
                currentEvent = new InternalEvent();
            }
            String albumId = currentEvent.getAlbumId();
            if (albumId != null) {
                Log.d("SPROCKET_LOG", "PreviewPresenter:checkActiveGoogleSharedFolderAndUpload has active event");
                for (Uri uri : previewImageUris) {
                    if (uri != null) {
                        Log.d("SPROCKET_LOG", "PreviewPresenter:checkActiveGoogleSharedFolderAndUpload Uploading image to " + albumId);
                        api.uploadImage(uri, albumId, null, new ResultCallback<NewMediaItemResults>() {
                            @Override
                            public void onSuccess(NewMediaItemResults response) {
                                Log.d("SPROCKET_LOG", "PreviewPresenter:onSuccess GSF upload succeeded");
                                googleImageSource.clearAlbumsCache();
                                setImageSaved(true);
                            }

                            @Override
                            public void onError(Throwable t) {
                                Log.e("SPROCKET_LOG", "PreviewPresenter:onError GSF upload error", t);
                            }
                        });
                    }
                }
            }
        }
    }

    private void unlockAndHidePreparingImagesProgressBar() {
        unlockScreen();
        previewActivity.hidePreparingImagesProgressBar();
    }

    /**
     * Expects at least one item, since get(0) throws on an empty list. With a non-empty queue and
     * a device, the screen is unlocked and the receivers are dropped; otherwise progress is shown
     * and the receivers are registered. The metric value is the item count when there are several
     * items, else the first item's copies (1 item with 3 copies gives 3); one QueueService intent
     * is sent per non-null item.
     */
    public void print(SprocketDevice activeDevice, ArrayList<QueueItem> queueItems) {
        if (null != activeDevice) {
            metricsManager.sendEvent(GoogleAnalyticsUtil.CategoryName.PRINT_JOB, GoogleAnalyticsUtil.ActionName.STARTED,
                    GoogleAnalyticsUtil.getPrinterLabel(activeDevice));

            if (isCollageOptionSelected()) {
                metricsManager.sendEventCollagePrint(activeDevice);
            }
        }

        if (previewActivity.getQueueService() != null && previewActivity.getQueueService().getSize() > 0 && activeDevice != null) {
            unlockAndHideProgressBar();
            broadcastReceiverManager.unregisterPrintingProgressReceiver();
            broadcastReceiverManager.unregisterPrintingErrorReceiver();
        } else {

            if (activeDevice != null) {
                lockAndShowSendToPrinterProgressBar(false);
            }
            broadcastReceiverManager.registerPrintingProgressReceiver();
            broadcastReceiverManager.registerPrintingErrorReceiver();
        }

        currentSprocketError = null;

        if (queueItems.get(0)!= null){
            int value = queueItems.size()>1? queueItems.size() : queueItems.get(0).getCopies();
            new QueueMetrics.GABuilder(previewActivity).setAddToQueueItem(queueItems.get(0))
                    .setValue(value).build().post();
        }

        for (QueueItem item : queueItems) {
            if (item != null) {
                Intent intent = new Intent(previewActivity, QueueService.class);
                intent.setAction("queue_action_print_item");
                intent.putExtra("queue_action_print_item_extra", item);
                previewActivity.startService(intent);
            }
        }
    }

    /**
     * Without a GuestManager connection, only the stop-queue dialog appears. The batch count
     * records every model, but only the first model's bytes are sent; the sending data is stored
     * on the shared queue service only when the activity holds one, as a one-copy item typed
     * COLLAGE or SINGLE_SELECTION.
     */
    public void sharedQueuePrint(Context context, List<PreprocessPrintServiceData> models, CameraSource source) {
        if (!GuestManager.getInstance().getConnected()) {
            CustomDialogFragment dialog = DialogUtils.buildDialogNoConnectionToSharedQueue(
                    R.string.no_shared_queue_dialog_title,
                    R.string.no_shared_queue_dialog_body,
                    () -> SharedQueueUtil.stopQueue(previewActivity.getApplication()));
            dialog.show(previewActivity.getSupportFragmentManager());
            return;
        }

        currentSharedQueueBatchCount = models.size();
        Log.d("SPROCKET_LOG", "sharedQueuePrint: count=" + currentSharedQueueBatchCount);

        lockAndShowPreparingSharedQueueProgressBar();

        if (models != null && models.size() > 0) {
            PreprocessPrintServiceData model = models.get(0);
            sharedQueueService = previewActivity.sharedQueueService; // the screen's binding (BaseActivity's) is the bound one
            sharedQueueServiceBound = sharedQueueService != null;

            GuestManager.getInstance().sendImage((Application) previewActivity.getApplicationContext(), model.getPrintableBytes());

            // The image's own alternate source info wins; otherwise the shared-image source from
            // the launching Intent is used.
            String alternateSourceInfo = model.getImageData().alternateSourceInfo != null ? model.getImageData().alternateSourceInfo : getSharedImageSource();

            if (sharedQueueServiceBound && sharedQueueService != null) {
                String currentPrintQueueID = sharedQueueService.getQueueId();

                QueueItem.QueueItemType queueItemType = QueueItem.QueueItemType.SINGLE_SELECTION;
                if (isCollageOptionSelected()) {
                    queueItemType = QueueItem.QueueItemType.COLLAGE;
                }

                QueueItem queueItem = new QueueItem(context, model.getPrintableBytes(),
                        1, model.getEmbellishmentData(),
                        source, currentPrintQueueID,
                        queueItemType, alternateSourceInfo,
                        model.getMetricsData(),
                        model.getImageData().isVideo,
                        model.getImageData().getImageSourceId(),
                        isCollageOptionSelected(), getAllImages().size(),
                        model.getImageData().getIsTagged());

                PrintMetricsData printMetricsData = new PrintMetricsData.Builder(previewActivity)
                        .setDevice(null)
                        .setImageSourceTypeId(model.getImageData().getImageSourceId())
                        .setCameraSource(source)
                        .setEmbellishmentsMetricsData(model.getEmbellishmentData())
                        .setPrintQueueId(currentPrintQueueID)
                        .setMetricsDataList(model.getMetricsData())
                        .setVideo(model.getImageData().isVideo)
                        .setCollage(isCollageOptionSelected())
                        .setNumberPhotosCollage(getAllImages().size())
                        .build();

                ShareImageData mCurrentSendingImageData = new ShareImageData(queueItem, printMetricsData, alternateSourceInfo);

                sharedQueueService.setCurrentSendingImageData(mCurrentSendingImageData);
            }
        }
    }

    private void lockAndShowPreparingSharedQueueProgressBar() {
        lockScreen();
        previewActivity.showPreparingSharedQueueProgressBar();
    }

    private void lockAndShowSendToPrinterProgressBar(boolean isCollage) {
        lockScreen();
        previewActivity.showSendToPrinterProgressBar(isCollage);
    }

    private void lockAndShowSendToPrinterProgressBarHP600(boolean isCollage) {
        lockScreen();
        previewActivity.showSendToPrinterProgressBarHP600(isCollage);
    }

    /**
     * Several images count the marked ones; a single image counts the selected tiles out of 4 or
     * 9, or else the copy count; a collage with more than one image gives 0. For example, nine
     * tiles with 5 selected gives 5.
     */
    private int getNumberOfImagesToBeAddedToQueue() {
        int size = 0;
        if (isMultipleImages()) {
            final PreviewImageController controller = PreviewImageController.getInstance();
            size = controller.getAmountMarkedImages();
        } else {
            int i;
            if (isSingleImage()) {
                if (getCurrentPreviewFragment().isTileModeFour()) {
                    size = 0;
                    for (i = 0; i < 4; i++) {
                        if (getCurrentPreviewFragment().isTileSelected(i)) {
                            size++;
                        }
                    }
                } else if (getCurrentPreviewFragment().isTileModeNine()) {
                    size = 0;
                    for (i = 0; i < 9; i++) {
                        if (getCurrentPreviewFragment().isTileSelected(i)) {
                            size++;
                        }
                    }
                } else {
                    size = numberOfCopies;
                }
            }
        }
        return size;
    }

    private void createAlertBluetoothDisabled() {
        metricsManager.sendEventBluetoothDisabled();
        PermissionUtil.createGoToSettingsAlert(previewActivity, PermissionUtil.AlertType.BLUETOOTH_OFF);
    }

    /**
     * True when every image is downloaded, including when there are none.
     */
    private boolean isAllImagesReadyToAction() {
        for (PreviewImage image : imageController.getAllImages()) {
            if (!image.isDownloaded()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Broadcasts without a Progress extra are ignored; on completion the screen is unlocked and
     * progress broadcasts are no longer received.
     */
    public void handlePrintingProgress(Intent intent) {
        Progress progress = intent.getParcelableExtra("queue_current_sending_progress_extra");
        if (progress == null) {
            return;
        }
        previewActivity.showPrinterProgress(progress.getTotal(), progress.getCurrent());

        if (progress.isCompleted()) {
            unlockAndHideProgressBar();
            broadcastReceiverManager.unregisterPrintingProgressReceiver();
            if ((previewActivity.getQueueService() != null ? previewActivity.getQueueService().getSize() : 0) > 0) {
            }
        }
    }

    public void handlePrintingFinish() {
        broadcastReceiverManager.unregisterPrintingProgressReceiver();
        unlockAndHideProgressBar();
    }

    /**
     * Ignored while images are still being prepared. Expects the error-state extra, since
     * getSprocketError is called on it directly. The screen is unlocked before any check, so even
     * an error that is not shown releases it.
     */
    public void handlePrintingError(Intent intent) {

        if(isPreparing) return;

        ErrorState errorState = intent.getParcelableExtra("printing_error_extra_exception");
        SprocketError sprocketError = errorState.getSprocketError();
        SprocketDevice sprocketDevice = intent.getParcelableExtra("printing_error_extra_sprocket_device");

        unlockAndHideProgressBar();
        broadcastReceiverManager.unregisterPrintingProgressReceiver();

        if (sprocketError == null) {
            return;
        }

        // A repeat of the current error is not shown again; for a repeated paper-feed error only
        // the flag is set. A different error dismisses the paper-feed dialog first.
        if (sprocketError == currentSprocketError) {
            Log.d("SPROCKET_LOG", "PreviewPresenter:onReceive: ERROR: " + sprocketError + " ALREADY SHOWN");
            if (sprocketError.name().equals("ErrorPaperFeed") == true && ispopuperrorpaper == false) {
                ispopuperrorpaper = true;
            }
            return;
        } else {
            ispopuperrorpaper=false;
            previewActivity.dismissPapaererrorDialog();
        }

        // A job the printer cannot accept opens the print queue before the error itself is shown.
        if (sprocketError == SprocketError.ErrorCantAcceptJob) {
            openPrintQueue();
        }

        currentSprocketError = sprocketError;

        if (PrinterError.shouldDisplayPrinterError(sprocketError)) {
            showErrorMessage(errorState, sprocketDevice);
        }

        if (isModalMessage(sprocketError, sprocketDevice != null ? sprocketDevice.getDeviceType() : null)) {
            showErrorMessage(errorState, sprocketDevice);
        }

        if (sprocketDevice == null) {
            return;

        }

        // Error metrics need a device, so errors without one are shown but not reported.
        metricsManager.sendEventsPrintJobError(previewActivity, sprocketDevice, sprocketError);
    }

    private void lockAndShowSharedQueueSendProgress(float progress) {
        lockScreen();
        previewActivity.showSharedQueueSendProgressBar(currentSharedQueuePhotoNumber, progress);
    }

    /**
     * While the guest side is available for a shared queue, tiles and copies are disabled, which
     * also resets copies to 1; they are re-enabled only after this method disabled them.
     */
    public void checkSharedQueueStatus() {
        if (GuestManager.getInstance().getAvailableForSharedQueue()) {
            tilesAndCopiesDisabled = true;
            disableTiles();
            disableCopies();
        } else {
            if (tilesAndCopiesDisabled) {
                tilesAndCopiesDisabled = false;
                enableTiles();
                enableCopies();
            }
        }
    }

    /**
     * In shared-queue mode only the current page is selected, and its edit button is shown.
     */
    public void setUpSharedQueueMultiSelect() {
        if (GuestManager.getInstance().getAvailableForSharedQueue()) {
            for (int i = 0; i < swipePageAdapter.getCount(); i++) {
                PreviewFragment fragment = getPreviewFragment(i);
                fragment.selectPhoto(i == currentPosition);
            }
            PreviewFragment previewFragment = getCurrentPreviewFragment();
            previewFragment.showEditButton();
        }
    }

    /**
     * The raw job color is mapped through the device's color map when the device supports one;
     * without a job color key, the dot is hidden.
     */
    private void updateJobColor(SprocketAccessoryInfo info) {
        RgbColor jobColor = null;
        if (info.supportsKey(SprocketAccessoryKey.JOB_COLOR)) {
            jobColor = info.get(SprocketAccessoryKey.JOB_COLOR);
            if (info.supportsKey(SprocketAccessoryKey.COLOR_MAPS)) {
                jobColor = info.get(SprocketAccessoryKey.COLOR_MAPS).mapToUi(jobColor);
            }
        }
        if (jobColor != null) {
            previewActivity.showJobColorDot(jobColor.toInt());
        } else {
            previewActivity.hideJobColorDot();
        }
    }

    /**
     * Without an active device, the label shows nothing when none are bonded, or the first bonded
     * device in sorted order. A known CP4 printer record then overrides the label: connected with
     * status "true" shows a green dot, disconnected with "false" and status "true" while not
     * connected show dot 0. With an active device, its name and job color are shown.
     */
    private void updateTopBar()
    {
        activeDevice = fetchInfoAgent.getActiveDevice();

        if (activeDevice == null) {
            SprocketService service = previewActivity.getSprocketService();

            if (service != null) {
                List<SprocketDevice> bondedDevices = service.getBondedDevices();


                if (bondedDevices.size() == 0) {
                    previewActivity.updatePrinterNameLabel(null);
                    previewActivity.showJobColorDot(0);
                    previewActivity.initializeOptionsPager(activeDevice);
                } else {
                    List<SprocketDevice> sortedBondedDevices = DeviceSelectionFragment.sortDeviceList(bondedDevices, activeDevice);
                    SprocketDevice sprocketDevice = sortedBondedDevices.get(0);

                    previewActivity.updatePrinterNameLabel(sprocketDevice.getDisplayName());
                    previewActivity.hideJobColorDot();
                    previewActivity.initializeOptionsPager(sprocketDevice);
                }

                if (CP4Helper.INSTANCE.isConnect() &&  previewActivity.mPrinterDetails != null && previewActivity.mPrinterDetails.getConnectedStatus() != null && previewActivity.mPrinterDetails.getConnectedStatus().equals("true")) {
                    previewActivity.updatePrinterNameLabel(previewActivity.mPrinterDetails.getName());
                   previewActivity.showJobColorDot(Constants.GREEN_COLOR,previewActivity.mPrinterDetails);
                } else if (!CP4Helper.INSTANCE.isConnect() && previewActivity.mPrinterDetails != null && previewActivity.mPrinterDetails.getConnectedStatus() != null && previewActivity.mPrinterDetails.getConnectedStatus().equals("false")) {
                    previewActivity.updatePrinterNameLabel(previewActivity.mPrinterDetails.getName());
                    previewActivity.showJobColorDot(0,previewActivity.mPrinterDetails);
                    Log.e("SPROCKET_LOG", "CP4Helper.INSTANCE.getModel");
                } else if (previewActivity.mPrinterDetails != null && previewActivity.mPrinterDetails.getConnectedStatus().equals("true")) {
                    previewActivity.updatePrinterNameLabel(previewActivity.mPrinterDetails.getName());
                    previewActivity.showJobColorDot(0,previewActivity.mPrinterDetails);
                    Log.e("SPROCKET_LOG", "CP4Helper.INSTANCE.getModel");
                }
                Log.e("SPROCKET_LOG", "Active device not found");
            } else if (CP4Helper.INSTANCE.isConnect() && previewActivity.mPrinterDetails != null && previewActivity.mPrinterDetails.getConnectedStatus() != null && previewActivity.mPrinterDetails.getConnectedStatus().equals("true")) {
                previewActivity.updatePrinterNameLabel(previewActivity.mPrinterDetails.getName());
                previewActivity.showJobColorDot(Constants.GREEN_COLOR,previewActivity.mPrinterDetails);
                Log.e("SPROCKET_LOG", "CP4Helper.INSTANCE.getModel");
            } else if (!CP4Helper.INSTANCE.isConnect() && previewActivity.mPrinterDetails != null && previewActivity.mPrinterDetails.getConnectedStatus() != null && previewActivity.mPrinterDetails.getConnectedStatus().equals("false")) {
                previewActivity.updatePrinterNameLabel(previewActivity.mPrinterDetails.getName());
                previewActivity.showJobColorDot(0,previewActivity.mPrinterDetails);
                Log.e("SPROCKET_LOG", "CP4Helper.INSTANCE.getModel");
            } else if (previewActivity.mPrinterDetails != null && previewActivity.mPrinterDetails.getConnectedStatus() != null && previewActivity.mPrinterDetails.getConnectedStatus().equals("true")) {
                previewActivity.updatePrinterNameLabel(previewActivity.mPrinterDetails.getName());
                previewActivity.showJobColorDot(0,previewActivity.mPrinterDetails);
                Log.e("SPROCKET_LOG", "CP4Helper.INSTANCE.getModel");
                  }
        }
        else {
            String name = activeDevice.getDisplayName();
            previewActivity.updatePrinterNameLabel(name);

            SprocketDeviceState sprocketDeviceState = fetchInfoAgent.getDeviceState();
            previewActivity.initializeOptionsPager(activeDevice);

            if (sprocketDeviceState != null && sprocketDeviceState.getInfo() != null) {
                updateJobColor(sprocketDeviceState.getInfo());
            } else {
                previewActivity.hideJobColorDot();
            }
        }
    }

    /**
     * Order: not_connected by default; with Bluetooth on and no active device, add or no_active
     * depending on whether any device is bonded (a null service keeps the default); an active
     * connected device gives connected. A connected CP4 printer then overrides to connected, and a
     * known but disconnected CP4 record overrides to not_connected. Example: Bluetooth on, one
     * bonded, no active device and no CP4 record gives printer_no_active.
     */
    public void setPrintButtonImage() {
        int imageResource = R.drawable.printer_not_connected;
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null && BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            if (fetchInfoAgent.getActiveDevice() == null) {
                    SprocketService service = previewActivity.getSprocketService();
                    if (service != null) {
                        int bondedDevicesSize = service.getBondedDevices().size();

                        if (bondedDevicesSize == 0) {
                            imageResource = R.drawable.printer_no_active_add;
                        } else {
                            imageResource = R.drawable.printer_no_active;
                        }
                    }
            } else if (fetchInfoAgent.getConnectedState() == SprocketClientListener.ConnectedState.CONNECTED) {
                imageResource = R.drawable.printer_connected;
            }
        }

        if (CP4Helper.INSTANCE.isConnect()) {
            imageResource = R.drawable.printer_connected;
        } else if (mPrinterDetails != null) {
            imageResource = R.drawable.printer_not_connected;
        }

        previewActivity.setPrintButtonImage(imageResource);
    }

    /**
     * With a collage selected, the collage-support dialog is held back until the add-printer flow
     * ends. The current active device is recorded after permissions are granted, so the comparison
     * on completion is against it.
     */
    public void openAddNewPrinter() {
        if (isCollageOptionSelected()) {
            cannotShowModal = true;
            finishAddPrinterFlow = false;
        }

        SprocketService service = previewActivity.getSprocketService();

        if (service != null && service.getSwitchLock() == null) {
            previewActivity.launchBluetoothAndPermissionsRequest(granted -> {
                if (granted) {
                    previousSprocketDevice = previewActivity.getSprocketService().getCurrentActiveDevice();
                    DialogUtils.onDestroyBleScanning();
                    AddPrinterDialog.newInstance().show(previewActivity.getSupportFragmentManager(), "AddPrinterDialog");
                }
            });
        }
    }

    /**
     * Picks up a banner fragment that survived recreation, so closeBanner can remove it.
     */
    private void checkExistingPreviewBannerFragment() {
        if (previewBannerFragment == null &&
                previewActivity.getSupportFragmentManager().findFragmentByTag(BANNER_TAG) != null) {
            previewBannerFragment = (PreviewBannerFragment) previewActivity.getSupportFragmentManager().findFragmentByTag(BANNER_TAG);
        }
    }

    /**
     * Opens only when the screen is unlocked and no banner exists; it uses the frames colors and
     * an empty text.
     */
    public void openBannerForFrames() {
        checkExistingPreviewBannerFragment();
        if (isScreenLocked() == false && previewBannerFragment == null) {
            previewBannerFragment = new PreviewBannerFragment();
            Bundle params = new Bundle();
            params.putInt("BANNER_COLOR_KEY", previewActivity.getResources().getColor(R.color.preview_banner_frames));
            params.putInt("EXPANDER_COLOR_KEY", previewActivity.getResources().getColor(R.color.preview_banner_expander_frames));
            params.putString("BANNER_TEXT_KEY", previewActivity.getResources().getString(R.string.empty));
            previewBannerFragment.setArguments(params);
            previewActivity.getSupportFragmentManager().beginTransaction()
                    .add(R.id.preview_banner_container, previewBannerFragment, BANNER_TAG)
                    .commit();
        }
    }

    public void closeBanner() {
        checkExistingPreviewBannerFragment();
        if (previewBannerFragment == null &&
                previewActivity.getSupportFragmentManager().findFragmentByTag(BANNER_TAG) != null) {
            previewBannerFragment = (PreviewBannerFragment) previewActivity.getSupportFragmentManager().findFragmentByTag(BANNER_TAG);
        }
        if (previewBannerFragment != null && isActivityVisible) {
            previewActivity.getSupportFragmentManager().beginTransaction().remove(previewBannerFragment).commit();
            previewBannerFragment = null;
        }
    }

    /**
     * The screen is locked while the drawer is open, so other buttons ignore taps;
     * closeDeviceSelectionDrawer unlocks it.
     */
    public void openDeviceSelectionDrawer() {
        if (isScreenLocked() == false && deviceSelectionFragment == null) {
            lockScreen();
            deviceSelectionFragment = new DeviceSelectionFragment();
            Bundle params = new Bundle();
            params.putInt("PRINTER_SELECT_BUTTON_KEY", R.layout.view_preview_add_printer_button);
            params.putInt("PRINTER_LIMIT_KEY", SELECTION_PRINTER_LIMIT);
            params.putInt("DEVICE_SELECTOR_LAYOUT", DeviceSelectionFragment.DEVICE_SELECTOR_LAYOUT.LIGHT.ordinal());
            params.putBoolean("DRAWER_MODE", true);
            params.putBoolean("OVERLAY", true);
            params.putBoolean("wide_margin", true);
            deviceSelectionFragment.setArguments(params);
            previewActivity.getSupportFragmentManager().beginTransaction()
                    .add(R.id.preview_device_selection_container, deviceSelectionFragment, DEVICE_SELECTION_TAG)
                    .commit();
            previewActivity.arrowAnimation(true);
        }
    }

    public void onDeviceListRequestClose() {
        openPrintQueueFromDeviceList = false;
        closeDeviceSelectionDrawer();
    }

    /**
     * While the activity is not visible, nothing happens: the fragment reference and the screen
     * lock stay until a later call.
     */
    private void closeDeviceSelectionDrawer() {
        if (deviceSelectionFragment != null && isActivityVisible) {
            unlockScreen();
            previewActivity.getSupportFragmentManager().beginTransaction().remove(deviceSelectionFragment).commit();
            deviceSelectionFragment = null;
            previewActivity.arrowAnimation(false);
        }
    }

    public int getCurrentSharedQueueBatchCount() {
        return currentSharedQueueBatchCount;
    }

    /**
     * A null device maps to SprocketDeviceType.NONE, so every page is redrawn without a device
     * frame.
     */
    public void updatePreview(SprocketDevice device) {
        mSprocketDevice = device;
        SprocketDeviceType sprocketDeviceType = device != null ? device.getDeviceType() : SprocketDeviceType.NONE;
        getCurrentPreviewFragment().updatePreview(sprocketDeviceType);
        updateCurrentPhoto(currentPosition + 1);

        previewActivity.setBorder(sprocketDeviceType);

        if (swipePageAdapter != null) {
            for (int i = 0; i < swipePageAdapter.getCount(); i++) {
                PreviewFragment fragment = (PreviewFragment) swipePageAdapter.instantiateItem(previewActivity.getViewPager(), i);
                fragment.updatePreview(sprocketDeviceType);
            }
        }
    }

   public InternalEvent getInternalEvent() {
       return null;
    }

    /**
     * FetchInfoAgent must see the service first; the resolution check then runs for any device
     * that is already active.
     */
    public void onSprocketServiceConnected(SprocketService sprocketService) {
        fetchInfoAgent.onSprocketServiceConnected(sprocketService);
        if (sprocketService != null && sprocketService.getCurrentActiveDevice() != null) {
            checkMinimumImageRequirement(sprocketService.getCurrentActiveDevice());
        }
    }

    public void onSprocketServiceDeviceConnectionFull(SprocketService sprocketService) {
        previewActivity.showDeviceStatusSnackbar(SprocketError.ErrorConnectionFull);
    }

    /**
     * A dialog appears only when the type changed away from LUZON or GRAND_BAHAMA and the stored
     * edits use assets the new device lacks; afterAddPrinterSetupComplete runs only from that
     * dialog's two choices.
     */
    public void onAddPrinterSetupComplete() {
        SprocketDevice currentDevice = previewActivity.getSprocketService().getCurrentActiveDevice();
        if ((previousSprocketDevice != null && currentDevice != null) && (!currentDevice.getDeviceType().equals(previousSprocketDevice.getDeviceType()))) {
            if ((previousSprocketDevice.getDeviceType().equals(SprocketDeviceType.LUZON) ||
                    previousSprocketDevice.getDeviceType().equals(SprocketDeviceType.GRAND_BAHAMA))) {
                if (lastSettingsList != null) {
                    if (!EmbellishmentsUtil.settingsContainSupportedAssets(lastSettingsList, currentDevice.getDeviceType())) {
                        FragmentManager supportFragmentManager = previewActivity.getSupportFragmentManager();
                        CustomDialogFragment dialog = DialogUtils.buildDialogSwitchPrinters(
                                fragment -> {
                                    selectActiveClientAction(previousSprocketDevice, false);
                                    afterAddPrinterSetupComplete();
                                },
                                fragment -> {
                                    selectActiveClientAction(currentDevice, true);
                                    afterAddPrinterSetupComplete();
                                });
                        dialog.show(supportFragmentManager);
                    }
                }
            }
        }
    }

    /**
     * When the collage no longer fits the device, collage is turned off and the constraints dialog
     * is shown; only then are the flags set by openAddNewPrinter restored.
     */
    private void afterAddPrinterSetupComplete() {
        if (openPrintQueueFromAddNewPrinter) {
            openPrintQueue();
        }

        if (isCollageOptionSelected() &&
                !CollageUtil.isCollageSupported(previewActivity.getSprocketService().getCurrentActiveDevice(), getAllImages().size())) {
            onCollageOptionSelected(R.id.collage_none, 0);
            CustomDialogFragment dialog = DialogUtils.buildDialogCollageConstraints();
            dialog.show(previewActivity.getSupportFragmentManager());
            metricsManager.sendEventCollageNotSupportedOk();
            metricsManager.sendEventCollageNotSupportedClose();
            cannotShowModal = false;
            finishAddPrinterFlow = true;
        }
    }

    /**
     * The drawer closes and FetchInfoAgent is updated first; a queue requested from the device
     * list opens only for a non-null new device. The collage check is skipped while an add-printer
     * flow is holding it back.
     */
    public void onSprocketServiceActiveDeviceChanged(SprocketDevice oldDevice, SprocketDevice newDevice) {
        DefaultPreviewFragment.isDeviceChange = false;
        closeDeviceSelectionDrawer();

        fetchInfoAgent.onSprocketServiceActiveDeviceChanged(previewActivity.getSprocketService());

        if (openPrintQueueFromDeviceList) {
            if (newDevice != null) {
                openPrintQueue();
            }
        }

        if (isCollageOptionSelected() && !cannotShowModal && finishAddPrinterFlow &&
                !CollageUtil.isCollageSupported(previewActivity.getSprocketService().getCurrentActiveDevice(), getAllImages().size())) {
            onCollageOptionSelected(R.id.collage_none, 0);
            CustomDialogFragment dialog = DialogUtils.buildDialogCollageConstraints();
            dialog.show(previewActivity.getSupportFragmentManager());

            metricsManager.sendEventCollageNotSupportedOk();
            metricsManager.sendEventCollageNotSupportedClose();
        }
    }

    public void onSprocketServiceDisconnecting(SprocketService sprocketService) {
        fetchInfoAgent.onSprocketServiceDisconnecting();
    }

   /**
    * Both use photoIDMessageControllerHandler, so the same Runnable instance must be passed to
    * cancel a pending hide.
    */
   public void hidePhotoIDSnackBarDelayed(Runnable hidePhotoIDSnackBar) {
        photoIDMessageControllerHandler.postDelayed(hidePhotoIDSnackBar, PHOTO_ID_SNACK_BAR_HIDE_TIMEOUT);
    }

    public void cancelPhotoIDHandler(Runnable mHidePhotoIDSnackBarCallback) {
        photoIDMessageControllerHandler.removeCallbacks(mHidePhotoIDSnackBarCallback);
    }

    /**
     * Writes the new order into the launching Intent as well, so later loadImages and
     * getPrintingImages calls see it.
     */
    public void reorderPreviewImages(ArrayList<ImageData> imageDataList) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("IMAGES", imageDataList);
        previewActivity.getIntent().putExtra("IMAGES", bundle);
        imageController.reorderImages(imageDataList);
    }

    public void onSprocketServiceBluetoothStateChanged(int state) {
        setPrintButtonImage();
    }

    /**
     * A message equal to the connect string, or an empty or null message, dismisses the status
     * snackbar; any other message is shown with its code. The screen is unlocked in every case.
     */
    @Override
    public void onPrinterError(String Message, int Code) {
        unlockAndHideProgressBar();

        if ((null != Message) && (!Message.isEmpty())) {
            if(Message.equals(previewActivity.getString(R.string.connect))){
                previewActivity.dismissDeviceStatusSnackbar();
             }
            else {
                previewActivity.showHPDeviceStatusSnackbar(Message, Code);
            }
        } else {
            Log.e("SUKH", " Snakbar hide 3169> ");
            previewActivity.dismissDeviceStatusSnackbar();
        }
    }

    /**
     * Only the print-start message changes the snackbar, showing the restriction text; a null
     * value or the connect string dismisses it.
     */
    @Override
    public void onPrintingStarted(String value) {
        unlockAndHideProgressBar();

        if ((null != value) && (!value.equals(previewActivity.getString(R.string.connect)))) {
            if (value.equals(previewActivity.getString(R.string.hp_600_print_start_steps_names))) {
                previewActivity.showHPDeviceStatusSnackbarPrintStarted(previewActivity.getString(R.string.hp_600_print_restrict_message));
            }
        } else {
            previewActivity.dismissDeviceStatusSnackbar();
        }
    }

    @Override
    public void onPrintingDone() {

    }

    @Override
    public void onPrintingFirmwareError(String value) {
        previewActivity.dismissHP600FirmwareDownloadSnackbar();
    }

    public void setPreCutStickerImageData() {
        loadImagesPreCut();
    }

    /**
     * Builds one ImageData from the sticker matrix's final bitmap; a failure is only printed and
     * leaves the list empty. The activity then restarts itself with the precut reload flag and no
     * animation; setFlags replaces what addFlags set, leaving only FLAG_ACTIVITY_NO_ANIMATION.
     */
    private void loadImagesPreCut() {
        currentPosition = 0;
        ArrayList<ImageData> imageDataList = new ArrayList<>();
        imageController = PreviewImageController.getInstance();

        if (previewActivity.isFromPreCutFlow()) {
            try {
                ImageData preCutImageData = ImageUtil.createImageDataForPreCut(previewActivity, StickersMatrix.getInstance().getFinalViewBitmap());
                if (preCutImageData != null) {
                    imageDataList.add(preCutImageData);
                    imageController.setImagesArray(imageDataList, false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        previewActivity.disableBottomButtons();

        Intent i = new Intent(previewActivity, PreviewActivity.class);

        i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        i.putExtra(PreCutStickerActivity.IS_FROM_PRECUT_RELOAD_FLOW, true);

        PreviewActivity.putImageDataExtra(i, imageDataList);

        previewActivity.startActivity(i);
        previewActivity.finish();
        previewActivity.overridePendingTransition(0, 0);
    }

    public void isneedtoenableeditbutton(boolean value) {
    }

}
