/*
 * Runs a full-screen, multi-step printer setup wizard as a dialog. A single container holds one
 * child fragment at a time, chosen from the current SetupState. Child fragments report back
 * through the implemented listener methods, which pick the next state and swap the fragment. The
 * swap goes through moveToState for scan, connect, setup, complete and errors, or through
 * OnChooseModeSelected for the Bluetooth, Wi-Fi and hotspot screens. A persisted scan-retry
 * counter decides when to ask for location services, and a status enum lets a background
 * supply-bundle request and the setup step finish in either order. Lifecycle hooks bind a
 * discovery service, defer completion while stopped and reselect the previously active device on
 * exit.
 */
package com.hp.impulse.sprocket.fragment;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.clj.fastble.data.BleDevice;
import com.cyvotia.analytics.predifined.TapConnectDeviceAnalyticsEvent;
import com.cyvotia.analytics.predifined.ThingConnectionFailedAnalyticsEvent;
import com.cyvotia.core.Copilot;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.Task;
import com.hp.impulse.sprocket.ApplicationController;
import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.activity.BaseActivity;
import com.hp.impulse.sprocket.controller.FeaturesController;
import com.hp.impulse.sprocket.controller.SupplyBundleController;
import com.hp.impulse.sprocket.fragment.add_printer.AddPrinterConnectingFragment;
import com.hp.impulse.sprocket.fragment.add_printer.AddPrinterErrorFragment;
import com.hp.impulse.sprocket.fragment.add_printer.AddPrinterScanFragment;
import com.hp.impulse.sprocket.fragment.add_printer.AddPrinterSetupFragment;
import com.hp.impulse.sprocket.fragment.hp_600_fragments.AddPrinterUsesWifiFragment;
import com.hp.impulse.sprocket.fragment.hp_600_fragments.AddPrinterUsesWifiFragmentInformation;
import com.hp.impulse.sprocket.fragment.hp_600_fragments.DeviceSetupCompleteFragment;
import com.hp.impulse.sprocket.fragment.hp_600_fragments.hotspot_fragement.HotspotModeFragment;
import com.hp.impulse.sprocket.fragment.hp_600_fragments.wifi_fragments.ConnectToWifiFragment;
import com.hp.impulse.sprocket.fragment.hp_600_fragments.wifi_fragments.EnableSprocketWifiFragment;
import com.hp.impulse.sprocket.fragment.hp_600_fragments.wifi_fragments.ErrorConnectPrinterFragment;
import com.hp.impulse.sprocket.network.supplybundle.DeviceInfo;
import com.hp.impulse.sprocket.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.sprocket.services.hpservice.CP4ServiceClass;
import com.hp.impulse.sprocket.urbanAirship.UAEvents;
import com.hp.impulse.sprocket.util.AppUtil;
import com.hp.impulse.sprocket.util.DeviceUtil;
import com.hp.impulse.sprocket.util.DialogUtils;
import com.hp.impulse.sprocket.util.GoogleAnalyticsUtil;
import com.hp.impulse.sprocket.util.StoreUtil;
import com.hp.impulselib.SprocketService;
import com.hp.impulselib.bt.client.SprocketClient;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.device.SprocketDeviceType;
import com.hp.impulselib.exception.SprocketException;
import com.hp.impulselib.model.ErrorState;
import com.hp.impulselib.model.SprocketAccessoryInfo;
import com.hp.impulselib.model.SprocketDeviceState;
import com.hp.impulselib.model.keys.SprocketAccessoryKey;
import com.hp.impulselib.util.SprocketError;
import com.evbelor.cp4lib.CP4Helper;
import com.evbelor.cp4lib.CP4Printer;

/**
 * AddPrinterDialog Presents options for adding a printer, depending on the Setup  state
 * Exposes an interface to listen to the add printer workflow
 */
