/*
 * Hands the caller a SprocketService for a single use. bind() binds through the application
 * context with BIND_AUTO_CREATE, so the service is created if it is not running. When the
 * connection arrives, it passes the service to the listener and then unbinds at once. The listener
 * is called later on the main thread, not inside bind().
 */
package com.hp.impulse.sprocket.binding;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.hp.impulselib.SprocketService;

/**
 * A one-off connection to the printer service: bind() starts (or joins) the service, hands it to
 * the listener once it is bound, then lets it go again.
 */
public abstract class SprocketServiceBinder {

    /** Receives the bound service. */
    public interface OnServiceBoundListener {
        void onServiceBound(SprocketService service);
    }

    public abstract Context getContext();

    public abstract Context getAppContext();

    public void bind(final OnServiceBoundListener listener) {
        final Context appContext = getAppContext();
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                try {
                    // A binder of another type or a null listener skips the callback, but the
                    // finally block still unbinds.
                    if (binder instanceof SprocketService.SprocketServiceBinder && listener != null) {
                        listener.onServiceBound(((SprocketService.SprocketServiceBinder) binder).getService());
                    }
                } finally {
                    // Unbinding right after the callback means the listener cannot count on the
                    // service staying bound. A service started only by this bind may stop once it
                    // is unbound.
                    appContext.unbindService(this);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        appContext.bindService(new Intent(appContext, SprocketService.class), connection, Context.BIND_AUTO_CREATE);
    }
}
