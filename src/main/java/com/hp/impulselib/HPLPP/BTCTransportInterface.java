/*
 * Frames protocol messages over a Bluetooth RFCOMM link. Outgoing messages get a header of three
 * fixed sync bytes, a type byte giving the width of the size field, and the payload size. Incoming
 * chunks reach CommListener, which appends them to receiveBuffer and calls removeEnvelope until no
 * complete message is left, passing each to the listener. Header fields already parsed stay in
 * instance fields between calls, so a header split across chunks resumes where it stopped. A
 * disconnect clears both that state and the buffer.
 */
package com.hp.impulselib.HPLPP;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.util.Log;

import com.hp.impulselib.HPLPP.exception.DeserializeParseException;
import com.hp.impulselib.HPLPP.messages.BaseMessage;
import com.hp.impulselib.HPLPP.messages.MessageFactory;
import com.hp.impulselib.bt.client.SprocketClientListener;
import com.hp.impulselib.bt.common.RfcommClient;
import com.hp.impulselib.util.Bytes;
import com.hp.impulselib.util.Constants;

import java.io.IOException;
import java.nio.BufferOverflowException;
import java.nio.BufferUnderflowException;

public class BTCTransportInterface implements TransportInterface {
    private static final String LOG_TAG = BTCTransportInterface.class.getSimpleName();

    private static final int MAX_ENVELOPE_SIZE = 8;
    private static final int RECEIVE_BUFF_SIZE = 5000;
    private static final byte SYNC1_VAL = 72;
    private static final byte SYNC2_VAL = 80;
    private static final byte SYNC3_VAL = 43;
    private final boolean ignoreDisconnectBroadcast = false;
    private RfcommClient rFcommClient;
    private final BluetoothDevice bluetoothDevice;
    private final TransportInterfaceListener transportInterfaceListener;

    /**
     * Builds the RfcommClient from the device and Constants.SPP_UUID; the Context argument is not
     * stored.
     */
    public BTCTransportInterface(Context context, BluetoothDevice bluetoothDevice, TransportInterfaceListener transportInterfaceListener) {
        this.transportInterfaceListener = transportInterfaceListener;
        this.bluetoothDevice = bluetoothDevice;
        createRfcommClient(bluetoothDevice);
    }

    /**
     * Wraps the given socket and takes the device from its remote end.
     */
    public BTCTransportInterface(Context context, BluetoothSocket btSocket, TransportInterfaceListener transportInterfaceListener) {
        this.transportInterfaceListener = transportInterfaceListener;
        this.bluetoothDevice = btSocket.getRemoteDevice();
        createRfcommClient(btSocket);
    }

    private void createRfcommClient(BluetoothSocket socket) {
        this.rFcommClient = new RfcommClient(socket,new CommListener());
    }

    private void createRfcommClient(BluetoothDevice bluetoothDevice) {
        rFcommClient = new RfcommClient(bluetoothDevice, Constants.SPP_UUID, new CommListener(), false, true);
    }

    /**
     * Envelope parse state shared by removeEnvelope calls; null means that field is not read yet,
     * and resetEnvelope starts a new frame.
     */
    private Byte sync1;
    private Byte sync2;
    private Byte sync3;
    private Byte type;
    private Integer messageSize;

    private void resetEnvelope() {
        sync1 = null;
        sync2 = null;
        sync3 = null;
        type = null;
        messageSize = null;
    }

    public void onError(Exception e) {
        transportInterfaceListener.onError(e);
    }

    @Override
    public SprocketClientListener.ConnectedState getConnectedState() {
        if(rFcommClient != null) {
            switch (rFcommClient.getStatus()) {
                case INITIALIZING:
                case CONNECTING:
                case PAIRING:
                    return SprocketClientListener.ConnectedState.CONNECTING;
                case CONNECTED:
                    return SprocketClientListener.ConnectedState.CONNECTED;
                default:
                    return SprocketClientListener.ConnectedState.DISCONNECTED;
            }
        }
        else {
            return SprocketClientListener.ConnectedState.DISCONNECTED;
        }
    }

