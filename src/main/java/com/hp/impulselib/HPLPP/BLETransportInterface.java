/*
 * Carries protocol messages over a Bluetooth LE link. sendMessage serializes a message and splits
 * it into frames of at most mtu bytes, each starting with a sequence byte. The frames are queued
 * and written one at a time: after each write completes, or when the device sends an ack byte, the
 * next frame goes out. Incoming frames are checked for order and collected in receiveBuffer. When
 * the last frame arrives, MessageFactory decodes the whole message. On connect an interface-config
 * request is sent. Its response sets the MTU and upstream ack period and moves the state to
 * CONFIGURED; every state change is reported to transportInterfaceListener.
 */
package com.hp.impulselib.HPLPP;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.util.Log;

import com.hp.impulselib.HPLPP.exception.DeserializeParseException;
import com.hp.impulselib.HPLPP.messages.BLEIFConfigRequestMessage;
import com.hp.impulselib.HPLPP.messages.BLEIFConfigResponseMessage;
import com.hp.impulselib.HPLPP.messages.BaseMessage;
import com.hp.impulselib.HPLPP.messages.MessageFactory;
import com.hp.impulselib.bt.client.SprocketClientListener;
import com.hp.impulselib.bt.metrics.ConnectionEventInfo;

import java.io.IOException;
import java.nio.BufferUnderflowException;
import java.util.ArrayList;
import java.util.List;

public class BLETransportInterface implements TransportInterface {

    /**
     * CONNECTED means the BLE link is up but no config response has arrived yet; CONFIGURED comes
     * only from handleIfConfigResponse.
     */
    enum ConnectionState {
        DISCONNECTED,
        CONNECTING,
        CONNECTED,
        CONFIGURED
    }

    private static final String LOG_TAG = BLETransportInterface.class.getSimpleName();

    private static final int ENVELOPE_SIZE = 1;
    /**
     * Sets the capacity of the reassembly buffer and the default serialization capacity used by
     * sendMessage.
     */
    private static final int RECEIVE_BUFF_SIZE = 2413;
    /**
     * Sent as the ack period in the config request, and compared with upstreamAck in onData so
     * that acking is skipped when upstreamAck is zero.
     */
    private static final byte DOWNSTREAM_ACK = 0x00;
    /**
     * A one-byte frame with this value is an ack, so inbound sequence numbers must start at 1.
     */
    private static final byte ACK_BYTE = 0x00;

    SprocketByteBuffer receiveBuffer;
    protected BLEcommClient bleComm;
    /**
     * Counts frames written since the last ack or since the end of a message.
     */
    private byte ackPacketCounter;
    private byte upstreamAck;
    TransportInterfaceListener transportInterfaceListener;

    Context context;
    BluetoothDevice device;

    /**
     * Outbound frames waiting to be written; writeMessages takes from the front.
     */
    List<byte[]> messageList;
    private ConnectionState connectionState;

    private int maxTargetMessageSize = RECEIVE_BUFF_SIZE;
    /**
     * Frame size used until a config response supplies a larger value.
     */
    private short mtu = 20;
    /**
     * Number of the last accepted inbound frame; 0 means frame 1 is expected next.
     */
    private byte previousSequence;

    BLETransportInterface(Context context, BluetoothDevice device,
                          TransportInterfaceListener transportInterfaceListener) {
        this.device = device;
        this.context = context;
        this.receiveBuffer = new SprocketByteBuffer(RECEIVE_BUFF_SIZE);
        this.transportInterfaceListener = transportInterfaceListener;
        // Set before createBleCommClient, so its updateConnectionState(DISCONNECTED) call makes no
        // change and sends no notification.
        this.connectionState = ConnectionState.DISCONNECTED;
        createBleCommClient();
    }

    @Override
    public SprocketClientListener.ConnectedState getConnectedState() {
        // Only CONFIGURED is reported as connected to callers; a link without a config response
        // still counts as CONNECTING.
        switch (this.connectionState) {
            case CONNECTING:
                return SprocketClientListener.ConnectedState.CONNECTING;
            case CONNECTED:
                return SprocketClientListener.ConnectedState.CONNECTING;
            case CONFIGURED:
                return SprocketClientListener.ConnectedState.CONNECTED;
            case DISCONNECTED:
            default:
                return SprocketClientListener.ConnectedState.DISCONNECTED;
        }
    }

