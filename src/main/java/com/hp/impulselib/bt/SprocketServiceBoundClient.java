/*
 * Wraps another SprocketClient and adds binding of the app to SprocketService. Every
 * SprocketClient call except dispose is passed straight to the wrapped client, and dispose instead
 * unbinds the service. Callers bind with bindSprocketService and receive the service instance
 * through a one-shot SprocketServiceBoundListener. They unbind with unbindSprocketService, whose
 * listener is told at once. Both listeners sit in fields read by the one shared ServiceConnection,
 * so a bind must come before any unbind or dispose, because Android's unbindService throws
 * IllegalArgumentException for a connection that is not bound.
 */
package com.hp.impulselib.bt;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.hp.impulselib.SprocketService;
import com.hp.impulselib.bt.client.SprocketClient;
import com.hp.impulselib.bt.client.SprocketClientListener;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.model.SprocketDeviceOptionsRequest;
import com.hp.impulselib.model.SprocketDeviceState;
import com.hp.impulselib.model.SprocketPrintParameters;
import com.hp.impulselib.model.SprocketUpdateParameters;
import com.hp.impulselib.model.TriggerAction;

public class SprocketServiceBoundClient implements SprocketClient {

    /**
     * Listener to be notified that "onSprocketServiceBound" was called
     */
    public interface SprocketServiceBoundListener {

        /**
         * Called when the SprocketService has successfully been bound.
         *
         * @param client The client that bounded to the service.
         * @param service The SprocketService instance.
         */
        void onSprocketServiceBound(SprocketServiceBoundClient client, SprocketService service);

    }

    /**
     * Listener to be notified that "onSprocketServiceUnbound" was called.
     */
    public interface SprocketServiceUnboundListener {

        /**
         * Called when the SprocketService has successfully been unbound.
         *
         * @param client The client that unbounded from the service.
         */
        void onSprocketServiceUnbound(SprocketServiceBoundClient client);
    }

    protected SprocketClient client;
    protected Context context;

    private SprocketServiceBoundListener boundListener;
    private SprocketServiceUnboundListener unboundListener;
    /**
     * One connection object serves both bind and unbind, because unbindService identifies the
     * binding by this same ServiceConnection instance.
     */
    private final ServiceConnection connection = new ServiceConnection() {

        public void onServiceConnected(ComponentName name, IBinder binder) {
            if (boundListener != null) {
                // The binder is cast to SprocketService.SprocketServiceBinder, so any other binder
                // type throws ClassCastException here; the listener is cleared afterwards so a
                // later reconnection does not report the bind a second time.
                boundListener.onSprocketServiceBound(SprocketServiceBoundClient.this, ((SprocketService.SprocketServiceBinder) binder).getService());
                boundListener = null;
            }
        }

        // Android invokes this when a still-bound connection is lost, not after unbindService;
        // like the bound listener, the unbound listener is cleared after one call.
        public void onServiceDisconnected(ComponentName name) {
            if (unboundListener != null) {
                unboundListener.onSprocketServiceUnbound(SprocketServiceBoundClient.this);
                unboundListener = null;
            }
        }
    };

    /**
     * Constructor.
     *
     * @param context The app's context.
     * @param client An instance of a SprocketClient to wrap.
     */
    public SprocketServiceBoundClient(Context context, SprocketClient client) {

        // Keeping only the application context lets the binding outlive any Activity that was
        // passed in, without holding a reference to it.
        this.context = context.getApplicationContext();
        this.client = client;
    }

    @Override
    public void addListener(SprocketClientListener listener) {

        client.addListener(listener);
    }

    @Override
    public void removeListener(SprocketClientListener listener) {

        client.removeListener(listener);
    }

    @Override
    public void connect() {

        client.connect();
    }

    @Override
    public void dispose() {

        // Passing null means no unbound listener is notified; the wrapped client's own dispose is
        // not called from here.
        unbindSprocketService(null);
    }

    @Override
    public SprocketDevice getDevice() {

        return client.getDevice();
    }

    @Override
    public SprocketDeviceState getDeviceState() {

        return client.getDeviceState();
    }

    @Override
    public SprocketClientListener.ConnectedState getConnectedState() {

        return client.getConnectedState();
    }

    @Override
    public void fetchInformation() {

        client.fetchInformation();
    }

    @Override
    public void setOptions(SprocketDeviceOptionsRequest opt) {

        client.setOptions(opt);
    }

    @Override
    public void update(SprocketUpdateParameters updateParameters) {

        client.update(updateParameters);
    }

    @Override
    public void print(SprocketPrintParameters printParameters) {

        client.print(printParameters);
    }

    @Override
    public void startPolling() {

        client.startPolling();
    }

    @Override
    public void stopPolling() {

        client.stopPolling();
    }

    @Override
    public void fetchMetrics() {

        client.fetchMetrics();
    }

    @Override
    public void deleteJob(int jobID) {

        client.deleteJob(jobID);
    }

    @Override
    public void setSetupLocked(boolean setupLockedState) {

        client.setSetupLocked(setupLockedState);
    }

    @Override
    public void sendAction(TriggerAction action) {
        client.sendAction(action);
    }

    @Override
    public void applyFirmware() {
        client.applyFirmware();
    }

    @Override
    public SprocketClientListener.OnboardingState getOnboardingState() {

        return client.getOnboardingState();
    }

    /**
     * Binds the SprocketService to this client.
     * @param listener The listener that will be notified.
     */
    public void bindSprocketService(SprocketServiceBoundListener listener) {

        boundListener = listener;
        // BIND_AUTO_CREATE starts SprocketService if it is not running; the listener stored above
        // is called later, from onServiceConnected, not during this call.
        context.bindService(new Intent(context, SprocketService.class), connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Unbinds the SprocketService to this client.
     * @param listener The listener that will be notified.
     */
    public void unbindSprocketService(SprocketServiceUnboundListener listener) {

        unboundListener = listener;
        context.unbindService(connection);
        // The listener is notified directly after unbindService rather than from
        // onServiceDisconnected, since Android does not call that callback for an explicit unbind;
        // clearing it afterwards keeps a later connection loss from calling it again.
        if (unboundListener != null) {
            unboundListener.onSprocketServiceUnbound(this);
            unboundListener = null;
        }
    }
}
