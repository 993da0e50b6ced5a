package com.hp.impulse.sprocket.services.agents;

import com.hp.impulselib.SprocketService;
import com.hp.impulselib.bt.client.SprocketClient;
import com.hp.impulselib.bt.client.SprocketClientListener;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.exception.SprocketException;
import com.hp.impulselib.model.SprocketDeviceState;

/**
 * The BaseSprocketClientAgent encompasses the basic functionality each agent requires when "hooking
 * in" to {@link com.hp.impulselib.SprocketService}.
 * <p/>
 * This class can be used as an implementation detail for handling the SprocketService
 * lifecycle. At minimum, it will provide you with the current {@link com.hp.impulselib.bt.client.SprocketClient}
 * when {@link #onSprocketServiceConnected(com.hp.impulselib.SprocketService)} is called. From there,
 * you can use the SprocketClient to access device shadow data (printer name, supply levels, etc.).
 * <p/>
 * If you need to handle changes to SprocketClient's lifecycle, it is recommended you extend
 * {@link com.hp.impulse.sprocket.services.agents.BaseSprocketClientAgent} in each of your
 * implementations. At minimum, your extension will provide you with the root SprocketClient object
 * for which you can preform various tasks designed for implementing classes.
 */
public class BaseSprocketClientAgent {

    /*
    Public methods
     */

    /**
     * Returns the SprocketClient currently attached to this agent.
     *
     * @return The SprocketClient object.
     */
    public SprocketClient getSprocketClient() {
        return mClient;
    }

    /**
     * Attach the Base agent to a SprocketService instance.
     *
     * @param service The connected SprocketService from which to grab the active SprocketDevice.
     */
    public void onSprocketServiceConnected(final SprocketService service) {
        loadClient(service);
    }

    /**
     * Sets the new device when it changes.
     *
     *  @param service the SprocketService that has the new device.
     */
    public void onSprocketServiceActiveDeviceChanged(final SprocketService service) {
        // A null service is ignored here and keeps the current client, while
        // onSprocketServiceConnected passes its service straight to loadClient.
        if (service != null) {
            loadClient(service);
        }
    }

    /**
     * Clears the SprocketService object attached to the Base agent.
     */
    public void onSprocketServiceDisconnecting() {
        disposeClient();
    }

    /**
     * Returns the active device.
     *
     * @return The active device.
     */
    public SprocketDevice getActiveDevice() {
        if (mClient == null) {
            return null;
        }

        return mClient.getDevice();
    }

    public SprocketDeviceState getDeviceState() {
        if (mClient == null) {
            return null;
        }

        return mClient.getDeviceState();
    }

    public SprocketClientListener.ConnectedState getConnectedState() {
        if (mClient == null) {
            // With no client, DISCONNECTED is reported instead of null, so callers can compare the
            // state without a null check.
            return SprocketClientListener.ConnectedState.DISCONNECTED;
        }

        return mClient.getConnectedState();
    }

    /*
    Protected Methods
     */

    protected void setBaseListener(BaseSprocketClientAgentListener baseListener) {
        this.mListener = baseListener;
    }

    protected void setSprocketListener(SprocketClientListener sprocketListener) {
        this.mSprocketListener = sprocketListener;
    }

    /**
     * Construct the agent.
     */
    protected BaseSprocketClientAgent() {
    }

    /**
     * Either listener may be null here, but mListener is later called unchecked once a client is
     * acquired.
     */
    public BaseSprocketClientAgent(BaseSprocketClientAgentListener listener, SprocketClientListener sprocketClientListener) {
        this.mListener = listener;
        this.mSprocketListener = sprocketClientListener;
    }

    /*
    Private methods
     */

    /**
     * Load a new SprocketClient using active device from the supplied SprocketService.
     *
     * @param service The device from which to grab the active device from.
     */
    private void loadClient(final SprocketService service) {
        // Any client already held is detached and disposed first, so a reload never leaves two
        // clients listening with the same listener.
        disposeClient();

        // The client arrives through the callback rather than as a return value, so mClient stays
        // null from here until onSelectedDevice runs, and getters return null or DISCONNECTED
        // meanwhile.
        service.getCurrentDevice(new SprocketService.DeviceAccessListener() {

            /**
             * Saves the new client and adds the listener to it.
             *
             * @param client the client to be added
             */
            @Override
            public void onSelectedDevice(SprocketClient client) {
                mClient = client;
                // The sprocket listener is added before onClientAcquired so that state changes
                // fired during that callback already reach it.
                mClient.addListener(mSprocketListener);
                // mListener must be set by the constructor or setBaseListener before any load,
                // since it is called without a null check.
                mListener.onClientAcquired(mClient);
            }

            @Override
            public void onError(SprocketException e) {
                // On failure mClient stays null because disposeClient already cleared it.
                mListener.onClientAcquisitionError(e);
            }
        }, false);
    }

    /**
     * Clears the current client and calls it's dispose method.
     */
    private void disposeClient() {
        // Calling this twice is harmless: the null check makes a second call do nothing.
        if (mClient != null) {
            mClient.removeListener(mSprocketListener);
            mClient.dispose();
            mClient = null;
        }
    }

    /*
    Private data members
     */

    private SprocketClient mClient;
    private BaseSprocketClientAgentListener mListener;
    private SprocketClientListener mSprocketListener;

    /*
    Nested classes, subclasses and callback objects
     */

    public interface BaseSprocketClientAgentListener {

        /**
         * Called after the client is stored and has the sprocket listener attached.
         */
        void onClientAcquired(SprocketClient client);

        void onClientAcquisitionError(SprocketException e);
    }
}
