/*
 * Requests device information once and forwards the resulting device state, together with the
 * client's device, to the external listener.
 */
package com.hp.impulselib.actions;

import android.util.Log;

import com.hp.impulselib.SprocketService;
import com.hp.impulselib.actions.listeners.FetchInformationListener;
import com.hp.impulselib.bt.client.SprocketClient;
import com.hp.impulselib.bt.client.SprocketClientListener;
import com.hp.impulselib.model.SprocketDeviceState;

/**
 * Bridge that fetches the current information associated
 * with the current Device. When the fetch is complete, it
 * dispatches the event and closes itself.
 */
public class FetchInformationAction extends BaseAction<FetchInformationListener,Void> {

    public FetchInformationAction(SprocketService service, FetchInformationListener listener) {
        super(service, listener);
    }

    @Override
    protected SprocketClientListener getSprocketListener() {
        return new InternalFetchInfoListener();
    }

    @Override
    protected void runAction(SprocketClient client, Void args) {
        client.fetchInformation();
    }

    private class InternalFetchInfoListener extends InternalListenerHelper {
        @Override
        public void onDeviceState(SprocketClient src, SprocketDeviceState state) {
            final FetchInformationListener listener = getListener();
            if (listener != null) {
                // Logged only when a listener is present; the printer status comes from the state
                // that was just received.
                Log.d("HPsprocket devlog", "InternalFetchInfoListener:SprocketDeviceState:323 " + state.getPrinterStatus());
                listener.onDeviceState(src.getDevice(), state);
            }
            close();
        }
    }
}
