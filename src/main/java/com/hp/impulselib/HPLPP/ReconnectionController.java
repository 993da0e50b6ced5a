/*
 * Runs an RFCOMM server on which allowed devices can reconnect, and turns each accepted socket
 * into a Controller in injected-socket mode. setup must run before any connection arrives. It
 * picks a random number for the low bits of the service UUID and tries up to three times to start
 * the server. Incoming sockets are checked against the allow list, and each accepted one reaches
 * the listener as a new Controller.
 */
package com.hp.impulselib.HPLPP;

import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.util.Log;

import com.hp.impulselib.HPLPP.exception.HPLPPException;
import com.hp.impulselib.bt.common.RfcommServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

class ReconnectionController implements RfcommServer.ServerListener {

    private static final String LOG_TAG = ReconnectionController.class.getName();
    private final List<String> mAllowedDevices;
    /**
     * Random value in [0, Integer.MAX_VALUE) that sets the low 32 bits of the server UUID.
     */
    private int mReconnectUUID;
    private RfcommServer mReconnectServer;

    private final Listener mListener;
    private final Context mContext;

    private static final long UUID_MSB = 0x6822d2397b614718L;
    /**
     * The low 32 bits are zero so the random value can be ORed in.
     */
    private static final long UUID_LSB = 0xbdc1f0f100000000L;

    private static final int SERVER_SPIN_UP_TRIES = 3;

    ReconnectionController(Context context, Listener listener) {
        mContext = context;
        mListener = listener;
        mAllowedDevices = new ArrayList<>();
    }

    public void addAllowedDevice(String address)
    {
        mAllowedDevices.add(address);
    }

    /**
     * Throws HPLPPException when none of the tries started a server.
     */
    public void setup() throws HPLPPException
    {
        for(int i = 0; i < SERVER_SPIN_UP_TRIES; i++) {
            // On the off chance that there's a collision, we make multiple tries to set this up
            mReconnectUUID = (int) (Math.random() * Integer.MAX_VALUE);

            RfcommServer server = new RfcommServer("HPLPP-Reconnect", generateReconnUUID());
            if (server.start()) {
                // Once started, break out, no need to keep re-creating
                mReconnectServer = server;
                mReconnectServer.setListener(this);
                break;
            }
        }

        if (mReconnectServer == null) {
            throw new HPLPPException("Reconnection RFComm server spin up failed");
        }
    }

    private UUID generateReconnUUID() {
        // Because mReconnectUUID is never negative, the OR leaves the upper 32 bits of the lower
        // half unchanged.
        return new UUID(UUID_MSB, UUID_LSB | mReconnectUUID);
    }

    public int getReconnectUUID() {
        return mReconnectUUID;
    }

    public void dispose() {
        if (mReconnectServer != null) {
            mReconnectServer.stop();
            mReconnectServer = null;
        }
    }

    @Override
    public void onConnectionReceived(BluetoothSocket socket) {
        // An empty allow list accepts any device; otherwise the remote address must equal one of
        // the added strings.
        if (mAllowedDevices.size() == 0 || mAllowedDevices.contains(socket.getRemoteDevice().getAddress())) {

            Controller controller =
                    new Controller(
                            mContext,
                            socket.getRemoteDevice(),
                            mListener.getControllerReconnectionListener(),
                            TransportInterface.Mode.BTC_INJECTED_SOCKET);

            // The listener gets the controller before the socket is injected, so during this
            // callback its transport is still null and getConnectedState reports DISCONNECTED.
            mListener.onCreatedReconnectionController(controller);

            controller.setupInjectedTransportInterface(socket);
        } else {
            Log.d(LOG_TAG, "rejecting incoming connection, not allowed");
            // Rejected sockets are closed, and a failed close is ignored.
            try {
                socket.close();
                Log.e("robin","onConnectionReceived  socket get closed ");
            } catch (IOException e) {
            }
        }
    }

    public interface Listener {
        Controller.ConnectionListener getControllerReconnectionListener();

        void onCreatedReconnectionController(Controller controller);
    }
}
