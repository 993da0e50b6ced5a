/*
 * Keeps a serial-port Bluetooth socket to one device and passes received bytes and connection
 * events to a transport callback. Construction starts connecting at once on a private handler
 * thread, which waits for bonding, connects, then keeps reposting a read task. Writes run on the
 * caller's thread against the shared volatile socket, while close queues teardown on the handler
 * thread behind any pending task. A connect or write error is reported to the transport and then
 * closes the client.
 */
package com.hp.impulselib.HPLPP;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.hp.impulselib.util.Bytes;

import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

public class RFcommClient extends BluetoothCommClient implements AutoCloseable {
    /**
     * The well-known Serial Port Profile UUID, so the socket opens the device's standard serial
     * service.
     */
    private final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
    private final BluetoothDevice device;

    private Handler handler;
    private HandlerThread handlerThread;
    private BTCTransportInterface transport;

    private volatile BluetoothSocket socket;

    private boolean connected;

    public RFcommClient(BluetoothDevice bluetoothDevice, BTCTransportInterface transport) {
        Log.d("RFcommClient", "RfcommClient()");
        this.device = bluetoothDevice;
        this.transport = transport;

        connectSocket();
    }

    public void connectSocket() {
        Log.d("RFcommClient", "Attempt to connect to BTC socket");
        handlerThread = new HandlerThread("HPLPPRFcommClientHandlerThread");
        handlerThread.start();

        handler = new Handler(handlerThread.getLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                ensureBonded();
                try {
                    // Runs on the handler thread, so the bonding wait and the blocking connect
                    // never hold up the caller; onConnected fires before the first read is queued.
                    socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                    socket.connect();
                    connected = true;
                    transport.onConnected();
                    scheduleRead();
                } catch (IOException bluetoothSocketException) {
                    Log.d("RFcommClient", "(connect) onError");
                    handleError(bluetoothSocketException);
                }
            }
        });
    }

    private void handleError(IOException error) {
        transport.onError(error);
        close();
    }

    @Override
    public void close() {
        Log.d("RFcommClient", "Attempting to close socket");
        // Once the thread has quit, nothing is posted, so close calls after teardown do nothing.
        if (handlerThread.isAlive()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    terminateSocket();
                }
            });
        }
    }

    private void terminateSocket() {
        Log.d("RFcommClient", "Terminating the socket connection");
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            socket = null;

            // Reached only while a socket exists, so a second teardown sees null and does not
            // report a disconnect again; after a failed connect, the created socket still leads to
            // onDisconnected.
            transport.onDisconnected();
        }

        // quitSafely runs the messages already due and then stops the looper, so anything posted
        // later is not run.
        handlerThread.quitSafely();
    }

    /**
     * Runs on the caller's thread, not the handler thread. It requires that the connect has
     * completed, or socket is still null and an error is reported.
     */
    public void writeBytes(byte[] bytes) {

        Log.d("RFcommClient", "TX " + Bytes.toHex(bytes));
        Log.d("RFcommClient", "write() len=" + bytes.length);

        // Copied once into a local so a concurrent teardown that nulls the field cannot cause a
        // null dereference between the check and the write.
        BluetoothSocket currentSocket = socket;
        try {
            if (currentSocket == null) {
                throw new IOException("Socket is not connected");
            }
            currentSocket.getOutputStream().write(bytes);
        } catch (IOException bluetoothSocketException) {
            connected = false;
            transport.onError(bluetoothSocketException);
            bluetoothSocketException.printStackTrace();
            close();
        }
        Log.d("RFcommClient", "FINISHED WRITING" + bytes.length);
    }

    public void scheduleRead() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                readBytes();
            }
        });
    }

    public void readBytes() {
        if (socket != null && connected) {
            InputStream mmInStream;

            try {
                mmInStream = socket.getInputStream();
                // available() counts only bytes already buffered, so the read does not block the
                // handler thread; with zero bytes nothing is delivered and the task just reposts.
                int bytesToRead = mmInStream.available();
                byte[] buffer = new byte[bytesToRead];
                if (bytesToRead > 0) {
                    mmInStream.read(buffer, 0, bytesToRead);
                    Log.d("RFcommClient", "RX " + Bytes.toHex(buffer));
                    transport.onDataReceived(buffer);
                }
            } catch (IOException e) {
                e.printStackTrace();
                terminateSocket();
            }
            // Reposting keeps polling while the socket is set and connected; after terminateSocket
            // the next run sees a null socket and stops.
            scheduleRead();
        }
    }

    // Wait up to ten seconds for the device to become bonded, requesting a bond when needed
    private void ensureBonded() {
        int sanity = 0;
        // At most ten passes of one second each; if bonding never completes, the loop ends anyway
        // and the connect attempt still runs.
        while(device != null && (device.getBondState() != BluetoothDevice.BOND_BONDED && sanity < 10)) {
            if (device.getBondState() != BluetoothDevice.BOND_BONDING) {
                device.createBond();
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            sanity ++;
        }
    }

    public boolean isSocketConnected() {
        return (socket != null && socket.isConnected());
    }
}
