/*
 * Wraps a SprocketClientListener so that every callback is posted to a Handler and delivered on
 * that handler's thread. This covers connection and onboarding changes, update, print and job
 * events, analytics and error reports. Each method captures its arguments in a lambda and returns
 * at once, so callers never wait on the wrapped listener and never see exceptions it throws.
 * Callbacks posted to the same Handler run in the order they were posted, which keeps progress and
 * completion events in sequence.
 */
package com.hp.impulselib.helpers;

import android.os.Handler;

import com.hp.impulselib.bt.client.SprocketClient;
import com.hp.impulselib.bt.client.SprocketClientListener;
import com.hp.impulselib.bt.metrics.ConnectionEventInfo;
import com.hp.impulselib.exception.SprocketException;
import com.hp.impulselib.model.SprocketDeviceOptionsRequest;
import com.hp.impulselib.model.SprocketDeviceState;
import com.hp.impulselib.model.SprocketJobProperty;
import com.hp.impulselib.model.SprocketPollingResult;
import com.hp.impulselib.model.metrics.SprocketDeviceMetrics;

import java.util.Objects;

public class SprocketClientListenerThreadedDispatcher implements SprocketClientListener {

    private final Handler mHandler;
    private final SprocketClientListener mListener;

    public SprocketClientListenerThreadedDispatcher(SprocketClientListener listener) {
        // Handler() binds to the Looper of the constructing thread, so this constructor must run
        // on a thread that has one; the other constructor takes an explicit handler.
        this(new Handler(), listener);
    }

    public SprocketClientListenerThreadedDispatcher(Handler handler, SprocketClientListener listener) {
        mHandler = handler;
        mListener = listener;
    }

    @Override
    public void onConnectedStateChanged(SprocketClient sprocketClient, ConnectedState connectedState) {
        mHandler.post(() -> mListener.onConnectedStateChanged(sprocketClient, connectedState));
    }

    @Override
    public void onOnboardingStateChanged(SprocketClient sprocketClient, OnboardingState onboardingState) {
        mHandler.post(() -> mListener.onOnboardingStateChanged(sprocketClient, onboardingState));
    }

    @Override
    public void onDeviceState(SprocketClient sprocketClient, SprocketDeviceState deviceState) {
        mHandler.post(() -> mListener.onDeviceState(sprocketClient, deviceState));
    }

    @Override
    public void onSetOptionsComplete(SprocketClient sprocketClient, SprocketDeviceOptionsRequest optionsRequest, SprocketException exception) {
        mHandler.post(() -> mListener.onSetOptionsComplete(sprocketClient, optionsRequest, exception));
    }

    @Override
    public void onMetricsFetchComplete(SprocketClient sprocketClient, SprocketDeviceMetrics deviceMetrics, SprocketException exception) {
        mHandler.post(() -> mListener.onMetricsFetchComplete(sprocketClient, deviceMetrics, exception));
    }

    @Override
    public void onUpdateError(SprocketClient sprocketClient, SprocketException exception) {
        mHandler.post(() -> mListener.onUpdateError(sprocketClient, exception));
    }

    @Override
    public void onUpdateComplete(SprocketClient sprocketClient) {
        mHandler.post(() -> mListener.onUpdateComplete(sprocketClient));
    }

    @Override
    public void onUpdateProgress(SprocketClient sprocketClient, float progress) {
        // The progress value is captured when the call is made, so a burst of updates arrives as
        // separate values in order rather than merged.
        mHandler.post(() -> mListener.onUpdateProgress(sprocketClient, progress));
    }

    @Override
    public void onPrintError(SprocketClient sprocketClient, SprocketException exception) {
        mHandler.post(() -> mListener.onPrintError(sprocketClient, exception));
    }

    @Override
    public void onPrintFileTransferProgress(SprocketClient sprocketClient, float progress) {
        mHandler.post(() -> mListener.onPrintFileTransferProgress(sprocketClient, progress));
    }

    @Override
    public void onPrintFileTransferComplete(SprocketClient sprocketClient) {
        mHandler.post(() -> mListener.onPrintFileTransferComplete(sprocketClient));
    }

    @Override
    public void onPrintPollingResponse(SprocketClient sprocketClient, SprocketPollingResult pollingResult) {
        mHandler.post(() -> mListener.onPrintPollingResponse(sprocketClient, pollingResult));
    }

    @Override
    public void onPrintJobCreated(SprocketClient sprocketClient, SprocketJobProperty jobProperty) {
        mHandler.post(() -> mListener.onPrintJobCreated(sprocketClient, jobProperty));
    }

    @Override
    public void onJobDeleted(SprocketClient sprocketClient, int code, int deletedJobId) {
        mHandler.post(() -> mListener.onJobDeleted(sprocketClient, code, deletedJobId));
    }

    @Override
    public void onConnectionError(SprocketClient sprocketClient, SprocketException exception) {
        mHandler.post(() -> mListener.onConnectionError(sprocketClient, exception));
    }

    @Override
    public void sendAnalyticsEvent(ConnectionEventInfo info) {
        mHandler.post(() -> mListener.sendAnalyticsEvent(info));
    }

    @Override
    public void onErrorReport(SprocketClient sprocketClient, SprocketException sprocketException) {
        mHandler.post(() -> mListener.onErrorReport(sprocketClient, sprocketException));
    }

    @Override
    public void onApplyUpdateComplete(SprocketException propertyUpdateError) {
        // Unlike the other callbacks, this one carries no client, only the error from applying the
        // update, which is passed through unchanged.
        mHandler.post(() -> mListener.onApplyUpdateComplete(propertyUpdateError));
    }

    @Override
    public boolean equals(Object obj) {
        // Reports equality with the wrapped listener as well as with itself, so the dispatcher is
        // treated as equal to, and hashes the same as, the listener it wraps.
        return super.equals(obj) || mListener.equals(obj);
    }

    @Override
    public int hashCode() {
        // Objects.hashCode yields 0 for a null listener instead of throwing.
        return Objects.hashCode(mListener);
    }

}
