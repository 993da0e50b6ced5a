/*
 * Opens an RFCOMM serial socket to a Bluetooth device and exchanges raw bytes with a
 * BTCTransportInterface. Connecting, reading and closing run as jobs posted to one private
 * HandlerThread, so they execute one after another, while write() runs on the caller's thread.
 * After connecting, a read job polls the input stream and reposts itself until the socket is gone
 * or the connected flag is cleared.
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

public class HPLPPRFcommClient extends BluetoothCommClient implements AutoCloseable {

    private final UUID serialPortUuid = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
    private final BluetoothDevice device;
    private boolean connected;
    private BluetoothSocket socket;
    private Handler handler;
    private HandlerThread handlerThread;
    private BTCTransportInterface transport;

    public HPLPPRFcommClient(BluetoothDevice device, BTCTransportInterface transport) {
        Log.d("HPLPPRFcommClient", "RfcommClient()");
        this.device = device;
        this.transport = transport;

        // Connecting starts during construction on the handler thread, so transport callbacks can
        // arrive at any time after this.
        connect();
    }

    public void connect() {
        Log.d("HPLPPRFcommClient", "Attempt to connect to BTC socket");

        // Each call creates a new HandlerThread and replaces handler, so later posts go to the
        // newest thread.
        handlerThread = new HandlerThread("HPLPPRFcommClientHandlerThread");
        handlerThread.start();

        handler = new Handler(handlerThread.getLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Bonding is tried first, but the socket connect still runs after ten attempts
                // even if bonding never finished.
                ensureBonded();

                try {
                    socket = device.createRfcommSocketToServiceRecord(serialPortUuid);
                    // Blocks the handler thread until the socket connects or throws.
                    socket.connect();

                    connected = true;

                    transport.onConnected();
                    scheduleRead();
                } catch (IOException e) {
                    Log.d("HPLPPRFcommClient", "(connect) onError");
                    handleError(e);
                }
            }
        });
    }

    private void handleError(IOException e) {
        transport.onError(e);
        close();
    }

    @Override
    public void close() {
        Log.d("HPLPPRFcommClient", "Attempting to close socket");

        // Posted instead of called directly, so the close runs after jobs already queued on the
        // handler thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                closeSocket();
            }
        });
    }

    private void closeSocket() {
        Log.d("HPLPPRFcommClient", "Terminating the socket connection");

        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
            }
            socket = null;

            // onDisconnected is sent only when a socket existed, so a second close reports
            // nothing.
            transport.onDisconnected();
        }

        handlerThread.quitSafely();
    }

    public void write(byte[] out) {
        Log.d("HPLPPRFcommClient", "TX " + Bytes.toHexString(out));
        Log.d("HPLPPRFcommClient", "write() len=" + out.length);

        try {
            // Blocking write on the calling thread; on failure the connected flag is cleared so
            // the read loop stops, and the socket is closed.
            socket.getOutputStream().write(out);
        } catch (IOException e) {
            connected = false;
            transport.onError(e);
            e.printStackTrace();
            close();
        }

        Log.d("HPLPPRFcommClient", "FINISHED WRITING" + out.length);
    }

    public void scheduleRead() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                readAvailable();
            }
        });
    }

    public void readAvailable() {
        if (!(socket == null || !connected)) {
            try {
                InputStream inputStream = socket.getInputStream();
                // available() keeps the read from blocking: only bytes already buffered are read,
                // and an empty poll delivers nothing.
                int size = inputStream.available();
                byte[] buf = new byte[size];

                if (size > 0) {
                    inputStream.read(buf, 0, size);
                    Log.d("HPLPPRFcommClient", "RX " + Bytes.toHexString(buf));

                    transport.onDataReceived(buf);
                }
            } catch (IOException e) {
                e.printStackTrace();
                closeSocket();
            }

            // Reposts itself for constant polling; posting stops once socket is null or connected
            // is false.
            scheduleRead();
        }
    }

    private final void ensureBonded() {
        int attempts = 0;
        // Checks up to ten times, one second apart, and calls createBond only when no bonding is
        // in progress, so this can hold the handler thread for about ten seconds.
        while (device != null && device.getBondState() != BluetoothDevice.BOND_BONDED && attempts < 10) {
            if (device.getBondState() != BluetoothDevice.BOND_BONDING) {
                device.createBond();
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            attempts++;
        }
    }

    public boolean isConnected() {
        // Reflects the socket itself, not the connected flag the read loop uses.
        return socket != null && socket.isConnected();
    }

}
