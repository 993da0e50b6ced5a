/*
 * Drives the print queue screen: it reacts to the queue service connecting, keeps the print/pause
 * button in step with the service's paused state, and starts or stops a shared queue as host or
 * guest. Joining and hosting need fine location permission and Bluetooth on. When either is
 * missing, the request is remembered in shouldStartJoining or shouldStartHosting and replayed by
 * handleRequestPermissionResult or by the Bluetooth state receiver. Printing errors arrive as
 * local broadcasts and are shown as a snackbar or dialog, and currentSprocketError suppresses
 * repeats of the same error. resume registers both receivers, pause releases the local one and
 * destroy releases the Bluetooth one.
 */
package com.hp.impulse.sprocket.presenter;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.activity.PrintQueueActivity;
import com.hp.impulse.sprocket.interfaces.QueueConnectedComponent;
import com.hp.impulse.sprocket.model.PrinterError;
import com.hp.impulse.sprocket.model.QueueItem;
import com.hp.impulse.sprocket.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.sprocket.services.QueueService;
import com.hp.impulse.sprocket.services.SharedQueueService;
import com.hp.impulse.sprocket.util.DialogUtils;
import com.hp.impulse.sprocket.util.Log;
import com.hp.impulse.sprocket.util.PermissionUtil;
import com.hp.impulse.sprocket.util.SharedQueueUtil;
import com.hp.impulse.sprocket.util.StoreUtil;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.model.ErrorState;
import com.hp.impulselib.util.SprocketError;

/**
 * Presenter for the {@link com.hp.impulse.sprocket.activity.PrintQueueActivity}
 */
public class PrintQueuePresenter implements QueueConnectedComponent {

    /**
     * Preference key that caches the result of the multiple-advertising check, so joinQueue runs
     * that check only once.
     */
    private static final String SHARED_PREF_JOIN_SUPPORTED = "SHARED_PREF_JOIN_SUPPORTED";
    public static final String LOG_TAG = "PrintQueuePresenter";

    private final PrintQueueActivity printQueueActivity;

    /**
     * Pending-request flags, set when a join or host attempt must wait for permission or
     * Bluetooth, and read by handleRequestPermissionResult and bluetoothBroadcastReceiver to
     * retry.
     */
    private boolean shouldStartJoining = false;
    private boolean shouldStartHosting = false;
    /**
     * The last error displayed, compared against incoming errors to skip repeats. It is set to
     * null by printButtonClick and on device change, and to ErrorNone when a job finishes; either
     * value lets the next error through.
     */
    private SprocketError currentSprocketError = SprocketError.ErrorNone;

    public PrintQueuePresenter(PrintQueueActivity activity) {
        printQueueActivity = activity;
    }

    @Override
    public void onQueueServiceConnected(QueueService queueService) {
        // The list and history fragments are added only once the service exists, since the list
        // presenters load their items from it.
        setPrintButton();
        updateBody();
    }

    @Override
    public void onQueueServiceDisconnecting(QueueService queueService) {
    }

    public void init() {
    }

