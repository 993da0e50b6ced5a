/*
 * Shows the details and settings of the connected printer and runs its firmware update from this
 * screen. When the printer service connects, setupFragment starts a FetchInformationAction; its
 * listener stores the device and state, fills the rows, wires each row to a selector fragment, and
 * starts a firmware check. A setting chosen in a selector comes back through
 * onDeviceDetailBuildOptions, is sent with SetOptionsAction, and a full reload follows. An update
 * can come from the URL-based old server or from SoftwareUpdateController: it is checked,
 * confirmed against battery and printer state, downloaded behind a progress modal, and sent to the
 * printer, with the shared mUpdateListener reporting the outcome. The visibility of the three
 * modals doubles as the "update in progress" state that stops the screen from being redrawn.
 */
package com.hp.impulse.sprocket.fragment;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.hp.impulse.sprocket.ApplicationController;
import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.activity.BaseActivity;
import com.hp.impulse.sprocket.activity.DeviceDetailActivity;
import com.hp.impulse.sprocket.controller.FeaturesController;
import com.hp.impulse.sprocket.interfaces.CheckLatestFirmwareCallback;
import com.hp.impulse.sprocket.interfaces.FileDownloadCallbackMulti;
import com.hp.impulse.sprocket.model.CheckFirmwareUpdateEvent;
import com.hp.impulse.sprocket.model.DeviceOption;
import com.hp.impulse.sprocket.model.PrinterError;
import com.hp.impulse.sprocket.model.WebFirmwareInfo;
import com.hp.impulse.sprocket.network.softwareupdate.CheckVersionResponse;
import com.hp.impulse.sprocket.network.softwareupdate.EncryptionInfo;
import com.hp.impulse.sprocket.network.softwareupdate.SoftwareUpdateController;
import com.hp.impulse.sprocket.presenter.ColorSelectionViewPresenter;
import com.hp.impulse.sprocket.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.sprocket.services.FileDownloadService;
import com.hp.impulse.sprocket.services.FirmwareToPrinter;
import com.hp.impulse.sprocket.urbanAirship.UAEvents;
import com.hp.impulse.sprocket.util.AnimatorUtil;
import com.hp.impulse.sprocket.util.Cache;
import com.hp.impulse.sprocket.util.Constants;
import com.hp.impulse.sprocket.util.DeviceUtil;
import com.hp.impulse.sprocket.util.DialogUtils;
import com.hp.impulse.sprocket.util.FileUtil;
import com.hp.impulse.sprocket.util.FragmentUtil;
import com.hp.impulse.sprocket.util.GoogleAnalyticsUtil;
import com.hp.impulse.sprocket.util.Log;
import com.hp.impulse.sprocket.util.NetworkUtil;
import com.hp.impulse.sprocket.util.WebFirmwareUtil;
import com.hp.impulselib.HPLPP.messages.model.MappedColor;
import com.hp.impulselib.HPLPP.messages.model.MappedColorCollection;
import com.hp.impulselib.HPLPP.messages.model.RgbColor;
import com.hp.impulselib.SprocketService;
import com.hp.impulselib.actions.FetchInformationAction;
import com.hp.impulselib.actions.SetOptionsAction;
import com.hp.impulselib.actions.listeners.FetchInformationListener;
import com.hp.impulselib.actions.listeners.SetOptionsListener;
import com.hp.impulselib.device.HPLPPDevice;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.device.SprocketDeviceType;
import com.hp.impulselib.exception.SprocketException;
import com.hp.impulselib.model.SprocketAccessoryInfo;
import com.hp.impulselib.model.SprocketDeviceOptionsRequest;
import com.hp.impulselib.model.SprocketDeviceState;
import com.hp.impulselib.model.SprocketUpdateParameters;
import com.hp.impulselib.model.keys.SprocketAccessoryKey;
import com.hp.impulselib.util.Api32BehaviourUtils;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import retrofit2.Response;

/**
 * Selector fragments opened from the rows get this fragment as their target and report a chosen
 * value through onDeviceDetailBuildOptions. The parent class calls onSprocketServiceConnected,
 * which is the entry point that loads everything on this screen.
 */
@SuppressWarnings("unused")
public class DeviceDetailFragment extends BaseConnectedFragment implements AbstractDeviceDetailSelectFragment.OnDeviceDetailSelectListener {
    /**
     * Back-stack tags for the selector fragments opened from the rows; each tag names the
     * transaction that replaces this screen in the device_content container.
     */
    public static final String AUTO_OFF_FRAGMENT_TAG = "auto_off";
    public static final String SLEEP_TIMER_FRAGMENT_TAG = "sleep_timer";
    public static final String SOUND_FRAGMENT_TAG = "sound";
    public static final String FLASH_FRAGMENT_TAG = "flash";
    public static final String CUSTOM_NAME_FRAGMENT_TAG = "custom_name";
    /**
     * Decimal units, as the printer's MB: BYTES_TO_GB_DIVISOR is 1,000,000,000.
     */
    public static final int BYTES_TO_MB_DIVISOR = 1000000;
    public static final int MB_TO_GB_DIVISOR = 1000;
    public static final int BYTES_TO_GB_DIVISOR = BYTES_TO_MB_DIVISOR * MB_TO_GB_DIVISOR;
    /**
     * Back-stack tag for the color selector; it is private while the other tags are public.
     */
    private static final String USER_COLOR_FRAGMENT_TAG = "user_color";
    public static final String TAG = "DeviceDetailFragment";
    /**
     * Argument key for the boolean that makes a found update start downloading at once instead of
     * first asking the user.
     */
    public static final String START_FW_UPGRADE = "start_fw_upgrade";

