/*
 * Binds to SprocketService, passes the service instance to the listener once it is connected, then
 * posts an unbind so the binding is released after that callback returns. The listener must finish
 * its work with the service during the callback or start something that keeps the service alive.
 */
package com.hp.impulselib.actions;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;

import com.hp.impulselib.SprocketService;
import com.hp.impulselib.actions.listeners.QuickServiceActionListener;

public class QuickServiceAction {

    private final Context mCtx;
    private final QuickServiceActionListener mListener;

    public QuickServiceAction(Context ctx, QuickServiceActionListener listener) {
        mCtx = ctx;
        mListener = listener;
    }

    public void run() {
        mCtx.bindService(new Intent(mCtx, SprocketService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The cast assumes the service returns a SprocketServiceBinder; a different binder
                // type would throw ClassCastException.
                SprocketService sprocketService = ((SprocketService.SprocketServiceBinder)service).getService();
                mListener.onServiceAvailable(sprocketService);
                // Android delivers this callback on the main thread, so the Handler uses the main
                // looper. Posting defers the unbind until after the callback returns.
                new Handler().post(this::unbind);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }

            private void unbind() {
                mCtx.unbindService(this);
            }
        }, Context.BIND_AUTO_CREATE);
    }
}
