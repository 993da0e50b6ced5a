package com.hp.impulse.sprocket.interfaces;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.hp.impulselib.SprocketService;

/**
 * Interface that can be used to implement types that depend on each other
 */
public interface BaseConnectedComponent {

    /**
     * Gets the context
     *
     * Can be used to access the application context if necessary
     *
     * @return Context used as outer wrapper
     */
    Context getContext();

    /**
     * Gets the application context
     *
     * Can be used to access the application context if necessary
     *
     * @return Application context used
     */
    Context getApplicationContext();

    /**
     * Runs an operation after connecting to the sprocket service
     */
    default void bindSprocketServiceForOperation(SprocketServiceOperation operation) {
        // The application context is preferred so the binding does not depend on a short-lived
        // component.
        Context applicationContext;
        if (getContext() != null) {
            applicationContext = getContext().getApplicationContext();
        } else {
            applicationContext = getApplicationContext();
        }

        // BIND_AUTO_CREATE starts the service if needed. The operation runs only once the
        // connection arrives.
        applicationContext.bindService(
                new Intent(applicationContext, SprocketService.class),
                new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName name, IBinder service) {
                        SprocketService sprocketService =
                                ((SprocketService.SprocketServiceBinder) service).getService();
                        operation.run(sprocketService);

                        // Unbinds right after the operation, so each call is a one-shot bind. The
                        // operation must not keep relying on the binding afterwards.
                        applicationContext.unbindService(this);
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                        // Intentionally empty
                    }
                }, Context.BIND_AUTO_CREATE);
    }

    /**
     * Operation to execute that depends on the connected sprocket service
     */
    interface SprocketServiceOperation {
        /**
         * Called on connection with the bound service instance.
         */
        void run(SprocketService sprocketService);
    }

}
