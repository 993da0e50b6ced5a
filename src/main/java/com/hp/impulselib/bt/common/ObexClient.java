/*
 * Sends one object to a Bluetooth device by OBEX. The constructor starts a thread that opens the
 * socket, negotiates the packet size and calls onConnect; after that the thread waits for a PUT
 * queued by put. The single mPending slot, guarded by mQueueLock, passes work from the caller to
 * that thread. close marks the client closed, wakes the thread and closes the socket; the thread's
 * finally block also closes the socket however run ends.
 */
package com.hp.impulselib.bt.common;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * A minimal OBEX Object Push client over an RFCOMM socket: CONNECT when created, then PUT of one
 * object (Name, Type, Length and Body headers, sent in packets of the negotiated size), then
 * DISCONNECT on close. All socket work runs on the client's own thread; results come through the
 * listeners on that thread.
 */
public class ObexClient {
    private static final String LOG_TAG = ObexClient.class.getSimpleName();

    private static final int OP_CONNECT = 0x80;
    private static final int OP_DISCONNECT = 0x81;
    private static final int OP_PUT = 0x02;
    private static final int OP_PUT_FINAL = 0x82;
    private static final int RSP_CONTINUE = 0x90;
    private static final int RSP_SUCCESS = 0xA0;
    private static final int HI_NAME = 0x01;
    private static final int HI_TYPE = 0x42;
    private static final int HI_LENGTH = 0xC3;
    private static final int HI_BODY = 0x48;
    private static final int HI_END_OF_BODY = 0x49;
    private static final int OBEX_VERSION = 0x10;
    /**
     * The largest packet this client accepts, 0x2000 = 8192 bytes, sent in CONNECT and used as the
     * upper limit for the negotiated size.
     */
    private static final int OUR_MAX_PACKET = 0x2000;

    public interface ConnectionListener {
        void onError(IOException e);

        void onConnect();
    }

    public interface PutListener {
        void onPutProgress(int bytesSent);

        void onPutSuccess();

        void onError(IOException e);
    }

    private final BluetoothDevice mDevice;
    private final UUID mService;
    private final ConnectionListener mConnectionListener;
    private final Thread mThread;
    private volatile BluetoothSocket mSocket;
    private OutputStream mOut;
    private DataInputStream mIn;
    /**
     * 255 until CONNECT succeeds, the smallest size the clamp in run allows.
     */
    private int mMaxPacket = 255;
    private volatile boolean mClosed;
    private final Object mQueueLock = new Object();
    private Runnable mPending;

    public ObexClient(BluetoothDevice device, UUID service, ConnectionListener listener) {
        mDevice = device;
        mService = service;
        mConnectionListener = listener;
        // The socket work starts at once, so the listener can be called before the constructor's
        // caller has stored the client.
        mThread = new Thread(this::run, "Obex:" + device.getAddress());
        mThread.start();
    }

