package com.hp.impulse.sprocket.services.agents;

import android.os.Handler;

import com.cyvotia.analytics.predifined.OnBoardingEndedAnalyticsEvent;
import com.cyvotia.analytics.predifined.ThingConnectedAnalyticsEvent;
import com.cyvotia.core.Copilot;
import com.hp.impulse.sprocket.ApplicationController;
import com.hp.impulse.sprocket.util.StoreUtil;
import com.hp.impulselib.bt.client.AbstractSprocketClientListener;
import com.hp.impulselib.bt.client.SprocketClient;
import com.hp.impulselib.bt.client.SprocketClientListener;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.exception.SprocketException;
import com.hp.impulselib.model.SprocketDeviceState;

/**
 * FetchInfoAgent is responsible for finding printer status information.
 * <p/>
 * This agent extends the base agent and will attempt to find the {@link com.hp.impulselib.model.SprocketDeviceState}
 * for the connected printer. It is considered the simplest agent for finding printer information.
 */
public class FetchInfoAgent extends BaseSprocketClientAgent {

    /*
    Constructors
     */

    /**
     * Constructs a new fetchInfo agent with no polling.
     *
     * @param infoListener A listener with which to respond to printer state.
     */
    public FetchInfoAgent(Listener infoListener) {
        this(infoListener, 0);
    }

    /**
     * Constructs a new fetchInfo agent that sends requests with a configurable polling interval. A
     * value of 0 indicates that no polling should be done.
     *
     * @param infoListener The listener with which to respond to printer state.
     * @param pollingInterval The time between requests for state information.
     */
    public FetchInfoAgent(Listener infoListener, long pollingInterval) {
        this(infoListener, pollingInterval, true, false);
    }

    /**
     * Constructs a new fetchInfo agent that may or may not use cache.
     *
     * @param infoListener The listener with which to respond to printer state.
     * @param acceptCache  A flag indicating whether to use this agent with cached data
     */
    public FetchInfoAgent(Listener infoListener, boolean acceptCache) {
        this(infoListener, 0, acceptCache, false);
    }

    /**
     * Constructs a new fetchInfo agent that may or may not use cache. Will prioritize cache based on user preference.
     *
     * @param infoListener The listener with which to respond to printer state.
     * @param acceptCache         A flag indicating whether to use this agent with cached data
     * @param prioritizeCache     a flag indicating to prioritize cached data over new data
     */
    public FetchInfoAgent(Listener infoListener, boolean acceptCache, boolean prioritizeCache) {
        this(infoListener, 0, acceptCache, prioritizeCache);
    }

    /**
     * Constructs a new fetchInfo agent that may or may not use cache. Will prioritize cache based on user preference.
     *
     * @param infoListener        The listener with which to respond to printer state.
     * @param pollingInterval     The time between requests for state information.
     * @param acceptCache         A flag indicating whether to use this agent with cached data
     * @param prioritizeCache     a flag indicating to prioritize cached data over new data
     */
    public FetchInfoAgent(Listener infoListener, long pollingInterval, boolean acceptCache, boolean prioritizeCache) {
        // The listener fields are initialised before the constructor body runs, so they are ready
        // to hand to the base class here.
        super();
        this.setBaseListener(mBaseListener);
        this.setSprocketListener(mSprocketClientListener);

        mPrioritizeCache = prioritizeCache;
        mAcceptCache = acceptCache;
        mListener = infoListener;
        mPollingInterval = pollingInterval;
        // The Handler binds to the constructing thread's looper, so listener callbacks are
        // delivered on that thread and the agent must be built on a thread with a looper.
        mHandler = new Handler();
    }

    /*
    Private methods
     */

    /**
     * This method will check the connected state of the SprocketClient. If it is connected, then
     * it attempts to fetch it's device state. If the state cannot be obtained, the listener will
     * not be notified.
     */
    private void fetchInfo() {
        SprocketClient sprocketClient = getSprocketClient();
        if (sprocketClient != null) {
            // With cache prioritised, stored state is delivered without a fetch, and a fetch
            // happens only when nothing is cached and the client is connected.
            if (mPrioritizeCache) {
                if (sprocketClient.getDeviceState() == null) {
                    if (sprocketClient.getConnectedState() == SprocketClientListener.ConnectedState.CONNECTED) {
                        sprocketClient.fetchInformation();
                    }
                } else {
                    // Cache-first delivery ignores mAcceptCache, so prioritizeCache true with
                    // acceptCache false still returns cached state.
                    mHandler.post(() -> mListener.onDeviceState(sprocketClient.getDeviceState()));
                }

            } else {
                // Otherwise a live fetch is preferred, and cached state is used only while not
                // connected and only if acceptCache is set.
                if (sprocketClient.getConnectedState() == SprocketClientListener.ConnectedState.CONNECTED) {
                    // The result comes back asynchronously through onDeviceState on the sprocket
                    // listener, not from this call.
                    sprocketClient.fetchInformation();
                } else if (sprocketClient.getDeviceState() != null && mAcceptCache) {
                    mHandler.post(() -> mListener.onDeviceState(sprocketClient.getDeviceState()));
                }
            }
        }
    }

