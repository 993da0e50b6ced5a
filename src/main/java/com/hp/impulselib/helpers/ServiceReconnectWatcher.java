/*
 * Keeps one active SprocketClient reconnected. It listens to that client's connection state, asks
 * its Listener to start discovery when the client is DISCONNECTED and to stop it otherwise. When a
 * discovery round reports the client's device as found and bonded, it stops discovery and calls
 * connect on the client.
 */
package com.hp.impulselib.helpers;

import android.util.Log;

import com.hp.impulselib.bt.client.AbstractSprocketClientListener;
import com.hp.impulselib.bt.client.SprocketClient;
import com.hp.impulselib.bt.client.SprocketClientListener;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.exception.SprocketException;
import com.hp.impulselib.listener.DiscoveryListener;
import com.hp.impulselib.model.SprocketDeviceExtendedInfo;
import com.hp.impulselib.util.SprocketError;

import java.util.List;
import java.util.Objects;

public class ServiceReconnectWatcher extends AbstractSprocketClientListener {

    private static final String TAG = ServiceReconnectWatcher.class.getName();

    public interface Listener {

        void onReconnectRequestStartDiscovery(DiscoveryListener discoveryListener);

        void onReconnectRequestStopDiscovery(DiscoveryListener discoveryListener);

    }

    private final Listener mListener;

    private boolean mEnabled;
    /**
     * Set after one attempt on a device that reports it is not accepting connections, or on a
     * connection-full error. It stops further attempts until the device accepts connections again
     * or a different client becomes active.
     */
    private boolean disableReconnect;

    private SprocketClient mClient;

    private final DiscoveryListener mDiscoveryListener = new DiscoveryListener() {
        public void onDevices(List<SprocketDevice> devices) {
            // The field is read once into a local, so the whole pass works on one client even if
            // setActiveClient swaps it meanwhile.
            SprocketClient client = mClient;
            if (client != null && client.getConnectedState() == SprocketClientListener.ConnectedState.DISCONNECTED) {
                SprocketDevice device = client.getDevice();
                for (SprocketDevice found : devices) {
                    if (!found.equals(device)) {
                        continue;
                    }
                    if (!found.getFound() || !found.getBonded()) {
                        continue;
                    }
                    // Only attempt a connection to a device that is found and bonded
                    SprocketDeviceExtendedInfo extendedInfo = found.getExtendedInfo();
                    Boolean canConnect = extendedInfo.get(SprocketDeviceExtendedInfo.ACCEPTING_CONNECTIONS);
                    // A missing ACCEPTING_CONNECTIONS value counts as accepting; the break ends
                    // the scan after the first connect.
                    if (canConnect == null || canConnect) {
                        disableReconnect = false;
                        attemptConnection(client);
                        break;
                    }
                    // Example: the device reports it is not accepting and disableReconnect is
                    // false, so one attempt is made and the flag is set; later rounds reach this
                    // point with the flag true and make no attempt.
                    if (!disableReconnect) {
                        attemptConnection(client);
                        disableReconnect = true;
                    }
                }
            }
        }

        public void onError(SprocketException error) {
        }
    };

    public ServiceReconnectWatcher(Listener listener) {
        mListener = listener;
        mEnabled = true;
    }

    public void setEnabled(boolean enabled) {
        // Discovery is cancelled only on a switch from enabled to disabled; enabling again does
        // not restart it, so discovery waits for the next state change.
        if (enabled != mEnabled && !enabled) {
            cancelDiscovery();
        }
        mEnabled = enabled;
    }

    public void setActiveClient(SprocketClient sprocketClient, boolean discoveryEnabled) {
        // The old client is detached and its discovery request withdrawn before the new one is
        // registered; setting the same client again keeps disableReconnect as it was.
        if (mClient != null) {
            if (!Objects.equals(mClient, sprocketClient)) {
                disableReconnect = false;
            }
            cancelDiscovery();
            mClient.removeListener(this);
        }
        mClient = sprocketClient;
        if (mClient != null) {
            mClient.addListener(this);
            if (discoveryEnabled && mClient.getConnectedState() == SprocketClientListener.ConnectedState.DISCONNECTED) {
                requestDiscovery();
            }
        }
    }

    public void setActiveClient(SprocketClient sprocketClient) {
        setActiveClient(sprocketClient, false);
    }

    private void requestDiscovery() {
        if (mClient != null) {
            Log.d(TAG, "Adding to discovery");
            mListener.onReconnectRequestStartDiscovery(mDiscoveryListener);
        }
    }

    private void cancelDiscovery() {
        Log.d(TAG, "Removing from discovery");
        mListener.onReconnectRequestStopDiscovery(mDiscoveryListener);
    }

    private void attemptConnection(SprocketClient client) {
        Log.d(TAG, "Requesting to connect to active client: " + client.getDevice().getDevice().toString());
        cancelDiscovery();
        client.connect();
    }

    @Override
    public void onConnectedStateChanged(SprocketClient sprocketClient, SprocketClientListener.ConnectedState connectedState) {
        // Events from any client other than the active one, and all events while disabled, are
        // ignored; any state other than DISCONNECTED stops discovery.
        if (sprocketClient != mClient || !mEnabled) {
            return;
        }
        Log.d(TAG, "Active client connection state changed to " + connectedState.toString());
        if (connectedState == SprocketClientListener.ConnectedState.DISCONNECTED) {
            requestDiscovery();
        } else {
            cancelDiscovery();
        }
    }

    @Override
    public void onConnectionError(SprocketClient sprocketClient, SprocketException error) {
        super.onConnectionError(sprocketClient, error);
        // Only a connection-full error blocks further attempts; other errors leave the flag
        // unchanged.
        if (error.getError().getSprocketError() == SprocketError.ErrorConnectionFull) {
            disableReconnect = true;
        }
    }

}
