/*
 * Shows the manage-printers screen: a toolbar, a container whose tap opens AddPrinterDialog, and a
 * DeviceSelectionFragment listing printers inside the device list container. While started, the
 * activity binds to CP4ServiceClass to hold a reference to that service. onResume also starts the
 * service, opens the list fragment, and, depending on a stored flag and a static flag, opens
 * AddPrinterDialog either directly or after a delay. It tracks the SprocketService's current
 * client, disposing and re-fetching it whenever the active device changes, and routes taps on
 * listed devices through SelectActiveClientAction. Switching actions are refused while
 * BaseActivity's firmware-update flags are set or the service holds a switch lock.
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
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.clj.fastble.data.BleDevice;
import com.google.android.material.snackbar.Snackbar;
import com.hp.impulse.sprocket.ApplicationController;
import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.controller.SupplyBundleController;
import com.hp.impulse.sprocket.fragment.AddPrinterDialog;
import com.hp.impulse.sprocket.fragment.DeviceSelectionFragment;
import com.hp.impulse.sprocket.model.PrinterError;
import com.hp.impulse.sprocket.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.sprocket.services.hpservice.APModeFunctionClass;
import com.hp.impulse.sprocket.services.hpservice.CP4ServiceClass;
import com.hp.impulse.sprocket.util.Constants;
import com.hp.impulse.sprocket.util.DialogUtils;
import com.hp.impulse.sprocket.util.GoogleAnalyticsUtil;
import com.hp.impulse.sprocket.util.NetworkUtil;
import com.hp.impulse.sprocket.util.StoreUtil;
import com.hp.impulselib.SprocketService;
import com.hp.impulselib.actions.SelectActiveClientAction;
import com.hp.impulselib.actions.listeners.SelectActiveClientListener;
import com.hp.impulselib.bt.client.SprocketClient;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.exception.SprocketException;
import com.evbelor.cp4lib.CP4Printer;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.List;

/** This activity allows the user to browse and select the current selected
 *Sprocket device.
 */
