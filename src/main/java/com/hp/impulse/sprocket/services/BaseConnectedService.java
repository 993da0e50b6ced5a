/*
 * Base for background services that need the SprocketService. It binds on creation, tracks the
 * bound instance and reports each phase to subclass hooks from BaseConnectedLifecycle, in the
 * order connecting, connected, then disconnecting at destroy. Subclasses opt in to active-device
 * broadcasts, and the receiver is unregistered on destroy.
 */
package com.hp.impulse.sprocket.services;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.hp.impulse.sprocket.fragment.SprocketServiceBroadcastReceiver;
import com.hp.impulse.sprocket.interfaces.BaseConnectedLifecycle;
import com.hp.impulselib.SprocketService;

public abstract class BaseConnectedService extends Service implements BaseConnectedLifecycle {
    /**
     * Null until the binding completes and again after a disconnect or destroy, so
     * getSprocketService callers must handle null.
     */
    private SprocketService sprocketService;
    private final SprocketServiceBroadcastReceiver sprocketServiceBroadcastReceiver = new SprocketServiceBroadcastReceiver();

    private final ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            SprocketService.SprocketServiceBinder binder = (SprocketService.SprocketServiceBinder) service;
            sprocketService = binder.getService();
            onSprocketServiceConnected(sprocketService);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Android calls this when the bound service is lost unexpectedly, not on
            // unbindService, so onDestroy notifies subclasses separately.
            sprocketService = null;
            onSprocketServiceDisconnected();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();

        onSprocketServiceConnecting();

        Intent sprocketServiceIntent = new Intent(this, SprocketService.class);
        // BIND_AUTO_CREATE starts SprocketService if it is not already running.
        bindService(sprocketServiceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        unregisterForActiveDeviceChangeBroadcasts();
        // Subclasses receive the current instance, which is null if the binding never completed or
        // was lost.
        onSprocketServiceDisconnecting(sprocketService);

        unbindService(serviceConnection);

        sprocketService = null;
    }

    @Override
    public SprocketService getSprocketService() {
        return sprocketService;
    }

    protected void unregisterForActiveDeviceChangeBroadcasts() {
        sprocketServiceBroadcastReceiver.unregister(this);
    }

    protected void registerForActiveDeviceChangeBroadcasts() {
        sprocketServiceBroadcastReceiver.register(this, this);
    }
}
