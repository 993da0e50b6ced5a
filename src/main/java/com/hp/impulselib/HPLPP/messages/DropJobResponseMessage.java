/*
 * Represents the printer's acknowledgement of a drop-job request; the reply carries no payload, so
 * deserialization reads nothing.
 */
package com.hp.impulselib.HPLPP.messages;

import com.hp.impulselib.HPLPP.SprocketByteBuffer;
import com.hp.impulselib.HPLPP.exception.DeserializeParseException;

public class DropJobResponseMessage extends BaseMessage {

    public DropJobResponseMessage() {
        super(CommandCode.DROP_JOB_RSP);
    }

    @Override
    public void deserializeMessage(SprocketByteBuffer sprocketByteBuffer) throws DeserializeParseException {
    }
}