    /*
    Nested classes, subclasses and callback objects
     */

    /**
     * The listener for callbacks from the FetchInfoAgent.
     */
    public interface Listener {
        /**
         * When the device state is obtained from the printer, it should be handled in this
         * method.
         *
         * @param state The new device state.
         */
        void onDeviceState(SprocketDeviceState state);

        /**
         * When there is a problem with the connection to a printer, this method will be
         * called. This may be for numerous causes, but will be called for a Bluetooth disconnect,
         * powered off printer, etc. This notifies that the fetch info agent is not working
         * properly with the printer, and it is not receiving data.
         */
        void onConnectedStateChanged(SprocketDevice device, SprocketClientListener.ConnectedState state);

        void onSelectedDeviceChanged(SprocketDevice device, SprocketClientListener.ConnectedState state);
    }

    private final BaseSprocketClientAgentListener mBaseListener = new BaseSprocketClientAgentListener() {
        /**
         * When the SprocketClient is obtained, immediately retrieve device information
         * from the client.
         *
         * @param client the newly obtained SprocketClient.
         */
        @Override
        public void onClientAcquired(SprocketClient client) {
            SprocketDevice device = client.getDevice();
            SprocketClientListener.ConnectedState connectedState = client.getConnectedState();

            // Device and state are captured before posting so the listener sees the values at
            // acquisition time.
            mHandler.post(() -> mListener.onSelectedDeviceChanged(device, connectedState));

            mHandler.removeCallbacks(mPollRunnable);
            fetchInfo();
        }

        @Override
        public void onClientAcquisitionError(SprocketException e) {
            // An acquisition failure is reported as a device change to null with DISCONNECTED, not
            // as a separate error callback.
            mHandler.post(() -> mListener.onSelectedDeviceChanged(null, SprocketClientListener.ConnectedState.DISCONNECTED));
        }
    };

    private final SprocketClientListener mSprocketClientListener = new AbstractSprocketClientListener() {

        @Override
        public void onConnectedStateChanged(SprocketClient client, SprocketClientListener.ConnectedState connectedState) {
            if (connectedState == SprocketClientListener.ConnectedState.CONNECTED) {

                Copilot.getInstance().Report.logEvent(new ThingConnectedAnalyticsEvent(client.getDevice().getAddress(), "thing_connected"));

                // The onboarding flag is cleared after logging, so the onboarding end event is
                // sent once per onboarding start.
                if (StoreUtil.getValue("IS_ONBOARDING_STARTED", false, ApplicationController.context)) {
                    Copilot.getInstance().Report.logEvent(new OnBoardingEndedAnalyticsEvent("registration", "thing_connected"));
                    StoreUtil.savePair("IS_ONBOARDING_STARTED", false, ApplicationController.context);
                }
                // Each new connection triggers a fetch, which in turn restarts polling once state
                // arrives.
                fetchInfo();
            }
            mHandler.post(() -> mListener.onConnectedStateChanged(client.getDevice(), connectedState));
        }

        /**
         * When the state is obtained from the SprocketClient, notify the listener from
         * constructor.
         *
         * @param client the newly obtained SprocketClient.
         * @param state the new device state
         */
        @Override
        public void onDeviceState(SprocketClient client, SprocketDeviceState state) {
            mHandler.post(() -> mListener.onDeviceState(state));
            // determine if we need to keep polling
            if (mPollingInterval != 0) { // 0 means that it was not requested to poll
                // Polling is driven by replies: the next fetch is scheduled only after a state
                // arrives, so a fetch that never answers, or a disconnected client without cache,
                // ends the cycle. For example, with an interval of 5000 the next fetch runs about
                // 5 seconds after each reply.
                mHandler.removeCallbacks(mPollRunnable);
                mHandler.postDelayed(mPollRunnable, mPollingInterval);
            }
        }
    };

    /*
    Private data members
     */
    private final Listener mListener;

    private final Handler mHandler;
    private final Runnable mPollRunnable = () -> fetchInfo();
    /**
     * In milliseconds as passed to postDelayed; 0 disables polling.
     */
    private final long mPollingInterval;
    private final boolean mAcceptCache;
    private final boolean mPrioritizeCache;
}
