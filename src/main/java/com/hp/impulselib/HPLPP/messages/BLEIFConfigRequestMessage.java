/*
 * Builds the host's interface-configuration request for a Bluetooth LE link: the command byte, the
 * BLE interface code, then one acknowledgement-period byte.
 */
package com.hp.impulselib.HPLPP.messages;

import com.hp.impulselib.HPLPP.SprocketByteBuffer;

public class BLEIFConfigRequestMessage extends BaseMessage {
    /**
     * Period between ack messages being sent from host to printer
     */
    byte ackPeriod;

    public BLEIFConfigRequestMessage(){
        super(CommandCode.IF_CONFIG_REQ);
    }

    public void setAckPeriod(int period){
        // Keeps only the low eight bits, so a period of 300 (0x12C) is sent as 0x2C, which is 44.
        this.ackPeriod = (byte)period;
    }

    @Override
    public void serializeMessage(SprocketByteBuffer sprocketBuffer) {
        super.serializeMessage(sprocketBuffer);
        sprocketBuffer.writeByte(BLE_INTERFACE_CODE);
        sprocketBuffer.writeByte(ackPeriod);
    }
}