    @Override
    public int getMaxEnvelopeSize() {
        return ENVELOPE_SIZE;
    }

    @Override
    public BaseMessage removeEnvelope(SprocketByteBuffer buffer) {

        BaseMessage message = null;
        try {
            // The one-byte envelope is handled by the message parser. A parse error is passed to
            // the listener and null is returned, and onData skips a null result.
            message = MessageFactory.getMessage(buffer);
        } catch (DeserializeParseException | BufferUnderflowException e) {
            this.transportInterfaceListener.onError(e);
        }

        return message;
    }

    @Override
    public void sendMessage(BaseMessage msg) {

        List<byte[]> messageList = new ArrayList<>();

        // each frame starts with a sequence byte; the high bit marks the last frame
        byte sequence = 0x01;

        // maxTargetMessageSize sets the capacity available for the serialized message.
        SprocketByteBuffer bb = new SprocketByteBuffer(this.maxTargetMessageSize);

        msg.serializeMessage(bb);
        bb.flip();
        // Example with mtu 20 and 45 bytes: frame 0x01 carries 19 bytes, frame 0x02 carries 19
        // more, then 7 remain, so the last frame is 8 bytes with sequence 0x83. A message that
        // serializes to nothing produces no frames.
        while (bb.remaining() > 0) {

            byte[] frame;

            // If exactly mtu bytes remain, they do not fit after the sequence byte. A full frame
            // is sent and one byte follows in a last frame of two bytes.
            if(bb.remaining() < this.mtu){
                frame = new byte[bb.remaining() + 1];
                sequence |= 0x80;
                frame[0] = sequence;
            }else{
                frame = new byte[this.mtu];
                frame[0] = sequence;
            }

            for (int i = 1; i < frame.length; i++) {
                frame[i] = bb.readByte();
            }

            sequence++;
            messageList.add(frame);
        }

        // Assigning replaces any frames still queued from an earlier call.
        this.messageList = messageList;
        writeMessages();
    }

    @Override
    public void pairInterface(TransportInterfacePairingListener listener) {
        this.bleComm.pair(listener);
    }

    private void writeMessages() {
        if (!this.messageList.isEmpty()) {
            // Sends only one frame; the next is sent from onCharacteristicWrite or from an inbound
            // ack.
            this.bleComm.write(this.messageList.remove(0));
            if (this.messageList.isEmpty()) {
                // sent last message; reset ack packet counter
                this.ackPacketCounter = 0;
            } else {
                this.ackPacketCounter++;
            }
        }
    }

    private void writeAck() {
        this.bleComm.write(new byte[]{ACK_BYTE});
    }

