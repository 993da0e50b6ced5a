/*
 * Represents the printer's acknowledgement of an interface-control request; it carries no payload
 * after the command code, so deserialization reads nothing.
 */
package com.hp.impulselib.HPLPP.messages;

import com.hp.impulselib.HPLPP.SprocketByteBuffer;
import com.hp.impulselib.HPLPP.exception.DeserializeParseException;

public class InterfaceControlResponseMessage extends BaseMessage {

    public InterfaceControlResponseMessage() {
        super(CommandCode.IF_CTRL_RSP);
    }

    @Override
    public void deserializeMessage(SprocketByteBuffer sprocketByteBuffer) throws DeserializeParseException {
    }
}
