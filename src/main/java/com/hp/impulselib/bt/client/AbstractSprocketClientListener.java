/*
 * Gives an empty body for every SprocketClientListener callback, so a subclass overrides only the
 * events it needs and ignores the rest. A client built on SprocketClientAbstractImpl calls these
 * methods on each registered listener, and any override runs while that client holds its listener
 * lock.
 */
package com.hp.impulselib.bt.client;

import com.hp.impulselib.bt.metrics.ConnectionEventInfo;
import com.hp.impulselib.exception.SprocketException;
import com.hp.impulselib.model.SprocketDeviceOptionsRequest;
import com.hp.impulselib.model.SprocketDeviceState;
import com.hp.impulselib.model.SprocketJobProperty;
import com.hp.impulselib.model.SprocketPollingResult;
import com.hp.impulselib.model.metrics.SprocketDeviceMetrics;

public class AbstractSprocketClientListener implements SprocketClientListener {
    @Override
    public void onPrintFileTransferProgress(SprocketClient client, float progress) {

    }

    @Override
    public void onPrintFileTransferComplete(SprocketClient client) {

    }

    @Override
    public void onUpdateProgress(SprocketClient client, float progress) {

    }

    @Override
    public void onUpdateComplete(SprocketClient client) {

    }

    /**
     * SprocketClientAbstractImpl calls onErrorReport right after this with the same exception, so
     * a subclass overriding both sees one update failure twice.
     */
    @Override
    public void onUpdateError(SprocketClient client, SprocketException e) {

    }

    @Override
    public void onDeviceState(SprocketClient client, SprocketDeviceState sprocketDeviceState) {

    }

    @Override
    public void onSetOptionsComplete(SprocketClient client, SprocketDeviceOptionsRequest optionsRequest, SprocketException e) {

    }

    @Override
    public void onConnectedStateChanged(SprocketClient client, ConnectedState connectedState) {

    }

    @Override
    public void onPrintPollingResponse(SprocketClient client, SprocketPollingResult pollingResult) {

    }

    @Override
    public void onPrintError(SprocketClient client, SprocketException e) {

    }

    @Override
    public void onMetricsFetchComplete(SprocketClient client, SprocketDeviceMetrics metrics, SprocketException e) {

    }

    @Override
    public void onPrintJobCreated(SprocketClient client, SprocketJobProperty jobProperty) {

    }

    @Override
    public void onJobDeleted(SprocketClient client, int jobID, int status) {

    }

    @Override
    public void onConnectionError(SprocketClient client, SprocketException exception) {

    }

    @Override
    public void onOnboardingStateChanged(SprocketClient client, OnboardingState state) {

    }

    /**
     * Takes no client argument, so a listener attached to several clients cannot tell which one
     * sent the event.
     */
    @Override
    public void sendAnalyticsEvent(ConnectionEventInfo info) {

    }

    /**
     * Reached after onUpdateError, onPrintError and onConnectionError, and for polling results
     * that carry an error state, giving one place to catch those errors.
     */
    @Override
    public void onErrorReport(SprocketClient client, SprocketException exception) {

    }

    @Override
    public void onApplyUpdateComplete(SprocketException e){

    }
}
