/*
 * Manages one RFCOMM link to a remote Bluetooth device on a background thread that optionally
 * bonds, connects with retries, then reads incoming bytes and passes each chunk to a listener
 * until the link drops. Status moves from DISCONNECTED through INITIALIZING, optionally PAIRING,
 * then CONNECTING and CONNECTED, and back to DISCONNECTED, with each change reported to the
 * listener. The socket and thread references are shared between callers and the read thread
 * through synchronized accessors. An already connected socket can also be adopted, which skips
 * bonding and connecting and starts reading at once. Writes go straight to the current socket, and
 * a failed write tears the link down.
 */
package com.hp.impulselib.bt.common;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.UUID;

/**
 * Android class to handle Bluetooth Rfcomm client connectivity
 */
public class RfcommClient {
    private static final String LOG_TAG = RfcommClient.class.getSimpleName();

    public enum Status {
        INITIALIZING,
        DISCONNECTED,
        PAIRING,
        CONNECTING,
        CONNECTED
    }

    public Status getStatus() {
        return mStatus;
    }

    /**
     * The listener hears only real changes, so setting the same status twice is silent; it runs on
     * whichever thread calls this, often the read thread.
     */
    private void setStatus(Status status) {
        if (status != mStatus) {
            mStatus = status;
            mListener.onStatusChanged(this, mStatus);
        }
    }

    public interface RfcommListener {
        void onStatusChanged(RfcommClient src, Status newStatus);
        /**
         * An IOException thrown here ends the read loop in runReadThread and closes the socket.
         */
        void onData(RfcommClient src, byte[] data) throws IOException;
    }

    private Thread mThread;
    private final UUID mService;
    private final BluetoothDevice mDevice;
    private BluetoothSocket mSocket;
    private Status mStatus;
    private final RfcommListener mListener;
    private final boolean mEnsureBond;

    private static final int BONDING_TIMEOUT_SECS = 10;
    private static final int CONNECT_ATTEMPTS = 3;
    private static final long CONNECT_ATTEMPT_COOLDOWN_MS = 500;
    private final boolean mForceTransport;
    private static final long FORCE_TRANSPORT_DELAY_MS = 1000;

    /**
     * The socket is stored before connect is attempted, so disconnect and write on other threads
     * can see it, and closing it can abort a connect in progress.
     */
    private synchronized BluetoothSocket createRfCommSocket() throws IOException {
        mSocket = mDevice.createRfcommSocketToServiceRecord(mService);
        return mSocket;
    }

    /**
     * Below API 26 with forced transport, the reflective call only logs on failure, and the one
     * second wait happens either way. Then up to CONNECT_ATTEMPTS tries are made, each after a 500
     * ms sleep; with three failures the third IOException is rethrown after about 1.5 s of
     * sleeping plus connect time. An interrupt during a sleep propagates as InterruptedException.
     */
    private BluetoothSocket createSocket() throws IOException, InterruptedException {
        if (mForceTransport && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // Force the device type to classic Bluetooth through a hidden API
            try {
                Method setDeviceTypeAndDmtSupport =
                        mDevice.getClass().getMethod("setDeviceTypeAndDmtSupport", int.class, boolean.class);
                setDeviceTypeAndDmtSupport.invoke(mDevice, BluetoothDevice.DEVICE_TYPE_CLASSIC, false);
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException
                     | IllegalArgumentException e) {
                Log.e(LOG_TAG, "Unable to force BTC device type through reflection", e);
            }
            Thread.sleep(FORCE_TRANSPORT_DELAY_MS);
        }
        BluetoothSocket ret = null;
        int tries = 0;
        while (true) {
            try {
                Log.d(LOG_TAG, "Rfcomm create connection " + (tries + 1));
                Thread.sleep(CONNECT_ATTEMPT_COOLDOWN_MS);
                ret = createRfCommSocket();
                ret.connect();
                return ret;
            } catch (IOException ex) {
                tries++;

                // A failed socket is closed and the shared field cleared, so write returns false
                // instead of using it.
                if (ret != null) {
                    try {
                        ret.close();
                        disposeSocket();
                        Log.e("devtrace", "createSocket:  socket get Disconnect 88");

                    } catch (IOException exex) {
                        // IGNORED
                    }
                }

                Log.e(LOG_TAG, String.format("RFcomm connection attempt %d failed", tries), ex);
                if (tries >= CONNECT_ATTEMPTS) {
                    throw ex;
                }
            }
        }
    }

