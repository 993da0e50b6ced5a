/*
 * Reply type that TriggerActionRequestMessage is parameterized with; its deserializer reads no
 * payload, leaving only the TRIGGER_ACTION_RSP code.
 */
package com.hp.impulselib.HPLPP.messages;

import com.hp.impulselib.HPLPP.SprocketByteBuffer;

public class TriggerActionResponseMessage extends BaseMessage {

    public TriggerActionResponseMessage() {
        super(CommandCode.TRIGGER_ACTION_RSP);
    }

    @Override
    public void deserializeMessage(SprocketByteBuffer buffer) {

    }
}
