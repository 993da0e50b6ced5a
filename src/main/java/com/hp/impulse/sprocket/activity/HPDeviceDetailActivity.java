/*
 * Shows the details of the connected printer, read from the app database, and runs its firmware
 * update and disconnect flows. A LiveData observer keeps the latest non-empty connected-printer
 * list and redraws the fields from its first entry. At most once every 3 s it also asks
 * WebFirmwareUtil for the latest firmware, and the answer decides whether the update button is
 * shown. The CP4 service is bound in onStart and released in onStop, and once connected it gets
 * this screen's printer error listener. The update button opens a confirm popup that starts the
 * download, while the settings entry leads through network and delete-warning dialogs to
 * disconnectPrinter.
 */
package com.hp.impulse.sprocket.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hp.impulse.sprocket.ApplicationController;
import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.database.hpdatabase.AppDatabase;
import com.hp.impulse.sprocket.database.hpdatabase.PrinterDetails;
import com.hp.impulse.sprocket.fragment.hp_600_fragments.PrinterChangeNetworkDialogFragment;
import com.hp.impulse.sprocket.fragment.hp_600_fragments.PrinterDeleteWarningScreenFragment;
import com.hp.impulse.sprocket.fragment.hp_600_fragments.PrinterHotspotModeChangeNetworkFragment;
import com.hp.impulse.sprocket.interfaces.CheckLatestFirmwareCallback;
import com.hp.impulse.sprocket.interfaces.SprocketStudioPlusPrinterErrorListener;
import com.hp.impulse.sprocket.livedata.PrinterViewModal;
import com.hp.impulse.sprocket.model.WebFirmwareInfo;
import com.hp.impulse.sprocket.services.hpservice.CP4ServiceClass;
import com.hp.impulse.sprocket.urbanAirship.UAEvents;
import com.hp.impulse.sprocket.util.Cache;
import com.hp.impulse.sprocket.util.Constants;
import com.hp.impulse.sprocket.util.DeviceUtil;
import com.hp.impulse.sprocket.util.DialogUtils;
import com.hp.impulse.sprocket.util.FontTextUtil;
import com.hp.impulse.sprocket.util.Log;
import com.hp.impulse.sprocket.util.NetworkUtil;
import com.hp.impulse.sprocket.util.WebFirmwareUtil;
import com.hp.impulselib.device.SprocketDeviceType;
import com.hp.impulselib.model.SprocketUpdateParameters;
import com.evbelor.cp4lib.CP4Helper;

import java.util.List;
import java.util.Map;

/**
 * Callbacks from the two network dialogs and from BaseActivity's firmware flow arrive here; see
 * onChangeNetwork, onDeletePrinter and the onFirmware methods.
 */
