/*
 * Base for SprocketClient implementations that owns the registered listeners and fans events out
 * to them. Subclasses call the protected broadcast methods, and each one runs a callback, or a
 * callback plus onErrorReport, on every listener through forEachListener. The listener sets and
 * the iteration flag share one lock. Add or remove calls made during a broadcast are parked in
 * pending sets and applied once the loop ends, so callbacks may unregister themselves or register
 * others without disturbing the loop.
 */
package com.hp.impulselib.bt.client;

import android.util.Log;

import com.hp.impulselib.bt.metrics.ConnectionEventInfo;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.exception.SprocketException;
import com.hp.impulselib.model.SprocketDeviceOptionsRequest;
import com.hp.impulselib.model.SprocketDeviceState;
import com.hp.impulselib.model.SprocketJobProperty;
import com.hp.impulselib.model.SprocketPollingResult;
import com.hp.impulselib.model.metrics.SprocketDeviceMetrics;

import java.util.HashSet;
import java.util.Set;

public abstract class SprocketClientAbstractImpl implements SprocketClient {

    private static final String TAG = SprocketClientAbstractImpl.class.getCanonicalName();

    /**
     * Live listeners, each wrapped so that set membership is decided by the listener's hashCode.
     */
    private final Set<ListenerHashSetContainer> mListeners = new HashSet<ListenerHashSetContainer>();
    /**
     * Changes requested while mIteratingListeners is true; forEachListener applies them after its
     * loop, additions first, then removals.
     */
    private final Set<ListenerHashSetContainer> mPendingRemoval = new HashSet<ListenerHashSetContainer>();
    private final Set<ListenerHashSetContainer> mPendingAddition = new HashSet<ListenerHashSetContainer>();
    private final Object mListenersLock = new Object();

    private final SprocketDevice mDevice;
    /**
     * True only while forEachListener is looping; guarded by mListenersLock, it tells addListener
     * and removeListener to defer instead of touching mListeners.
     */
    private boolean mIteratingListeners;

    private static class ListenerHashSetContainer {

        private final SprocketClientListener mListener;

        ListenerHashSetContainer(SprocketClientListener listener) {

            mListener = listener;
        }

        public SprocketClientListener getListener() {

            return mListener;
        }

        @Override
        public boolean equals(Object o) {

            if (o != null && o instanceof ListenerHashSetContainer) {
                // Two containers are equal when their listeners' hash codes are equal, so distinct
                // listeners sharing a hash code count as one entry and the second add is ignored.
                return hashCode() == o.hashCode();
            }

            // Any other object, including null, falls through to Object.equals and compares
            // unequal.
            return super.equals(o);
        }

        @Override
        public int hashCode() {
            // The listener must not be null, or this throws NullPointerException as soon as the
            // container is added to or looked up in a set.
            return mListener.hashCode();
        }
    }

    protected SprocketClientAbstractImpl(SprocketDevice device) {

        mDevice = device;
        mIteratingListeners = false;
    }

    @Override
    public void addListener(SprocketClientListener listener) {

        // The lock is reentrant, so a callback running inside forEachListener reaches here on the
        // same thread and sees mIteratingListeners true; a different thread instead waits for the
        // broadcast to finish.
        synchronized (mListenersLock) {

            if (mIteratingListeners) {
                mPendingAddition.add(new ListenerHashSetContainer(listener));
            } else {
                mListeners.add(new ListenerHashSetContainer(listener));
                Log.d(TAG, String.format("Added listener %d remain", mListeners.size()));
            }
        }
    }

    @Override
    public void removeListener(SprocketClientListener listener) {

        synchronized (mListenersLock) {

            if (mIteratingListeners) {
                mPendingRemoval.add(new ListenerHashSetContainer(listener));
            } else {
                // Removing a listener that is not registered leaves the set unchanged, though the
                // log line still runs.
                mListeners.remove(new ListenerHashSetContainer(listener));
                Log.d(TAG, String.format("Removed listener %d remain", mListeners.size()));
            }
        }
    }

    @Override
    public SprocketDevice getDevice() {

        return mDevice;
    }

    private interface ListenerIterator {
        void forListener(SprocketClientListener listener);
    }

    /**
     * The whole loop runs under the lock, so every callback executes while it is held, and a
     * callback that waits on another thread calling addListener or removeListener would deadlock.
     */
    private void forEachListener(ListenerIterator it) {

        synchronized (mListenersLock) {

            mIteratingListeners = true;

            for (ListenerHashSetContainer container : mListeners) {
                it.forListener(container.getListener());
            }

            // Pending changes are applied only after the loop because changing mListeners during
            // the for-each would throw ConcurrentModificationException; a listener added during
            // the broadcast misses the current event, and one removed still gets it if the loop
            // had not yet reached it.
            mIteratingListeners = false;

            mListeners.addAll(mPendingAddition);
            if (!mPendingAddition.isEmpty()) {
                Log.d(TAG, String.format("Added listener %d remain", mListeners.size()));
            }
            mPendingAddition.clear();

            // Removals run after additions, so a listener both added and removed during the same
            // broadcast ends up unregistered.
            mListeners.removeAll(mPendingRemoval);
            if (!mPendingRemoval.isEmpty()) {
                Log.d(TAG, String.format("Removed listener %d remain", mListeners.size()));
            }
            mPendingRemoval.clear();
        }
    }

