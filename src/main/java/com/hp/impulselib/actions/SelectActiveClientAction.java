/*
 * Selects a client and hands it to the external listener. With a device argument, that device is
 * made active; without one, the current device is used. onBeforeRun stores the argument so that
 * getTargetDevice returns it. Whether a connection is required comes from the constructor and
 * defaults to true.
 */
package com.hp.impulselib.actions;

import com.hp.impulselib.SprocketService;
import com.hp.impulselib.actions.listeners.SelectActiveClientListener;
import com.hp.impulselib.bt.client.AbstractSprocketClientListener;
import com.hp.impulselib.bt.client.SprocketClient;
import com.hp.impulselib.bt.client.SprocketClientListener;
import com.hp.impulselib.device.SprocketDevice;

public class SelectActiveClientAction extends BaseAction<SelectActiveClientListener,SprocketDevice> {

    private SprocketDevice mDevice;
    private final boolean mEnsureConn;

    public SelectActiveClientAction(SprocketService service, SelectActiveClientListener listener) {
        this(service, listener, true);
    }

    public SelectActiveClientAction(SprocketService service, SelectActiveClientListener listener, boolean ensureConn) {
        super(service, listener);
        // Assigned after super, which is fine because BaseAction reads ensureConnection only
        // inside run, not during construction.
        mEnsureConn = ensureConn;
    }

    @Override
    protected boolean ensureConnection() {
        return mEnsureConn;
    }

    @Override
    protected SprocketClientListener getSprocketListener() {
        return new AbstractSprocketClientListener();
    }

    @Override
    protected void runAction(SprocketClient client, SprocketDevice args) {
        SelectActiveClientListener listener = getListener();
        if (listener != null) {
            listener.onClientSelected(client);
        }
        // close disposes the client right after the callback, so the listener must use the client
        // within onClientSelected.
        close();
    }

    @Override
    protected void onBeforeRun(SprocketDevice device) {
        // Called by BaseAction.run before getTargetDevice; a null device selects the current
        // device.
        mDevice = device;
    }

    @Override
    protected SprocketDevice getTargetDevice() {
        return mDevice;
    }
}