public class SettingsAndPrintersActivity extends BaseActivity implements
        DeviceSelectionFragment.DeviceSelectionListener,
        AddPrinterDialog.AddPrinterDialogListener, APModeFunctionClass {

    public static final String EXTRA_START_WITH_MANAGE_PRINTERS = "start_with_manage_printers";

    /**
     * Tag under which the device list fragment is added or replaced in the list container.
     */
    public static final String DEVICE_SELECTION_FRAGMENT = "device_selection_fragment";

    @BindView(R.id.settings_and_printers_root_layout)
    View settingsAndPrintersRootLayout;

    @BindView(R.id.settings_and_printers_toolbar)
    Toolbar toolbar;

    @BindView(R.id.manage_printers_container)
    RelativeLayout managePrintersContainer;

    @BindView(R.id.manage_printers_expand_button)
    ImageView managePrintersExpandButton;

    @BindView(R.id.settings_device_list_container)
    RelativeLayout settingsDeviceListContainer;
    /**
     * Created once by openCurrentDeviceSection and swapped by refreshCurrentDeviceSection.
     * Non-null means a list fragment has been added, which stops each resume from adding another.
     */
    private DeviceSelectionFragment deviceSelectionFragment;
    /**
     * Holds the bound CP4ServiceClass while the connection is live; it is null until the binding
     * first connects.
     */
    CP4ServiceClass cp4ServiceClass;
    /**
     * Client for the current device, obtained from SprocketService. It is disposed and cleared
     * before a new one is fetched.
     */
    private SprocketClient sprocketClient;

    /**
     * Bind callbacks. On every connection the service instance is taken from its binder, and
     * onPrinterErrorFalse is called on it.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // We've bound to Service, cast the IBinder and get Service instance
            CP4ServiceClass.HPDiscoveryServiceBinder binder = (CP4ServiceClass.HPDiscoveryServiceBinder) service;
            cp4ServiceClass = binder.getService();
            cp4ServiceClass.onPrinterErrorFalse();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Android calls this when the connection is lost, not on a normal unbindService from
            // onStop.
            cp4ServiceClass = null;
        }
    };

    /**
     * Binding here and unbinding in onStop pairs each bind with exactly one unbind.
     * BIND_AUTO_CREATE creates the service if it is not already running.
     */
    public void onStart() {
        super.onStart();
        Intent intent = new Intent(this, CP4ServiceClass.class);
        bindService(intent, serviceConnection, BIND_AUTO_CREATE);
    }
    @Override
    protected void onStop() {
        super.onStop();
        unbindService(serviceConnection);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_and_printers);
        ButterKnife.bind(this);
        // Requests fullscreen for this window on every API level.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Only on exactly the VANILLA_ICE_CREAM API level are the system bars also hidden through
        // the insets controller, coming back only transiently on a swipe.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            WindowInsetsController windowInsetsController =
                    getWindow().getInsetsController();
            if (windowInsetsController != null) {
                windowInsetsController.hide(WindowInsets.Type.systemBars());
                windowInsetsController.setSystemBarsBehavior(
                        WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                );
            }
        }
         // The listener is a field initialised when the activity is constructed, so it already
         // exists here. The container view itself only exists after ButterKnife.bind above.
         managePrintersContainer.setOnClickListener(managePrintersContainerListener);


         // The list fragment is added once Bluetooth and permissions are granted. If they are
         // refused, onResume still calls openCurrentDeviceSection on its own.
         launchBluetoothAndPermissionsRequest(hasPermissions -> {
             if (hasPermissions) {
                 openCurrentDeviceSection();
             }
         });

                // Must follow ButterKnife.bind, since the toolbar field is filled in by that call.
                initializeToolbar();
    }

    @Override
    public void onSprocketServiceConnected(SprocketService sprocketService) {
        // Fetches the current device's client as soon as the SprocketService connects.
        attachConnectionListener();
    }

    @Override
    public void onSprocketServiceDisconnecting(SprocketService sprocketService) {
        // Releases the held client before the service goes away.
        disposeClient();
    }

    /**
     * Attach a connection listener base on the active printer.
     *
     */
    public void attachConnectionListener() {
        // Asks the service for the current device's client asynchronously and stores whatever it
        // delivers. onError does nothing, so sprocketClient is left as it was.
        getSprocketService().getCurrentDevice(new SprocketService.DeviceAccessListener() {
            @Override
            public void onSelectedDevice(SprocketClient sprocketClient) {
                SettingsAndPrintersActivity.this.sprocketClient = sprocketClient;
            }

            @Override
            public void onError(SprocketException e) {
            }
        });
    }

    private void disposeClient() {
        // The null check makes repeated calls harmless, so each client is disposed at most once.
        if (sprocketClient != null) {
            sprocketClient.dispose();
            sprocketClient = null;
        }
    }

    @Override
    public void onSprocketServiceActiveDeviceChanged(SprocketDevice oldDevice, SprocketDevice newDevice) {
        super.onSprocketServiceActiveDeviceChanged(oldDevice, newDevice);
        // The old client is disposed before the new device's type is stored and its client is
        // fetched. This way a client for the previous device is never kept alongside the new one.
        disposeClient();
        // A null newDevice leaves the stored device type untouched, but a client lookup still
        // runs.
        if(newDevice != null){
            StoreUtil.setSelectedDeviceType(Constants.DeviceType.fromSprocketDeviceType(newDevice.getDeviceType()), ApplicationController.getApplicationControlerContext());
        }
        attachConnectionListener();
    }


    /**
     * Runs when the manage-printers container is tapped. During a firmware update (snackbar
     * visible or update running), a warning dialog is shown instead. With no service or a held
     * switch lock, the tap does nothing. Otherwise, once Bluetooth and permissions are granted,
     * DialogUtils.onDestroyBleScanning runs before the add-printer dialog opens.
     */
    View.OnClickListener managePrintersContainerListener = view -> {
        if (BaseActivity.mFWUpdationSnackbarVisible || BaseActivity.mFWUpdationIsRunning) {
            DialogUtils.buildDialogPrinterSwitchingWhileFirmwareUpgrading(this,
                    ApplicationController.context.getString(R.string.hpsprocket_firmware_upgrading_restrict_message_ble));
            return;
        }
        if (getSprocketService() == null || getSprocketService().getSwitchLock() != null) {
        } else {
            launchBluetoothAndPermissionsRequest(hasPermissions -> {
                if (hasPermissions) {
                    DialogUtils.onDestroyBleScanning();
                    AddPrinterDialog.newInstance().show(getSupportFragmentManager(), "AddPrinterDialog");
                }
            });
        }
    };

    private boolean isCurrentDeviceSectionOpen() {
        // True once openCurrentDeviceSection or refreshCurrentDeviceSection has created a
        // fragment; nothing resets the field to null here.
        return deviceSelectionFragment != null;
    }

    private void openCurrentDeviceSection() {
        if (isCurrentDeviceSectionOpen()) {
        } else {
            // The arguments select the dark layout by enum ordinal and turn on swipe-delete,
            // drawer mode and the lock check.
            deviceSelectionFragment = new DeviceSelectionFragment();
            Bundle b = new Bundle();
            b.putInt("DEVICE_SELECTOR_LAYOUT", DeviceSelectionFragment.DEVICE_SELECTOR_LAYOUT.DARK.ordinal());
            b.putBoolean("SWIPE_DELETE_KEY", true);
            b.putBoolean("DRAWER_MODE", true);
            b.putBoolean("CHECK_LOCK", true);
            deviceSelectionFragment.setArguments(b);

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.settings_device_list_container, deviceSelectionFragment, DEVICE_SELECTION_FRAGMENT)
                    .commit();
        }
    }
    // This method is used to refresh the DeviceSelectionFragment which shows connected printers
    private void refreshCurrentDeviceSection(String mPrinterType, BleDevice bleDevice) {
        // Unlike openCurrentDeviceSection, this always builds a new fragment and replaces whatever
        // is in the container. It also passes the list background colour, the printer type and the
        // BleDevice from setup. commitAllowingStateLoss lets the replace go through even after the
        // activity state was saved, but then the change is not part of that saved state.
        deviceSelectionFragment = new DeviceSelectionFragment();
        Bundle b = new Bundle();
        b.putInt("DEVICE_SELECTOR_LAYOUT", DeviceSelectionFragment.DEVICE_SELECTOR_LAYOUT.DARK.ordinal());
        b.putInt("PRINTER_BACKGROUND_KEY", R.color.settings_printer_list_background);
        b.putBoolean("SWIPE_DELETE_KEY", true);
        b.putBoolean("DRAWER_MODE", true);
        b.putBoolean("CHECK_LOCK", true);
        b.putString("DEVICE_TYPE",mPrinterType);
        b.putParcelable("HP00_DEVICE",bleDevice);
        deviceSelectionFragment.setArguments(b);
        // Replace the existing fragment so the list is rebuilt
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.settings_device_list_container, deviceSelectionFragment, DEVICE_SELECTION_FRAGMENT)
                .commitAllowingStateLoss();

    }
    @Override
    protected void onResume() {
        // An exception from the superclass resume is printed and swallowed, so the remaining
        // resume steps still run.
        try {
            super.onResume();
        }catch (Exception e){
            e.printStackTrace();
        }
        // Starting the service as well as binding it keeps the service alive after onStop unbinds,
        // until it is stopped elsewhere.
        startService();
        openCurrentDeviceSection();
        // A stored IS_AP_TO_STA_SCENARIO flag (default false) makes this resume open the
        // add-printer dialog and then store false. The flag is reset only when permissions are
        // granted, so a refusal leaves it set for the next resume.
        if(StoreUtil.getValue("IS_AP_TO_STA_SCENARIO", false, SettingsAndPrintersActivity.this)){
            launchBluetoothAndPermissionsRequest((hasPermissions) -> {
                if (hasPermissions) {
                    AddPrinterDialog.newInstance().show(getSupportFragmentManager(), "AddPrinterDialog");
                    StoreUtil.saveAPTOSTASwitchingScenario("IS_AP_TO_STA_SCENARIO",false, SettingsAndPrintersActivity.this);
                }
            });
        }
        // One-shot static flag. It is cleared before scheduling, so only this resume queues
        // checkPrinter, 3000 ms later, on the thread's looper via the no-argument Handler.
        if (ApplicationController.isshowDialog){
            ApplicationController.isshowDialog=false;
            Handler handler = new Handler();
            handler.postDelayed(() -> {
                checkPrinter();
            }, 3000);


        }
    }

    /**
     * Same guards and flow as the container click listener. It runs 3 seconds after a resume that
     * found isshowDialog set.
     */
    private void checkPrinter() {
        if (BaseActivity.mFWUpdationSnackbarVisible || BaseActivity.mFWUpdationIsRunning) {
            DialogUtils.buildDialogPrinterSwitchingWhileFirmwareUpgrading(this,
                    ApplicationController.context.getString(R.string.hpsprocket_firmware_upgrading_restrict_message_ble));
            return;
        }
        if (getSprocketService() == null || getSprocketService().getSwitchLock() != null) {
        } else {
            launchBluetoothAndPermissionsRequest(hasPermissions -> {
                if (hasPermissions) {
                    DialogUtils.onDestroyBleScanning();
                    AddPrinterDialog.newInstance().show(getSupportFragmentManager(), "AddPrinterDialog");
                }
            });
        }
    }

    private void startService() {
        Intent intent = new Intent(SettingsAndPrintersActivity.this, CP4ServiceClass.class);
        startService(intent);

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump, so view inflation in this activity passes through
        // its interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    private void initializeToolbar() {
        // The toolbar's navigation icon behaves like the back button.
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.manage_printers);
        enableNavigationFlow(actionBar);
    }

    private void enableNavigationFlow(ActionBar actionBar) {
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onDeviceSelectionButtonClicked() {
        // Only the service and switch-lock check applies here. The firmware-update flags are not
        // consulted before opening the add-printer dialog.
        if (getSprocketService() == null || getSprocketService().getSwitchLock() != null) {
            return;
        }
        launchBluetoothAndPermissionsRequest(hasPermissions -> {
            if (hasPermissions) {
                AddPrinterDialog.newInstance().show(getSupportFragmentManager(), "AddPrinterDialog");
            }
        });
    }



    @Override
    public void onSprocketServiceDeviceConnectionFull() {
        SprocketService service = getSprocketService();

        // Skipped while an AddPrinterDialog is showing, so the connections-full dialog does not
        // appear over the setup flow.
        if (service == null || getSupportFragmentManager().findFragmentByTag("AddPrinterDialog") != null) {
            return;
        }

        SprocketDevice device = service.getCurrentActiveDevice();

        // With no current active device, neither the dialog nor the metrics event is produced.
        if (device != null) {
            DialogUtils.buildDialogPrinterConnectionsFull(getApplicationContext(), device)
                    .show(getSupportFragmentManager());
            MetricsManager.getInstance(getApplicationContext())
                    .sendEventConnectivityError(GoogleAnalyticsUtil.ActionName.PRINTER_CONNECTIONS_FULL, this);
        }

    }

    /**
     * Result callbacks for SelectActiveClientAction started in onDeviceSelected. A successful
     * selection needs no further work here; errors become a snackbar.
     */
    SelectActiveClientListener selectActiveClientListener = new SelectActiveClientListener() {
        @Override public void onClientSelected(SprocketClient sprocketClient) {
            if (getSprocketService() == null) {
                return;
            }
        }


        @Override
        public void onError(SprocketException e) {
            if (getSprocketService() == null) {
                return;
            }

            // The localized exception text is used as is unless the exception carries an error. In
            // that case PrinterError builds the snackbar text from its sprocket error, with the
            // localized text passed along.
            String errorMessage = e.getLocalizedMessage();
            if (null != e.getError()) {
                errorMessage = PrinterError.getPrintErrorSnackbarMessage(getApplicationContext(),
                        e.getError().getSprocketError(), errorMessage);
            }

            // Anchored on the root layout, so the snackbar shows at the bottom of this screen.
            Snackbar.make(settingsAndPrintersRootLayout, errorMessage, Snackbar.LENGTH_LONG).show();
        }
    };

    @Override
    public void onDeviceSelected(SprocketDevice device) {
        // Only a running update blocks a selection here; the snackbar-visible flag checked by the
        // container listener is not consulted.
        if (BaseActivity.mFWUpdationIsRunning) {
            DialogUtils.buildDialogPrinterSwitchingWhileFirmwareUpgrading(this,
                    ApplicationController.context.getString(R.string.hpsprocket_firmware_upgrading_restrict_message_ble));
            return;
        }
        if (getSprocketService() == null || getSprocketService().getSwitchLock() != null) {
            return;
        }
        // The false argument is passed through to SelectActiveClientAction.run; the outcome
        // arrives at selectActiveClientListener.
        new SelectActiveClientAction(getSprocketService(), selectActiveClientListener).run(device, false);
    }

    /**
     * Required by DeviceSelectionListener; this screen takes no action on close requests or list
     * updates.
     */
    @Override
    public void onDeviceListRequestClose() {
    }

    @Override
    public void onDeviceListUpdated(List<SprocketDevice> devices) {
    }


    @Override
    public void onSetupComplete(String mPrinterType,BleDevice bleDevice,CP4Printer cp4Printer) {
        refreshCurrentDeviceSection(mPrinterType,bleDevice);

        SupplyBundleController supplyBundleController = SupplyBundleController.getInstance(getSprocketService(),
                getApplicationContext());
        // All three must hold: eligible, within a valid period, and the printer not yet enrolled.
        // Only then does the supply bundle screen open.
        if(supplyBundleController.isSupplyBundleEligible() && supplyBundleController.isValidPeriod() &&
                !supplyBundleController.isPrinterEnrolled()){
            Intent intent = new Intent(this, SupplyBundleActivity.class);
            startActivityWithSlideAnimation(intent);
        }
        if (!NetworkUtil.checkConnection(SettingsAndPrintersActivity.this)){
            // The 2500 ms delay lets the list refresh and any supply bundle screen start before
            // the no-network dialog appears.
            new Handler().postDelayed(this::showNoNetworkDialog, 2500);
        }

    }

    /**
     * Required by APModeFunctionClass; these three callbacks take no action here.
     */
    @Override
    public void onConnectFailedPrinter() {
    }
    @Override
    public void onConnectPrinter() {
    }
    @Override
    public void onPrinterError(String mNotificationMessage) {
    }

    private void showNoNetworkDialog() {
        DialogUtils.buildDialogAlertNoInternetInAPMode(this);
    }

    @Override
    public void onPrinterOffline(){
        // A running firmware update shows the update warning instead of the offline dialog.
        if (BaseActivity.mFWUpdationIsRunning) {
            DialogUtils.buildDialogPrinterSwitchingWhileFirmwareUpgrading(this,
                    ApplicationController.context.getString(R.string.hpsprocket_firmware_upgrading_restrict_message_ble));
            return;
        }
        DialogPrinterOffline();
    }

    /**
     * Shows layout_printer_offline in an AlertDialog. Its close view dismisses the dialog, and
     * each call builds and shows a new one.
     */
    public void DialogPrinterOffline() {
        androidx.appcompat.app.AlertDialog.Builder dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);
        View alertLayout = getLayoutInflater().inflate(R.layout.layout_printer_offline, null);
        View dialog_close = alertLayout.findViewById(R.id.dialog_close);
        dialogBuilder.setView(alertLayout);
        final androidx.appcompat.app.AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();

        dialog_close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

    }

}