    private synchronized BluetoothSocket getSocket() {
        return mSocket;
    }

    private synchronized void disposeSocket() {
        mSocket = null;

    }

    public BluetoothDevice getDevice() {
        return mDevice;
    }

    /**
     * Body of the read thread. With no adopted socket and bonding required, a failed bond ends in
     * DISCONNECTED without any connect attempt.
     */
    private void runReadThread() {
        BluetoothSocket socket = getSocket();
        if (socket == null && mEnsureBond) {
            if (!ensureDeviceBonded()) {
                setStatus(Status.DISCONNECTED);
                return;
            }
        }
        setStatus(Status.CONNECTING);
        try {
            if (socket == null) {
                socket = createSocket();
            }
            setStatus(Status.CONNECTED);
            InputStream in = socket.getInputStream();
            // Framing is opportunistic: block for one byte, then take whatever available() reports
            // as already buffered. For example, a head byte plus 4 reported bytes gives a 5-byte
            // chunk; if the second read returns fewer than 4, or the first read returns -1, the
            // loop ends and the link is closed.
            while (socket.isConnected()) {
                int head = in.read();
                if (head != -1) {
                    int size = in.available();
                    byte[] data = new byte[size + 1];
                    data[0] = (byte) head;
                    int read = in.read(data, 1, size);
                    if (read == size) {
                        mListener.onData(this, data);
                        continue;
                    }
                }
                break;
            }
        } catch (IOException | InterruptedException ex) {
            Log.e(LOG_TAG, "runReadThread exception exitting", ex);
        } finally {
            if (socket != null) {
                try {
                    socket.close();
                    Log.e("devtrace", "createSocket: finnaly  socket get Disconnect 157");
                } catch (IOException ex) {
                    // IGNORED
                }
            }
        }
        disposeSocket();
        setStatus(Status.DISCONNECTED);
    }

    /**
     * Taking and clearing the thread in one synchronized step means only one of several concurrent
     * disconnect calls closes and joins it.
     */
    private synchronized Thread getAndClearThread() {
        Thread ret = mThread;
        mThread = null;
        return ret;
    }