    private void createBleCommClient() {

        this.updateConnectionState(ConnectionState.DISCONNECTED);

        BluetoothCommListener bleListener = new BluetoothCommListener() {
            @Override
            public void onConnect() {
                BLETransportInterface.this.updateConnectionState(ConnectionState.CONNECTED);
                BLEIFConfigRequestMessage ifConfigRequest = new BLEIFConfigRequestMessage();
                ifConfigRequest.setAckPeriod(DOWNSTREAM_ACK);
                sendMessage(ifConfigRequest);
            }

            @Override
            public void onDisconnect() {
                receiveBuffer.clear();
                previousSequence = 0;
                BLETransportInterface.this.updateConnectionState(ConnectionState.DISCONNECTED);
            }

            @Override
            public void onData(byte[] message) {

                if (message == null || message.length == 0) {
                    return;
                }

                // first byte is the frame sequence number, or an ack
                byte sequence = message[0];
                // An ack from the device clears the counter and sends the next queued frame.
                if (sequence == ACK_BYTE) {
                    Log.d(LOG_TAG, "RECEIVED ACK FROM DEVICE");
                    ackPacketCounter = 0;
                    writeMessages();
                } else if ((previousSequence + 1) == (sequence & 0x7F)) {
                    previousSequence = (byte) (sequence & 0x7F);

                    // On overflow the partial message is discarded and numbering restarts at 1, so
                    // the rest of that message's frames also fail the sequence check.
                    if (message.length - 1 > receiveBuffer.remaining()) {
                        Log.d(LOG_TAG, "Dropping message larger than receive buffer");
                        receiveBuffer.clear();
                        previousSequence = 0;
                        return;
                    }
                    receiveBuffer.writeByteArray(message, 1, message.length - 1);
                    if ((sequence & 0x80) > 0) {
                        // The buffer is flipped to read mode for decoding and cleared afterwards,
                        // whether or not decoding succeeded.
                        receiveBuffer.flip();
                        BaseMessage baseMessage = removeEnvelope(receiveBuffer);
                        if (baseMessage != null) {
                            if (baseMessage.getCommandCode() == BaseMessage.CommandCode.IF_CONFIG_RSP) {
                                handleIfConfigResponse(baseMessage);
                            } else {
                                handleResponse(baseMessage);
                            }
                        }
                        receiveBuffer.clear();

                        previousSequence = 0;
                    } else {
                        // The zero check also prevents a modulo by zero before a config response
                        // sets upstreamAck. For example, with upstreamAck 3, an ack follows frames
                        // 3, 6, 9 and so on of a multi-frame message.
                        if (upstreamAck != DOWNSTREAM_ACK && previousSequence % upstreamAck == 0) {
                            writeAck();
                        }
                        previousSequence = sequence;
                    }
                }
            }

            @Override
            public void onError(IOException exception) {
                Log.d(LOG_TAG, "onError() " + exception);
                BLETransportInterface.this.transportInterfaceListener.onError(exception);
            }

            @Override
            public void onCharacteristicWrite() {
                // A completed write moves the outbound queue forward by one frame.
                BLETransportInterface.this.writeMessages();
            }

            @Override
            public void sendAnalyticsEvent(ConnectionEventInfo info) {
                BLETransportInterface.this.transportInterfaceListener.sendAnalyticsEvent(info);
            }
        };

        this.bleComm = new BLEcommClient(this.context, this.device, bleListener, true);
    }

    private void updateConnectionState(ConnectionState connectionState) {

        // Listeners hear only real transitions, so repeated calls with the same state are silent.
        if (connectionState != this.connectionState) {
            this.connectionState = connectionState;

            if (this.transportInterfaceListener != null) {
                this.transportInterfaceListener.onStatusChanged(getConnectedState());
            }
        }
    }

    @Override
    public void connect() {

        // Connecting is allowed only from DISCONNECTED; the state returns there only through the
        // onDisconnect callback.
        if (this.connectionState != ConnectionState.DISCONNECTED) {
            Log.d(LOG_TAG, "BLE Already connecting or connected");
            return;
        }

        this.updateConnectionState(ConnectionState.CONNECTING);
        this.bleComm.connect();
    }

    @Override
    public void disconnect() {
        // The local state is not changed here; onDisconnect updates it and clears reassembly.
        this.bleComm.disconnect();
    }

    @Override
    public boolean isConnected() {
        // Requires both an open Bluetooth profile connection and a completed config exchange.
        return this.bleComm.connectionState() == BluetoothProfile.STATE_CONNECTED &&
                this.connectionState == ConnectionState.CONFIGURED;
    }

    @Override
    public void setMaxTargetMessageSize(int size) {
        this.maxTargetMessageSize = size;
    }

    /**
     * Called from onData only when the command code is IF_CONFIG_RSP, which makes the cast match.
     */
    private void handleIfConfigResponse(BaseMessage baseMessage) {
        BLEIFConfigResponseMessage ifConfigResponseMessage = (BLEIFConfigResponseMessage) baseMessage;
        this.upstreamAck = ifConfigResponseMessage.getUpstreamAckPeriod();
        short mtu = ifConfigResponseMessage.getMtu();
        // a frame needs room for the sequence byte and at least one payload byte
        if (mtu > 1) {
            this.mtu = mtu;
        }
        Log.d(LOG_TAG, String.format("Handling ifconfig response ack: %d mtu: %d", this.upstreamAck, this.mtu));
        this.updateConnectionState(ConnectionState.CONFIGURED);
    }

    private void handleResponse(BaseMessage baseMessage) {
        // Decoded messages other than config responses are forwarded here; without a listener they
        // are dropped.
        if (this.transportInterfaceListener != null) {
            this.transportInterfaceListener.onMessage(baseMessage);
        }
    }
}
