/*
 * Binds the Android SprocketService while the fragment is started and passes connect and
 * disconnect events to the BaseConnectedLifecycle callbacks that subclasses implement. onStart
 * reports connecting and binds with BIND_AUTO_CREATE. The ServiceConnection stores the service
 * taken from the binder and then reports it. onStop unregisters the broadcast receiver, reports
 * disconnecting, unbinds and clears the reference, so getSprocketService returns null outside the
 * connected window.
 */
package com.hp.impulse.sprocket.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import androidx.fragment.app.Fragment;

import com.hp.impulse.sprocket.interfaces.BaseConnectedLifecycle;
import com.hp.impulselib.SprocketService;

/**
 * Base class for fragments that want to get a callback when the Sprocket service gets connected or disconnected
 *
 */

public abstract class BaseConnectedFragment extends Fragment implements BaseConnectedLifecycle {

    private SprocketService sprocketService;
    private final SprocketServiceBroadcastReceiver sprocketServiceBroadcastReceiver = new SprocketServiceBroadcastReceiver();
    /**
     * Android delivers these callbacks on the main thread after bindService returns, never inside
     * it.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {

            // The cast succeeds only when the service returns its own SprocketServiceBinder. The
            // field is set before the callback, so a subclass calling getSprocketService inside it
            // already sees the instance.
            sprocketService = ((SprocketService.SprocketServiceBinder) service).getService();

            onSprocketServiceConnected(sprocketService);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {

            // Android calls this only when the bound service is lost unexpectedly, not after
            // unbindService, which is why onStop clears the field itself.
            sprocketService = null;

            onSprocketServiceDisconnected();
        }
    };


// ------------------------------------------>


    @Override
    public void onStart() {
        super.onStart();

        onSprocketServiceConnecting();

        getActivity().bindService(new Intent(getActivity(), SprocketService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }


// ------------------------------------------>


    @Override
    public void onStop() {
        super.onStop();

        unregisterForActiveDeviceChangeBroadcasts();

        // This may pass null if the fragment stops before onServiceConnected has arrived.
        onSprocketServiceDisconnecting(sprocketService);

        // Unbinding does not fire onServiceDisconnected, so the next line drops the stale
        // reference.
        getActivity().unbindService(serviceConnection);

        sprocketService = null;
    }


// ------------------------------------------>


    @Override
    public SprocketService getSprocketService() {

        return sprocketService;
    }


// ------------------------------------------>


    /**
     * Unregisters for broadcasts
     */

    protected void unregisterForActiveDeviceChangeBroadcasts() {

        sprocketServiceBroadcastReceiver.unregister(getContext());
    }


// ------------------------------------------>


    /**
     * Registers for broadcasts
     */

    protected void registerForActiveDeviceChangeBroadcasts() {

        // The fragment itself is passed as the lifecycle listener that the receiver notifies.
        sprocketServiceBroadcastReceiver.register(getContext(), this);
    }
}