    /**
     * Closing the socket unblocks a read or connect running on the read thread, and join waits for
     * that thread to finish and report DISCONNECTED. The join is skipped when called from the read
     * thread itself, for example a write failing inside onData, since a thread cannot wait for
     * itself. With no recorded thread nothing happens.
     */
    public void disconnect() {
        Log.d(LOG_TAG, "disconnect()");
        Thread thread = getAndClearThread();
        if (thread != null) {
            BluetoothSocket temp = getSocket();
            if (temp != null) {
                try {
                    temp.close();
                    Log.e("devtrace", "createSocket: disconnect socket get Disconnect 181");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (!Thread.currentThread().equals(thread)) {
                thread.interrupt();
                try {
                    thread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Only acts from DISCONNECTED and is ignored in any other state; the disconnect call first
     * joins any thread left from an earlier link.
     */
    public void connect() {
        Log.d(LOG_TAG, "RfcommClient() CONNECTING");
        if (mStatus == Status.DISCONNECTED) {
            disconnect();
            setStatus(Status.INITIALIZING);
            startThread();
        }
    }

    /**
     * With the socket preset, runReadThread skips bonding and socket creation.
     */
    private void assumeSocket(BluetoothSocket socket) {
        mSocket = socket;
        setStatus(Status.INITIALIZING);
        startThread();
    }

    private void startThread() {
        mThread = new Thread(this::runReadThread, "Rfcomm-read:" + mDevice.getAddress());
        mThread.start();
    }

    /**
     * Starts DISCONNECTED; nothing happens until connect() is called.
     */
    public RfcommClient(BluetoothDevice device, UUID service, RfcommListener listener, boolean ensureBond, boolean forceTransport) {
        Log.d(LOG_TAG, "RfcommClient()");
        mService = service;
        mDevice = device;
        mListener = listener;
        mStatus = Status.DISCONNECTED;
        mEnsureBond = ensureBond;
        mForceTransport = forceTransport;
    }

    public RfcommClient(BluetoothDevice device, UUID service, RfcommListener listener, boolean ensureBond) {
        // Bonding follows the flag; the transport is not forced
        this(device, service, listener, ensureBond, false);
    }
    public RfcommClient(BluetoothDevice device, UUID service, RfcommListener listener) {
        this(device, service, listener, true);
    }

    /**
     * The read thread starts inside the constructor, so the listener receives INITIALIZING, and
     * possibly data, before the constructor returns.
     */
    public RfcommClient(BluetoothSocket socket, RfcommListener listener) {
        mService = null;
        mDevice = socket.getRemoteDevice();
        mListener = listener;
        mEnsureBond = false;
        mForceTransport = false;
        assumeSocket(socket);
    }


    public boolean write(byte[] data) {
        return write(data, 0, data.length);
    }

    /**
     * Returns false when there is no current socket. On an IOException, disconnect runs and may
     * block while joining the read thread. Nothing is flushed here.
     */
    public boolean write(byte[] data, int start, int len) {
        Log.d(LOG_TAG, "write() len=" + len);
        BluetoothSocket socket = getSocket();
        if (socket != null) {
            try {
                OutputStream outputStream = socket.getOutputStream();
                outputStream.write(data, start, len);
                return true;
            } catch (IOException ex) {
                ex.printStackTrace();
                disconnect();
            }
        }
        return false;
    }

    public boolean writeEnsured(byte[] data) {
        return writeEnsured(data, 0, data.length);
    }

    /**
     * Same as write, except the stream is flushed after writing.
     */
    public boolean writeEnsured(byte[] data, int start, int len) {
        Log.d(LOG_TAG, "write() len=" + len);
        BluetoothSocket socket = getSocket();
        if (socket != null) {
            try {
                OutputStream outputStream = socket.getOutputStream();

                outputStream.write(data, start, len);
                socket.getOutputStream().flush();

                return true;
            } catch (IOException ex) {
                ex.printStackTrace();
                disconnect();
            }
        }
        return false;
    }

    /**
     * Bonding is only started from BOND_NONE; a bond already in progress is just waited for. The
     * bond state is polled once a second for up to BONDING_TIMEOUT_SECS, reporting PAIRING while
     * waiting, and an interrupt stops the wait early. The result is the bond state after the loop.
     */
    private boolean ensureDeviceBonded() {
        // create a bond with the device
        Log.d(LOG_TAG, "ensure bond");
        if (mDevice.getBondState() == BluetoothDevice.BOND_NONE) {
            Log.d(LOG_TAG, "create bond = " + mDevice.createBond());
        }
        int bondTimeout = BONDING_TIMEOUT_SECS;
        while (mDevice.getBondState() != BluetoothDevice.BOND_BONDED) {
            if (bondTimeout <= 0) {
                break;
            }
            Log.d(LOG_TAG, "waiting for bond, status = " + mDevice.getBondState());
            setStatus(Status.PAIRING);
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
                break;
            }
            bondTimeout--;
        }

        boolean result = mDevice.getBondState() == BluetoothDevice.BOND_BONDED;
        Log.d(LOG_TAG, "ensure bond result = " + result);
        return result;
    }

}