public class HPDeviceDetailActivity extends BaseActivity
        implements PrinterChangeNetworkDialogFragment.Listener, PrinterDeleteWarningScreenFragment.Listener,
        BaseActivity.FirmwareListener {
    /**
     * Within this class it is only reset to false, in onBackPressed.
     */
    public Boolean firmwareOptionVisibility = false;
    @BindView(R.id.tool_bar)
    Toolbar toolbar;
    @BindView(R.id.custom_name_value)
    TextView customNameValue;

    @BindView(R.id.error_message)
    TextView errorMessage;

    @BindView(R.id.battery_status)
    TextView batteryStatus;

    @BindView(R.id.mac_address)
    TextView macAddress;


    @BindView(R.id.serial_number)
    TextView serialNumber;

    @BindView(R.id.sound_container)
    View soundContainer;

    @BindView(R.id.flash_container)
    View flashContainer;

    @BindView(R.id.firmware_version_container)
    View firmwareVersionContainer;

    @BindView(R.id.custom_name_container)
    View customNameContainer;

    @BindView(R.id.serial_number_container)
    View serialNumberContainer;

    @BindView(R.id.firmware_version)
    TextView firmwareVersion;

    @BindView(R.id.wifi_mode)
    TextView wifiMode;

    @BindView(R.id.update_your_firmware_text)
    TextView updateFirmwaretextColor;

    @BindView(R.id.update_your_firmware_icon)
    ImageView updateFirmwareIcon;

    @BindView(R.id.device_list_open_settings)
    View deviceListOpenSettings;

    @BindView(R.id.firmware_update_container)
    View firmwareUpdateContainer;

    private ApplicationController applicationController;
    private AppDatabase mDb;
    private PrinterViewModal mViewModel;
    /**
     * Holds the latest list from the observer, which only assigns non-empty lists, so code that
     * checks for null and then reads get(0) relies on that.
     */
    private List<PrinterDetails> mConnectedPrinters;
    /**
     * Null until onServiceConnected and again after onServiceDisconnected; each use in this class
     * checks for null first.
     */
    private CP4ServiceClass cp4ServiceClass;
    /**
     * Null until a firmware check returns a non-empty map; both the confirm popup and the delayed
     * download read it.
     */
    private Map<SprocketUpdateParameters.UpdateType, WebFirmwareInfo> mWebFirmwareInfo = null;
    /**
     * One timer shared by two throttles with different windows, the observer's firmware check
     * (3000 ms) and the firmware button (1500 ms), so either one resets the other; e.g. an
     * observer check at 10 000 ms makes a tap at 11 000 ms return early (1000 < 1500).
     */
    private long mLastClickTime = 0;

    /**
     * Installed on the service in onServiceConnected so that print and firmware events from the
     * service reach this screen.
     */
    final SprocketStudioPlusPrinterErrorListener hp600PrinterErrorListener = new SprocketStudioPlusPrinterErrorListener() {
        @Override
        public void onPrinterError(String errorState, int Code) {
            dismissDeviceStatusSnackbar();
            // Marks the running print as cancelled through the shared static flag, and stores the
            // code where the firmware check later reads it through getPrinterErrorCode.
            BaseActivity.isPrintingCancelled = true;
            getBaseActivityPrinterDetails().setPrinterErrorCode(Code);
            // Text equal to the connect string is not toasted; every other error text is.
            if (!errorState.equals(getString(R.string.connect))) {
                Toast.makeText(HPDeviceDetailActivity.this, errorState, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onPrintingStarted(String printStatus) {
            // Falls back to the default sending text when no multi-print text is set.
            String printText = getMultiplePrintText() != null ? getMultiplePrintText() : getString(R.string.sending_to_printer1);
            // Only the print-start status shows the progress snackbar; any other status removes
            // it.
            if (printStatus.equals(getString(R.string.hp_600_print_start_steps_names))) {
                showSprocketStudioPlusPrintStartedSnackbar(printText);
            } else
                dismissDeviceStatusSnackbar();
        }

        @Override
        public void onPrintingFirmwareError(String printStatus) {
            // The progress dialog is closed and the update button hidden on both outcomes; only a
            // status equal to the firmware-updated text counts as success, and a null status goes
            // to the disconnected error popup.
            DialogUtils.buildDialogFirmwareProcessDialogDismiss();
            firmwareUpdateContainer.setVisibility(View.GONE);
            if (printStatus != null && printStatus.equals(getString(R.string.firmware_updated)))
                showFirmwareUpgradeCompletePopUp();
            else
                DialogUtils.buildDialogHP600FirmwareUpgradeErrorPopUp(HPDeviceDetailActivity.this,
                        getString(R.string.sprocket_title_printer_disconnected),
                        getString(R.string.sprocket_error_printer_disconnected), true, null);
        }

        @Override
        public void onPrintingDone() {
            dismissDeviceStatusSnackbar();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h_p_device_detail);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // System bars are hidden only on exactly this API level; other levels rely on the
        // fullscreen flag alone.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            WindowInsetsController controller = getWindow().getInsetsController();
            if (controller != null) {
                controller.hide(WindowInsets.Type.systemBars());
                controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            }
        }
        applicationController = (ApplicationController) getApplicationContext();
        mDb = AppDatabase.getDatabase(this);
        mViewModel = new PrinterViewModal(getApplication());
        // Binding must come before setupToolbar and the observer, since both use the bound views.
        ButterKnife.bind(this);
        setupToolbar();
        getConnectedPrinterObserver();
        getBundleData();
        updateClickListeners();
        // cp4ServiceClass is still null here because binding starts in onStart, so this call has
        // no effect on first create.
        setContext(this);
        // LiveData delivers only once the screen is started, so the list is still null here and
        // this call does nothing; the observer's own check covers the first load.
        callFirmwareCheckAvailability();
    }

    /**
     * It will check Firmware Availability
     *
     */
    private void callFirmwareCheckAvailability() {
        // Skipped until the observer has stored a list; a stored list is never empty, so get(0)
        // has an entry.
        if (mConnectedPrinters != null)
            checkSprocketStudioPlusFirmwareUpgradeNewFlow(mConnectedPrinters.get(0),
                    getClass().getSimpleName());
    }

    private void getBundleData() {
        getIntent();
    }

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The local binder hands back the service object itself, which is then used directly.
            CP4ServiceClass.HPDiscoveryServiceBinder binder =
                    (CP4ServiceClass.HPDiscoveryServiceBinder) service;
            cp4ServiceClass = binder.getService();
            // Installs this screen's listener first, then lets BaseActivity run its own connected
            // handling.
            cp4ServiceClass.setPrinterErrorListeners(hp600PrinterErrorListener);
            onCP4ServiceConnected(cp4ServiceClass);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Cleared so that later calls such as setContext and disconnectPrinter skip the
            // service instead of using a stale one.
            cp4ServiceClass = null;
            onSprocketServiceDisconnected();
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        // Each onStart binds, and onStop releases the binding, however the screen is left.
        bindService(new Intent(this, CP4ServiceClass.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        // Pairs with the bind in onStart.
        unbindService(serviceConnection);
        super.onStop();
    }

    private void updateClickListeners() {
        // Printer type "AP" opens the hotspot-mode dialog; "STA", any other type, or no stored
        // printer (empty string) opens the change-network dialog, whose onChangeNetwork leads on
        // to the delete warning.
        deviceListOpenSettings.setOnClickListener(v -> {
            if (getPrinterModeType().equals("AP")) {
                new PrinterHotspotModeChangeNetworkFragment().show(getSupportFragmentManager(), "Hp600_10");
            } else {
                new PrinterChangeNetworkDialogFragment().show(getSupportFragmentManager(), "Hp600_25");
            }
        });
        firmwareUpdateContainer.setOnClickListener(view -> {
            onFirmwareButtonClick();
        });
    }

    private String getPrinterModeType() {
        // Returns "" rather than null when no printer is known, so the equals check in the click
        // handler never meets null.
        return mConnectedPrinters != null && mConnectedPrinters.size() > 0 ? mConnectedPrinters.get(0).getPrinterType() : "";
    }

    /**
     * Removes the connected printer's database row, if one has arrived in mConnectedPrinters,
     * before telling the service, then closes the screen after 1 s.
     */
    private void disconnectPrinter() {
        // The helper connection is dropped first, then the database row, then the service's own
        // connections.
        CP4Helper.INSTANCE.disconnect();
        if (mConnectedPrinters != null)
            mViewModel.deleteConnectedSinglePrinterById(String.valueOf(mConnectedPrinters.get(0).getId()));
        if (cp4ServiceClass != null) {
            cp4ServiceClass.disconnectConnectedPrinters(HPDeviceDetailActivity.this);
        }
        // The no-argument Handler posts on the calling thread's looper, here the main thread, so
        // the screen closes 1000 ms after the disconnect calls are issued.
        new Handler().postDelayed(this::finish, 1000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getConnectedPrinterObserver();
        // Passes this activity to the service if it is already bound; otherwise nothing happens.
        setContext(this);
        FontTextUtil.setToolbarFont(toolbar, FontTextUtil.FontType.HPSimplified_Lt,
                HPDeviceDetailActivity.this);
        // Repeats the firmware check each time the screen returns to the foreground, once a
        // printer list is known.
        callFirmwareCheckAvailability();
    }

    public void setContext(Context context) {
        if (cp4ServiceClass != null) {
            cp4ServiceClass.setContext(context);
        }
    }

    /**
     * It will get the connected printers details
     *
     */
    private void getConnectedPrinterObserver() {
        // Empty lists are ignored, so the screen keeps showing the last printer rather than
        // clearing.
        mDb.printerSave().getPrinterConnected().observe(this, mConnectedPrinters -> {
            if (mConnectedPrinters.size() > 0) {
                this.mConnectedPrinters = mConnectedPrinters;
                updateUI(mConnectedPrinters.get(0));
                // The UI refreshes on every emission and only the network firmware check is
                // throttled; e.g. emissions at 5 000 ms and 7 000 ms start one check, since 2000 <
                // 3000.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 3000)
                    return;
                mLastClickTime = SystemClock.elapsedRealtime();
                checkSprocketStudioPlusFirmwareUpgradeNewFlow(mConnectedPrinters.get(0),
                        getClass().getSimpleName());
            }
        });
    }

    /**
     * The result arrives through the callback below: a non-empty map means newer firmware exists,
     * a null or empty map means the printer is up to date, and onError leaves the status READY.
     */
    @Override
    public void checkSprocketStudioPlusFirmwareUpgradeNewFlow(PrinterDetails mPrinterDetails, String simpleName) {
        //This method will return firmware information from utility class
        WebFirmwareUtil.getHP600LatestFirmware(mPrinterDetails, HPDeviceDetailActivity.this, new CheckLatestFirmwareCallback() {
            @Override
            public void onSuccess(Map<SprocketUpdateParameters.UpdateType, WebFirmwareInfo> webFirmwareInfo) {
                if (webFirmwareInfo != null && webFirmwareInfo.size() > 0) {
                    mWebFirmwareInfo = webFirmwareInfo;
                    try {
                        // The button is shown only for error code 12 with a working connection;
                        // code 12 without a connection leaves its visibility unchanged, and any
                        // other code hides it.
                        if (getBaseActivityPrinterDetails().getPrinterErrorCode() == 12) {
                            /*
                             * This check will verify Internet connectivity
                             * and display the Update firmware button
                             */
                            if (NetworkUtil.checkConnection(HPDeviceDetailActivity.this)) {
                                firmwareUpdateContainer.setVisibility(View.VISIBLE);
                            }
                        } else {
                            /*
                             * Any other printer error code hides the firmware update button.
                             */
                            firmwareUpdateContainer.setVisibility(View.GONE);
                        }
                        updateFirmwareButtonStatus();
                    } catch (Exception e) {
                        // Any exception from the view updates removes the up-to-date tag but
                        // leaves mWebFirmwareInfo set.
                        e.printStackTrace();
                        Log.d("SPROCKET_LOG", "onSuccess:1375 FW_UPGRADE returned from internet and HAS");
                        UAEvents.removeTag("firmware_up_to_date");
                    }
                } else {
                    Log.d("SPROCKET_LOG", "onSuccess:1384 FW_UPGRADE HAS NOT");
                    // With no newer firmware, the whole cache is cleared, the apply modal reset,
                    // the check marked DONE and the user tagged as up to date.
                    Cache.getInstance(getApplicationContext()).deleteAll();
                    resetFirmwareApplyModal();
                    setCheckFirmwareStatus(Constants.CheckFirmwareStatus.DONE);
                    UAEvents.setTag("firmware_up_to_date");
                }
            }

            @Override
            public void onError(Exception error) {
                Log.d("SPROCKET_LOG", "onError:1398 FW_UPGRADE ERROR DOWNLOADING FW: " + error.getMessage());
                setCheckFirmwareStatus(Constants.CheckFirmwareStatus.READY);
            }
        });
    }

    /**
     * While the firmware snackbar is visible, the label and icon are dimmed to half opacity;
     * otherwise they get the dark update colour.
     */
    private void updateFirmwareButtonStatus() {
        if (mFWUpdationSnackbarVisible) {
            updateFirmwaretextColor.setAlpha(0.5f);
            updateFirmwareIcon.setAlpha(0.5f);
        } else {
            updateFirmwaretextColor.setTextColor(getResources().getColor(R.color.updateFirmwareBackgroundColorDark));
            updateFirmwareIcon.setColorFilter(getResources().getColor(R.color.updateFirmwareBackgroundColorDark));
        }
    }

    private void onFirmwareButtonClick() {
        // Taps within 1500 ms of the last recorded time are dropped; see mLastClickTime for the
        // shared timer.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1500)
            return;
        mLastClickTime = SystemClock.elapsedRealtime();

        // When the helper reports no connection, the screen simply closes.
        if (CP4Helper.INSTANCE.isConnect()) {
            // A new update is offered only when the snackbar is not shown and no update is
            // running.
            if (!mFWUpdationSnackbarVisible && !mFWUpdationIsRunning) {
                final Handler handler = new Handler(Looper.getMainLooper());
                Runnable cancelRunnable = () -> {
                    // Declining records the not-now choice, tags the dismissal and resets the
                    // modal.
                    isFwNotRightNowClicked = true;
                    UAEvents.setTag("fw_modal_dismiss");
                    resetFirmwareApplyModal();
                };
                Runnable applyRunnable = () -> {
                    // Connectivity is checked again when the user confirms; without it the button
                    // is hidden instead of downloading.
                    boolean isConnected = NetworkUtil.checkConnection(HPDeviceDetailActivity.this);
                    if (isConnected) {
                        // The download starts 2000 ms after confirming, using the stored firmware
                        // map and the first stored printer.
                        handler.postDelayed(() -> downloadHP600Files(mWebFirmwareInfo, true,
                                mConnectedPrinters.get(0), getClass().getSimpleName()), 2000);
                        updateFirmwareButtonStatus();
                    } else
                        firmwareUpdateContainer.setVisibility(View.GONE);
                };
                // The confirm popup is posted 100 ms later on the main looper rather than shown
                // inside the click.
                handler.postDelayed(() -> DialogUtils.buildDialogHP600ForceFirmwareUpgradePopUp(
                        HPDeviceDetailActivity.this, applyRunnable, cancelRunnable,
                        SprocketDeviceType.HP600, mWebFirmwareInfo), 100);
            } else {
                // While an update runs, a tap reopens the progress dialog that matches the current
                // snackbar text, downloading or installing; any other text shows nothing.
                if ((getFirmwareSnackbarText()).equals(getResources().getString(R.string.downloading_firmware_text)))
                    DialogUtils.buildDialogFirmwareDownloadProcess(HPDeviceDetailActivity.this,
                            getString(R.string.firmware_downloading), getString(R.string.firmware_download_in_progress));
                else if ((getFirmwareSnackbarText()).equals(getResources().getString(R.string.installation_firmware_text)))
                    DialogUtils.buildDialogFirmwareDownloadProcess(HPDeviceDetailActivity.this,
                            getString(R.string.firmware_installing), getString(R.string.installation_firmware_text_updated));
            }
        } else {
            finish();
        }
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        // enableNavigationFlow dereferences the action bar that setSupportActionBar has just
        // created from the bound toolbar.
        enableNavigationFlow(getSupportActionBar());
    }

    private void enableNavigationFlow(ActionBar actionBar) {
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow is handled as a back press.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The binding is released in onStop, as the screen closes.
        super.onBackPressed();
        // These run after super.onBackPressed has begun finishing the screen, so the slide
        // transition replaces the default exit animation.
        firmwareOptionVisibility = false;
        overrideFinishTransitionWithSlideOverAnimation();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    private void updateUI(PrinterDetails mConnectedPrinters) {
        // The title is set from the name even when it is null or "null"; only the name field is
        // guarded.
        toolbar.setTitle(mConnectedPrinters.getName());
        if (mConnectedPrinters.getName() != null && !mConnectedPrinters.getName().equals("null"))
            customNameValue.setText(mConnectedPrinters.getName());
        // A missing or "null" battery value shows the full-battery text with the percent sign
        // instead.
        if (mConnectedPrinters.getBattery() != null && !mConnectedPrinters.getBattery().equals("null"))
            batteryStatus.setText(mConnectedPrinters.getBattery() + getString(R.string.percentage_symbol));
        else
            batteryStatus.setText(getString(R.string._batter_full_percentage_hp_studio_plus) + getString(R.string.percentage_symbol));
        // Serial and status are written only when non-empty, so an empty value leaves the previous
        // text on screen.
        if (mConnectedPrinters.getSn() != null && !mConnectedPrinters.getSn().equals(""))
            serialNumber.setText(mConnectedPrinters.getSn());
        if (mConnectedPrinters.getPrinterStatus() != null && !mConnectedPrinters.getPrinterStatus().equals(""))
            errorMessage.setText(mConnectedPrinters.getPrinterStatus());
        // Printer types other than "AP" and "STA" leave the Wi-Fi text unchanged.
        if (mConnectedPrinters.getPrinterType().equals("AP"))
            wifiMode.setText(getString(R.string.hotspot_mode));
        else if (mConnectedPrinters.getPrinterType().equals("STA") && !mConnectedPrinters.getSsid().contains("<unknown ssid>"))
            wifiMode.setText(mConnectedPrinters.getSsid());
            // SSID reported as <unknown ssid>: fall back to the phone's current Wi-Fi info
        else if (mConnectedPrinters.getPrinterType().equals("STA") && mConnectedPrinters.getSsid().contains("<unknown ssid>"))
            wifiMode.setText(DeviceUtil.getCurrentConnectedDeviceWifiInfo(this));

        // MAC and firmware version are written as received, without checks.
        macAddress.setText(mConnectedPrinters.getMac());
        firmwareVersion.setText(mConnectedPrinters.getFwVersion());
    }

    @Override
    public void onChangeNetwork() {
        // Shows the delete warning, whose onDeletePrinter disconnects the printer and closes the
        // screen.
        new PrinterDeleteWarningScreenFragment().show(getSupportFragmentManager(), "Hp600_25A");
    }

    @Override
    public void onDeletePrinter() {
        disconnectPrinter();
    }

    @Override
    public void onFirmwareDownloadingStart() {
        DialogUtils.buildDialogFirmwareDownloadProcess(HPDeviceDetailActivity.this,
                getString(R.string.firmware_downloading), getString(R.string.firmware_download_in_progress));
    }

    @Override
    public void onFirmwareDownloadingError() {
        // Closes whatever firmware progress dialog DialogUtils has open.
        DialogUtils.buildDialogFirmwareProcessDialogDismiss();
    }

    @Override
    public void onFirmwareInstallationStart(float progress) {
        Log.e("onDownloadFirmwareFile", "onFirmwareInstallationStart");
        // Posted to the UI thread so it can be called from a background thread.
        runOnUiThread(() -> DialogUtils.buildDialogFirmwareDownloadProcess(HPDeviceDetailActivity.this,
                getString(R.string.firmware_installing), getString(R.string.installation_firmware_text_updated)));

    }

    @Override
    public void onFirmwareUpdateComplete(Map<SprocketUpdateParameters.UpdateType, WebFirmwareInfo> newVersionFileMap) {
        // The completion popup goes to the application's current activity, which may be another
        // screen if the user has left this one.
        DialogUtils.buildDialogHP600PrinterFirmwareUpgradePopUp(applicationController.getCurrentActivity());
    }
}