public class AddPrinterDialog
        extends BaseConnectedDialogFragment
        implements AddPrinterScanFragment.Listener,
        AddPrinterConnectingFragment.Listener,
        AddPrinterSetupFragment.Listener,
        AddPrinterUsesWifiFragmentInformation.Listener,
        AddPrinterErrorFragment.Listener,
        ErrorConnectPrinterFragment.Listener,
        HotspotModeFragment.Listener,
        EnableSprocketWifiFragment.Listener,
        ConnectToWifiFragment.Listener,
        DeviceSetupCompleteFragment.DeviceSetupComplete,
        AddPrinterBluetoothConnectingFragment.Listener,
        AddPrinterUsesWifiFragment.Listener {

    public static final String COMMON_TAG = "AddPrinterDialog";
    /**
     * Bundle keys written by onSaveInstanceState and read back in onCreateView when the dialog is
     * recreated.
     */
    public static final String SELECTED_DEVICE_KEY = "SELECTED_DEVICE_KEY";
    public static final String STATE_KEY = "STATE_KEY";
    /**
     * Argument key written by newInstance and read by shouldShowPairedDevices each time a scan
     * fragment is built.
     */
    public static final String SHOW_PAIRED_DEVICES = "SHOW_PAIRED_DEVICES";
    private static final String LOG_TAG = AddPrinterDialog.class.getCanonicalName();
    private static final int REQUEST_CODE_DISCOVERY_BLE = 1024;
    /**
     * Request code used when the location settings resolution is launched from the activity; the
     * outcome is picked up again when onResume reruns showEnableLocation while
     * waitingForLocationSettingsResult is set.
     */
    private static final int ENABLE_LOCATION_REQUEST_CODE = 0;
    /**
     * Views bound by ButterKnife in onCreateView; unbinding in onDestroyView sets them back to
     * null, which is why late callbacks copy and check the title before use.
     */
    @BindView(R.id.dialog_bg)
    public View mBackground;
    @BindView(R.id.dialog_container)
    public View mDialogContainer;
    @BindView(R.id.dialog_title)
    public TextView mTitle;
    @BindView(R.id.dialog_sub_title)
    public TextView mSubTitle;
    @BindView(R.id.dialog_sub_title2)
    public TextView mSubTitle_New;
    @BindView(R.id.dialog_icon_wifi)
    public FrameLayout mDialogIcon;
    @BindView(R.id.dialog_close)
    public View mClose;
    /**
     * Number of retries until the location service needed dialog appears
     */
    public static final int SCAN_OR_CONNECT_MAX_RETRIES = 2;
    /**
     * Set by serviceConnection once the service bound in onStart connects, and cleared when it
     * disconnects.
     */
    CP4ServiceClass cp4ServiceClass;
    View mCloseView;
    /**
     * True between onStop and onResume; finishDialog consults it to postpone the COMPLETE screen.
     */
    Boolean checkIfAppInBackground = false;
    /**
     * Set when finishDialog runs while stopped; onResume clears it and replays finishDialog.
     */
    private boolean mPendingComplete = false;
    private Unbinder mUnbinder;
    private SetupState mState;
    /**
     * Device that was active when the SprocketService first connected; restorePreviousDevice
     * reselects it when the wizard is left before a connection succeeded.
     */
    private SprocketDevice mPreviousDevice;
    /**
     * Set on every service connection and cleared in onConnectionSuccess, so a printer that
     * reached the connected step stays active instead of being replaced by mPreviousDevice.
     */
    private boolean mRestorePreviousDevice;
    /**
     * Accessory info from the last successful connection, handed to the setup fragment built in
     * moveToState.
     */
    private SprocketAccessoryInfo mAccessoryInfo;
    private SprocketDevice mSelectedDevice;
    /**
     * Client for mSelectedDevice, kept setup-locked while held; disposeSelectedClient unlocks and
     * releases it before a replacement is stored.
     */
    private SprocketClient mSelectedClient;
    /**
     * BLE device picked on the scan screen; its name is also the title in the BLUETOOTH_CONNECTING
     * state.
     */
    private BleDevice mBleDevice;
    /**
     * Saved state of the setup fragment, captured only on a SETUP to ERROR_SETUP move so a retry
     * can rebuild the setup screen where it stopped; any other fragment change clears it.
     */
    private Fragment.SavedState setupSavedState;
    /**
     * True after the location resolution screen has been launched and until
     * onLocationEnabledListener runs; while set, onResume rechecks the settings even when the
     * retry counter is below the limit.
     */
    private boolean waitingForLocationSettingsResult = false;

    /**
     * Defaults to hiding already paired devices on the scan screen.
     */
    public static AddPrinterDialog newInstance() {
        return newInstance(false);
    }

    /**
     * The flag travels in the arguments bundle rather than a field, so it survives the framework
     * recreating the fragment.
     */
    public static AddPrinterDialog newInstance(boolean showPairedDevices) {
        final AddPrinterDialog dialog = new AddPrinterDialog();
        final Bundle args = new Bundle();
        args.putBoolean(SHOW_PAIRED_DEVICES, showPairedDevices);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onDeviceSelected(SprocketDevice device) {
        // Selections that arrive after the wizard has left the scan screen are ignored, so a late
        // or repeated tap cannot start a second onboarding.
        if (mState != SetupState.SCAN) {
            return;
        }
        startOnboardingWithDevice(device);
    }

    @Override
    public void onHPDeviceSelected(BleDevice mBleDevice) {

        if (mState != SetupState.SCAN) {
            return;
        }
        // The device is stored before the state change because updateTitleBar, run from
        // OnChooseModeSelected, reads its name for the BLUETOOTH_CONNECTING title.
        this.mBleDevice = mBleDevice;
        mState = SetupState.BLUETOOTH_CONNECTING;
        Fragment mChooseModeFragment = AddPrinterBluetoothConnectingFragment.newInstance(mBleDevice);
        OnChooseModeSelected(mChooseModeFragment);

    }

    /**
     * On click listener for the options that are visible while connecting to the printer
     * Updates the fragment with the selected choice
     *
     * @param mChooseModeFragment fragment with the users selected mode
     */
    public void OnChooseModeSelected(Fragment mChooseModeFragment) {
        // The fragment is added without a tag, so moveToState's lookup by state name does not find
        // screens placed here; commitAllowingStateLoss lets a callback swap screens even after the
        // instance state was saved.
        if (mChooseModeFragment != null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.dialog_container, mChooseModeFragment)
                    .commitAllowingStateLoss();
            // mState must already hold the new screen's state before this call, because the title
            // is chosen from it.
            updateTitleBar();
        }
        // Logged on every call, including when the fragment is null and nothing changes.
        Copilot.getInstance().Report.logEvent(new TapConnectDeviceAnalyticsEvent());
    }

    @Override
    public void onDeviceListSizeChanged(int size) {
        // Posted to the UI thread before touching the view; the title is read into a local and
        // checked because the views may already be unbound. Example: size 3 shows the
        // available-printers title, size 0 returns to the searching title.
        getActivity().runOnUiThread(() -> {
            final TextView title = mTitle;
            if (title == null) {
                return;
            }

            if (size > 0) {
                title.setText(R.string.available_printers);
            } else {
                title.setText(R.string.searching_for_printer);
            }
        });

    }

    /**
     * Check whether wifi is enabled or not
     */
    private void onCheckWifiEnable() {

        WifiManager wifiManager = (WifiManager) getActivity()
                .getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);

        // Picks the next screen: Wi-Fi off goes to the enable-Wi-Fi screen, an unknown network
        // name goes to the information variant, a name starting with either listed prefix is
        // treated as hotspot mode, and any other network goes to the uses-Wi-Fi screen.
        if (!wifiManager.isWifiEnabled()) {
            mState = SetupState.ENABLE_SPROCKET_WIFI;
            OnChooseModeSelected(EnableSprocketWifiFragment.newInstance());
        } else {
            // Checked first, so a network name that cannot be read never reaches the prefix tests
            // below.
            if (DeviceUtil.getCurrentConnectedDeviceWifiInfo(requireActivity()).equals("<unknown ssid>")) {
                mState = SetupState.PRINTER_USES_WIFI;
                OnChooseModeSelected(AddPrinterUsesWifiFragmentInformation.newInstance());
                return;
            }
            if (DeviceUtil.getCurrentConnectedDeviceWifiInfo(getActivity()).startsWith("DIRECT-") || DeviceUtil.getCurrentConnectedDeviceWifiInfo(getActivity()).startsWith("HP Sprocket Studio Plus")) {
                mState = SetupState.HOTSPOT_CONNECTION_MODE;
                OnChooseModeSelected(HotspotModeFragment.newInstance());
            } else {
                mState = SetupState.PRINTER_USES_WIFI;
                OnChooseModeSelected(AddPrinterUsesWifiFragment.newInstance());
            }
        }

    }

    /**
     * Returns to the connection step after an error
     *
     * @param mConstantPrinterApMode STA If Connected From Home Network
     *                               AP If Connected from Hotspot Network
     */
    @Override
    public void TryAgain(String mConstantPrinterApMode) {
        // Only the exact value STA, sent by onWifiConnectionFailed, returns to the Wi-Fi
        // connection screen; any other value, including AP from onConnectFailedPrinter, returns to
        // hotspot mode. A null mode throws here.
        if (mConstantPrinterApMode.equals("STA")) {
            // The subtitle is shown before the screen change, and updateTitleBar shows it again
            // for WIFI_CONNECTION_MODE.
            mSubTitle.setVisibility(View.VISIBLE);
            mState = SetupState.WIFI_CONNECTION_MODE;
            OnChooseModeSelected(ConnectToWifiFragment.newInstance());
        } else {
            mState = SetupState.HOTSPOT_CONNECTION_MODE;
            OnChooseModeSelected(HotspotModeFragment.newInstance());
        }

    }

    @Override
    public void onNextClick() {
        // Both branches land in PRINTER_USES_WIFI; only the fragment differs, with the information
        // variant used when the network name is unknown.
        if (DeviceUtil.getCurrentConnectedDeviceWifiInfo(requireActivity()).equals("<unknown ssid>")) {
            mState = SetupState.PRINTER_USES_WIFI;
            OnChooseModeSelected(AddPrinterUsesWifiFragmentInformation.newInstance());
        } else {
            mState = SetupState.PRINTER_USES_WIFI;
            OnChooseModeSelected(AddPrinterUsesWifiFragment.newInstance());
        }
    }

    /**
     * Check If Bluetooth On/Off
     */
    public boolean CheckBluetooth() {
        // A one-element array lets the lambda write the flag, since locals captured by a lambda
        // must be effectively final.
        final Boolean[] isBluetoothConnection = {false};
        // When the host is not a BaseActivity no request is made and false is returned.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).launchBluetoothAndPermissionsRequest(isValidState -> {
                if (isValidState) {
                    isBluetoothConnection[0] = true;
                }

            });

        }
        return isBluetoothConnection[0];
    }


    @Override
    public void onWifiConnectionFailed() {
        // The STA marker makes TryAgain on the error screen lead back to the Wi-Fi connection
        // screen.
        mState = SetupState.ERROR_CONNECT_PRINTER;
        OnChooseModeSelected(ErrorConnectPrinterFragment.newInstance("STA"));

    }

    @Override
    public void onWifiConnectionSuccess() {
        // Goes straight to completion, subject to the background deferral in finishDialog.
        finishDialog("", null, null);
    }

    @Override
    public void onSubTitleChanged(Boolean mVisibility) {
        // Hiding the subtitles also replaces the title with the connecting-to-Wi-Fi text; showing
        // them leaves the title untouched.
        if (mVisibility) {
            mSubTitle.setVisibility(View.VISIBLE);
            mSubTitle_New.setVisibility(View.VISIBLE);
        } else {
            mSubTitle.setVisibility(View.GONE);
            mSubTitle_New.setVisibility(View.GONE);
            mTitle.setText(getString(R.string.connecting_to_wifi));

        }

    }


    @Override
    public void onNoNetworkAvailable(String mModeType) {
        // Matched against localized strings, so the caller must pass the same resource text; a
        // value matching none of the three closes the dialog.
        if (mModeType.equals(getString(R.string.hotspot))) {
            mState = SetupState.HOTSPOT_CONNECTION_MODE;
            OnChooseModeSelected(HotspotModeFragment.newInstance());
        } else if (mModeType.equals(getString(R.string.wi_fi))) {
            mState = SetupState.WIFI_CONNECTION_MODE;
            OnChooseModeSelected(ConnectToWifiFragment.newInstance());
        } else if (mModeType.equals(getString(R.string.choose_connection_mode))) {
            mState = SetupState.PRINTER_USES_WIFI;
            OnChooseModeSelected(AddPrinterUsesWifiFragmentInformation.newInstance());
        } else {
            dismiss();
        }
    }

    @Override
    public void onScanRetry() {

        final Context context = getContext();
        if (context == null) {
            return;
        }

        // With location on, scan failures are not counted at all.
        if (isLocationServiceEnabled()) {
            return;
        }
        // The counter lives in preferences, so it outlives this dialog and is shared with
        // moveToState and showEnableLocation. Example: stored 0 becomes 1, then 2, without a
        // prompt; the third failed scan stores 3, which exceeds the limit of 2 and shows the
        // location dialog.
        int retries = StoreUtil.getValue("SCAN_RETRIES", 0, context);
        retries++;
        StoreUtil.savePair("SCAN_RETRIES", retries, context);

        //show dialog to Enable location - only when scan retries are maxed and location settings is disabled
        if (retries > SCAN_OR_CONNECT_MAX_RETRIES) {
            showLocationServiceNeededDialog();
        }
    }

    private void startOnboardingWithDevice(SprocketDevice device) {
        Log.e("jordan_id", "startOnboardingWithDevice:   393 ");
        // Without a connected service nothing happens and the wizard stays on its current screen.
        final SprocketService service = getSprocketService();
        if (service != null) {
            service.selectActiveDevice(device, new SprocketService.DeviceAccessListener() {
                @Override
                public void onSelectedDevice(SprocketClient sprocketClient) {
                    // Any client held from an earlier attempt is unlocked and disposed before the
                    // new one replaces it, so this dialog keeps at most one client locked for
                    // setup.
                    disposeSelectedClient();
                    mSelectedClient = sprocketClient;
                    mSelectedClient.setSetupLocked(true);
                    // The device is taken from the client rather than the argument, so later steps
                    // use the device as the client reports it.
                    mSelectedDevice = mSelectedClient.getDevice();
                    moveToState(SetupState.CONNECT);
                    Copilot.getInstance().Report.logEvent(new TapConnectDeviceAnalyticsEvent());
                }

                @Override
                public void onError(SprocketException e) {
                    onProcessError(e);
                }
            });
        }
    }

    private void startOnboardingWithHP600Device(SprocketDevice device) {
        Log.e("jordan_id", "startOnboardingWithHP600Device:  415");

        final SprocketService service = getSprocketService();
        if (service != null) {
            service.selectActiveDevice(device, new SprocketService.DeviceAccessListener() {
                @Override
                public void onSelectedDevice(SprocketClient sprocketClient) {
                    disposeSelectedClient();
                    mSelectedClient = sprocketClient;
                    mSelectedClient.setSetupLocked(true);
                    mSelectedDevice = mSelectedClient.getDevice();
                    Copilot.getInstance().Report.logEvent(new TapConnectDeviceAnalyticsEvent());
                }

                @Override
                public void onError(SprocketException e) {
                    onProcessError(e);
                }
            });
        }
    }

    private void onProcessError(SprocketException e) {
        com.hp.impulse.sprocket.util.Log.e("SPROCKET_LOG", "Onboarding error", e);
        // The failing step decides the error screen: a failure during SETUP goes to ERROR_SETUP,
        // anything else to ERROR_CONNECTING. Example: a connection-full error during CONNECT
        // becomes ERROR_CONNECTING with its error state, which selects the connection-full title
        // and description.
        SetupState state = mState == SetupState.SETUP ? SetupState.ERROR_SETUP : SetupState.ERROR_CONNECTING;
        // Only the connection-full error is passed on; other errors use the generic error texts.
        if (e.getError().getSprocketError() == SprocketError.ErrorConnectionFull) {
            moveToState(state, e.getError());
        } else {
            moveToState(state);
        }
    }

    @Override
    public void onConnectionSuccess(SprocketDeviceState deviceState) {
        // Results from an older attempt are ignored once the wizard has moved on, for example
        // after backPress returned to SCAN.
        if (mState != SetupState.CONNECT) {
            return;
        }
        final SprocketAccessoryInfo accessoryInfo = deviceState.getInfo();
        // Missing info is turned into a generic exception so it follows the normal error path to
        // ERROR_CONNECTING.
        if (accessoryInfo == null) {
            onProcessError(new SprocketException("need info from connection fragment"));
            return;
        }
        mAccessoryInfo = accessoryInfo;
        // From here the printer counts as added, so leaving the wizard no longer reselects the
        // previous device.
        mRestorePreviousDevice = false;
        // A printer lacking any of the three keys, or reporting setup version 1, skips the setup
        // screen and is completed directly; only printers supporting all three with another
        // version continue to SETUP below.
        if (!accessoryInfo.supportsKey(SprocketAccessoryKey.SETUP_VERSION) ||
                !accessoryInfo.supportsKey(SprocketAccessoryKey.CUSTOM_NAME) ||
                !accessoryInfo.supportsKey(SprocketAccessoryKey.USER_COLOR) ||
                accessoryInfo.get(SprocketAccessoryKey.SETUP_VERSION) == 1) {

            com.hp.impulse.sprocket.util.Log.d("SPROCKET_LOG", "AddPrinterDialog::onConnectionSuccess - Check for supply bundle details");
            // With supply bundles turned off, completion does not wait for any request.
            if (!FeaturesController.get().isEnableSupplyBundle(getContext())) {
                onSetupComplete();
                return;
            }

            final SupplyBundleController supplyBundleController = SupplyBundleController.getInstance(getSprocketService(), getContext());
            DeviceInfo.Status supplyBundleStatus = supplyBundleController.getActivePrinterSupplyBundleStatus();

            // Only the listed device type whose bundle status is unavailable or previously failed
            // triggers a request; completion waits for it, and both callbacks complete, so the
            // request's outcome never blocks the wizard.
            if (mSelectedDevice.getDeviceType().equals(SprocketDeviceType.LUZON) &&
                    (supplyBundleStatus == DeviceInfo.Status.NOT_AVAILABLE || supplyBundleStatus == DeviceInfo.Status.REQUEST_FAILED)) {
                com.hp.impulse.sprocket.util.Log.d("SPROCKET_LOG", "AddPrinterDialog::onConnectionSuccess - requestStatus");
                supplyBundleController.setSupplyBundleStatusListener(new SupplyBundleController.SupplyBundleStatusListener() {
                    @Override
                    public void onSupplyBundleStatusSuccess(DeviceInfo.Status status) {
                        onSetupComplete();
                    }

                    @Override
                    public void onSupplyBundleStatusError(SprocketException e) {
                        onSetupComplete();
                    }
                });
                supplyBundleController.requestStatus();
            } else {
                onSetupComplete();
            }
            return;
        }

        final SupplyBundleController supplyBundleController = SupplyBundleController.getInstance(getSprocketService(), getContext());
        DeviceInfo.Status supplyBundleStatus = supplyBundleController.getActivePrinterSupplyBundleStatus();

        //execute supply bundle request
        if (mSelectedDevice.getDeviceType().equals(SprocketDeviceType.LUZON) &&
                (supplyBundleStatus == DeviceInfo.Status.NOT_AVAILABLE ||
                        supplyBundleStatus == DeviceInfo.Status.REQUEST_FAILED)) {
            // Marks the supply-bundle request as running alongside the setup screen;
            // onSetupComplete and onSetupError then record their outcome here instead of acting,
            // and whichever side finishes second ends the wizard. Example: setup completes first,
            // the status becomes ADD_PRINTER_DONE, and this success callback later calls
            // finishDialog.
            addPrinterStatus = EventBackgroungStatus.SUPPLY_BUNDLE_EXECUTING;

            supplyBundleController.setSupplyBundleStatusListener(new SupplyBundleController.SupplyBundleStatusListener() {
                @Override
                public void onSupplyBundleStatusSuccess(DeviceInfo.Status status) {
                    // If setup has not reported yet, the default branch records that the request
                    // is done, so a later onSetupComplete finishes directly.
                    switch (addPrinterStatus) {
                        case ADD_PRINTER_DONE:
                            com.hp.impulse.sprocket.util.Log.d("SPROCKET_LOG", "AddPrinterDialog:onSupplyBundleStatusSuccess:finishDialog");
                            finishDialog("", null, null);
                            break;
                        case ADD_PRINTER_ERROR:
                            com.hp.impulse.sprocket.util.Log.d("SPROCKET_LOG", "AddPrinterDialog:onSupplyBundleStatusSuccess:onProcessError");
                            onProcessError(addPrinterFragmentException);

                        default:
                            com.hp.impulse.sprocket.util.Log.d("SPROCKET_LOG", "AddPrinterDialog:onSupplyBundleStatusSuccess:EventBackgroungStatus.SUPPLY_BUNDLE_FINISHED");
                            addPrinterStatus = EventBackgroungStatus.SUPPLY_BUNDLE_FINISHED;

                    }

                }

                @Override
                public void onSupplyBundleStatusError(SprocketException e) {
                    // The error callback follows the same status rules as success, so a failed
                    // request alone never moves the wizard to an error screen.
                    switch (addPrinterStatus) {
                        case ADD_PRINTER_DONE:
                            com.hp.impulse.sprocket.util.Log.d("SPROCKET_LOG", "AddPrinterDialog:onSupplyBundleStatusSuccess:finishDialog");
                            finishDialog("", null, null);
                            break;
                        case ADD_PRINTER_ERROR:
                            com.hp.impulse.sprocket.util.Log.d("SPROCKET_LOG", "AddPrinterDialog:onSupplyBundleStatusSuccess:onProcessError");
                            onProcessError(addPrinterFragmentException);

                        default:
                            com.hp.impulse.sprocket.util.Log.d("SPROCKET_LOG", "AddPrinterDialog:onSupplyBundleStatusSuccess:EventBackgroungStatus.SUPPLY_BUNDLE_FINISHED");
                            addPrinterStatus = EventBackgroungStatus.SUPPLY_BUNDLE_FINISHED;

                    }
                }
            });
            com.hp.impulse.sprocket.util.Log.d("SPROCKET_LOG", "AddPrinterDialog::onConnectionSuccess - requestStatus");
            supplyBundleController.requestStatus();
        }

        // SETUP is entered at once whether or not a request was started; the supply-bundle
        // request, if any, runs in the background.
        moveToState(SetupState.SETUP);

    }

    /**
     * Unlocks before disposing so the client is not left in setup mode; does nothing when no
     * client is held.
     */
    private void disposeSelectedClient() {
        if (mSelectedClient != null) {
            mSelectedClient.setSetupLocked(false);
            mSelectedClient.dispose();
            mSelectedClient = null;
        }
    }

    @Override
    public void onConnectionError(SprocketException e) {
        // Ignored outside CONNECT, like onConnectionSuccess.
        if (mState != SetupState.CONNECT) {
            return;
        }
        Copilot.getInstance().Report.logEvent(new ThingConnectionFailedAnalyticsEvent(e.getMessage()));
        onProcessError(e);
    }

    /**
     * Setup error held while the supply-bundle request is still running; the bundle callbacks pass
     * it to onProcessError once the request ends.
     */
    SprocketException addPrinterFragmentException;

    @Override
    public void onSetupComplete() {
        com.hp.impulse.sprocket.util.Log.e("SPROCKET_LOG", "AddPrinterDialog:onSetupComplete:addPrinterStatus -" + addPrinterStatus);
        // While the supply-bundle request runs, completion is only recorded; any other status,
        // including INITIAL and SUPPLY_BUNDLE_FINISHED, finishes at once.
        switch (addPrinterStatus) {
            case SUPPLY_BUNDLE_EXECUTING:
                com.hp.impulse.sprocket.util.Log.d("SPROCKET_LOG", "AddPrinterDialog:onSetupComplete:EventBackgroungStatus.ADD_PRINTER_DONE");
                addPrinterStatus = EventBackgroungStatus.ADD_PRINTER_DONE;
                break;
            default:
                com.hp.impulse.sprocket.util.Log.d("SPROCKET_LOG", "AddPrinterDialog:onSetupComplete:finishDialog");
                finishDialog("", null, null);
                break;

        }
    }

    /**
     * While the app is in the background (onStop sets the flag and onResume clears it), the move
     * to COMPLETE is deferred until onResume, so COMPLETE is not shown off-screen. The arguments
     * are not used.
     */
    private void finishDialog(String printerType, BleDevice mBleDevice, CP4Printer cp4Printer) {
        if (!checkIfAppInBackground) {
            moveToState(SetupState.COMPLETE);
        } else {
            mPendingComplete = true;
        }
    }

    @Override
    public void onSetupError(SprocketException e) {
        // Mirrors onSetupComplete: during a running supply-bundle request the error and its
        // exception are stored, otherwise it goes straight to onProcessError and an error screen.
        switch (addPrinterStatus) {
            case SUPPLY_BUNDLE_EXECUTING:
                com.hp.impulse.sprocket.util.Log.d("SPROCKET_LOG", "AddPrinterDialog:onSetupComplete:EventBackgroungStatus.ADD_PRINTER_ERROR");
                addPrinterStatus = EventBackgroungStatus.ADD_PRINTER_ERROR;
                addPrinterFragmentException = e;
                break;
            default:
                com.hp.impulse.sprocket.util.Log.d("SPROCKET_LOG", "AddPrinterDialog:onSetupComplete:onProcessError");
                onProcessError(e);
                break;

        }
    }

    @Override
    public void onConnectPrinter() {
        if (getActivity() != null) {
            // Switched to the UI thread before any fragment change; nothing happens when the
            // dialog is detached.
            getActivity().runOnUiThread(() -> {
                finishDialog("HP 600", null, null);
            });
        }
    }

    @Override
    public void onConnectFailedPrinter() {
        // The AP marker makes TryAgain on the error screen lead back to hotspot mode.
        mState = SetupState.ERROR_CONNECT_PRINTER;
        OnChooseModeSelected(ErrorConnectPrinterFragment.newInstance("AP"));

    }

    @Override
    public void onGoBack(View mClose) {
        // Kept so tryDismiss can anchor its notice to the view the fragment passed in.
        mCloseView = mClose;
        // In hotspot mode with the fragment's native flag at 1, a network name starting with the
        // first prefix, or with the second while CP4Helper reports no connection, performs a click
        // on the given view instead of moving on; every other case goes to the Wi-Fi screens.
        if (mState == SetupState.HOTSPOT_CONNECTION_MODE && HotspotModeFragment.mIsNativeOn == 1) {
            if (DeviceUtil.getCurrentConnectedDeviceWifiInfo(getActivity()).startsWith("DIRECT-") ||
                    (DeviceUtil.getCurrentConnectedDeviceWifiInfo(getActivity()).startsWith("HP Sprocket Studio Plus") && (!CP4Helper.INSTANCE.isConnect()))) {
                mCloseView.performClick();
            } else {
                onNextPrinterUsesWifiScreen();
            }
        } else {
            onNextPrinterUsesWifiScreen();
        }
    }

    @Override
    public void onBackfinis() {
        backPress();
    }

    @Override
    public void onDismissDialog() {
        // Any exception from notifying or dismissing is swallowed, so this never throws back into
        // the calling fragment.
        try {
            // Only a host activity implementing AddPrinterDialogListener is told, with empty
            // values; otherwise the dialog just closes.
            final AddPrinterDialogListener listener = getListener();
            if (listener != null) {
                UAEvents.setTag("device_connected");
                listener.onSetupComplete("", null, null);
            }
            dismiss();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onBluetoothConnectionSuccess(BleDevice mBleDevice) {
        // The state is set before onCheckWifiEnable, which replaces it with the state of the
        // screen it picks.
        mState = SetupState.CHOOSE_CONNECTION_MODE;
        onCheckWifiEnable();
        AppUtil.saveDeviceNameSharePreferences(mBleDevice, getActivity());
    }

    @Override
    public void onBluetoothConnectionError() {
        // Run on the UI thread because both the toast and the dismissal touch the UI; the wizard
        // closes instead of offering a retry.
        getActivity().runOnUiThread(() -> {
            Toast.makeText(getActivity(), R.string.bluetooth_connection_failed_please_try_again, Toast.LENGTH_SHORT).show();
            dismiss();

        });

    }

    @Override
    public void onNextPrinterUsesWifiScreen() {

        WifiManager wifiManager = (WifiManager) getActivity()
                .getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi off leads to the enable screen; with Wi-Fi on, the connection screen is shown only
        // when CheckBluetooth returns true, otherwise the current screen stays.
        if (!wifiManager.isWifiEnabled()) {
            mState = SetupState.ENABLE_SPROCKET_WIFI;
            OnChooseModeSelected(EnableSprocketWifiFragment.newInstance());
        } else {
            if (CheckBluetooth()) {
                mState = SetupState.WIFI_CONNECTION_MODE;
                OnChooseModeSelected(ConnectToWifiFragment.newInstance());
            }
        }
    }


    @Override
    public void onRequestTryAgain() {
        com.hp.impulse.sprocket.util.Log.d("SPROCKET_LOG", "AddPrinterDialog:onRequestTryAgain SetupState " + mState);
        // only show retry for connections failures
        if (mState == SetupState.ERROR_CONNECTING && mSelectedClient != null) {
            // The failing device is forgotten and selected again, which leads back to CONNECT on
            // success or through onProcessError to an error screen on failure; without a service
            // or device the wizard restarts at SCAN.
            final SprocketService service = getSprocketService();
            if (service != null && mSelectedDevice != null) {
                service.removeDeviceAndForget(mSelectedDevice);

                service.selectActiveDevice(mSelectedDevice, new SprocketService.DeviceAccessListener() {
                    @Override
                    public void onSelectedDevice(SprocketClient sprocketClient) {
                        disposeSelectedClient();
                        mSelectedClient = sprocketClient;
                        mSelectedClient.setSetupLocked(true);
                        mSelectedDevice = mSelectedClient.getDevice();
                        moveToState(SetupState.CONNECT);
                    }

                    @Override
                    public void onError(SprocketException e) {
                        onProcessError(e);
                    }
                });

            } else {
                moveToState(SetupState.SCAN);
            }
        } else if (mState == SetupState.ERROR_SETUP) {
            // ERROR_SETUP returns to SETUP, where moveToState applies the setup fragment state
            // saved when the error occurred; every other state ignores the request.
            moveToState(SetupState.SETUP);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_add_printer, container, false);
        // Binding has to happen before the view fields are used below.
        mUnbinder = ButterKnife.bind(this, v);

        mTitle.setText(R.string.searching_for_printer);
        // Empty click listeners make the container and background clickable, so taps on them are
        // consumed rather than passed through.
        mDialogContainer.setOnClickListener(view -> {
        });
        mBackground.setOnClickListener(view -> {
        });
        // The close button behaves like the back key: backPress chooses between returning to the
        // scan screen and dismissing, and DialogUtils.onDestroyBleScanning runs in both cases.
        mClose.setOnClickListener(view -> {
            mCloseView = view;
            backPress();
            DialogUtils.onDestroyBleScanning();
        });

        // On first creation only the scan fragment is added; on recreation the state and selected
        // device come from the saved bundle, and the child fragment manager restores the current
        // screen itself.
        if (savedInstanceState == null) {
            mState = SetupState.SCAN;
            setupScanFragment(); // first run only scan
        } else {
            mState = (SetupState) savedInstanceState.getSerializable(STATE_KEY);
            mSelectedDevice = savedInstanceState.getParcelable(SELECTED_DEVICE_KEY);
        }

        isLocationServiceEnabled();

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Location is rechecked first, so a returning resolution screen or settings page is
        // handled before any deferred completion.
        showEnableLocation();
        // Cleared before the replay below so finishDialog moves to COMPLETE instead of deferring
        // again.
        checkIfAppInBackground = false;
        if (mPendingComplete) {
            mPendingComplete = false;
            finishDialog("", null, null);
        }
    }

    /**
     * Asks to enable location once scan retries are maxed, or while a settings result is pending
     */
    private void showEnableLocation() {

        final Context context = getContext();
        if (context == null) {
            return;
        }

        // Example: with the counter at 2 and location off, API 23 and above run the location
        // settings check, older versions show the turn-on instructions; with the counter at 0 or
        // 1, only a pending resolution triggers a recheck.
        if (StoreUtil.getValue("SCAN_RETRIES", 0, context) >= SCAN_OR_CONNECT_MAX_RETRIES) {
            if ((!isLocationServiceEnabled())) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    enableLocation(context, onLocationEnabledListener);
                } else if (!isLocationServiceEnabled()) {
                    showTurnOnLocationDialog();
                }
            }
        } else {
            if (waitingForLocationSettingsResult) {
                enableLocation(context, onLocationEnabledListener);
            }
        }

    }

    /**
     * Runs once the location check settles: the pending flag and the retry counter are reset, then
     * the scan restarts if location is on, or instructions are shown if not. When no application
     * context is available the counter cannot be reset and nothing else happens.
     */
    private final OnLocationEnabledListener onLocationEnabledListener = enabled -> {
        waitingForLocationSettingsResult = false;
        if (!resetScanRetries()) {
            return;
        }
        if (!enabled) {
            showTurnOnLocationDialog();
        } else {
            moveToState(SetupState.SCAN);
        }
    };

    /**
     * Shows a dialog with instructions on how to turn on the device location
     */
    private void showTurnOnLocationDialog() {
        // The counter is reset so the next error starts a fresh count; the instructions and the
        // error metric appear only when a device was selected, since the dialog names it.
        resetScanRetries();
        if (mSelectedDevice != null) {
            DialogUtils.buildDialogTurnLocationServiceOn(
                    mSelectedDevice.getDisplayName(),
                    fragment -> dismiss()
            ).show(getFragmentManager());
            MetricsManager.getInstance(getContext()).sendEventConnectivityError(
                    GoogleAnalyticsUtil.ActionName.SOMETHING_WENT_WRONG,
                    getActivity());
        }
    }

    /**
     * Resets Scan or Connect retries to 0
     *
     * @return true if the retries are reset false otherwise
     */
    private boolean resetScanRetries() {
        // Uses the application context, so the reset does not depend on this fragment still being
        // attached.
        final Context context = ApplicationController.getApplicationControlerContext();
        if (context == null) {
            return false;
        }

        StoreUtil.savePair("SCAN_RETRIES", 0, context);
        return true;
    }

    /**
     * Shows a dialog that explains why the application needs the location service
     * The dialog has two buttons - enable location and dismiss
     */
    private final CustomDialogFragment locationServiceNeededDialog =
            DialogUtils.buildDialogLocationServiceNeeded(
                    fragment -> {
                        // Built once when the fragment is constructed. The first callback,
                        // reported with the no-thanks metric, shows the turn-on instructions and
                        // then closes this wizard.
                        showTurnOnLocationDialog();
                        dismiss();
                        MetricsManager.getInstance(getContext()).sendEventLocationDataModalNoThanks(getActivity());
                    },
                    fragment -> {
                        // The second callback, reported with the allow metric, reruns
                        // showEnableLocation, which acts only once the retry counter has reached
                        // the limit or a resolution is pending.
                        showEnableLocation();
                        MetricsManager.getInstance(getContext()).sendEventLocationDataModalAllow(getActivity());
                    }
            );

    /**
     * Changes the dialog behavior to intercept the back button
     * If the back button is pressed the wizard goes to the previous screen
     * If already in the first step the dialog is dismissed
     *
     * @param savedInstanceState previous instance state
     * @return a dialog that intercepts back press
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity(), getTheme()) {

            @Override
            public void onBackPressed() {
                backPress();
                DialogUtils.onDestroyBleScanning();
            }
        };

        // The window fills the screen with a transparent background, so the layout's own
        // background view forms the visible backdrop.
        dialog.getWindow().setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The fade animation is applied once the dialog's window exists.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogFragmentFade;
    }

    private void backPress() {
        // During or after a failed connection, back returns to the scan screen and reselects the
        // device that was active before, instead of closing.
        if (mState == SetupState.CONNECT || mState == SetupState.ERROR_CONNECTING) {
            restorePreviousDevice();
            mSelectedDevice = null;
            moveToState(SetupState.SCAN);
            return;
        }

        tryDismiss();
    }

    private void setupScanFragment() {
        // Tagged with the state name so moveToState can find the current screen by its state.
        final Fragment fragment = AddPrinterScanFragment.newInstance(shouldShowPairedDevices());
        getChildFragmentManager().beginTransaction()
                .add(R.id.dialog_container, fragment, SetupState.SCAN.toString())
                .commitAllowingStateLoss();
    }

    private void updateTitleBar() {
        updateTitleBar(null);
    }

    private void updateTitleBar(ErrorState errorState) {
        // Each call first hides the icon and subtitle and shows the close button; each state then
        // turns on only what it needs. Only SETUP hides the close button, so setup cannot be
        // abandoned from the title bar.
        boolean showClose = true;
        String title = null;
        final Context context = getContext();
        if (context == null) {
            return;
        }

        mDialogIcon.setVisibility(View.GONE);
        mSubTitle.setVisibility(View.GONE);

        switch (mState) {
            case SCAN:
                title = context.getString(R.string.searching_for_printer);
                mDialogIcon.setVisibility(View.GONE);
                break;
            case CHOOSE_CONNECTION_MODE:
                title = context.getString(R.string.choose_connection_mode);
                break;
            case HOTSPOT_CONNECTION_MODE:
                title = context.getString(R.string.hotspot_mode);
                break;
            case BLUETOOTH_CONNECTING:
                // Requires mBleDevice, which onHPDeviceSelected stores before entering this state.
                title = mBleDevice.getName();
                break;
            case PRINTER_USES_WIFI:
                title = context.getString(R.string.enable_full_sprocket);
                mDialogIcon.setVisibility(View.VISIBLE);
                mSubTitle_New.setVisibility(View.GONE);
                break;
            case WIFI_CONNECTION_MODE:
                title = context.getString(R.string.connect_to_wifi);
                mDialogIcon.setVisibility(View.GONE);
                mSubTitle.setVisibility(View.VISIBLE);
                mSubTitle_New.setVisibility(View.VISIBLE);
                break;
            case ERROR_CONNECT_PRINTER:
                mSubTitle_New.setVisibility(View.GONE);
                title = context.getString(R.string.connect_error_title);
                break;
            case ENABLE_SPROCKET_WIFI:
                title = context.getString(R.string.enable_full_sprocket);
                mDialogIcon.setVisibility(View.VISIBLE);
                break;
            case CONNECT:
                // CONNECT and SETUP both need mSelectedDevice to be set.
                title = mSelectedDevice.getDisplayName();
                break;
            case SETUP:
                title = getString(R.string.oobe_paired_with, mSelectedDevice.getDisplayName());
                showClose = false;
                break;
            case COMPLETE:
                title = getString(R.string.oobe_connected);
                break;
            case ERROR_CONNECTING:
                // A connection-full error wins; otherwise the location learn-more title is used
                // when location is off and the retry counter has reached 2, and the generic
                // connecting error in all other cases.
                if (errorState != null && errorState.getSprocketError() == SprocketError.ErrorConnectionFull) {
                    title = context.getString(R.string.oobe_setup_error_full_title);
                } else {
                    if (!isLocationServiceEnabled() && StoreUtil.getValue("SCAN_RETRIES", 0, context) >= SCAN_OR_CONNECT_MAX_RETRIES) {
                        title = context.getString(R.string.oobe_location_service_learn_more_title);
                    } else {
                        title = context.getString(R.string.oobe_connecting_error_title);
                    }
                }
                break;
            case ERROR_SETUP:
                if (errorState != null && errorState.getSprocketError() == SprocketError.ErrorConnectionFull) {
                    title = context.getString(R.string.oobe_setup_error_full_title);
                } else {
                    title = context.getString(R.string.oobe_setup_error_title);
                }
                break;
        }
        mClose.setVisibility(showClose ? View.VISIBLE : View.GONE);
        mTitle.setText(title);
    }

    private void moveToState(SetupState state) {
        moveToState(state, null);
    }

    private void moveToState(SetupState state, ErrorState errorState) {

        // Detached fragments skip the change entirely, leaving mState as it was.
        final Context context = getContext();
        if (context == null) {
            return;
        }

        Fragment fragment = null;
        // States handled only by OnChooseModeSelected leave fragment null here, so nothing changes
        // for them.
        switch (state) {
            case SCAN:
                fragment = AddPrinterScanFragment.newInstance(shouldShowPairedDevices());
                break;
            case CONNECT:
                fragment = new AddPrinterConnectingFragment();
                break;
            case SETUP:
                fragment = AddPrinterSetupFragment.newInstance(mAccessoryInfo, mSelectedDevice.getDisplayName());
                // A state saved on the way into ERROR_SETUP is restored into the rebuilt setup
                // fragment.
                if (setupSavedState != null) {
                    fragment.setInitialSavedState(setupSavedState);
                }
                break;
            case COMPLETE:
                fragment = new DeviceSetupCompleteFragment();
                if (setupSavedState != null) {
                    fragment.setInitialSavedState(setupSavedState);
                }
                break;
            case ERROR_SETUP:
                if (errorState != null && errorState.getSprocketError() == SprocketError.ErrorConnectionFull) {
                    fragment = AddPrinterErrorFragment.newInstance(
                            String.format(context.getString(R.string.oobe_setup_error_full_description),
                                    mSelectedDevice.getDisplayName()));

                } else {
                    fragment = AddPrinterErrorFragment.newInstance(context.getString(R.string.oobe_setup_error_description));
                }
                break;

            case ERROR_CONNECTING:
                // Each connection error with location off adds one to the shared counter. Example:
                // stored 0 saves 1 and shows the error screen with the location learn-more text;
                // stored 1 saves 2, reaches the limit of 2 and shows the location-needed dialog
                // instead, leaving fragment null so the screen and mState stay.
                final int retries = StoreUtil.getValue("SCAN_RETRIES", 0, context);
                String description;
                final boolean isLocationEnabled = isLocationServiceEnabled();

                if (!isLocationEnabled) {
                    StoreUtil.savePair("SCAN_RETRIES", retries + 1, context);
                }

                // Connection-full takes priority over the location checks.
                if (errorState != null && errorState.getSprocketError() == SprocketError.ErrorConnectionFull) {
                    description = String.format(context.getString(R.string.oobe_setup_error_full_description), mSelectedDevice.getDisplayName());
                    fragment = AddPrinterErrorFragment.newInstance(description);
                    MetricsManager.getInstance(context).sendEventConnectivityError(
                            GoogleAnalyticsUtil.ActionName.PRINTER_CONNECTIONS_FULL,
                            getActivity());
                } else if (!isLocationEnabled && retries + 1 >= SCAN_OR_CONNECT_MAX_RETRIES) {
                    showLocationServiceNeededDialog();
                } else {
                    if (isLocationEnabled) {
                        description = context.getString(R.string.oobe_connecting_error_description);
                        MetricsManager.getInstance(context).sendEventConnectivityError(
                                GoogleAnalyticsUtil.ActionName.TROUBLE_CONNECTING,
                                getActivity());
                    } else {
                        description = context.getString(R.string.oobe_location_service_learn_more);
                        MetricsManager.getInstance(context).sendEventConnectivityError(
                                GoogleAnalyticsUtil.ActionName.TROUBLE_CONNECTING_LOCATION,
                                getActivity());
                    }
                    fragment = AddPrinterErrorFragment.newInstance(description);
                }

                break;
        }

        if (fragment != null) {
            final FragmentManager fm = getChildFragmentManager();

            // The setup fragment's state is captured only when setup fails, so a retry can rebuild
            // it; any other transition drops the saved state.
            if (mState == SetupState.SETUP && state == SetupState.ERROR_SETUP) {
                final Fragment getState = fm.findFragmentByTag(mState.toString());
                if (getState != null) {
                    setupSavedState = fm.saveFragmentInstanceState(getState);
                }
            } else {
                if (setupSavedState != null) {
                    setupSavedState = null;
                }
            }

            // The replacement is tagged with its state name, which the SETUP lookup above depends
            // on.
            fm.beginTransaction()
                    .replace(R.id.dialog_container, fragment, state.toString())
                    .commitAllowingStateLoss();

            // mState changes only after the transaction and before the title update, which reads
            // it.
            mState = state;

            if (errorState != null) {
                updateTitleBar(errorState);
            } else {
                updateTitleBar();
            }
        }
    }

    private void showLocationServiceNeededDialog() {
        // Skipped while already visible, so repeated errors do not stack the same dialog.
        if (locationServiceNeededDialog != null && !locationServiceNeededDialog.isVisible()) {
            locationServiceNeededDialog.show(getFragmentManager());
            MetricsManager.getInstance(getContext()).sendEventConnectivityError(
                    GoogleAnalyticsUtil.ActionName.LOCATION_DATA_NEEDED_FOR_PAIRING,
                    getActivity());
        }
    }

    private boolean shouldShowPairedDevices() {
        // Reads the arguments set by newInstance; an instance created without them throws here.
        return getArguments().getBoolean(SHOW_PAIRED_DEVICES, false);
    }

    @Override
    public void onSprocketServiceDisconnecting(SprocketService service) {
        // Releases the locked client before the service goes away.
        disposeSelectedClient();
    }

    @Override
    public void onSprocketServiceConnected(SprocketService service) {

        // Runs before the flag is set, so the first connection of this instance reselects nothing;
        // mPreviousDevice is captured only once and kept across reconnections.
        restorePreviousDevice();
        mRestorePreviousDevice = true;
        if (mPreviousDevice == null) {
            mPreviousDevice = service.getCurrentActiveDevice();
        }

        // resume onboarding of the selected device if setup was in progress
        if (mSelectedDevice != null && mState == SetupState.SETUP) {
            // After recreation during SETUP the device is selected again, which moves to CONNECT
            // and reconnects before setup continues.
            startOnboardingWithDevice(mSelectedDevice);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields, so view callbacks arriving later see null.
        mUnbinder.unbind();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No frame and a light theme; the layout draws its own title bar.
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);
    }

    @Override
    public void onStart() {
        super.onStart();

        // check for a dead bonded device
        if (mSelectedDevice != null && !mSelectedDevice.getBonded()) {
            // A selected device that is no longer bonded is dropped and the wizard returns to
            // scanning, except in hotspot mode, where the screen is kept.
            mSelectedDevice = null;
            if (mState == SetupState.HOTSPOT_CONNECTION_MODE) {
                com.hp.impulse.sprocket.util.Log.e("mState:", "HOTSPOT");
            } else {
                moveToState(SetupState.SCAN);
            }
        }
        // Bound on every start and unbound in onStop, so the binding follows the visible lifetime
        // of the dialog.
        getActivity().bindService(new Intent(getActivity(), CP4ServiceClass.class), serviceConnection, Context.BIND_AUTO_CREATE);

    }

    @Override
    public void onStop() {
        super.onStop();
        com.hp.impulse.sprocket.util.Log.e("CMD_CONFIG_NETWORK----", "onStop :-");
        // Marks the dialog as backgrounded so finishDialog defers COMPLETE until onResume.
        checkIfAppInBackground = true;
        getActivity().unbindService(serviceConnection);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        // Read back in onCreateView; mSelectedDevice must be Parcelable for this to work.
        outState.putSerializable(STATE_KEY, mState);
        outState.putParcelable(SELECTED_DEVICE_KEY, mSelectedDevice);
        super.onSaveInstanceState(outState);
    }

    private void tryDismiss() {

        // The setup screen cannot be closed this way.
        if (mState == SetupState.SETUP) {
            return;

        } else if (mState == SetupState.HOTSPOT_CONNECTION_MODE && HotspotModeFragment.mIsNativeOn == 1) {
            // While on a network whose name starts with the first prefix, or with the second
            // without a CP4Helper connection, the dialog stays open and a notice pops up near the
            // close view.
            if (DeviceUtil.getCurrentConnectedDeviceWifiInfo(getActivity()).startsWith("DIRECT-") ||
                    (DeviceUtil.getCurrentConnectedDeviceWifiInfo(getActivity()).startsWith("HP Sprocket Studio Plus") && (!CP4Helper.INSTANCE.isConnect()))) {
                if (mCloseView == null) {
                    mCloseView = mClose;
                }
                mCloseView.bringToFront();
                showToastTopRight(mCloseView);
            } else {
                dismiss();
                restorePreviousDevice();
            }
            return;
        } else {
            // CONNECT is never dismissed here; backPress already sends it back to SCAN.
            if (mState != SetupState.CONNECT) {
                dismiss();
                restorePreviousDevice();
            }
        }
    }

    public void showToastTopRight(View view) {
        // The popup uses its own layout, anchored below the close button found inside the given
        // view, and is dismissed after 2000 milliseconds; Handler() binds to the calling thread's
        // looper, so this must run on the UI thread.
        View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.toast_hotspot_mode, null, false);
        PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(view.findViewById(R.id.dialog_close));
        new Handler().postDelayed(popupWindow::dismiss, 2000L);
    }

    private void restorePreviousDevice() {
        // Acts only after the service connected and before any connection succeeded, and only for
        // no previous device or one still bonded. The returned client is disposed at once because
        // only the change of active device is wanted; errors are ignored.
        if (mRestorePreviousDevice && (mPreviousDevice == null || mPreviousDevice.getBonded())) {
            getSprocketService().selectActiveDevice(mPreviousDevice,
                    new SprocketService.DeviceAccessListener() {

                        @Override
                        public void onSelectedDevice(SprocketClient sprocketClient) {
                            sprocketClient.dispose();
                        }

                        @Override
                        public void onError(SprocketException e) {

                        }
                    });
        }
    }

    private AddPrinterDialogListener getListener() {
        // Only the host activity can listen; when it does not implement the interface, no callback
        // is made.
        if (getActivity() instanceof AddPrinterDialogListener) {
            return (AddPrinterDialogListener) getActivity();
        }
        return null;
    }

    @Override
    public void show(FragmentManager manager, String tag) {

        // Uses a plain commit, so showing after the host saved its state throws
        // IllegalStateException, which is logged instead of crashing.
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commit();
        } catch (IllegalStateException e) {
            Log.d(tag, "Exception", e);
        }
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
        final FragmentActivity activity = getActivity();
        // The host activity also receives the dismissal when it implements OnDismissListener.
        if (activity instanceof DialogInterface.OnDismissListener) {
            ((DialogInterface.OnDismissListener) activity).onDismiss(dialog);
        }
    }


    /**
     * Tracks the race between the supply-bundle request started in onConnectionSuccess and the
     * setup fragment's outcome. INITIAL means no request is running, SUPPLY_BUNDLE_EXECUTING means
     * setup results must be stored, and the last three record which side has already finished.
     */
    private enum EventBackgroungStatus {
        INITIAL,
        SUPPLY_BUNDLE_EXECUTING,
        SUPPLY_BUNDLE_FINISHED,
        ADD_PRINTER_DONE,
        ADD_PRINTER_ERROR
    }

    /**
     * Starts at INITIAL, so without a supply-bundle request setup results act immediately.
     */
    EventBackgroungStatus addPrinterStatus = EventBackgroungStatus.INITIAL;

    /**
     * The constant names are used as fragment tags and the value is saved in the instance bundle,
     * so renaming a constant affects both.
     */
    private enum SetupState {
        SCAN,
        CONNECT,
        SETUP,
        COMPLETE,
        ERROR_CONNECTING,
        CHOOSE_CONNECTION_MODE,
        HOTSPOT_CONNECTION_MODE,
        PRINTER_USES_WIFI,
        BLUETOOTH_CONNECTING,
        WIFI_CONNECTION_MODE,
        ERROR_CONNECT_PRINTER,
        ENABLE_SPROCKET_WIFI,
        ERROR_SETUP
    }

    /**
     * Interface that allows listening to the add printer state of the dialog
     */
    public interface AddPrinterDialogListener {

        /**
         * Triggered when the dialog is dismissed on complete state
         */
        void onSetupComplete(String printerType, BleDevice mBleDevice, CP4Printer selectedPrinter);
    }

    private boolean isLocationServiceEnabled() {
        Log.e("LocationCheck", "isLocationServiceEnabled:  " + ApplicationController.isLocationServiceEnabled());
        // Delegates to the app-wide check; the value is logged on every call.
        return ApplicationController.isLocationServiceEnabled();
    }

    private interface OnLocationEnabledListener {
        void onLocationEnabled(boolean enabled);
    }

    /**
     * Holds the listener while the settings task runs; each branch that reports clears it.
     */
    private OnLocationEnabledListener mLocationStateListener;

    private void enableLocation(final Context context, final OnLocationEnabledListener listener) {
        final int scanOrConnectRetries = StoreUtil.getValue("SCAN_RETRIES", 0, getContext());
        // With location already on, the listener is called at once with true; with it off and the
        // counter below 2, nothing happens and no listener is kept.
        if (isLocationServiceEnabled()) {
            listener.onLocationEnabled(true);
            Log.e("Jordan_Log", "AddPrinterDialog:enableLocation scan retries maxed - already done   1243");
        } else if (scanOrConnectRetries >= SCAN_OR_CONNECT_MAX_RETRIES) {
            Log.e("Jordan_Log", "AddPrinterDialog:enableLocation scan retries maxed - will show location dialog  1246");
            mLocationStateListener = listener;

            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
            LocationRequest locationRequest = new LocationRequest();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            builder.addLocationRequest(locationRequest);
            Log.e("Jordan_Log", "AddPrinterDialog:enableLocation LocationSettingsRequest built");

            Task<LocationSettingsResponse> task = LocationServices.getSettingsClient(context)
                    .checkLocationSettings(builder.build());

            task.addOnCompleteListener(task1 -> {
                try {
                    LocationSettingsResponse response = task1.getResult(ApiException.class);

                    if (response != null && response.getLocationSettingsStates() != null) {
                        LocationSettingsStates state = response.getLocationSettingsStates();
                        // Success reports only when the response says BLE is present and usable,
                        // passing the current location state rather than a fixed true; otherwise
                        // the listener is kept and not called.
                        if (state.isBlePresent() && state.isBleUsable()) {
                            Log.e("SPROCKET_LOG", "AddPrinterDialog:enableLocation: ALL SET");
                            mLocationStateListener.onLocationEnabled(isLocationServiceEnabled());
                            mLocationStateListener = null;
                        }
                    }
                } catch (ApiException exception) {
                    Log.e("Jordan_Log", "AddPrinterDialog:enableLocation Location service disabled reason " + LocationSettingsStatusCodes.getStatusCodeString(exception.getStatusCode()));
                    switch (exception.getStatusCode()) {
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            Log.e("SPROCKET_LOG", "AddPrinterDialog:enableLocation: RESOLUTION_REQUIRED");
                            // The resolution screen is launched only once; when the check runs
                            // again with the flag set, from onResume, the user has come back from
                            // it and the current state is reported.
                            if (!waitingForLocationSettingsResult) {
                                Log.e("SPROCKET_LOG", "AddPrinterDialog:enableLocation: waitingForLocationSettingsResult == false");
                                try {
                                    ResolvableApiException resolvable = (ResolvableApiException) exception;
                                    resolvable.startResolutionForResult(getActivity(), ENABLE_LOCATION_REQUEST_CODE);
                                    waitingForLocationSettingsResult = true;

                                } catch (IntentSender.SendIntentException | ClassCastException e) {
                                    // If the resolution cannot be launched, the current state is
                                    // reported instead, which leads to the turn-on instructions
                                    // when location is still off.
                                    Log.e("SPROCKET_LOG", "AddPrinterDialog:enableLocation: RESOLUTION_REQUIRED - EXCEPTION calling startResolutionForResult() ");
                                    exception.printStackTrace();
                                    mLocationStateListener.onLocationEnabled(isLocationServiceEnabled());
                                    mLocationStateListener = null;
                                }
                            } else {
                                Log.e("SPROCKET_LOG", "AddPrinterDialog:enableLocation: waitingForLocationSettingsResult == true");
                                mLocationStateListener.onLocationEnabled(isLocationServiceEnabled());
                                mLocationStateListener = null;
                            }
                            break;

                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            // Location settings are not satisfied. However, we have no way
                            // to fix the settings so we won't show the dialog.
                            Log.e("SPROCKET_LOG", "AddPrinterDialog:enableLocation: SETTINGS_CHANGE_UNAVAILABLE");
                            // When the settings cannot be changed through a resolution screen,
                            // false is reported and the system location settings page is opened.
                            mLocationStateListener.onLocationEnabled(false);
                            mLocationStateListener = null;
                            Log.e("SPROCKET_LOG", "AddPrinterDialog:enableLocation starting app settings in location services page");
                            Intent locationSettingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(locationSettingsIntent);
                            break;
                    }
                }
            });

            task.addOnFailureListener(e -> {
                // Resolvable failures are left to the completion listener above; any other failure
                // clears the pending flag and opens the system location settings page.
                if (!(e instanceof ResolvableApiException)) {
                    Log.e("SPROCKET_LOG", "AddPrinterDialog:enableLocation LocationSettingsRequest FAILED ");
                    e.printStackTrace();
                    waitingForLocationSettingsResult = false;
                    Log.e("SPROCKET_LOG", "AddPrinterDialog:enableLocation starting app settings in location services page");
                    Intent locationSettingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(locationSettingsIntent);
                }
            });
        }

    }

    @Override
    public void onCancelButton() {
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder binder) {
            // The binder is cast to the service's own binder type, so only CP4ServiceClass can be
            // bound through this connection.
            AddPrinterDialog.this.cp4ServiceClass = ((CP4ServiceClass.HPDiscoveryServiceBinder) binder).getService();
            onCP4ServiceConnected(cp4ServiceClass);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            AddPrinterDialog.this.cp4ServiceClass = null;
            onSprocketServiceDisconnected();
        }
    };

}