    protected void broadcastPrinterPollingResult(SprocketPollingResult result) {

        // Each listener gets the polling response first and then, when the result carries an error
        // state, a new SprocketException built from it through onErrorReport, so every listener
        // receives its own exception instance.
        forEachListener(listener -> {
            listener.onPrintPollingResponse(SprocketClientAbstractImpl.this, result);

            if (result.getErrorState() != null) {
                SprocketException ex = new SprocketException(result.getErrorState());
                listener.onErrorReport(SprocketClientAbstractImpl.this, ex);
            }
        });
    }

    protected void broadcastConnectedStateChanged(SprocketClientListener.ConnectedState state) {
        forEachListener(listener -> listener.onConnectedStateChanged(SprocketClientAbstractImpl.this, state));
    }

    protected void broadcastOnboardingStateChanged(SprocketClientListener.OnboardingState state) {
        forEachListener(listener -> listener.onOnboardingStateChanged(SprocketClientAbstractImpl.this, state));
    }

    protected void broadcastDeviceState(SprocketDeviceState state) {
        forEachListener(listener -> listener.onDeviceState(SprocketClientAbstractImpl.this, state));
    }

    protected void broadcastUpdateError(SprocketException ex) {

        forEachListener(listener -> {
            listener.onUpdateError(SprocketClientAbstractImpl.this, ex);
            listener.onErrorReport(SprocketClientAbstractImpl.this, ex);
        });
    }

    protected void broadcastUpdateProgress(float progress) {

        forEachListener(listener -> listener.onUpdateProgress(SprocketClientAbstractImpl.this, progress));
    }

    protected void broadcastUpdateComplete() {

        forEachListener(listener -> listener.onUpdateComplete(SprocketClientAbstractImpl.this));
    }

    protected void broadcastPrintError(SprocketException ex) {

        forEachListener(listener -> {
            listener.onPrintError(SprocketClientAbstractImpl.this, ex);
            listener.onErrorReport(SprocketClientAbstractImpl.this, ex);
        });
    }

    protected void broadcastPrintFileTransferProgress(float progress) {

        forEachListener(listener -> listener.onPrintFileTransferProgress(SprocketClientAbstractImpl.this, progress));
    }

    protected void broadcastPrintFileTransferComplete() {

        forEachListener(listener -> listener.onPrintFileTransferComplete(SprocketClientAbstractImpl.this));
    }

    protected void broadcastSetOptionsComplete(SprocketDeviceOptionsRequest optionsRequested, SprocketException ex) {

        forEachListener(listener -> listener.onSetOptionsComplete(SprocketClientAbstractImpl.this, optionsRequested, ex));
    }

    protected void broadcastFetchMetricsComplete(SprocketDeviceMetrics metrics, SprocketException ex) {

        forEachListener(listener -> listener.onMetricsFetchComplete(SprocketClientAbstractImpl.this, metrics, ex));
    }

    protected void broadcastOnPrintJobCreated(SprocketJobProperty jobProperty) {

        forEachListener(listener -> listener.onPrintJobCreated(SprocketClientAbstractImpl.this, jobProperty));
    }

    protected void broadcastPrintJobDeleted(int jobID, int status) {

        forEachListener(listener -> listener.onJobDeleted(SprocketClientAbstractImpl.this, jobID, status));
    }

    protected void broadcastConnectionError(SprocketException ex) {

        forEachListener(listener -> {
            listener.onConnectionError(SprocketClientAbstractImpl.this, ex);
            listener.onErrorReport(SprocketClientAbstractImpl.this, ex);
        });
    }

    /**
     * Reported to listeners the same way as broadcastConnectionError, through onConnectionError
     * followed by onErrorReport.
     */
    protected void broadcastBluetoothStackError(SprocketException ex) {

        forEachListener(listener -> {
            listener.onConnectionError(SprocketClientAbstractImpl.this, ex);
            listener.onErrorReport(SprocketClientAbstractImpl.this, ex);
        });
    }

    /**
     * Unlike the other broadcasts, the client itself is not passed along.
     */
    protected void broadcastSendAnalyticsEvent(ConnectionEventInfo info) {

        forEachListener(listener -> listener.sendAnalyticsEvent(info));
    }

    protected void broadcastSendApplyUpdateEvent(SprocketException ex) {

        forEachListener(listener -> listener.onApplyUpdateComplete(ex));
    }
}
