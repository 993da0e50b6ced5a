/*
 * Fetches device metrics once. An error reported by the client ends the action through
 * finishWithError; otherwise the metrics go to the external listener and the action closes.
 */
package com.hp.impulselib.actions;

import com.hp.impulselib.SprocketService;
import com.hp.impulselib.actions.listeners.FetchMetricsActionListener;
import com.hp.impulselib.bt.client.SprocketClient;
import com.hp.impulselib.bt.client.SprocketClientListener;
import com.hp.impulselib.exception.SprocketException;
import com.hp.impulselib.model.metrics.SprocketDeviceMetrics;

public class FetchMetricsAction extends BaseAction<FetchMetricsActionListener, Void> {

    public FetchMetricsAction(SprocketService service, FetchMetricsActionListener listener) {
        super(service, listener);
    }

    @Override
    protected SprocketClientListener getSprocketListener() {
        return new InternalFetchActionListener();
    }

    @Override
    protected void runAction(SprocketClient client, Void metrics) {
        client.fetchMetrics();
    }

    private class InternalFetchActionListener extends InternalListenerHelper {
        @Override
        public void onMetricsFetchComplete(SprocketClient src, SprocketDeviceMetrics metrics, SprocketException error) {
            // On an error the metrics argument is ignored and finishWithError both reports the
            // error and closes the action.
            if(error != null) {
                finishWithError(error);
            }else{
                final FetchMetricsActionListener listener = getListener();
                if (listener != null) {
                    listener.onMetrics(metrics);
                }
                close();
            }
        }
    }


}
