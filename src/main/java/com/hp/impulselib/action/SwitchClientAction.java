/*
 * Wraps SelectActiveClientAction, forwarding its client-selected and error callbacks to a
 * SwitchClientListener, so one switchTo call makes a device the service's active printer.
 */
package com.hp.impulselib.action;

import com.hp.impulselib.SprocketService;
import com.hp.impulselib.action.listener.SwitchClientListener;
import com.hp.impulselib.actions.SelectActiveClientAction;
import com.hp.impulselib.actions.listeners.SelectActiveClientListener;
import com.hp.impulselib.bt.client.SprocketClient;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.exception.SprocketException;

/**
 * Makes a device the service's active printer. This is SelectActiveClientAction under the name the
 * admin menu uses; ensureConnection says whether to wait for the printer to connect.
 */
public class SwitchClientAction {
    /**
     * Built once in the constructor, so every switchTo reuses the same listener and connection
     * setting.
     */
    private final SelectActiveClientAction mAction;

    /**
     * The listener only renames callbacks: onClientSelected becomes onClientSwitched, and errors
     * pass through unchanged.
     */
    public SwitchClientAction(SprocketService service, final SwitchClientListener listener, boolean ensureConnection) {
        mAction = new SelectActiveClientAction(service, new SelectActiveClientListener() {
            @Override
            public void onClientSelected(SprocketClient client) {
                listener.onClientSwitched(client);
            }

            @Override
            public void onError(SprocketException error) {
                listener.onError(error);
            }
        }, ensureConnection);
    }

    /**
     * Each call starts a new selection of the given device on the wrapped action.
     */
    public void switchTo(SprocketDevice device) {
        mAction.run(device);
    }
}
