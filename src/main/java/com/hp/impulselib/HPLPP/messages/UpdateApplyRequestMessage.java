/*
 * Builds the request that asks the device to apply an update: after the base header it writes a
 * CRC value and then a timing byte.
 */
package com.hp.impulselib.HPLPP.messages;

import com.hp.impulselib.HPLPP.SprocketByteBuffer;

public class UpdateApplyRequestMessage extends RequestMessage<UpdateApplyResponseMessage> {
    private int CRC;
    private byte timing;

    public void setCRC(int CRC) {
        this.CRC = CRC;
    }

    public void setTiming(byte timing) {
        this.timing = timing;
    }

    public UpdateApplyRequestMessage() {
        super(CommandCode.UPD_APPLY_REQ);
    }

    @Override
    public void serializeMessage(SprocketByteBuffer buffer) {
        // The header must come first; the CRC and timing follow in that order, and either is
        // written as zero if its setter was never called.
        super.serializeMessage(buffer);
        buffer.writeInt(CRC);
        buffer.writeByte(timing);
    }
}
