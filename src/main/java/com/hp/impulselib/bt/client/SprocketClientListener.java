/*
 * Declares the callbacks a SprocketClient uses to report progress, completion, state changes and
 * errors back to the app, plus the two state enums it reports. Events arrive through the broadcast
 * methods of SprocketClientAbstractImpl, which call these methods on every registered listener,
 * and AbstractSprocketClientListener gives empty versions of them all.
 */
package com.hp.impulselib.bt.client;

import com.hp.impulselib.bt.metrics.ConnectionEventInfo;
import com.hp.impulselib.exception.SprocketException;
import com.hp.impulselib.model.SprocketDeviceOptionsRequest;
import com.hp.impulselib.model.SprocketDeviceState;
import com.hp.impulselib.model.SprocketJobProperty;
import com.hp.impulselib.model.SprocketPollingResult;
import com.hp.impulselib.model.metrics.SprocketDeviceMetrics;

public interface SprocketClientListener {

    /**
     * Returned by getConnectedState and sent through onConnectedStateChanged.
     */
    enum ConnectedState {
        CONNECTED,
        CONNECTING,
        DISCONNECTED
    }

    /**
     * Returned by getOnboardingState and sent through onOnboardingStateChanged; its CONNECTING and
     * DISCONNECTED values are separate from those in ConnectedState.
     */
    enum OnboardingState {
        CONNECTING,
        PAIRING,
        GATHERING_INFO,
        READY,
        DISCONNECTED
    }

    void onPrintFileTransferProgress(SprocketClient client, float progress);

    void onPrintFileTransferComplete(SprocketClient client);

    void onUpdateProgress(SprocketClient client, float progress);

    void onUpdateComplete(SprocketClient client);

    void onUpdateError(SprocketClient client, SprocketException error);

    void onDeviceState(SprocketClient client, SprocketDeviceState state);

    void onSetOptionsComplete(SprocketClient client, SprocketDeviceOptionsRequest optionsRequested, SprocketException error);

    /**
     * One of two callbacks without a client argument, the other being sendAnalyticsEvent.
     */
    void onApplyUpdateComplete(SprocketException error);

    void onConnectedStateChanged(SprocketClient client, ConnectedState state);

    void onPrintPollingResponse(SprocketClient client, SprocketPollingResult pollingResult);

    void onPrintError(SprocketClient client, SprocketException error);

    void onMetricsFetchComplete(SprocketClient client, SprocketDeviceMetrics metrics, SprocketException error);

    void onPrintJobCreated(SprocketClient client, SprocketJobProperty jobProperty);

    void onJobDeleted(SprocketClient client, int jobId, int statusCode);

    void onConnectionError(SprocketClient client, SprocketException exception);

    void onOnboardingStateChanged(SprocketClient client, OnboardingState onboardingState);

    void sendAnalyticsEvent(ConnectionEventInfo event);

    /**
     * Fired in addition to the specific callback for update, print and connection errors and for
     * polling errors, but not for set-options or metrics failures, which arrive only through their
     * completion callbacks.
     */
    void onErrorReport(SprocketClient client, SprocketException exception);

}
