/*
 * Holds the printer's interface-configuration reply for a Bluetooth LE link, read after
 * MessageFactory has already consumed the interface byte that selected this class.
 */
package com.hp.impulselib.HPLPP.messages;

import com.hp.impulselib.HPLPP.SprocketByteBuffer;
import com.hp.impulselib.HPLPP.exception.DeserializeParseException;

public class BLEIFConfigResponseMessage extends BaseMessage{

    short mtu;
    byte upstreamAckPeriod;

    public BLEIFConfigResponseMessage() {
        super(CommandCode.IF_CONFIG_RSP);
    }

    @Override
    public void deserializeMessage(SprocketByteBuffer sprocketByteBuffer) throws DeserializeParseException {
        // Field order is fixed: a two-byte MTU, then one byte of upstream acknowledgement period.
        mtu = sprocketByteBuffer.readShort();
        upstreamAckPeriod = sprocketByteBuffer.readByte();
    }

    public short getMtu() {
        return mtu;
    }

    public byte getUpstreamAckPeriod() {
        return upstreamAckPeriod;
    }
}