    private void registerBroadcastReceivers() {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(printQueueActivity);
        // These action names are the ones matched in broadcastReceiver; an action left out here
        // never reaches it.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("queue_paused_printing");
        intentFilter.addAction("queue_size_changed");
        intentFilter.addAction("queue_finish_printing");
        intentFilter.addAction("queue_start_printing");
        intentFilter.addAction("printing_error");
        intentFilter.addAction("queue_print_job_finished");

        // Both branches register the same two receivers; only the API 26 and later branch passes
        // the RECEIVER_EXPORTED flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            localBroadcastManager.registerReceiver(broadcastReceiver, intentFilter);
            printQueueActivity.registerReceiver(bluetoothBroadcastReceiver,
                    new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED), Context.RECEIVER_EXPORTED);
        } else {
            localBroadcastManager.registerReceiver(broadcastReceiver, intentFilter);
            printQueueActivity.registerReceiver(bluetoothBroadcastReceiver,
                    new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        }
    }

    /**
     * Checks run in order: location permission, then Bluetooth, then multiple-advertising support.
     * A failed permission or Bluetooth check records a pending join to retry later.
     */
    public void joinQueue() {
        if (!isLocationServicesAllowed()) {
            shouldStartJoining = true;
            requestLocationServicesPermission();
        } else {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (!bluetoothAdapter.isEnabled()) {
                showEnableBluetoothToJoinDialog();
            } else {
                // The support check runs only when no cached answer exists. An unsupported result
                // is saved and its dialog is shown once.
                if (!StoreUtil.hasKey(SHARED_PREF_JOIN_SUPPORTED, printQueueActivity)) {
                    if (!SharedQueueUtil.isMultipleAdvertisingSupported()) {
                        Log.d(LOG_TAG, "Multiple advertisement is not supported");
                        StoreUtil.savePair(SHARED_PREF_JOIN_SUPPORTED, false, printQueueActivity);
                        DialogUtils.buildDialogMultipleAdvertisementNotSupported().show(printQueueActivity.getSupportFragmentManager());
                        return;
                    } else {
                        StoreUtil.savePair(SHARED_PREF_JOIN_SUPPORTED, true, printQueueActivity);
                        doJoinQueue();
                    }
                } else {
                    // A cached false makes later calls do nothing, without showing the dialog
                    // again.
                    if (StoreUtil.getValue(SHARED_PREF_JOIN_SUPPORTED, true, printQueueActivity)) {
                        doJoinQueue();
                    }
                }
                // Clears the pending flag on this path so that a later Bluetooth STATE_ON
                // broadcast does not start another join.
                shouldStartJoining = false;
            }
        }
    }

    /**
     * The button is refreshed after joining, though setPrintButton leaves it untouched while guest
     * mode is active.
     */
    private void doJoinQueue() {
        SharedQueueUtil.joinQueue(printQueueActivity.getApplication());
        setPrintButton();
    }

    /**
     * Follows the same permission-then-Bluetooth sequence as joinQueue, without the
     * advertising-support check.
     */
    public void hostQueue() {
        if (!isLocationServicesAllowed()) {
            shouldStartHosting = true;
            requestLocationServicesPermission();
        } else {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (!bluetoothAdapter.isEnabled()) {
                showEnableBluetoothToHostDialog();
            } else {
                shouldStartHosting = false;
                SharedQueueUtil.hostQueue(printQueueActivity.getApplication());
            }
        }
    }

    private void showEnableBluetoothToHostDialog() {
        final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // The flag is set before the dialog: confirming enables Bluetooth, and the resulting
        // STATE_ON broadcast re-enters hostQueue. Cancelling clears the flag, so a later Bluetooth
        // change does nothing.
        shouldStartHosting = true;
        DialogUtils.buildDialogTurnBluetoothOn(R.string.turn_bluetooth_on_to_host,
                () -> bluetoothAdapter.enable(),
                () -> shouldStartHosting = false)
                .show(printQueueActivity.getSupportFragmentManager());
    }

    private void showEnableBluetoothToJoinDialog() {
        final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Same as the hosting dialog: confirming leads back to joinQueue through the Bluetooth
        // receiver, and cancelling drops the pending join.
        shouldStartJoining = true;

        DialogUtils.buildDialogTurnBluetoothOn(R.string.turn_bluetooth_on_to_join,
                () -> bluetoothAdapter.enable(),
                () -> shouldStartJoining = false)
                .show(printQueueActivity.getSupportFragmentManager());
    }


    public void stopQueue() {
        SharedQueueUtil.stopQueue(printQueueActivity.getApplication());
        setPrintButton();
    }

    private boolean isLocationServicesAllowed() {
        return PermissionUtil.isLocationAllowed(printQueueActivity);
    }

    private void requestLocationServicesPermission() {
        String[] permissions = new String[1];
        permissions[0] = Manifest.permission.ACCESS_FINE_LOCATION;

        // handleRequestPermissionResult decides by the permission name and grant result, not by
        // this request code.
        PermissionUtil.checkPermissions(printQueueActivity, permissions, 266);
    }

    public void resume() {
        //Do analytics
        MetricsManager.getInstance(printQueueActivity).changeScreen("Print Queue");
        // Registers both receivers on every resume.
        registerBroadcastReceivers();
    }

    public void pause() {
        // Only the local receiver is released here, so Bluetooth state changes are still handled
        // while paused, until destroy.
        LocalBroadcastManager.getInstance(printQueueActivity).unregisterReceiver(broadcastReceiver);
    }

    public void destroy() {
        printQueueActivity.unregisterReceiver(bluetoothBroadcastReceiver);
    }

    /**
     * Used get the appropriate subtitle string for the queue activity when in guest mode
     *
     * @return The subtitle, as string
     */
    private String getGuestModeString(SharedQueueService.SharedQueueStatus guestModeStatus) {
        String guestModeString;

        // Statuses other than the five listed map to an empty string.
        switch (guestModeStatus) {
            case SEARCHING_FOR_SHARED_QUEUE:
                guestModeString = printQueueActivity.getString(R.string.queue_activity_status_searching_for_shared_queue);
                break;
            case CONNECTING_TO_SHARED_QUEUE:
                guestModeString = printQueueActivity.getString(R.string.status_connecting_to_shared_queue);
                break;
            case CONNECTED_TO_SHARED_QUEUE:
                guestModeString = printQueueActivity.getString(R.string.status_connected_to_shared_queue);
                break;
            case WAITING_FOR_BLUETOOTH:
                guestModeString = printQueueActivity.getString(R.string.turn_on_bluetooth_to_join_status);
                break;
            case WAITING_FOR_INTERNET:
                guestModeString = printQueueActivity.getString(R.string.turn_on_internet_to_join);
                break;
            default:
                guestModeString = "";
        }

        return guestModeString;
    }

    public String getSharedQueueString() {

        // Returns null when there is no status or guest mode is inactive; otherwise it returns the
        // guest-mode subtitle. The activity's sharedQueueService itself is dereferenced
        // unconditionally.
        SharedQueueService.SharedQueueStatus sharedQueueStatus = printQueueActivity.sharedQueueService.getSharedQueueStatus();
        String s = null;

        // If shared queue service is not there, return null, and nothing will display
        if (sharedQueueStatus == null) {
            return null;
        }

        if (SharedQueueUtil.isGuestModeActive(printQueueActivity)) {
            s = getGuestModeString(sharedQueueStatus);
        }

        return s;
    }

    public void onPrintActionToggled() {
        // Pauses only when a service exists and is running. Otherwise, whether paused or without a
        // service, it starts printing through the service intent and shows the printing state at
        // once.
        if (printQueueActivity.getQueueService() != null && !printQueueActivity.getQueueService().isPaused()) {
            printQueueActivity.getQueueService().pausePrinting();
            setPrintButton();
        } else {
            printButtonClick();
            printQueueActivity.setPrinting();
        }
    }

    /**
     * This method adds the print queue list and history fragments to the activity
     */
    private void updateBody() {
        printQueueActivity.addPrintQueueListFragment();
        printQueueActivity.addPrintQueueHistoryFragment();
    }

    public void setPrintButton() {

        // Does nothing without a service or while guest mode is active.
        if (printQueueActivity.getQueueService() != null && !SharedQueueUtil.isGuestModeActive(printQueueActivity)) {
            if (printQueueActivity.getQueueService().isPaused()) {
                printQueueActivity.setPaused();
            } else {
                printQueueActivity.setPrinting();
            }
        }
    }

    public void handleRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        // A grant replays the pending request, with hosting taking precedence if both are pending;
        // a denial or an empty result clears both.
        if (permissions.length > 0 && grantResults.length > 0
                && PermissionUtil.hasPermission(permissions[0], Manifest.permission.ACCESS_FINE_LOCATION, grantResults[0])) {
            if (shouldStartHosting) {
                hostQueue();
            } else if (shouldStartJoining) {
                joinQueue();
            }
        } else {
            shouldStartHosting = false;
            shouldStartJoining = false;
        }
    }

    public void imageClicked(QueueItem item) {
        printQueueActivity.addPreviewFragment(item);
    }

    public void printButtonClick() {
        // Only data and connection errors have their snackbar dismissed. Setting the error to null
        // lets the next error, even the same kind, be shown again.
        if (currentSprocketError == SprocketError.ErrorDataError || currentSprocketError == SprocketError.ErrorConnectionFailed) {
            printQueueActivity.dismissDeviceStatusSnackbar();
        }
        currentSprocketError = null;

        // Printing is started by a service intent carrying the print action and a hardware-unpause
        // extra, not by a direct call on the bound service.
        Intent serviceIntent = new Intent(printQueueActivity, QueueService.class);
        serviceIntent.setAction("queue_action_print");
        serviceIntent.putExtra("queue_extra_hardware_unpause", true);
        printQueueActivity.startService(serviceIntent);
    }

    public void toggleSharedQueue() {
        // Toggles on host mode only; when guest mode is active, this starts hosting.
        if (SharedQueueUtil.isHostModeActive(printQueueActivity)) {
            stopQueue();
        } else {
            hostQueue();
        }

    }

    public void onActiveDeviceChanged() {
        resetCurrentSprocketError();
    }

    public void resetCurrentSprocketError() {
        currentSprocketError = null;
    }

    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts are handled on the UI thread because the handlers update views; an intent
            // with no action is ignored.
            printQueueActivity.runOnUiThread(() -> {
                if (intent.getAction() == null) {
                    return;
                }
                if (intent.getAction().equals("queue_paused_printing")
                        || intent.getAction().equals("queue_start_printing")
                        || intent.getAction().equals("printing_error")) {
                    setPrintButton();
                    if (intent.getAction().equals("printing_error")) {
                        ErrorState errorState = intent.getParcelableExtra("printing_error_extra_exception");
                        SprocketDevice sprocketDevice = (SprocketDevice) intent.getParcelableExtra("printing_error_extra_sprocket_device");

                        // A repeat of the error already shown is skipped after the button refresh
                        // above. Snackbar-type errors are shown only with an active device, and as
                        // a dialog when PreviewPresenter.isModalMessage holds for the reporting
                        // device's type.
                        SprocketError error = errorState.getSprocketError();

                        if (error == currentSprocketError) {
                            Log.d("SPROCKET_LOG", "BaseActivity:onErrorReceive:64 SAME ERROR ALREADY SHOWN");
                            return;
                        } else {
                            currentSprocketError = error;
                        }

                        if (PrinterError.shouldDisplayPrinterErrorAsSnackbar(error)) {
                            if (printQueueActivity != null && printQueueActivity.getSprocketService() != null
                                    && printQueueActivity.getSprocketService().getCurrentActiveDevice() != null) {
                                if (PreviewPresenter.isModalMessage(error, sprocketDevice.getDeviceType())) {
                                    printQueueActivity.showErrorDialog(errorState);
                                } else {
                                    printQueueActivity.showDeviceStatusSnackbar(errorState);
                                }
                            }
                        } else if (PrinterError.shouldDisplayPrinterErrorAsModal(errorState.getSprocketError())) {
                            printQueueActivity.showErrorDialog(errorState);
                        }
                    }
                } else if (intent.getAction().equals("queue_size_changed")
                        || intent.getAction().equals("queue_start_printing")) {
                    setPrintButton();
                } else if (intent.getAction().equals("queue_print_job_finished")) {
                    // Resetting to ErrorNone after each finished job lets the next job's error be
                    // displayed, even if it is the same as before.
                    currentSprocketError = SprocketError.ErrorNone;
                }
            });

        }
    };

    BroadcastReceiver bluetoothBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // A missing extra yields ERROR, which like every state other than STATE_ON is
                // ignored. Here a pending join is retried before a pending host, the reverse of
                // the order in handleRequestPermissionResult.
                int bluetoothStatus = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                if (BluetoothAdapter.STATE_ON == bluetoothStatus) {
                    if (shouldStartJoining) {
                        joinQueue();
                    } else if (shouldStartHosting) {
                        hostQueue();
                    }
                }
            }
        }
    };

}
