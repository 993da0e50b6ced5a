/*
 * Reports the device of the current client without requiring a connection. runAction hands
 * client.getDevice() to the listener and closes immediately. Its client listener is a plain
 * AbstractSprocketClientListener, so a lost connection is not treated as an error.
 */
package com.hp.impulselib.actions;

import com.hp.impulselib.SprocketService;
import com.hp.impulselib.actions.listeners.RetrieveDeviceListener;
import com.hp.impulselib.bt.client.AbstractSprocketClientListener;
import com.hp.impulselib.bt.client.SprocketClient;
import com.hp.impulselib.bt.client.SprocketClientListener;

public class RetrieveDeviceAction extends BaseAction<RetrieveDeviceListener, Void> {

    public RetrieveDeviceAction(SprocketService service, RetrieveDeviceListener listener) {
        super(service, listener);
    }

    @Override
    protected SprocketClientListener getSprocketListener() {
        return new AbstractSprocketClientListener();
    }

    @Override
    protected void runAction(SprocketClient client, Void args) {
        RetrieveDeviceListener listener = getListener();
        if (listener != null) {
            listener.onDevice(client.getDevice());
        }
        close();
    }

    @Override
    protected boolean ensureConnection() {
        return false;
    }
}
