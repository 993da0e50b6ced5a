/*
 * Builds an interface-control request whose payload depends on the interface identifier. The
 * command byte and the identifier come first, followed by a Bluetooth Classic or Bluetooth LE
 * request byte. A Classic UUID-reconnect request also adds a MAC address and a four-byte UUID
 * value. Callers set these fields through the setters before serializeMessage reads them.
 */
package com.hp.impulselib.HPLPP.messages;

import com.hp.impulselib.HPLPP.SprocketByteBuffer;

public class InterfaceControlRequestMessage extends RequestMessage<InterfaceControlResponseMessage> {
    /**
     * BTC_REQUEST_LISTEN and BLE_REQUEST_FAST share the value 0x01; which one it means depends on
     * the interface identifier it is sent with.
     */
    public static final byte BTC_REQUEST_LISTEN = 0x01;
    public static final byte BTC_REQUEST_UUID_RECONNECT = 0x03;

    public static final byte BLE_REQUEST_FAST = 0x01;

    /**
     * Default is listen
     */
    private byte btcRequest = BTC_REQUEST_LISTEN;

    /**
     * Default is fast
     */
    private byte bleRequest = BLE_REQUEST_FAST;

    /**
     * Interface identifier can be BLE_INTERFACE_CODE or BTC_INTERFACE_CODE depending on which
     * interface is being targeted.
     */
    private byte interfaceIdentifier;

    public InterfaceControlRequestMessage(byte interfaceIdentifier) {
        super(CommandCode.IF_CTRL_REQ);
        this.interfaceIdentifier = interfaceIdentifier;
    }

    private String connectMac;
    private int connectUUID;

    @Override
    public void serializeMessage(SprocketByteBuffer sprocketBuffer) {
        super.serializeMessage(sprocketBuffer);
        sprocketBuffer.writeByte(interfaceIdentifier);
        // Example: identifier BTC_INTERFACE_CODE with btcRequest 0x03 writes the command, 0x02,
        // 0x03, the MAC and the int. An identifier matching neither constant writes nothing after
        // itself.
        if(interfaceIdentifier == BTC_INTERFACE_CODE){
            sprocketBuffer.writeByte(btcRequest);
            if(btcRequest == BTC_REQUEST_UUID_RECONNECT) {
                // connectMac and connectUUID are written only here, so they must be set before a
                // reconnect request is serialized.
                sprocketBuffer.writeMAC(connectMac);
                sprocketBuffer.writeInt(connectUUID);
            }
        }
        else if(interfaceIdentifier == BLE_INTERFACE_CODE){
            sprocketBuffer.writeByte(bleRequest);
        }
    }

    public void setInterfaceIdentifier(byte interfaceIdentifier) {
        this.interfaceIdentifier = interfaceIdentifier;
    }

    public void setBtcRequest(byte btcRequest) {
        this.btcRequest = btcRequest;
    }

    public void setBleRequest(byte bleRequest) {
        this.bleRequest = bleRequest;
    }

    public void setConnectMac(String connectMac) {
        this.connectMac = connectMac;
    }

    public void setConnectUUID(int connectUUID) {
        this.connectUUID = connectUUID;
    }
}