    private void run() {
        try {
            mSocket = mDevice.createRfcommSocketToServiceRecord(mService);
            mSocket.connect();
            mOut = mSocket.getOutputStream();
            mIn = new DataInputStream(mSocket.getInputStream());
            // CONNECT: opcode, total length 7, version, flags 0, then our maximum packet size in
            // two big-endian bytes.
            byte[] connect = {(byte) OP_CONNECT, 0, 7, OBEX_VERSION, 0, (byte) (OUR_MAX_PACKET >> 8), (byte) OUR_MAX_PACKET};
            mOut.write(connect);
            mOut.flush();
            byte[] rsp = readResponse();
            // A successful reply must hold at least 7 bytes, because the server's maximum packet
            // size sits in bytes 5 and 6.
            if ((rsp[0] & 0xFF) != RSP_SUCCESS || rsp.length < 7) {
                throw new IOException("OBEX connect refused");
            }
            // The server's size is clamped to 255..8192; a server offering 0xFFFF gets 8192, one
            // offering 100 gets 255.
            mMaxPacket = Math.max(255, Math.min(OUR_MAX_PACKET, ((rsp[5] & 0xFF) << 8) | (rsp[6] & 0xFF)));
            mConnectionListener.onConnect();
            // serve the put queued by the listener
            while (!mClosed) {
                Runnable next;
                synchronized (mQueueLock) {
                    // The loop re-checks after each wake-up and leaves when close sets mClosed.
                    while (mPending == null && !mClosed) {
                        mQueueLock.wait();
                    }
                    // The slot holds only one put, so a second put queued before the thread takes
                    // the first replaces it.
                    next = mPending;
                    mPending = null;
                }
                if (next != null) {
                    next.run();
                }
            }
        } catch (IOException e) {
            // Failures after close are expected from the closed socket and are not reported.
            if (!mClosed) {
                mConnectionListener.onError(e);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            closeSocket();
        }
    }

    /**
     * The 2-byte length includes the 3-byte response header; for example a length of 7 reads 4
     * more bytes, and lengths under 3 read none.
     */
    private byte[] readResponse() throws IOException {
        int code = mIn.readUnsignedByte();
        int len = mIn.readUnsignedShort();
        // At least 3 bytes, so the code and length can always be written back at the start.
        byte[] rsp = new byte[Math.max(3, len)];
        rsp[0] = (byte) code;
        rsp[1] = (byte) (len >> 8);
        rsp[2] = (byte) len;
        mIn.readFully(rsp, 3, rsp.length - 3);
        return rsp;
    }

    /** Queues the push of one object; the stream is read to its end. */
    public void put(String name, String mimeType, InputStream data, PutListener listener) {
        synchronized (mQueueLock) {
            // doPut runs on the client thread, so the listener's callbacks arrive on that thread.
            mPending = () -> doPut(name, mimeType, data, listener);
            mQueueLock.notifyAll();
        }
    }

    private void doPut(String name, String mimeType, InputStream data, PutListener listener) {
        try {
            // The whole stream is read into memory before sending, so the Length header carries
            // the exact size.
            byte[] body = readAll(data);
            ByteArrayOutputStream headers = new ByteArrayOutputStream();
            // The Name header is null-terminated UTF-16BE, and its length counts the 3 header
            // bytes; "a.jpg" gives 12 bytes, so a length of 15.
            byte[] nameBytes = (name + "\0").getBytes(StandardCharsets.UTF_16BE);
            headers.write(HI_NAME);
            writeShort(headers, nameBytes.length + 3);
            headers.write(nameBytes);
            // Type is null-terminated ASCII, with its length counted the same way.
            byte[] typeBytes = (mimeType + "\0").getBytes(StandardCharsets.US_ASCII);
            headers.write(HI_TYPE);
            writeShort(headers, typeBytes.length + 3);
            headers.write(typeBytes);
            // The Length header carries a fixed 4-byte big-endian value with no length field of
            // its own.
            headers.write(HI_LENGTH);
            headers.write(new byte[]{(byte) (body.length >> 24), (byte) (body.length >> 16), (byte) (body.length >> 8), (byte) body.length});

            int sent = 0;
            byte[] first = headers.toByteArray();
            boolean firstPacket = true;
            while (true) {
                // Space for body bytes: packet size minus the 3-byte packet header, minus the
                // Name, Type and Length headers in the first packet only, minus the 3-byte body
                // header; with 255 and 40 header bytes the first chunk holds 209 bytes and later
                // ones 249.
                int room = mMaxPacket - 3 - (firstPacket ? first.length : 0) - 3;
                int chunk = Math.min(room, body.length - sent);
                // An empty body still sends one final packet, with a zero-length End-of-Body
                // header.
                boolean last = sent + chunk >= body.length;
                ByteArrayOutputStream packet = new ByteArrayOutputStream();
                if (firstPacket) {
                    packet.write(first);
                }
                packet.write(last ? HI_END_OF_BODY : HI_BODY);
                writeShort(packet, chunk + 3);
                packet.write(body, sent, chunk);
                writePacket(last ? OP_PUT_FINAL : OP_PUT, packet.toByteArray());
                // Each packet waits for its response before the next one is sent.
                int rsp = readResponse()[0] & 0xFF;
                sent += chunk;
                firstPacket = false;
                if (last) {
                    // The final packet must be answered with SUCCESS and earlier ones with
                    // CONTINUE; any other code ends the put with an IOException.
                    if (rsp != RSP_SUCCESS) {
                        throw new IOException(String.format("OBEX put refused 0x%02X", rsp));
                    }
                    listener.onPutProgress(sent);
                    listener.onPutSuccess();
                    return;
                }
                if (rsp != RSP_CONTINUE) {
                    throw new IOException(String.format("OBEX put refused 0x%02X", rsp));
                }
                listener.onPutProgress(sent);
            }
        } catch (IOException e) {
            Log.w(LOG_TAG, "put failed", e);
            listener.onError(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void writeShort(ByteArrayOutputStream out, int value) {
        out.write((value >> 8) & 0xFF);
        out.write(value & 0xFF);
    }

    private void writePacket(int opcode, byte[] content) throws IOException {
        int len = content.length + 3;
        mOut.write(new byte[]{(byte) opcode, (byte) (len >> 8), (byte) len});
        mOut.write(content);
        mOut.flush();
    }

    /** Says goodbye to the server when possible and closes the socket. */
    public void close() {
        // Only the first call acts; later calls return at once.
        if (mClosed) {
            return;
        }
        mClosed = true;
        // Wakes the waiting thread so its loop sees mClosed and ends.
        synchronized (mQueueLock) {
            mQueueLock.notifyAll();
        }
        // DISCONNECT is sent only when called from another thread and once the output stream
        // exists; a failed write is ignored, since the socket is closed next anyway.
        if (Thread.currentThread() != mThread && mOut != null) {
            try {
                writePacket(OP_DISCONNECT, new byte[0]);
            } catch (IOException ignored) {
                // the socket goes away anyway
            }
        }
        closeSocket();
    }

    private void closeSocket() {
        // The field is cleared before closing, so close and run's finally never close the same
        // socket twice.
        BluetoothSocket socket = mSocket;
        mSocket = null;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }
}
