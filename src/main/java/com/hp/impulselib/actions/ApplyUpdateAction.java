/*
 * Applies a pending firmware update through the BaseAction flow. Once a client is selected,
 * runAction asks it to apply firmware, and the internal listener reports success or failure to the
 * external listener before closing the action.
 */
package com.hp.impulselib.actions;

import com.hp.impulselib.SprocketService;
import com.hp.impulselib.actions.listeners.ApplyUpdateListener;
import com.hp.impulselib.bt.client.SprocketClient;
import com.hp.impulselib.bt.client.SprocketClientListener;
import com.hp.impulselib.exception.SprocketException;

/**
 * Asks the SprocketClient to apply a firmware update and reports the result
 */
public class ApplyUpdateAction extends BaseAction<ApplyUpdateListener,Void> {

    public ApplyUpdateAction(SprocketService service, ApplyUpdateListener listener) {
        super(service, listener);
    }

    @Override
    protected SprocketClientListener getSprocketListener() {
        return new InternalSetOptionsListener();
    }

    @Override
    protected void runAction(SprocketClient client, Void arg) {
        client.applyFirmware();
    }

    private class InternalSetOptionsListener extends InternalListenerHelper {
        @Override
        public void onApplyUpdateComplete(SprocketException error) {
            final ApplyUpdateListener listener = getListener();
            if (listener != null) {
                if(error == null) {
                    listener.onDone();
                } else {
                    listener.onError(error);
                }
            }
            close();
        }
    }
}