    /**
     * Takes at most one message from buffer and advances its position past what it consumed.
     * Returns null while the frame is incomplete or when the payload fails to parse. A byte that
     * misses its sync value drops the partial header, and the method recurses to try again from
     * the next byte.
     */
    @Override
    public BaseMessage removeEnvelope(SprocketByteBuffer buffer) {
        BaseMessage reply = null;

        if(sync1 == null && buffer.hasRemaining()) {
            sync1 = buffer.readByte();
            if(sync1 != SYNC1_VAL) {
                resetEnvelope();
                return removeEnvelope(buffer);
            }
        }
        if(sync2 == null && buffer.hasRemaining()) {
            sync2 = buffer.readByte();
            if(sync2 != SYNC2_VAL) {
                resetEnvelope();
                return removeEnvelope(buffer);
            }
        }
        if(sync3 == null && buffer.hasRemaining()) {
            sync3 = buffer.readByte();
            if(sync3 != SYNC3_VAL) {
                resetEnvelope();
                return removeEnvelope(buffer);
            }
        }

        if(type == null && buffer.hasRemaining()) {
            type = buffer.readByte();
        }

        // The size field is one, two or four bytes depending on the type byte; messageSize stays
        // null until enough bytes arrive, and the next call resumes here.
        if (messageSize == null && buffer.hasRemaining() && type.byteValue() == MessageType.BYTE.getValue()) {
            messageSize = buffer.readByteAsInt();
        } else if (messageSize == null && buffer.remaining() >= 4 && type.byteValue() == MessageType.INT.getValue()) {
            messageSize = buffer.readInt();
        } else if(messageSize == null && buffer.remaining() >= 2) {
            messageSize = buffer.readShortAsInt();
        }

        // Header state is reset before parsing, so the next frame starts fresh even if this
        // payload fails and its error goes to the listener.
        if(messageSize != null && buffer.remaining() >= messageSize) {
            SprocketByteBuffer dataBuffer = buffer.slice();
            buffer.setPos(buffer.getPosition() + messageSize);
            dataBuffer.limit(messageSize);
            resetEnvelope();
            try {
                reply = MessageFactory.getMessage(dataBuffer);
            } catch (DeserializeParseException | BufferUnderflowException e) {
                transportInterfaceListener.onError(e);
            }
        }
        return reply;
    }

    /**
     * The payload is serialized first at offset MAX_ENVELOPE_SIZE so its length is known, then the
     * header is written into the space reserved in front of it.
     */
    @Override
    public void sendMessage(BaseMessage message) {
        SprocketByteBuffer b = new SprocketByteBuffer(maxTargetMessageSize + MAX_ENVELOPE_SIZE);
        b.setPos(MAX_ENVELOPE_SIZE);
        message.serializeMessage(b);
        int msgSize = b.getPosition() - MAX_ENVELOPE_SIZE;
        // A BYTE header is 5 bytes, SHORT 6 and INT 8. For a 300-byte payload, 300 >> 8 is 1 and
        // 300 >> 16 is 0, so SHORT: the header starts at offset 2 and envelopeSize is 306.
        int envelopeSize = 5 + msgSize;
        MessageType messageType = determineType(msgSize);
        resetBufferPosition(b, messageType);

        b.writeByte(SYNC1_VAL);
        b.writeByte(SYNC2_VAL);
        b.writeByte(SYNC3_VAL);
        b.writeByte(messageType.getValue());
        if(messageType == MessageType.BYTE) {
            b.writeByte((byte) msgSize);
        } else if (messageType == MessageType.SHORT) {
            b.writeShort((short) msgSize);
            envelopeSize += 1;
        } else {
            b.writeInt(msgSize);
            envelopeSize += 3;
        }
        // Rewind again, because the header writes left the position at the payload; the reader
        // then gets envelopeSize bytes from the header start.
        resetBufferPosition(b, messageType);

        b.getWithReader((dst, ofst, len) -> {
            // Only the log is cut to 64 bytes; the whole frame is written.
            if (len > 64) {
                Log.d(LOG_TAG, "TX: " + Bytes.toHex(dst, ofst, 64) + "[TRUNC]");
            } else {
                Log.d(LOG_TAG, "TX: " + Bytes.toHex(dst, ofst, len));
            }
            rFcommClient.writeEnsured(dst, ofst, len);
        }, envelopeSize);
    }