    /**
     * Argument key for the serialized map of update type to web firmware info; when present,
     * onDeviceState downloads it without running a new check.
     */
    public static final String FW_PACKAGE = "fw_package";
    /**
     * Set true in onPause and back to false in setupFragment. While it is true, completion and
     * error of the firmware send are also posted as a system notification.
     */
    private boolean isOnPause;
    /**
     * Set true in onCreate and cleared the first time onDeviceState reaches the check, so later
     * reloads from setupFragment do not check for firmware again.
     */
    private boolean shouldCheckFirmwareUpgrade = false;
    /**
     * Copied from the arguments in setupFragment. It decides between downloading at once and
     * asking the user, and whether the download error dialog leaves the screen.
     */
    private boolean startFwUpgrade;
    /**
     * Downloaded firmware files keyed by update type, filled in retrieveFirmwareOldServer.
     * FirmwareToPrinter sends them and deleteFirmwareFiles removes them after success.
     */
    private Map<SprocketUpdateParameters.UpdateType, File> newVersionFileMap;
    /**
     * Old-server firmware to install, taken from the arguments or from a check. An empty map
     * counts as nothing to install.
     */
    private Map<SprocketUpdateParameters.UpdateType, WebFirmwareInfo> newVersionAvailable;
    /**
     * Builds the fragment with its arguments. When fwInfo is null the key is left out, so
     * setupFragment reads null and the normal check path runs.
     */
    public static DeviceDetailFragment newFragment(boolean startFwUpgrade, HashMap<SprocketUpdateParameters.UpdateType, WebFirmwareInfo> fwInfo) {
        DeviceDetailFragment fragment = new DeviceDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(START_FW_UPGRADE, startFwUpgrade);
        if (fwInfo != null) {
            bundle.putSerializable(FW_PACKAGE, fwInfo);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @BindView(R.id.auto_off_container)
    View autoOffContainer;
    @BindView(R.id.auto_off_value)
    TextView autoOffValue;
    @BindView(R.id.blurredImageView)
    ImageView blurredImage;
    @BindView(R.id.sleep_timer_container)
    View sleepTimerContainer;
    @BindView(R.id.sleep_timer_value)
    TextView sleepTimerValue;
    @BindView(R.id.user_color_container)
    View userColorContainer;
    @BindView(R.id.user_color_value)
    ViewGroup userColorValue;
    @BindView(R.id.sound_container)
    View soundContainer;
    @BindView(R.id.sound_value)
    TextView soundValue;
    @BindView(R.id.flash_container)
    View flashContainer;
    @BindView(R.id.flash_value)
    TextView flashValue;
    @BindView(R.id.smartsheet_scan_count_container)
    View smartSheetScanCountContainer;
    @BindView(R.id.custom_name_container)
    View customNameContainer;
    @BindView(R.id.sd_container)
    View sdContainer;
    @BindView(R.id.custom_name_value)
    TextView customNameValue;
    @BindView(R.id.sd_status)
    TextView sdStatus;
    @BindView(R.id.battery_container)
    View batteryContainer;
    @BindView(R.id.battery_status)
    TextView batteryStatus;
    @BindView(R.id.first_print_container)
    View firstPrintContainer;
    @BindView(R.id.first_print)
    TextView firstPrint;
    @BindView(R.id.total_pages_printed_container)
    View totalPagesPrintedContainer;
    @BindView(R.id.total_pages_printed)
    TextView totalPagesPrinted;
    @BindView(R.id.firmware_version_container)
    View firmwareVersionContainer;
    @BindView(R.id.firmware_version)
    TextView firmwareVersion;
    @BindView(R.id.hardware_version_container)
    View hardwareVersionContainer;
    @BindView(R.id.hardware_version)
    TextView hardwareVersion;
    @BindView(R.id.loading_device_detail)
    ProgressBar loadingProgressBar;
    @BindView(R.id.error_message)
    TextView errorMessage;
    @BindView(R.id.mac_address)
    TextView macAddress;
    @BindView(R.id.info_container)
    View infoContainer;
    @BindView(R.id.firmware_update_container)
    View firmwareContainer;
    @BindView(R.id.pause_print_container)
    View pausePrintContainer;
    @BindView(R.id.pause_print_switch)
    Switch pausePrintValue;
    @BindView(R.id.smartsheet_scan_count)
    TextView smartSheetScanCount;

    @BindView(R.id.serial_number_container)
    View serialNumberContainer;
    @BindView(R.id.serial_number)
    TextView serialNumber;

    @BindView(R.id.product_number_container)
    View productNumberContainer;
    @BindView(R.id.product_number)
    TextView productNumber;
    
    @BindView(R.id.maui_calibration_camera_container)
    View mauiCalibrationCameraContainer;
    @BindView(R.id.maui_calibration_camera)
    TextView mauiCalibrationCamera;

    @BindView(R.id.maui_calibration_printer_container)
    View mauiCalibrationPrinterContainer;
    @BindView(R.id.maui_calibration_printer)
    TextView mauiCalibrationPrinter;

    @BindView(R.id.maui_shutter_press_container)
    View mauiShutterPressContainer;
    @BindView(R.id.maui_shutter_press)
    TextView mauiShutterPress;

    @BindView(R.id.maui_print_camera_container)
    View mauiPrintCameraContainer;
    @BindView(R.id.maui_print_camera)
    TextView mauiPrintCamera;

    @BindView(R.id.maui_print_printer_container)
    View mauiPrintPrinterContainer;
    @BindView(R.id.maui_print_printer)
    TextView mauiPrintPrinter;

    @BindView(R.id.downloadingModalContainer)
    View downloadingModalContainer;
    @BindView(R.id.updatingModalContainer)
    View updatingModalContainer;
    @BindView(R.id.waitingPrintModalContainer)
    RelativeLayout waitingPrintModalContainer;
    @BindView(R.id.progressBarWaitingPrinting)
    ProgressBar progressBarWaitingPrinting;

    @BindView(R.id.progressBarDownloadingFirmware)
    ProgressBar progressBarDownloadingFirmware;
    @BindView(R.id.textViewDownloadingFirmware)
    TextView downloadingTextView;

    @BindView(R.id.progressBarUpdatingFirmware)
    ProgressBar progressBarUpdatingFirmware;
    @BindView(R.id.txv_sending_to_printer)
    TextView txtSendingToPrinter;

    @BindView(R.id.update_your_firmware_icon)
    ImageView updateFirmwareIcon;
    @BindView(R.id.update_your_firmware_text)
    TextView updateFirmwaretextColor;
    
    private Unbinder mUnbinder;
    /**
     * Latest state from the main fetch. setupFragment resets it to null, which makes the pause
     * switch listener ignore toggles until the next onDeviceState.
     */
    private SprocketDeviceState mDeviceState;
    /**
     * Options request in flight or waiting for the service. onDone reads it for metrics before
     * clearing it, and onSprocketServiceConnected resends it if it is still set.
     */
    private SprocketDeviceOptionsRequest mDeviceOptionsRequest;
    /**
     * Firmware info found by checkFirmwareUpgradeNew. It is passed to the force-upgrade popup and
     * to the activity's download when the update row is tapped.
     */
    private Map<SprocketUpdateParameters.UpdateType, WebFirmwareInfo> mNewVersionAvailable;
    private SprocketDevice mSprocketDevice;
    /**
     * Renders the selectable colors inside userColorValue. It is recreated on every setupFragment
     * and fed in updateInfo.
     */
    private ColorSelectionViewPresenter mColorPresenter;

    /**
     * Listener for the main fetch started by setupFragment, where all UI filling and firmware
     * checking begins.
     */
    private final FetchInformationListener mFetchInformationListener = new FetchInformationListener() {
        @Override
        public void onError(SprocketException e) {
            // The activity may have finished while the printer was answering; the dialog below
            // needs a live activity.
            if (!isActivityAlive()) {
                return;
            }

            Log.d("SPROCKET_LOG", "DeviceDetailFragment:onError:261 " + e.getError().toString());
            hideLoadingSpinner();

            // Closing the error dialog leaves the screen through onBackPressedLocal. The dialog is
            // shown on the UI thread because the callback may arrive on another thread.
            final CustomDialogFragment dialogFragment = DialogUtils.buildDialogPrinterError(getActivity(), () -> onBackPressedLocal(), e.getError().getSprocketError());

            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> dialogFragment.show(getFragmentManager()));
            }
        }

        @Override
        public void onDeviceState(SprocketDevice device, SprocketDeviceState deviceState) {
            Log.d("SPROCKET_LOG", "DeviceDetailFragment:SprocketDeviceState:323 " + (deviceState != null ? deviceState.getPrinterStatus() : null));
            Log.d("HPsprocket tester", "DeviceDetailFragment:SprocketDeviceState:323 " + (deviceState != null ? deviceState.getPrinterStatus() : null));

            // Returns before any view is touched, so no state is stored when the activity is gone.
            if (!isActivityAlive()) {
                return;
            }

            // Starts a second, separate fetch whose only job is to decide whether the update row
            // is shown; it does not wait for the code below.
            checkFirmwareUpgradeNew();
            infoContainer.setVisibility(View.VISIBLE);
            if (getActivity() != null) {
                ((DeviceDetailActivity) getActivity()).setToolbarTitle(device.getDisplayName());
            }
            mDeviceState = deviceState;
            mSprocketDevice = device;
            hideLoadingSpinner();
            // A missing state or info block cannot fill the rows, so an error dialog that leaves
            // the screen is shown instead.
            if (deviceState == null || deviceState.getInfo() == null) {
                Log.e("HPsprocket tester", "onDevice State null  380  false");
                showErrorDialog(R.string.an_error_ocurred, R.string.error_retrieving_printer_details);
            } else {
                updateInfo();
                // Rebinds the row click handlers so each selector opens with this newest state.
                updateClickListener(mDeviceState);
                // Firmware passed in through the arguments is downloaded at once and skips the
                // server check.
                if (newVersionAvailable != null && newVersionAvailable.size() > 0) {
                    Log.e("HPsprocket tester", "onDevice State newVersionAvailable  358  true");
                    retrieveFirmwareOldServer(newVersionAvailable);
                } else {
                    BaseActivity baseActivity = (BaseActivity) getActivity();
                    // Checks only when no background firmware process is enabled, and only on the
                    // first state after onCreate. The feature flag then chooses the URL-based
                    // old-server check or SoftwareUpdateController.
                    if (baseActivity != null && baseActivity.getStatusFirmwareBackground() == Constants.StatusFirmwareBackground.NOT_ENABLED) {
                        if (shouldCheckFirmwareUpgrade) {
                            shouldCheckFirmwareUpgrade = false;
                            if (!FeaturesController.get().isChangeFwApi(getContext())) {
                                Log.e("HPsprocket tester", "onDevice State  368  true");
                                checkNewFirmwareAvailable();
                            } else {
                                checkFirmwareAvailableNewServer(startFwUpgrade);
                            }

                        }
                    }
                }
            }
        }
    };

    /**
     * Builds a full options request from the current info and changes only PAUSE_PRINTING. It
     * returns early while mDeviceState is null, such as during a reload.
     */
    private final CompoundButton.OnCheckedChangeListener mPausePrintCheckedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (mDeviceState == null) {
                return;
            }

