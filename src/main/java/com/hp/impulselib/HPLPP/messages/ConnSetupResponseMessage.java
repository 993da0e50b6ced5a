/*
 * Reads the printer's connection-setup reply, which reports the largest message the printer
 * accepts and its current security level.
 */
package com.hp.impulselib.HPLPP.messages;

import com.hp.impulselib.HPLPP.SprocketByteBuffer;
import com.hp.impulselib.HPLPP.exception.DeserializeParseException;

public class ConnSetupResponseMessage extends BaseMessage {
    private short maximumTargetMessageSize;
    private byte currentSecurityLevel;

    public ConnSetupResponseMessage() {
        super(CommandCode.CONN_SETUP_RSP);
    }

    public short getMaximumTargetMessageSize() {
        return maximumTargetMessageSize;
    }

    public byte getCurrentSecurityLevel() {
        return currentSecurityLevel;
    }

    @Override
    public void deserializeMessage(SprocketByteBuffer sprocketByteBuffer) throws DeserializeParseException {
        // The base implementation reads nothing, so the payload starts right after the command
        // byte that MessageFactory already consumed.
        super.deserializeMessage(sprocketByteBuffer);

        maximumTargetMessageSize = sprocketByteBuffer.readShort();
        currentSecurityLevel = sprocketByteBuffer.readByte();
    }
}
