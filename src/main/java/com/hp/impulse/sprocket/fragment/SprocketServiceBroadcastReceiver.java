/*
 * Registers itself once with LocalBroadcastManager for five printer-service actions and forwards
 * each to the current BaseConnectedLifecycle listener. It unpacks the extras into typed arguments
 * along the way. register can be called again to swap the listener without registering twice.
 * unregister drops the listener, so broadcasts already queued are ignored.
 */
package com.hp.impulse.sprocket.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.hp.impulse.sprocket.interfaces.BaseConnectedLifecycle;
import com.hp.impulselib.SprocketService;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.model.SprocketActiveDeviceLock;

/**
 * Passes the printer service's local broadcasts (active printer changed, its lock changed,
 * connections full, Bluetooth state and stack errors) to a connected screen or service.
 */
public class SprocketServiceBroadcastReceiver extends BroadcastReceiver {

    private BaseConnectedLifecycle listener;
    /**
     * Tracks registration so repeated register calls only replace the listener.
     */
    private boolean registered;

    public void register(Context context, BaseConnectedLifecycle listener) {
        if (context == null) {
            return;
        }
        // The listener is replaced even when already registered, so the latest caller receives the
        // callbacks.
        this.listener = listener;
        if (!registered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(SprocketService.ACTIVE_DEVICE_CHANGED_ACTION);
            filter.addAction(SprocketService.ACTIVE_DEVICE_LOCK_CHANGED_ACTION);
            filter.addAction(SprocketService.ACTIVE_DEVICE_CONNECTION_FULL_ERROR);
            filter.addAction(SprocketService.BLUETOOTH_STATE_CHANGED);
            filter.addAction(SprocketService.BLUETOOTH_STACK_ERROR);
            LocalBroadcastManager.getInstance(context).registerReceiver(this, filter);
            registered = true;
        }
    }

    public void unregister(Context context) {
        if (context != null && registered) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
        }
        // The flag and the listener are reset even when the context is null.
        registered = false;
        listener = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Reads the listener once, so a concurrent unregister cannot null it between the check and
        // the call.
        BaseConnectedLifecycle target = listener;
        if (target == null || intent == null || intent.getAction() == null) {
            return;
        }
        switch (intent.getAction()) {
            case SprocketService.ACTIVE_DEVICE_CHANGED_ACTION:
                // Either device may be null when its extra is absent, for example when there was
                // no previous active printer.
                target.onSprocketServiceActiveDeviceChanged(
                        (SprocketDevice) intent.getParcelableExtra(SprocketService.EXTRA_OLD_DEVICE),
                        (SprocketDevice) intent.getParcelableExtra(SprocketService.EXTRA_NEW_DEVICE));
                break;
            case SprocketService.ACTIVE_DEVICE_LOCK_CHANGED_ACTION:
                // The lock info is read only when the locked flag is true; otherwise the listener
                // gets null, meaning unlocked. A missing flag counts as unlocked.
                target.onSprocketServiceDeviceLockChanged(intent.getBooleanExtra(SprocketService.EXTRA_LOCK_IS_LOCKED, false)
                        ? (SprocketActiveDeviceLock) intent.getParcelableExtra(SprocketService.EXTRA_LOCK_INFO) : null);
                break;
            case SprocketService.ACTIVE_DEVICE_CONNECTION_FULL_ERROR:
                target.onSprocketServiceDeviceConnectionFull();
                break;
            case SprocketService.BLUETOOTH_STATE_CHANGED:
                // A missing state extra arrives as -1.
                target.onSprocketServiceBluetoothStateChanged(intent.getIntExtra(SprocketService.STATE_EXTRA, -1));
                break;
            case SprocketService.BLUETOOTH_STACK_ERROR:
                target.onSprocketServiceBluetoothStackError();
                break;
            default:
                break;
        }
    }
}
