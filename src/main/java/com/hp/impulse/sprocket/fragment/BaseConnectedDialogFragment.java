/*
 * Dialog fragment base that binds to the service while the fragment is started and passes the
 * service to the BaseConnectedLifecycle hooks. onStart signals connecting and then binds. onStop
 * signals disconnecting with the current service, unbinds and clears the field, so
 * getSprocketService returns null outside a live binding.
 */
package com.hp.impulse.sprocket.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import androidx.fragment.app.DialogFragment;

import com.hp.impulse.sprocket.interfaces.BaseConnectedLifecycle;
import com.hp.impulselib.SprocketService;

public class BaseConnectedDialogFragment extends DialogFragment implements BaseConnectedLifecycle {

    private SprocketService sprocketService;

    @Override
    public void onStart() {
        super.onStart();

        onSprocketServiceConnecting();
        getActivity().bindService(new Intent(getActivity(), SprocketService.class), serviceConnection,
                Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onStop() {
        super.onStop();

        // This hook runs before unbinding so that it still gets the service, which is null if the
        // connection never completed.
        onSprocketServiceDisconnecting(sprocketService);
        getActivity().unbindService(serviceConnection);
        sprocketService = null;
    }


    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            sprocketService = ((SprocketService.SprocketServiceBinder) service).getService();
            onSprocketServiceConnected(sprocketService);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Set to null when the service process drops, and the hook is told afterwards.
            sprocketService = null;
            onSprocketServiceDisconnected();
        }
    };

    @Override
    public SprocketService getSprocketService() {
        return sprocketService;
    }

}
