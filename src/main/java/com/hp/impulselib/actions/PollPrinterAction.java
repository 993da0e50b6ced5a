/*
 * Keeps polling the printer and forwards each polling result to the external listener. Unlike the
 * other actions, results do not close it; only stopAction does. It accepts a client without
 * forcing a connection and starts polling whenever the client is connected.
 */
package com.hp.impulselib.actions;

import com.hp.impulselib.SprocketService;
import com.hp.impulselib.actions.listeners.PollPrinterListener;
import com.hp.impulselib.bt.client.SprocketClient;
import com.hp.impulselib.bt.client.SprocketClientListener;
import com.hp.impulselib.model.SprocketPollingResult;

public class PollPrinterAction extends BaseAction<PollPrinterListener,Boolean> {

    private boolean mWantsToPoll = false;

    public PollPrinterAction(SprocketService service, PollPrinterListener listener) {
        super(service, listener);
    }

    @Override
    protected SprocketClientListener getSprocketListener() {
        return new InternalPollPrinterListener();
    }

    @Override
    protected void runAction(SprocketClient client, Boolean wantsPolling) {
        // The flag is set whatever Boolean is passed. Polling starts now only if the client is
        // already connected; otherwise it starts on the next CONNECTED event.
        mWantsToPoll = true;
        if(client.getConnectedState() == SprocketClientListener.ConnectedState.CONNECTED){
            client.startPolling();
        }
    }

    /**
     * Clears the flag first so a later reconnect does not restart polling. If no client was ever
     * selected, only close runs.
     */
    public void stopAction() {
        mWantsToPoll = false;
        if (getClient() != null) {
            getClient().stopPolling();
        }
        close();
    }

    @Override
    protected boolean ensureConnection() {
        return false;
    }

    private class InternalPollPrinterListener extends InternalListenerHelper {

        /**
         * Results are forwarded without closing, so polling continues.
         */
        @Override
        public void onPrintPollingResponse(SprocketClient client, SprocketPollingResult polling) {
            final PollPrinterListener listener = getListener();

            if (listener != null) {
                listener.onPollingResult(polling);
            }
        }

        @Override
        public void onConnectedStateChanged(SprocketClient src, ConnectedState state) {
            if(state == ConnectedState.CONNECTED) {
                if(mWantsToPoll) {
                    src.startPolling();
                }
            }
        }
    }
}
