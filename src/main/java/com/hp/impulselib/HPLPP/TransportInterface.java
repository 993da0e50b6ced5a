package com.hp.impulselib.HPLPP;

import com.hp.impulselib.HPLPP.messages.BaseMessage;
import com.hp.impulselib.bt.client.SprocketClientListener;
import com.hp.impulselib.bt.metrics.ConnectionEventInfo;

/**
 * The Sprocket app communicates using SprocketProtocol over different transports:
 * 1. RFCOMM
 * 2. BLE
 *
 * This interface abstracts the differences, so that the client can always use BaseMessage instances to communicate.
 */
public interface TransportInterface {
    /**
     * BTC_INJECTED_SOCKET sits apart from BTC and BLE as a third mode.
     */
    enum Mode {
        BTC, BLE, BTC_INJECTED_SOCKET
    }

    /**
     * Each constant carries the byte value returned by getValue: 0x01, 0x02 or 0x03.
     */
    enum MessageType {
        BYTE((byte) 0x01), SHORT((byte) 0x02), INT((byte) 0x03);

        private final byte value;

        MessageType(byte value) {
            this.value = value;
        }

        public byte getValue() {
            return value;
        }
    }

    interface TransportInterfaceListener {
        void onStatusChanged(SprocketClientListener.ConnectedState newState);

        void onMessage(BaseMessage message);

        void onError(Exception e);

        void sendAnalyticsEvent(ConnectionEventInfo connectionInfo);
    }

    interface TransportInterfacePairingListener {
        void onPaired();

        void onError(Exception e);
    }

    SprocketClientListener.ConnectedState getConnectedState();

    /**
     * Largest envelope this transport can carry.
     */
    int getMaxEnvelopeSize();

    /**
     * Must be thread-safe.
     *
     * @param message message to be written out.
     */
    void sendMessage(BaseMessage message);

    void setMaxTargetMessageSize(int maxTargetMessageSize);

    void disconnect();

    /**
     * Remove Envelope
     */
    BaseMessage removeEnvelope(SprocketByteBuffer messageByteBuffer);

    /**
     * Pairing outcome arrives through the listener's onPaired or onError.
     */
    void pairInterface(TransportInterfacePairingListener pairingListener);

    void connect();

    boolean isConnected();
}