            SprocketDeviceOptionsRequest requestedValues = mDeviceState.getInfo().createOptionsRequest();
            requestedValues.set(SprocketAccessoryKey.PAUSE_PRINTING, isChecked);
            enqueueOptionsRequest(requestedValues);
        }
    };
    /**
     * Shared listener for both send paths, FirmwareToPrinter from the old server and
     * SoftwareUpdateController from the new one. It drives the updating modal and reports the
     * result.
     */
    private final FirmwareToPrinter.FirmwareSendListener mUpdateListener = new FirmwareToPrinter.FirmwareSendListener() {
        @Override
        public void onGetProgress(float progress) {
            //No implementation here.
        }
        // Swaps the download modal for the updating modal once the printer starts receiving data.
        @Override
        public void onStartSendToPrinter() {
            resetDownloadModal();
            showUpdatingModal();
        }

        @Override
        public void onProgress(float progress) {
            if (!isActivityAlive()) {
                return;
            }

            // Scales the 0 to 1 fraction to a percentage by truncation. For example 0.853 gives
            // 85, which is at least 80, so the text changes to the finishing message.
            final int intProgress = (int) (progress * 100.0f);

            if (intProgress >= 80) {
                txtSendingToPrinter.setText(R.string.finishing_firmware_upgrade);
            }

            progressBarUpdatingFirmware.setProgress(intProgress);

        }

        @Override
        public void onComplete() {

            // The completion metric is sent before the alive check, so it is recorded even when
            // the activity is finishing.
            Context context = getContext();
            if (context != null) {
                MetricsManager metricsManager = MetricsManager.getInstance(context);
                metricsManager.sendEventFirmwareUpgradeComplete(getDeviceModelName());
            }

            if (!isActivityAlive()) {
                return;
            }

            // Downloaded files are removed only after a successful send. On error they stay in
            // place.
            deleteFirmwareFiles();

            // Set so that isPreventRedrawUIForUpdate keeps a service reconnect from reloading the
            // screen under the result dialog.
            isUpdateCompleteOrErrorDialog = true;
            Log.d("SPROCKET_LOG", "FINISHED UPGRADE");
            if (isOnPause) {
                sendSystemNotification(R.string.firmware_updated, R.string.installation_firmware_text_updated_ble);
            }

            CustomDialogFragment dialogFragment = null;
            if (context != null) {
                // Pressing OK in the success dialog leaves the screen, and the updating modal is
                // hidden.
                dialogFragment = DialogUtils.buildPositive(R.string.firmware_updated, R.string.installation_firmware_text_updated_ble, R.string.dialog_ok, () -> onBackPressedLocal());
                dialogFragment.show(getFragmentManager());
                resetUpdatingModal();
            }
        }

        //Show error messages here.
        @Override
        public void onError(Exception e) {
            // As in onComplete, the error metric is sent before the activity check.
            Context context = getContext();
            if (context != null) {
                MetricsManager metricsManager = MetricsManager.getInstance(context);
                metricsManager.sendEventFirmwareUpgradeError(getDeviceModelName());
            }

            if (!isActivityAlive()) {
                return;
            }

            // Kept set after an error as well, so a reconnect does not redraw the screen behind
            // the error dialog.
            isUpdateCompleteOrErrorDialog = true;
            Log.e("SPROCKET_LOG", "Update error", e);
            if (isOnPause) {
                sendSystemNotification(R.string.firmware_upgrading_error_title, R.string.firmware_upgrade_error_body);
            }
            resetUpdatingModal();
            showErrorDialog(R.string.firmware_upgrade_error, R.string.firmware_upgrade_error_body);
        }
        @Override
        public void onFirmwareError(String e) {
        }
    };

    /**
     * Result of SetOptionsAction from sendOptionsRequest. On success the whole screen is fetched
     * again so the rows show the values the printer now holds.
     */
    private final SetOptionsListener mSetOptionsListener = new SetOptionsListener() {
        @Override
        public void onError(SprocketException e) {
            Log.e("SPROCKET_LOG", "DeviceDetailFragment:" + "1245 FW_UPGRADE set options error", e);
            // The failed request is dropped, so a later service reconnect does not resend it.
            mDeviceOptionsRequest = null;
            hideLoadingSpinner();
            showErrorUpdatingValuesDialog();
        }

        @Override
        public void onDone(@NonNull SprocketDevice device) {
            Log.d("SPROCKET_LOG", "DeviceDetailFragment:" + "1253 FW_UPGRADE did update options");
            // Metrics are taken from the pending request before it is cleared;
            // sendPrinterSettingsMetrics then reads the first changed key.
            sendPrinterSettingsMetrics(device, mDeviceOptionsRequest);
            mDeviceOptionsRequest = null;
            setupFragment();
        }
    };

    /**
     * Inflates and binds the layout. mDidShowUpdate is reset here, so the upgrade modal can appear
     * once per new view.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device_details, container, false);
        mDidShowUpdate = false;
        mUnbinder = ButterKnife.bind(this, view);
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.
                Builder().
                permitAll().build();
        StrictMode.setThreadPolicy(policy);
        return view;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Allows one firmware check for this fragment instance; onDeviceState clears it.
        shouldCheckFirmwareUpgrade = true;

        if (getActivity() != null) {
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings; view fields must not be used after this.
        mUnbinder.unbind();
    }

    /**
     * Shows the "apply firmware" row only while a background firmware process is enabled, the
     * stored apply status is not DO_NOT_SHOW, the activity's thresholds for this state are met and
     * firmware has been sent. Otherwise it hides the row; with no background process it changes
     * nothing.
     */
    private void showButtonApplyFirmwareUpgrade(final SprocketDeviceState deviceState) {
        BaseActivity baseActivity = (BaseActivity) getActivity();
        Log.d("SPROCKET_LOG", "DeviceDetailFragment:showButtonApplyFirmwareUpgrade:274 FW_UPGRADE");
        if (baseActivity != null && baseActivity.getStatusFirmwareBackground() == Constants.StatusFirmwareBackground.ENABLED) {
            Constants.FirmwareApplyUpdateStatus status = Constants.FirmwareApplyUpdateStatus.getCurrentStatus(getContext());
            if (status != Constants.FirmwareApplyUpdateStatus.DO_NOT_SHOW && baseActivity.hasThresholdsToShowApplyFirmware(deviceState) && BaseActivity.getHasSentFirmware()) {
                setVisibilityFirmwareUpgradeContainer(View.VISIBLE);
            } else {
                setVisibilityFirmwareUpgradeContainer(View.GONE);
            }
        }
    }

    /**
     * New-server check through SoftwareUpdateController. Up to date sets the analytics tag, a
     * found update goes to onNewFirmwareAvailableNewServer, and a thrown error goes to
     * onCheckFirmwareError.
     */
    private void checkFirmwareAvailableNewServer(final boolean startFwUpgrade) {

        if (getContext() == null) {
            return;
        }

        SoftwareUpdateController softwareUpdateController = new SoftwareUpdateController(getContext());
        softwareUpdateController.checkForNewVersion(mSprocketDevice, mDeviceState, !startFwUpgrade, (BaseActivity) getActivity(), new SoftwareUpdateController.CheckVersionListener() {
                    @Override
                    public void onIsUpToDate(BaseActivity baseActivity) {
                        onFirmwareUpToDate();
                    }

                    @Override
                    public void onHasUpdatesAvailable(CheckVersionResponse checkVersionResponse, boolean trackingEvent, BaseActivity baseActivity) {
                        Log.e("HPsprocket tester", "DeviceDetailFragment   397  ");
                        onNewFirmwareAvailableNewServer(checkVersionResponse, baseActivity, softwareUpdateController, startFwUpgrade);
                    }

                    @Override
                    public void onHasErrorOnCheckVersion(Response<CheckVersionResponse> response, BaseActivity baseActivity) {
                    }

                    @Override
                    public void onHasErrorOnCheckVersion(Throwable throwable, BaseActivity baseActivity) {
                        onCheckFirmwareError(throwable);
                    }
                }
        );
    }

    /**
     * The row is null before the views are bound or after they are released, so both the
     * visibility and the style refresh are skipped then.
     */
    public void setVisibilityFirmwareUpgradeContainer(int status) {
        if (firmwareContainer != null) {
            firmwareContainer.setVisibility(status);
            updateFirmwareButtonStatus();
        }
    }

    /**
     * Uses the given map only when none came from the arguments or an earlier check; a map already
     * stored wins. Nothing downloads when the result is null or empty.
     */
    public void funRetrieveFirmwareOldServer(boolean startFwUpgrade, Map<SprocketUpdateParameters.UpdateType, WebFirmwareInfo> webFirmwareInfo) {
        if (newVersionAvailable == null && webFirmwareInfo != null) {
            newVersionAvailable = webFirmwareInfo;
        }
        if (newVersionAvailable != null && newVersionAvailable.size() > 0) {
            retrieveFirmwareOldServer(newVersionAvailable);
        }
    }

    /**
     * Downloads every file in the map through FileDownloadService. Progress drives the download
     * modal, and the files are then matched to update types and sent to the printer.
     */
    private void retrieveFirmwareOldServer(Map<SprocketUpdateParameters.UpdateType, WebFirmwareInfo> webFirmwareInfo) {
        Log.e("SPROCKET_LOG", "DeviceDetailFragment:onUpdate:429 retrieveFirmwareOldServer - New ");

        FileDownloadCallbackMulti downloadCallback = new FileDownloadCallbackMulti() {
            @Override
            public void onUpdate(int total, int downloaded) {
                Log.d("SPROCKET_LOG", "DeviceDetailFragment:onUpdate:429 ");
                showDownloadModal(downloaded, total);
            }

            @Override
            public void onSuccess(File[] files) {
                Log.e("SPROCKET_LOG", "DeviceDetailFragment:onUpdate:429 retrieveFirmwareOldServer - New ");

                // The map is created once and reused, so files from an earlier download stay
                // unless a new file for the same type replaces them.
                if(newVersionFileMap == null){
                    newVersionFileMap = new HashMap<>();
                }

                // Matches each file to an update type by comparing its file name with the name
                // from that type's fwUrl, ignoring case, and takes the first match. It matches
                // against the newVersionAvailable field, not the method argument. A file with no
                // match is left out and is not sent.
                for (File file : files) {
                    String fileName = FileUtil.getFileName(Uri.fromFile(file).toString());

                    for (Map.Entry<SprocketUpdateParameters.UpdateType, WebFirmwareInfo> entry : newVersionAvailable.entrySet()) {
                        WebFirmwareInfo webFirmwareInfo = entry.getValue();
                        String webFileName = FileUtil.getFileName(webFirmwareInfo.fwUrl);

                        if (webFileName.equalsIgnoreCase(fileName)) {
                            newVersionFileMap.put(entry.getKey(), file);
                            break;
                        }
                    }
                }
                sendToPrinterAfterDownload();
            }

            @Override
            public void onError(String error) {
                showErrorOnFirmwareDownloads();
            }

            @Override
            public void onCurrentFileDownloadUpdate(String type, int total, int downloaded) {
                //Implementation not needed.
            }
        };

        if (getContext() != null) {
            FileDownloadService.downloadFiles(getContext(), webFirmwareInfo, downloadCallback);
        } else {
            Log.e("SPROCKET_LOG", "DeviceDetailFragment:retrieveFirmwareOldServer:393 Context is Null");
        }
    }

    /**
     * Runs on the UI thread. After the error, OK leaves the screen only when the fragment was
     * opened to start the upgrade; otherwise the user stays on the details.
     */
    private void showErrorOnFirmwareDownloads() {
        Log.d("SPROCKET_LOG", "DeviceDetailFragment:onError:424 ");
        if (isActivityAlive() && getActivity() != null && getContext() != null) {
            getActivity().runOnUiThread(() -> {
                resetDownloadModal();
                CustomDialogFragment dialogFragment = DialogUtils.buildNeutral(R.string.downloading_firmware_error_title, R.string.make_sure_connected,
                        R.string.dialog_ok, () -> {
                            if (startFwUpgrade) {
                                onBackPressedLocal();
                            }
                        });

                dialogFragment.show(getFragmentManager());
            });
        }
    }

    /**
     * Moves to the UI thread because the download callback may not run there, then closes the
     * download modal and starts the send.
     */
    private void sendToPrinterAfterDownload() {
        Log.e("SPROCKET_LOG", "DeviceDetailFragment:onUpdate:429 sendToPrinterAfterDownload - New ");
        if (isActivityAlive() && getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                resetDownloadModal();
                sendFileForPrinter();
            });
        }
    }

    /**
     * Reloads the screen from the printer. It re-reads the arguments, clears the state so toggles
     * are ignored during the fetch, rebinds the controls and starts the fetch whose result arrives
     * in mFetchInformationListener.
     */
    private void setupFragment() {
        isOnPause = false;
        if (getArguments() != null) {
            startFwUpgrade = getArguments().getBoolean(START_FW_UPGRADE, false);
            newVersionAvailable = (HashMap<SprocketUpdateParameters.UpdateType, WebFirmwareInfo>) getArguments().getSerializable(FW_PACKAGE);
        }
        mDeviceState = null;
        setupControlListeners();
        FetchInformationAction mFetchInformationAction = new FetchInformationAction(getSprocketService(), mFetchInformationListener);
        mFetchInformationAction.run(false);
    }

    /**
     * Runs on every reload. The presenter is recreated over the same color view group, and the
     * pause switch gets the shared listener again.
     */
    private void setupControlListeners() {
        mColorPresenter = new ColorSelectionViewPresenter(userColorValue);
        pausePrintValue.setOnCheckedChangeListener(mPausePrintCheckedListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns when the activity is gone or finishing, so dialog buttons pressed late do nothing.
     */
    private void onBackPressedLocal() {
        if (isActivityAlive()) {
            getActivity().onBackPressed();
        }
    }

    /**
     * Old-server check. The map is set to empty first, so until the result arrives onDeviceState
     * and funRetrieveFirmwareOldServer see nothing to install.
     */
    private void checkNewFirmwareAvailable() {
        if (getContext() == null) {
            return;
        }
        newVersionAvailable = new HashMap<>();
        CheckLatestFirmwareCallback callback = new CheckLatestFirmwareCallback() {
            @Override
            public void onSuccess(Map<SprocketUpdateParameters.UpdateType, WebFirmwareInfo> webFirmwareInfo) {
                // The result is dropped if the fragment lost its context or the device data was
                // cleared by a reload in the meantime.
                if (getContext() == null || mSprocketDevice == null || mDeviceState == null) {
                    return;
                }
                if (webFirmwareInfo.size() > 0) {
                    onNewFirmwareAvailableOldServer(webFirmwareInfo);
                } else {
                    onFirmwareUpToDate();
                }
            }

            @Override
            public void onError(Exception e) {
                // A null exception is dropped without any further action.
                if (e != null) {
                    onCheckFirmwareError(e);
                }
            }
        };

        WebFirmwareUtil.getLatestFirmware(getContext(), mSprocketDevice, mDeviceState, callback);
    }

    /**
     * Keeps the found map so the download step and the later file matching use the same entries;
     * then it downloads at once or asks first.
     */
    private void onNewFirmwareAvailableOldServer(Map<SprocketUpdateParameters.UpdateType, WebFirmwareInfo> webFirmwareInfo) {
        newVersionAvailable = webFirmwareInfo;
        if (startFwUpgrade) {
           retrieveFirmwareOldServer(webFirmwareInfo);
        } else {
            Log.e("HPsprocket tester", "DeviceDetailfragment   604  startFwUpgrade false");
            askPermissionForUpdateOrUpgradeBatteryLevel(() -> retrieveFirmwareOldServer(newVersionAvailable));
        }
    }

    /**
     * Clears the up-to-date tag before either downloading at once or asking, so the tag no longer
     * reports current firmware.
     */
    private void onNewFirmwareAvailableNewServer(CheckVersionResponse checkVersionResponse, BaseActivity baseActivity, SoftwareUpdateController softwareUpdateController, boolean startFwUpgrade) {
        UAEvents.removeTag("firmware_up_to_date");
        if (startFwUpgrade) {
            downloadFirmwareNewServer(softwareUpdateController, checkVersionResponse, baseActivity);
        } else {
            Log.e("HPsprocket tester", "DeviceDetailfragment   614  startFwUpgrade false");
            askPermissionForUpdateOrUpgradeBatteryLevel(() -> downloadFirmwareNewServer(softwareUpdateController, checkVersionResponse, baseActivity));
        }
    }

    private void onFirmwareUpToDate() {
        UAEvents.setTag("firmware_up_to_date");
        Log.d("SPROCKET_LOG", "DeviceDetailFragment:onSuccess:241 NO FW UPGRADE AVAILABLE");
    }


    /**
     * Decides whether to offer the upgrade, and user consent runs the given download. Worked case
     * with a threshold of 50: a battery level of 40, or a failed charging check, takes the first
     * branch, where only the modal-received metric is sent, once per view, and no dialog opens.
     * With a level of 60 and a READY printer, the first call shows the upgrade dialog; its second
     * action reveals the update row, and later calls only reveal the row. If info is null, nothing
     * happens.
     */
    @SuppressWarnings("ConstantConditions")
    private void askPermissionForUpdateOrUpgradeBatteryLevel(Runnable userAcceptedToUgrade) {
        Log.d("SPROCKET_LOG", "DeviceDetailFragment:askPermissionForUpdateOrUpgradeBatteryLevel:579 FW_UPGRADE");
        BaseActivity baseActivity = (BaseActivity) getActivity();
        SprocketAccessoryInfo info = mDeviceState.getInfo();
        int batteryThreshold = FeaturesController.get().getBatteryThreshold(getContext());
        SprocketDeviceType deviceType = mSprocketDevice.getDeviceType();
        String deviceTypeLabel = GoogleAnalyticsUtil.getDeviceTypeLabel(deviceType);
        DeviceUtil.BatteryState currentBatteryState = DeviceUtil.getBatteryState(getSprocketService(), info);

        if (info != null &&
                (info.get(SprocketAccessoryKey.BATTERY_LEVEL) < batteryThreshold ||
                        !baseActivity.checkIfLuzonIsCharging(deviceTypeLabel, currentBatteryState))) {

            if (!mDidShowUpdate) {
                mDidShowUpdate = true;
                MetricsManager
                        .getInstance(getContext())
                        .sendEventFirmwareUpgradeModalReceived(deviceTypeLabel);

                if (deviceTypeLabel.equalsIgnoreCase(Constants.DeviceType.SPROCKET_STUDIO.getName())) {
                    Log.d("SPROCKET_LOG", "SoftwareUpdateController:buildFirmwareUpgradeDialog:380 11");
                } else {
                    Log.e("HPsprocket tester", "DeviceDetailFragment   640  value false");
                }
            }

        } else if (info != null &&
                (mDeviceState.getPrinterStatus() == SprocketDeviceState.PrinterStatus.READY ||
                        (mDeviceState.getPrinterStatus() == SprocketDeviceState.PrinterStatus.READY && baseActivity.checkIfLuzonIsCharging(deviceTypeLabel, currentBatteryState)))) {

            if (!mDidShowUpdate) {
                mDidShowUpdate = true;
                MetricsManager
                        .getInstance(getContext())
                        .sendEventFirmwareUpgradeModalReceived(deviceTypeLabel);

                Log.e("HPsprocket tester", "askPermissionForUpdateOrUpgradeBatteryLevel  651");

                DialogUtils.buildDialogUpgrade(getContext(),
                        userAcceptedToUgrade,
                        () -> setVisibilityFirmwareUpgradeContainer(View.VISIBLE), deviceType).
                        show(getFragmentManager());
            } else {
                setVisibilityFirmwareUpgradeContainer(View.VISIBLE);
            }

        }
    }

    /**
     * False for each new view and set once the upgrade metric has been sent, so the dialog and
     * metric are not repeated for the same view.
     */
    private boolean mDidShowUpdate;

    /**
     * Opens the technical information screen in device_content, with a back stack so Back returns
     * here.
     */
    @OnClick(R.id.info_container)
    public void onTechInfoContainer(View view) {
        if (isActivityAlive() && getActivity() != null) {
            TechnicalInformationFragment fragment = new TechnicalInformationFragment();
            FragmentUtil.replaceFragment(getActivity().getSupportFragmentManager(), R.id.device_content, fragment, fragment.getTag(), AnimatorUtil.AnimationDirection.ForwardAndReverseBackStack);
        }
    }

    /**
     * Tapping the update row. While the firmware snackbar is visible it only shows a progress
     * dialog whose title follows the snackbar text, downloading or installing. Otherwise it shows
     * the force-upgrade popup after one second.
     */
    @SuppressLint("CheckResult")
    @OnClick(R.id.firmware_update_container)
    public void downloadNewerFirmwareVersion(View view) {
        Log.d("SPROCKET_LOG", "DeviceDetailFragment:downloadNewerFirmwareVersion:631 FW_UPGRADE");

        if (BaseActivity.mFWUpdationSnackbarVisible) {
            if (BaseActivity.getFirmwareSnackbarText().equals(getResources().getString(R.string.downloading_firmware_text))) {
                DialogUtils.buildDialogFirmwareDownloadProcess(getActivity(), getString(R.string.firmware_downloading), getString(R.string.firmware_download_in_progress));
            } else if (BaseActivity.getFirmwareSnackbarText().equals(getResources().getString(R.string.installation_firmware_text))) {
                DialogUtils.buildDialogFirmwareDownloadProcess(getActivity(), getString(R.string.firmware_installing), getString(R.string.installation_firmware_text_updated_ble));
            }
        } else {

            Handler handler = new Handler(Looper.getMainLooper());

            // "Not now" keeps the update row visible, records the dismissal tag and closes any
            // download modal.
            Runnable notNowRunnable = () -> {
                BaseActivity.isFwUpdateDialogNeedToShow = false;
                BaseActivity.mFWUpdationIsDialogOpen = true;
                BaseActivity.isFwNotRightNowClicked = true;
                setVisibilityFirmwareUpgradeContainer(View.VISIBLE);
                UAEvents.setTag("fw_modal_dismiss");
                resetDownloadModal();
            };

            // Runs only with a network connection; with none, nothing happens. The activity does
            // the download using the info found by checkFirmwareUpgradeNew, and the progress
            // dialog follows 100 ms later.
            Runnable upgradeFirmwareRunnable = () -> {
                if (NetworkUtil.checkConnection(getActivity())) {
                    BaseActivity.isFwUpdateDialogNeedToShow = false;
                    BaseActivity.mFWUpdationIsDialogOpen = true;

                    ((DeviceDetailActivity) getActivity()).downloadFilesNew(mSprocketDevice, mDeviceState, mNewVersionAvailable, getActivity());

                    handler.postDelayed(() -> {
                        DialogUtils.buildDialogFirmwareDownloadProcess(getActivity(), getString(R.string.firmware_downloading), getString(R.string.firmware_download_in_progress));
                    }, 100);

                    UAEvents.removeTag("firmware_up_to_date");
                    updateFirmwareButtonStatus();
                    updateInfo();
                }
            };

            handler.postDelayed(() -> {
                DialogUtils.buildDialogHP600ForceFirmwareUpgradePopUp(getActivity(), upgradeFirmwareRunnable, notNowRunnable, mSprocketDevice.getDeviceType(), mNewVersionAvailable);
            }, 1000);
        }
    }

    /**
     * Hides the update row and stores WAITING as the app-wide apply status through the application
     * context.
     */
    public void resetFirmwareApplyModal() {
        Log.d("SPROCKET_LOG", "BaseActivity:resetFirmwareApplyModal:411 FW_UPGRADE");
        setVisibilityFirmwareUpgradeContainer(View.GONE);
        Constants.FirmwareApplyUpdateStatus.setCurrentStatus(Constants.FirmwareApplyUpdateStatus.WAITING, ApplicationController.getApplicationControlerContext());
    }

    /**
     * A visible firmware snackbar dims the row to half opacity to show work is running; otherwise
     * the text and icon get the dark update color.
     */
    private void updateFirmwareButtonStatus() {
        if (BaseActivity.mFWUpdationSnackbarVisible) {
            updateFirmwaretextColor.setAlpha(0.5f);
            updateFirmwareIcon.setAlpha(0.5f);
        } else {
            updateFirmwaretextColor.setTextColor(getResources().getColor(R.color.updateFirmwareBackgroundColorDark));
            updateFirmwareIcon.setColorFilter(getResources().getColor(R.color.updateFirmwareBackgroundColorDark));
        }
    }

    /**
     * Separate check that only controls the update row. It sets the shared check status to
     * EXECUTING, fetches a fresh state and, for a READY printer whose battery is not below the
     * threshold, asks the web for the latest firmware.
     */
    public void checkFirmwareUpgradeNew() {
        Log.d("SPROCKET_LOG", "checkFirmwareUpgrade:1399 FW_UPGRADE");
        Log.d("tester", "checkFirmwareUpgrade:1399 FW_UPGRADE");
        FetchInformationListener infoListenerFirmwareUpgrade = new FetchInformationListener() {
            @Override
            public void onError(SprocketException e) {
                BaseActivity.setCheckFirmwareStatus(Constants.CheckFirmwareStatus.READY);
                Log.d("SPROCKET_LOG", "onError:1447 FW_UPGRADE " + e.getMessage());
            }

            @Override
            public void onDeviceState(final SprocketDevice device, SprocketDeviceState deviceState) {
                Log.d("SPROCKET_LOG", "checkFirmwareUpgrade:1399 Printer status- " + deviceState.getPrinterStatus());
                Log.d("SPROCKET_LOG", "checkFirmwareUpgrade:1399 Printer status- " + deviceState.getPrinterStatus());
                if (deviceState.getPrinterStatus() == SprocketDeviceState.PrinterStatus.READY) {
                    final SprocketAccessoryInfo info = deviceState.getInfo();
                    if (info != null && info.supportsKey(SprocketAccessoryKey.BATTERY_LEVEL)) {
                        int batteryThreshold = FeaturesController.get().getBatteryThreshold(ApplicationController.getApplicationControlerContext());
                        // Returns below the battery threshold without a web request, so the row
                        // stays as it was.
                        if (info.get(SprocketAccessoryKey.BATTERY_LEVEL) < batteryThreshold) {
                            return;
                        }
                    }

                    CheckFirmwareUpdateEvent event = new CheckFirmwareUpdateEvent(device, deviceState);

                    CheckLatestFirmwareCallback checkLatestFirmwareCallback = new CheckLatestFirmwareCallback() {
                        @Override
                        public void onSuccess(Map<SprocketUpdateParameters.UpdateType, WebFirmwareInfo> webFirmwareInfo) {
                            if (webFirmwareInfo.size() > 0) {
                                try {
                                    mNewVersionAvailable = webFirmwareInfo;
                                    // The row is shown when the DEFAULT entry's version string
                                    // differs from the printer's FIRMWARE_VERSION. A map without
                                    // DEFAULT throws; the catch below only logs it and clears the
                                    // up-to-date tag.
                                    if (!mNewVersionAvailable.get(SprocketUpdateParameters.UpdateType.DEFAULT).fwVer.toString().equals(info.get(SprocketAccessoryKey.FIRMWARE_VERSION))) {
                                        DeviceDetailFragment.this.setVisibilityFirmwareUpgradeContainer(View.VISIBLE);
                                        updateFirmwareButtonStatus();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Log.d("SPROCKET_LOG", "onSuccess:1375 FW_UPGRADE returned from internet and HAS");
                                    UAEvents.removeTag("firmware_up_to_date");
                                }
                            } else {
                                Log.d("SPROCKET_LOG", "onSuccess:1384 FW_UPGRADE HAS NOT");
                                // No firmware found: the cache is cleared, the row is hidden and
                                // the check is marked DONE.
                                Cache.getInstance(ApplicationController.getApplicationControlerContext()).deleteAll();
                                DeviceDetailFragment.this.setVisibilityFirmwareUpgradeContainer(View.GONE);
                                BaseActivity.setCheckFirmwareStatus(Constants.CheckFirmwareStatus.DONE);
                                UAEvents.setTag("firmware_up_to_date");
                            }
                        }

                        @Override
                        public void onError(Exception error) {
                            Log.d("SPROCKET_LOG", "onError:1398 FW_UPGRADE ERROR DOWNLOADING FW: " + error.getMessage());
                            BaseActivity.setCheckFirmwareStatus(Constants.CheckFirmwareStatus.READY);
                        }
                    };

                    WebFirmwareUtil.getLatestFirmware(getActivity(), event.getDevice(), event.getRegisteredState(), checkLatestFirmwareCallback);
                }
            }
        };

        SprocketService sprocketService = getSprocketService();

        // Without the service nothing runs and the check status is left unchanged.
        if (sprocketService != null) {
            BaseActivity.setCheckFirmwareStatus(Constants.CheckFirmwareStatus.EXECUTING);
            new FetchInformationAction(sprocketService, infoListenerFirmwareUpgrade).run();
        }
    }

    /**
     * Pressing OK in the "printer busy" dialog reloads the screen through setupFragment.
     */
    private void showErrorPrinterIsNotReady() {
        if (getContext() != null) {
            DialogUtils.buildPositive(R.string.printer_busy, R.string.resolve_any_current_error, R.string.dialog_ok, this::setupFragment).show(getFragmentManager());
        }
    }

    /**
     * Falls back to the generic printer label when no device has been stored yet.
     */
    private String getDeviceModelName() {
        String deviceName = GoogleAnalyticsUtil.LabelName.IMPULSE_PRINTER.getValue();
        if (mSprocketDevice != null) {
            deviceName = GoogleAnalyticsUtil.getDeviceTypeLabel(mSprocketDevice.getDeviceType());
        }
        return deviceName;
    }

    /**
     * Runs on the UI thread because download callbacks may not. For example, with 2 of 3 files
     * done, the format string receives downloaded 2 and total 3.
     */
    private void showDownloadModal(int downloaded, int total) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                downloadingTextView.setText(String.format(getResources().getString(R.string.downloading_firmware_upgrade_files), downloaded, total));
                downloadingModalContainer.setVisibility(VISIBLE);
            });
        }
    }

    private void showUpdatingModal() {
        updatingModalContainer.setVisibility(VISIBLE);
    }

    /**
     * Set after a firmware send finishes or fails. It blocks reloads after the modals are closed.
     */
    private boolean isUpdateCompleteOrErrorDialog;

    /**
     * True while any of the download, updating or waiting modal is visible; the views must be
     * bound when this is called.
     */
    public boolean isUpdateInProgress() {
        return updatingModalContainer.getVisibility() == VISIBLE ||
                downloadingModalContainer.getVisibility() == VISIBLE ||
                waitingPrintModalContainer.getVisibility() == VISIBLE;
    }

    public boolean isPreventRedrawUIForUpdate() {
        return isUpdateInProgress() || isUpdateCompleteOrErrorDialog;
    }

    @Override
    public void onPause() {
        isOnPause = true;
        super.onPause();
    }

    /**
     * Deletes each downloaded file and logs any entry that is null or cannot be deleted. The map
     * itself is not cleared.
     */
    private void deleteFirmwareFiles() {
        if (newVersionFileMap != null) {
            for (SprocketUpdateParameters.UpdateType updateType : newVersionFileMap.keySet()) {
                File file = newVersionFileMap.get(updateType);
                if (file != null && file.delete()) {
                    //File deleted, do nothing
                } else {
                    Log.e("SPROCKET_LOG", "DeviceDetailFragment:sendFileForPrinter:719 error on delete");
                }
            }
        }
    }

    /**
     * Without the service it returns before the updating modal is shown, so the screen just stays
     * on the details.
     */
    private void sendFileForPrinter() {

        if (getSprocketService() == null) {
            return;
        }
        Log.e("SPROCKET_LOG", "DeviceDetailFragment:onUpdate:429 sendFileForPrinter - New ");
        showUpdatingModal();
        FirmwareToPrinter.send(newVersionFileMap, getSprocketService(), mUpdateListener);
    }

    private void resetUpdatingModal() {
        updatingModalContainer.setVisibility(GONE);
        progressBarUpdatingFirmware.setProgress(0);
    }

    private void resetDownloadModal() {
        downloadingModalContainer.setVisibility(GONE);
        progressBarDownloadingFirmware.setProgress(0);
    }

    /**
     * Each row opens its selector with the device and this state, replacing this screen with a
     * back-stack entry. The state captured here is the one the selector starts from, which is why
     * onDeviceState calls this again on every fetch.
     */
    private void updateClickListener(final SprocketDeviceState deviceState) {
        if (getActivity() == null || getActivity().getSupportFragmentManager() == null) {
            return;
        }

        autoOffContainer.setOnClickListener(v -> {
            DeviceTimerSelectFragment selectFragment = DeviceTimerSelectFragment.newInstance(mSprocketDevice, deviceState, SprocketAccessoryKey.AUTO_OFF);
            selectFragment.setTargetFragment(this, 0);
            FragmentUtil.replaceFragment(getActivity().getSupportFragmentManager(), R.id.device_content, selectFragment, AUTO_OFF_FRAGMENT_TAG, AnimatorUtil.AnimationDirection.ForwardAndReverseBackStack);

        });
        sleepTimerContainer.setOnClickListener(v -> {
            DeviceTimerSelectFragment selectFragment = DeviceTimerSelectFragment.newInstance(mSprocketDevice, deviceState, SprocketAccessoryKey.AUTO_SLEEP);
            selectFragment.setTargetFragment(this, 0);
            FragmentUtil.replaceFragment(getActivity().getSupportFragmentManager(), R.id.device_content, selectFragment, SLEEP_TIMER_FRAGMENT_TAG, AnimatorUtil.AnimationDirection.ForwardAndReverseBackStack);
        });
        userColorContainer.setOnClickListener(v -> {
            DeviceColorSelectFragment selectFragment = DeviceColorSelectFragment.newInstance(mSprocketDevice, deviceState, SprocketAccessoryKey.USER_COLOR);
            selectFragment.setTargetFragment(this, 0);
            FragmentUtil.replaceFragment(getActivity().getSupportFragmentManager(), R.id.device_content, selectFragment, USER_COLOR_FRAGMENT_TAG, AnimatorUtil.AnimationDirection.ForwardAndReverseBackStack);
        });
        soundContainer.setOnClickListener(v -> {
            DeviceSoundSelectorFragment selectFragment = DeviceSoundSelectorFragment.newInstance(mSprocketDevice, deviceState);
            selectFragment.setTargetFragment(this, 0);
            FragmentUtil.replaceFragment(getActivity().getSupportFragmentManager(), R.id.device_content, selectFragment, SOUND_FRAGMENT_TAG, AnimatorUtil.AnimationDirection.ForwardAndReverseBackStack);
        });
        flashContainer.setOnClickListener(v -> {
            DeviceFlashSelectFragment selectFragment = DeviceFlashSelectFragment.newInstance(mSprocketDevice, deviceState);
            selectFragment.setTargetFragment(this, 0);
            FragmentUtil.replaceFragment(getActivity().getSupportFragmentManager(), R.id.device_content, selectFragment, FLASH_FRAGMENT_TAG, AnimatorUtil.AnimationDirection.ForwardAndReverseBackStack);
        });

        customNameContainer.setOnClickListener(v -> {
            DeviceCustomNamePromptFragment selectFragment = DeviceCustomNamePromptFragment.newInstance(mSprocketDevice, deviceState);
            selectFragment.setTargetFragment(this, 0);
            FragmentUtil.replaceFragment(getActivity().getSupportFragmentManager(), R.id.device_content, selectFragment, CUSTOM_NAME_FRAGMENT_TAG, AnimatorUtil.AnimationDirection.ForwardAndReverseBackStack);
        });
    }

    /**
     * The analytics event is sent before the alive check. Both the OK and cancel actions leave the
     * screen.
     */
    private void showErrorDialog(int title, int body) {
        MetricsManager metricsManager = MetricsManager.getInstance(getActivity());
        metricsManager.sendEvent(GoogleAnalyticsUtil.CategoryName.PRINTER_NOT_CONNECTED,
                GoogleAnalyticsUtil.ActionName.OK, GoogleAnalyticsUtil.LabelName.DEVICE_INFO);
        CustomDialogFragment customDialogFragment;

        if (isActivityAlive() && getContext() != null) {
            customDialogFragment = DialogUtils
                    .buildPositiveCancel(title, body,
                            R.string.dialog_ok,
                            this::onBackPressedLocal,
                            this::onBackPressedLocal);
            customDialogFragment.show(getFragmentManager());
        }
    }

    /**
     * Updates the UI elements based on data found in the {@link #mDeviceState}
     */
    private void updateInfo() {
        if (getContext() == null) {
            return;
        }

        //noinspection ConstantConditions
        SprocketAccessoryInfo info = mDeviceState.getInfo();

        // Read once so the LUZON rules below use the same battery status.
        SprocketAccessoryKey.BatteryStatus batteryStatus = getBatteryState();

        // Auto-off is hidden for a LUZON printer while charging, and the sleep timer below while
        // in use, even when the key is supported.
        if (info.supportsKey(SprocketAccessoryKey.AUTO_OFF) &&
                !(SprocketDeviceType.LUZON.equals(DeviceUtil.getCurrentSprocketDeviceType(getSprocketService())) &&
                        SprocketAccessoryKey.BatteryStatus.Charging.equals(batteryStatus))) {

            autoOffContainer.setVisibility(VISIBLE);
            autoOffValue.setText(getTimeEnumeratedString(info.get(SprocketAccessoryKey.AUTO_OFF)));
        } else {
            autoOffContainer.setVisibility(GONE);
        }

        if (info.supportsKey(SprocketAccessoryKey.AUTO_SLEEP) &&
                !(SprocketDeviceType.LUZON.equals(DeviceUtil.getCurrentSprocketDeviceType(getSprocketService())) && //Luzon Device
                        SprocketAccessoryKey.BatteryStatus.InUse.equals(batteryStatus))) {
            sleepTimerContainer.setVisibility(VISIBLE);
            sleepTimerValue.setText(getTimeEnumeratedString(info.get(SprocketAccessoryKey.AUTO_SLEEP)));

        } else {
            sleepTimerContainer.setVisibility(GONE);
        }


        if (info.supportsKey(SprocketAccessoryKey.FLASH_MODE)) {
            flashContainer.setVisibility(VISIBLE);
            flashValue.setText(getFlashModeString(info.get(SprocketAccessoryKey.FLASH_MODE)));
        } else {
            flashContainer.setVisibility(GONE);
        }

        if (info.supportsKey(SprocketAccessoryKey.SOUND_LEVEL)) {
            soundContainer.setVisibility(VISIBLE);
            int soundLevel = info.get(SprocketAccessoryKey.SOUND_LEVEL);
            // Shows the sound level as a percent in the default locale; a level of 70 becomes "70
            // %".
            soundValue.setText(String.format(Locale.getDefault(), "%d %%", soundLevel));
        } else {
            soundContainer.setVisibility(GONE);
        }
        if (info.supportsKey(SprocketAccessoryKey.TOTAL_STORAGE) && info.supportsKey(SprocketAccessoryKey.AVAILABLE_STORAGE)) {
            sdContainer.setVisibility(VISIBLE);
            sdStatus.setText(getSDInfoString(info.get(SprocketAccessoryKey.AVAILABLE_STORAGE), info.get(SprocketAccessoryKey.TOTAL_STORAGE)));
        } else {
            sdContainer.setVisibility(GONE);
        }

        // Born-on date and serial number also need a non-null value, not only a supported key.
        if (info.supportsKey(SprocketAccessoryKey.BORN_ON_DATE) && info.get(SprocketAccessoryKey.BORN_ON_DATE) != null) {
            firstPrintContainer.setVisibility(VISIBLE);
            firstPrint.setText(getTimestampString(info.get(SprocketAccessoryKey.BORN_ON_DATE)));
        } else {
            firstPrintContainer.setVisibility(GONE);
        }

        if (info.supportsKey(SprocketAccessoryKey.FIRMWARE_VERSION)) {
            firmwareVersionContainer.setVisibility(VISIBLE);
            firmwareVersion.setText(info.get(SprocketAccessoryKey.FIRMWARE_VERSION));
        } else {
            firmwareVersionContainer.setVisibility(GONE);
        }
        if (info.supportsKey(SprocketAccessoryKey.HARDWARE_VERSION)) {
            hardwareVersionContainer.setVisibility(VISIBLE);
            hardwareVersion.setText(info.get(SprocketAccessoryKey.HARDWARE_VERSION));
        } else {
            hardwareVersionContainer.setVisibility(GONE);
        }

        if (info.supportsKey(SprocketAccessoryKey.SERIAL_NUMBER) && info.get(SprocketAccessoryKey.SERIAL_NUMBER) != null) {
            serialNumberContainer.setVisibility(VISIBLE);
            serialNumber.setText(info.get(SprocketAccessoryKey.SERIAL_NUMBER));
        } else {
            serialNumberContainer.setVisibility(GONE);
        }

        // Page and scan counts also depend on the smartsheet feature flag.
        if (info.supportsKey(SprocketAccessoryKey.TOTAL_PAGES_PRINTED) &&
                FeaturesController.get().isSmartsheetNotification(getContext())) {
            totalPagesPrintedContainer.setVisibility(VISIBLE);
            totalPagesPrinted.setText(String.format(Locale.getDefault(), "%d", info.get(SprocketAccessoryKey.TOTAL_PAGES_PRINTED)));
        } else {
            totalPagesPrintedContainer.setVisibility(GONE);
        }

        if (info.supportsKey(SprocketAccessoryKey.TOTAL_SMARTSHEET_SCAN_COUNT) &&
                FeaturesController.get().isSmartsheetNotification(getContext())) {
            smartSheetScanCountContainer.setVisibility(VISIBLE);
            smartSheetScanCount.setText(String.format(Locale.getDefault(), "%d", info.get(SprocketAccessoryKey.TOTAL_SMARTSHEET_SCAN_COUNT)));
        } else {
            smartSheetScanCountContainer.setVisibility(GONE);
        }
        // This row is only made visible here. When the key is not supported, its visibility is
        // left unchanged.
        if (info.supportsKey(SprocketAccessoryKey.BATTERY_LEVEL)) {
            batteryContainer.setVisibility(VISIBLE);
            this.batteryStatus.setText(DeviceUtil.getBatteryStateString(getSprocketService(), info));
        }
        pausePrintContainer.setVisibility(GONE);

        if (info.supportsKey(SprocketAccessoryKey.CUSTOM_NAME)) {
            customNameContainer.setVisibility(VISIBLE);
            customNameValue.setText(info.get(SprocketAccessoryKey.CUSTOM_NAME));
            // An empty custom name from the printer is replaced by the device's display name.
            if (customNameValue.getText() != null && customNameValue.getText().length() == 0) {
                customNameValue.setText(mSprocketDevice.getDisplayName());
            }
        } else {
            customNameContainer.setVisibility(GONE);
        }

        if (info.supportsKey(SprocketAccessoryKey.USER_COLOR) && info.supportsKey(SprocketAccessoryKey.COLOR_MAPS)) {
            userColorContainer.setVisibility(VISIBLE);
            mColorPresenter.loadColors(info.get(SprocketAccessoryKey.COLOR_MAPS));
            mColorPresenter.setSelectedFirmwareColor(info.get(SprocketAccessoryKey.USER_COLOR));
        } else {
            userColorContainer.setVisibility(GONE);
        }

        macAddress.setText(mSprocketDevice.getAddress());

        // The status line takes the first match: critically low battery, then the firmware
        // download snackbar text, then the install text, and finally the printer status message.
        if (DeviceUtil.getBatteryState(getSprocketService(), info) == DeviceUtil.BatteryState.LUZON_25) {
            errorMessage.setText(R.string.battery_critically_low);
        } else if (BaseActivity.mFWUpdationIsRunning && BaseActivity.getFirmwareSnackbarText().equals(getString(R.string.downloading_firmware_text))) {
            errorMessage.setText(R.string.preparing_to_install_firmware);
        } else if (BaseActivity.mFWUpdationIsRunning && BaseActivity.getFirmwareSnackbarText().equals(getString(R.string.installation_firmware_text))) {
            errorMessage.setText(getString(R.string.installation_firmware_text));
        } else {
            errorMessage.setText(PrinterError.getDeviceStatusMessage(getContext(), mDeviceState.getPrinterStatus()));
        }
    }
    /**
     * Battery status from the stored info. mDeviceState must already be set.
     */
    private SprocketAccessoryKey.BatteryStatus getBatteryState() {
        //noinspection ConstantConditions
        SprocketAccessoryInfo info = mDeviceState.getInfo();

        return info.get(SprocketAccessoryKey.BATTERY_STATUS);
    }

    /**
     * Treats the value as milliseconds since the epoch and formats it as a long date in the
     * default locale.
     */
    public static String getTimestampString(long timestamp) {
        final DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.LONG);
        return dateFormat.format(new Date(timestamp));
    }

    /**
     * Returns the storage text from the app resources. The GB or MB string is chosen by the
     * available amount, and capacity is always given in GB.
     */
    public static String getSDInfoString(long availableStorage, long totalStorage) {
        Resources res = ApplicationController.getApplicationContextResources();
        // Both results use integer division and truncate. With totalStorage 2,500,000,000 and
        // BYTES_TO_GB_DIVISOR 1,000,000,000, capacityInGB is 2.
        Long capacityInGB = totalStorage / BYTES_TO_GB_DIVISOR;
        Long availableSizeInMB = availableStorage / BYTES_TO_MB_DIVISOR;
        // Once the scaled available value reaches MB_TO_GB_DIVISOR, it is divided again and the GB
        // string is used. For example, 1,500,000,000 gives 1500, which becomes 1, so one unit is
        // shown. Below 1000 the MB string keeps the undivided value.
        if (availableSizeInMB >= MB_TO_GB_DIVISOR) {
            Long availableSpaceInGB = availableSizeInMB / MB_TO_GB_DIVISOR;
            return res.getString(R.string.sd_remaining_gb, availableSpaceInGB, capacityInGB);
        } else {
            return res.getString(R.string.sd_remaining_mb, availableSizeInMB, capacityInGB);
        }
    }

    /**
     * AlwaysOn and AlwaysOff get their own strings, and any other mode falls to the auto text.
     */
    public static String getFlashModeString(Context context, SprocketAccessoryKey.FlashMode flashMode) {
        Resources res = context.getResources();
        switch (flashMode) {
            case AlwaysOn:
                return res.getString(R.string.flash_on);
            case AlwaysOff:
                return res.getString(R.string.flash_off);
            default:
                return res.getString(R.string.flash_auto);
        }
    }

    /**
     * Returns null when the fragment has no context, and the row then gets null text.
     */
    private String getFlashModeString(SprocketAccessoryKey.FlashMode flashMode) {
        String flashModeString = null;

        if (getContext() != null) {
            flashModeString = getFlashModeString(getContext(), flashMode);
        }

        return flashModeString;
    }

    /**
     * Analytics label for a flash mode, mapped the same way as getFlashModeString.
     */
    public static GoogleAnalyticsUtil.LabelName getFlashValueMetricsLabel(SprocketAccessoryKey.FlashMode valueOf) {
        switch (valueOf) {
            case AlwaysOn:
                return GoogleAnalyticsUtil.LabelName.ON;
            case AlwaysOff:
                return GoogleAnalyticsUtil.LabelName.OFF;
            default:
                return GoogleAnalyticsUtil.LabelName.AUTO;
        }
    }

    /**
     * Returns null without a context, like the flash helper.
     */
    private String getTimeEnumeratedString(SprocketAccessoryKey.EnumeratedTimeValue timeValue) {
        String timeEnumeratedString = null;

        if (getContext() != null) {
            timeEnumeratedString = getTimeEnumeratedString(getContext(), timeValue);
        }

        return timeEnumeratedString;
    }

    /**
     * The six fixed durations map one to one. Any other value counts as "never", reported as
     * ALWAYS_AWAKE for sleep and ALWAYS_ON for auto-off.
     */
    public static GoogleAnalyticsUtil.LabelName getTimeEnumeratedMetricsLabel(SprocketAccessoryKey.EnumeratedTimeValue timeValue, boolean sleep) {
        switch (timeValue) {
            case After3min:
                return GoogleAnalyticsUtil.LabelName.THREE_MIN;
            case After5min:
                return GoogleAnalyticsUtil.LabelName.FIVE_MIN;
            case After10min:
                return GoogleAnalyticsUtil.LabelName.TEN_MIN;
            case After1hour:
                return GoogleAnalyticsUtil.LabelName.ONE_HOUR;
            case After2hours:
                return GoogleAnalyticsUtil.LabelName.TWO_HOUR;
            case After5hours:
                return GoogleAnalyticsUtil.LabelName.FIVE_HOUR;
            default:
                return sleep ? GoogleAnalyticsUtil.LabelName.ALWAYS_AWAKE : GoogleAnalyticsUtil.LabelName.ALWAYS_ON;
        }
    }

    /**
     * Display text for a timer value. Any value without its own case shows as always on.
     */
    public static String getTimeEnumeratedString(Context context, SprocketAccessoryKey.EnumeratedTimeValue timeValue) {
        Resources res = context.getResources();
        switch (timeValue) {
            case After3min:
                return res.getString(R.string.three_minutes);
            case After5min:
                return res.getString(R.string.five_minutes);
            case After10min:
                return res.getString(R.string.ten_minutes);
            case After1hour:
                return res.getString(R.string.one_hour);
            case After2hours:
                return res.getString(R.string.two_hours);
            case After5hours:
                return res.getString(R.string.five_hours);
            default:
                return res.getString(R.string.always_on);
        }
    }

    /**
     * Chooses a formatter by the option value's runtime type: flash mode, timer or mapped color.
     * Any other type returns null.
     */
    public static String getStringValueFromDeviceOption(Context context, DeviceOption deviceOption) {
        if (deviceOption.getOptionValue() instanceof SprocketAccessoryKey.FlashMode) {
            return getFlashModeString(context, (SprocketAccessoryKey.FlashMode) deviceOption.getOptionValue());
        } else if (deviceOption.getOptionValue() instanceof SprocketAccessoryKey.EnumeratedTimeValue) {
            return getTimeEnumeratedString(context, (SprocketAccessoryKey.EnumeratedTimeValue) deviceOption.getOptionValue());
        } else if (deviceOption.getOptionValue() instanceof MappedColor) {
            return getMappedUIColorString(context, (MappedColor) deviceOption.getOptionValue());
        }

        return null;
    }

    /**
     * Color ids 2 to 6 map to blue, purple, pink, yellow and green labels, and id 1 or any other
     * id gives the default label.
     */
    public static GoogleAnalyticsUtil.LabelName getMappedUIColorMetricsLabel(MappedColor mappedColor) {
        switch (mappedColor.getColorId()) {
            case 2:
                return GoogleAnalyticsUtil.LabelName.COLOR_BLUE;
            case 3:
                return GoogleAnalyticsUtil.LabelName.COLOR_PURPLE;
            case 4:
                return GoogleAnalyticsUtil.LabelName.COLOR_PINK;
            case 5:
                return GoogleAnalyticsUtil.LabelName.COLOR_YELLOW;
            case 6:
                return GoogleAnalyticsUtil.LabelName.COLOR_GREEN;
            case 1:
            default:
                return GoogleAnalyticsUtil.LabelName.COLOR_DEFAULT;
        }
    }


    /**
     * Same id mapping as the metrics label, returning localized color names.
     */
    public static String getMappedUIColorString(Context context, MappedColor mappedColor) {
        switch (mappedColor.getColorId()){
            case 2:
                return context.getString(R.string.blue_color);
            case 3:
                return context.getString(R.string.purple_color);
            case 4:
                return context.getString(R.string.pink_color);
            case 5:
                return context.getString(R.string.yellow_color);
            case 6:
                return context.getString(R.string.green_color);
            case 1:
            default:
                return context.getString(R.string.default_color);
        }
    }


    /**
     * Closes both firmware modals first, so the dimmed overlay and spinner are the only things
     * over the screen.
     */
    private void showLoadingSpinner() {
        Log.d("SPROCKET_LOG", "DeviceDetailFragment:showLoadingSpinner:644 ");
        Log.d("tester", "DeviceDetailFragment:showLoadingSpinner:644 ");
        resetDownloadModal();
        resetUpdatingModal();
        blurredImage.setAlpha(0.6f);
        blurredImage.setVisibility(VISIBLE);
        loadingProgressBar.setVisibility(VISIBLE);
    }

    /**
     * Skips the view changes when the fragment is not added, visible and user-visible, so
     * callbacks that arrive late do not touch hidden views.
     */
    private void hideLoadingSpinner() {
        if (isThisAlive()) {
            blurredImage.setVisibility(GONE);
            loadingProgressBar.setVisibility(GONE);
        }
    }

    private boolean isThisAlive() {
        boolean alive = isAdded() && isVisible() && getUserVisibleHint();
        Log.d("SPROCKET_LOG", "DeviceDetailFragment:isThisAlive:1153 " + alive);
        return alive;
    }

    /**
     * Posts a notification that reopens this activity's class. Notification id 0 means a later
     * call replaces the earlier one, and FLAG_UPDATE_CURRENT refreshes an existing pending intent.
     */
    private void sendSystemNotification(int header, int body) {
        Activity activity = getActivity();
        if (!isActivityAlive() || activity == null) {
            return;
        }

        Intent resultIntent = new Intent(activity, activity.getClass());
        resultIntent.setPackage("com.hp.impulse.sprocket");

        final PendingIntent pendingIntent = Api32BehaviourUtils.getInstance().createPendingIntentGetActivity(activity,
                    0, resultIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(activity)
                        .setSmallIcon(R.drawable.gallery_camera_buttonicon)
                        .setContentTitle(getString(R.string.app_name) + " " + getString(header))
                        .setContentText(getString(body))
                        .setContentIntent(pendingIntent);

        NotificationManager mNotifyMgr =
                (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);

        if (null != mNotifyMgr) {
            mNotifyMgr.notify(0, mBuilder.build());
        }
    }

    /**
     * New-server download. SoftwareUpdateController saves the files, and on completion sends them
     * with their encryption info through the same mUpdateListener as the old path.
     */
    private void downloadFirmwareNewServer(SoftwareUpdateController softwareUpdateController, CheckVersionResponse checkVersionResponse, BaseActivity baseActivity) {
        softwareUpdateController.downloadAndSaveFirmwareFiles(checkVersionResponse, baseActivity, new SoftwareUpdateController.DownloadFirmwareFilesListener() {
            @Override
            public void onNewFileDownloaded(int totalFiles, int totalDownloaded) {
                showDownloadModal(totalDownloaded, totalFiles);
            }

            @Override
            public void onCompleteDownload(Map<String, EncryptionInfo> filesAndEncryptionInfo) {

                // Completion is moved to the UI thread. With no service the download modal is
                // closed and nothing is sent.
                if (isActivityAlive() && getActivity() != null) {
                    getActivity().runOnUiThread(() -> {
                        resetDownloadModal();
                        if (getSprocketService() == null) {
                            return;
                        }

                        showUpdatingModal();

                        softwareUpdateController.sendFirmwareToPrinter(checkVersionResponse, filesAndEncryptionInfo, baseActivity, mUpdateListener);
                    });
                }
            }

            // Last percentage drawn on the download bar; it starts at 0.
            private int last;
            @Override
            public void updateTotalDownloaded(long total, long progress) {
                // Percent of bytes received, truncated. For example 37,000 of 200,000 gives 18,
                // which is skipped; 40,000 gives 20, which is drawn. A total of 0 gives NaN or
                // infinity, and their int casts, 0 and Integer.MAX_VALUE, do not pass the two
                // checks.
                int per = (int)(progress/(float)total * 100);

                // Refresh the bar only on new multiples of five percent
                if(per != last) {
                    if(per % 5 == 0) {
                        last = per;
                        progressBarDownloadingFirmware.setProgress(per);
                    }
                }
            }
        });
    }

    /**
     * Stores the request before sending it so the result listener can read it. A null request only
     * clears the pending one.
     */
    private void enqueueOptionsRequest(SprocketDeviceOptionsRequest request) {
        mDeviceOptionsRequest = request;

        if (request != null) {
            sendOptionsRequest(request);
        }
    }

    /**
     * Without a context or service the request is kept pending, and onSprocketServiceConnected
     * sends it once the service connects.
     */
    private void sendOptionsRequest(SprocketDeviceOptionsRequest request) {
        SprocketService sprocketService = getSprocketService();
        if (getContext() == null || sprocketService == null) {
            mDeviceOptionsRequest = request;
            return;
        }

        android.util.Log.e("tester", "sendOptionsRequest:  1471");
        SetOptionsAction mSetOptionsAction = new SetOptionsAction(sprocketService, mSetOptionsListener);
        showLoadingSpinner();
        mSetOptionsAction.run(request, false);
    }

    /**
     * Called by the selector fragments opened from the rows when the user picks a value.
     */
    @Override
    public void onDeviceDetailBuildOptions(SprocketDeviceOptionsRequest options) {
        enqueueOptionsRequest(options);
    }

    /**
     * True only while an activity is attached and not finishing.
     */
    private boolean isActivityAlive() {
        Activity activity = getActivity();
        return activity != null && !activity.isFinishing();
    }

    /**
     * Resends a pending options request first. Then, unless an update modal is visible or a result
     * dialog was shown, the screen is hidden behind the spinner and reloaded.
     */
    @Override
    public void onSprocketServiceConnected(SprocketService sprocketService) {
        if (mDeviceOptionsRequest != null) {
            sendOptionsRequest(mDeviceOptionsRequest);
        }
        if (!isPreventRedrawUIForUpdate()) {
            infoContainer.setVisibility(View.GONE);
            android.util.Log.e("tester", "onSprocketServiceConnected:  isPreventRedrawUIForUpdate false");
            showLoadingSpinner();
            setupFragment();
        }
    }

    /**
     * Requires a DeviceDetailActivity host, since it casts to it. It hides the update row and
     * shows a dialog whose OK leaves the screen.
     */
    private void showErrorUpdatingValuesDialog() {
        DeviceDetailActivity deviceDetailActivity = (DeviceDetailActivity) getActivity();
        if (deviceDetailActivity == null || deviceDetailActivity.getApplicationContext() == null) {
            return;
        }

        setVisibilityFirmwareUpgradeContainer(GONE);
        CustomDialogFragment dialogFragment = DialogUtils.buildPositive(R.string.an_error_ocurred,
                R.string.error_updating_values,
                R.string.dialog_ok,
                deviceDetailActivity::onBackPressed);
        deviceDetailActivity.runOnUiThread(() -> dialogFragment.show(getFragmentManager()));
    }

    /**
     * Reports one changed setting to analytics. Keys are checked in a fixed order, auto sleep,
     * auto off, user color, pause, sound and flash, and the first non-null one wins. For example a
     * sound level of 60 gives action SOUND with label "60%". No event is sent if the action or
     * label ends up null.
     */
    private void sendPrinterSettingsMetrics(@NonNull SprocketDevice device, SprocketDeviceOptionsRequest requestedOption) {
        String label = null;
        GoogleAnalyticsUtil.LabelName labelName;
        GoogleAnalyticsUtil.ActionName action = null;

        Object arg = requestedOption.get(SprocketAccessoryKey.AUTO_SLEEP);
        if (arg != null) {
            // Only HPLPPDevice printers report the sleep timer under the sleep labels and actions.
            final boolean isSleepDash = (device instanceof HPLPPDevice);
            labelName = getTimeEnumeratedMetricsLabel((SprocketAccessoryKey.EnumeratedTimeValue) arg, isSleepDash);
            label = labelName.getValue();
            action = getAutoPowerOffEventAction(device, isSleepDash);
        } else if ((arg = requestedOption.get(SprocketAccessoryKey.AUTO_OFF)) != null) {
            labelName = getTimeEnumeratedMetricsLabel((SprocketAccessoryKey.EnumeratedTimeValue) arg, false);
            label = labelName.getValue();
            action = getAutoPowerOffEventAction(device, false);
        } else if ((arg = requestedOption.get(SprocketAccessoryKey.USER_COLOR)) != null) {
            // The color path assumes an HPLPPDevice. Without a color map, no label is set and no
            // event is sent.
            HPLPPDevice lppDevice = (HPLPPDevice) device;
            MappedColorCollection colorMap = lppDevice.getColorMap();
            if (colorMap != null) {
                final RgbColor firmwareColor = requestedOption.get(SprocketAccessoryKey.USER_COLOR);
                final MappedColor mappedColor = colorMap.getMappedColorFromFWColor(firmwareColor);
                labelName = getMappedUIColorMetricsLabel(mappedColor);
                label = labelName.getValue();
                action = getUserColorEventAction(device);
            }
        } else if ((arg = requestedOption.get(SprocketAccessoryKey.PAUSE_PRINTING)) != null) {
            labelName = getPausePrintingMetricsLabel((Boolean) arg);
            label = labelName.getValue();
            action = getPausePrintEventAction(device);
        } else if ((arg = requestedOption.get(SprocketAccessoryKey.SOUND_LEVEL)) != null) {
            label = String.valueOf(((int) arg)) + "%";
            action = GoogleAnalyticsUtil.ActionName.SOUND;
        } else if ((arg = requestedOption.get(SprocketAccessoryKey.FLASH_MODE)) != null) {
            labelName = getFlashValueMetricsLabel((SprocketAccessoryKey.FlashMode) arg);
            label = labelName.getValue();
            action = GoogleAnalyticsUtil.ActionName.FLASH;
        }

        if (arg != null && action != null && label != null) {
            MetricsManager
                    .getInstance(getActivity())
                    .sendEvent(GoogleAnalyticsUtil.CategoryName.PRINTER_SETTINGS
                            , action
                            , label);
        }
    }

    /**
     * Gives a pause action only for HPLPP types IBIZA, LUZON and GRAND_BAHAMA; every other type
     * yields null, which drops the event.
     */
    private GoogleAnalyticsUtil.ActionName getPausePrintEventAction(SprocketDevice device) {
        GoogleAnalyticsUtil.ActionName action = null;

        if (device.getDeviceType().isHPLPP()) {
            SprocketDeviceType sprocketDeviceType = device.getDeviceType();
            switch (sprocketDeviceType) {
                case IBIZA:
                    action = GoogleAnalyticsUtil.ActionName.PAUSE_PRINT_IBIZA;
                    break;
                case LUZON:
                    action = GoogleAnalyticsUtil.ActionName.PAUSE_PRINT_LUZON;
                    break;
                case GRAND_BAHAMA:
                    action = GoogleAnalyticsUtil.ActionName.PAUSE_PRINT_GRAND_BAHAMA;
                    break;
            }
        }

        return action;
    }

    private static GoogleAnalyticsUtil.LabelName getPausePrintingMetricsLabel(Boolean pause) {
        return pause ? GoogleAnalyticsUtil.LabelName.ON : GoogleAnalyticsUtil.LabelName.OFF;
    }

    /**
     * Only IBIZA, LUZON and GRAND_BAHAMA have color actions; other types return null.
     */
    private GoogleAnalyticsUtil.ActionName getUserColorEventAction(SprocketDevice device) {
        GoogleAnalyticsUtil.ActionName action = null;
        SprocketDeviceType sprocketDeviceType = device.getDeviceType();
        switch (sprocketDeviceType) {
            case IBIZA:
                action = GoogleAnalyticsUtil.ActionName.COLOR_IBIZA;
                break;
            case LUZON:
                action = GoogleAnalyticsUtil.ActionName.COLOR_LUZON;
                break;
            case GRAND_BAHAMA:
                action = GoogleAnalyticsUtil.ActionName.COLOR_GRAND_BAHAMA;
                break;
        }
        return action;
    }

    /**
     * The sleep flag only matters for IBIZA, LUZON and GRAND_BAHAMA. IMPULSE, MAUI and BAHAMA
     * always get their auto-off action, and unlisted types return null.
     */
    private GoogleAnalyticsUtil.ActionName getAutoPowerOffEventAction(SprocketDevice device, boolean sleep) {
        GoogleAnalyticsUtil.ActionName action = null;
        SprocketDeviceType sprocketDeviceType = device.getDeviceType();

        switch (sprocketDeviceType) {
            case IBIZA:
                action = sleep ? GoogleAnalyticsUtil.ActionName.AUTO_SLEEP_IBIZA : GoogleAnalyticsUtil.ActionName.AUTO_OFF_IBIZA;
                break;
            case LUZON:
                action = sleep ? GoogleAnalyticsUtil.ActionName.AUTO_SLEEP_LUZON : GoogleAnalyticsUtil.ActionName.AUTO_OFF_LUZON;
                break;
            case GRAND_BAHAMA:
                action = sleep ? GoogleAnalyticsUtil.ActionName.AUTO_SLEEP_GRAND_BAHAMA : GoogleAnalyticsUtil.ActionName.AUTO_OFF_GRAND_BAHAMA;
                break;
            case IMPULSE:
                action = GoogleAnalyticsUtil.ActionName.AUTO_OFF_SPROCKET;
                break;
            case MAUI:
                action = GoogleAnalyticsUtil.ActionName.AUTO_OFF_MAUI;
                break;
            case BAHAMA:
                action = GoogleAnalyticsUtil.ActionName.AUTO_OFF_BAHAMA;
                break;
        }
        return action;
    }


    private void onCheckFirmwareError(Throwable throwable) {
    }

    /**
     * Public hook that re-applies the update row styling, for example after the firmware snackbar
     * appears or goes away.
     */
    public void updateVisibilityFirmwareUpgradeContainerButton() {
        updateFirmwareButtonStatus();
    }


}