    @Override
    public void connect() {
        rFcommClient.connect();
    }

    @Override
    public void disconnect() {
        rFcommClient.disconnect();
    }

    @Override
    public boolean isConnected() {
        return rFcommClient.getStatus() == RfcommClient.Status.CONNECTED;
    }

    /**
     * Nothing is paired here; the listener is told at once that pairing succeeded.
     */
    @Override
    public void pairInterface(TransportInterfacePairingListener listener) {
        listener.onPaired();
    }

    private int maxTargetMessageSize = RECEIVE_BUFF_SIZE;

    @Override
    public void setMaxTargetMessageSize(int size) {
        this.maxTargetMessageSize = size;
    }

    /**
     * Places the header so it ends at MAX_ENVELOPE_SIZE: 8 - 5 = 3 for BYTE, 8 - 6 = 2 for SHORT,
     * 8 - 8 = 0 for INT.
     */
    private void resetBufferPosition(SprocketByteBuffer b, MessageType messageType) {
        if (messageType == MessageType.BYTE) {
            b.setPos(MAX_ENVELOPE_SIZE - 5);
        } else if (messageType == MessageType.SHORT) {
            b.setPos(MAX_ENVELOPE_SIZE - 6);
        } else {
            b.setPos(MAX_ENVELOPE_SIZE - 8);
        }
    }

    /**
     * 255 gives BYTE, 256 gives SHORT, 70000 gives INT.
     */
    private MessageType determineType(int size) {
        MessageType messageType;
        if ((size >> 8) == 0) {
            messageType = MessageType.BYTE;
        } else if ((size >> 16) == 0){
            messageType = MessageType.SHORT;
        } else {
            messageType = MessageType.INT;
        }
        return messageType;
    }

    @Override
    public int getMaxEnvelopeSize() {
        return 8;
    }

    /**
     * Left flipped for reading between onData calls, with any partial frame still unread.
     */
    private final SprocketByteBuffer receiveBuffer = new SprocketByteBuffer(RECEIVE_BUFF_SIZE);

    private class CommListener implements RfcommClient.RfcommListener {
        @Override
        public void onStatusChanged(RfcommClient client, RfcommClient.Status status) {
            if (rFcommClient == null) {
                return;
            }
            if (transportInterfaceListener == null) {
                return;
            }
            if (status == RfcommClient.Status.CONNECTED) {
                transportInterfaceListener.onStatusChanged(SprocketClientListener.ConnectedState.CONNECTED);
            } else if (status == RfcommClient.Status.DISCONNECTED) {
                // A reconnect must not resume a frame from the old link.
                resetEnvelope();
                receiveBuffer.clear();
                transportInterfaceListener.onStatusChanged(SprocketClientListener.ConnectedState.DISCONNECTED);
            } else if (status == RfcommClient.Status.CONNECTING) {
                transportInterfaceListener.onStatusChanged(SprocketClientListener.ConnectedState.CONNECTING);
            }
        }

        @Override
        public void onData(RfcommClient client, byte[] data) throws IOException {
            Log.d(LOG_TAG, "RX: " + Bytes.toHex(data));
            try {
                // A just-cleared buffer already has all 5000 bytes free for writing; otherwise
                // unread bytes are compacted to the front and the chunk is appended after them.
                if (receiveBuffer.getPosition() != 0 || receiveBuffer.remaining() != RECEIVE_BUFF_SIZE) {
                    receiveBuffer.compact();
                }
                receiveBuffer.writeByteArray(data);
                receiveBuffer.flip();
            } catch (BufferOverflowException e) {
                e.printStackTrace();
            }
            // One chunk can complete several frames.
            BaseMessage message = removeEnvelope(receiveBuffer);
            while (message != null) {
                if (transportInterfaceListener != null) {
                    transportInterfaceListener.onMessage(message);
                }
                message = removeEnvelope(receiveBuffer);
            }
        }
    }
}
