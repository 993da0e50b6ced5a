/*
 * Listens for incoming RFCOMM connections under a service name and UUID and hands each accepted
 * socket to a listener on a background accept thread. start opens the server socket and launches
 * the thread. stop closes that socket, which makes the blocked accept fail and ends the loop, then
 * joins the thread. The thread reads the server socket and listener fields afresh on every pass,
 * so both can change while it runs.
 */
package com.hp.impulselib.bt.common;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.io.IOException;
import java.util.UUID;

/**
 * Handle server functionality where you start a RFComm server that you give a service name and Service UUID
 */
public class RfcommServer {

    /**
     * The receiver takes over the socket, including closing it, since the server keeps no
     * reference.
     */
    public interface ServerListener {
        /**
         * Provides the socket for the connection
         * @param socket
         *
         * note, after yielding the socket, no reference is held to the socket by this class
         */
        void onConnectionReceived(BluetoothSocket socket);

    }

    private static final String LOG_TAG = RfcommServer.class.getSimpleName();

    private ServerListener mListener;
    private Thread mThread;
    private BluetoothServerSocket mServerSocket;
    private final String mServiceName;
    private final UUID mServiceUUID;

    public RfcommServer(String serviceName, UUID serviceUUID) {
        mServiceName = serviceName;
        mServiceUUID = serviceUUID;
    }

    /**
     * Sets the listener
     * @param listener
     */
    public void setListener(ServerListener listener) {
        mListener = listener;
    }

    public String getServiceName() {
        return mServiceName;
    }

    public UUID getServiceUUID() {
        return mServiceUUID;
    }

    /**
     * Returns false without starting a thread when there is no adapter or listening fails.
     */
    public boolean start() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return false;
        }
        try {
            mServerSocket = adapter.listenUsingRfcommWithServiceRecord(mServiceName, mServiceUUID);
            startThread();
            return true;
        } catch (IOException ex) {
            Log.e(LOG_TAG, "Can't listen on RFComm", ex);
        }
        return false;
    }

    private void startThread() {
        mThread = new Thread(this::runReadThread, "Rfcomm-server:" + mServiceName);
        mThread.start();

    }
    /**
     * Closing the server socket comes first because a blocked accept is ended by the close, not by
     * the interrupt; the join then waits for the loop to exit before the fields are cleared.
     */
    public void stop() {
        try {
            BluetoothServerSocket serverSocket = mServerSocket;
            if (serverSocket != null) {
                serverSocket.close();
                Log.e("devtrace", "stop: Bluetooth socket geting closed ");
            }
        } catch (IOException ex) {
            Log.e(LOG_TAG, "error closing server socket", ex);
        }
        try {
            mThread.interrupt();
            mThread.join();
        } catch (InterruptedException ex) {
            // IGNORED
        }
        mThread = null;
        mServerSocket = null;
    }

    /**
     * The loop ends when the server socket field is null or accept throws, which includes the
     * failure caused by stop closing the socket. The listener runs on this thread, so a slow
     * listener delays the next accept, and a connection accepted while no listener is set is not
     * passed anywhere.
     */
    private void runReadThread() {
        while (true) {
            BluetoothServerSocket serverSocket = mServerSocket;
            if (serverSocket == null) {
                break;
            }
            try {
                BluetoothSocket socket = serverSocket.accept();
                ServerListener listener = mListener;
                if (listener != null) {
                    listener.onConnectionReceived(socket);
                }
            } catch (IOException ex) {
                Log.e(LOG_TAG, "Accept exitted", ex);
                break;
            }
        }
    }

}
