package com.hp.impulselib.HPLPP.messages;

import com.hp.impulselib.HPLPP.SprocketByteBuffer;
import com.hp.impulselib.HPLPP.messages.model.TriggerActionIdentifier;

/*
    The TRIGGER ACTION request message instructs the Sprocket device to perform
    the action identified by the given TriggerActionIdentifier.
 */
public class TriggerActionRequestMessage extends RequestMessage<TriggerActionResponseMessage> {

    private final TriggerActionIdentifier actionIdentifier;

    public TriggerActionRequestMessage(TriggerActionIdentifier actionIdentifier) {
        super(CommandCode.TRIGGER_ACTION_REQ);

        this.actionIdentifier = actionIdentifier;
    }

    /**
     * Writes the base header first, then the action identifier as a 16-bit value.
     */
    @Override
    public void serializeMessage(SprocketByteBuffer buffer) {
        super.serializeMessage(buffer);
        buffer.writeShort(actionIdentifier.getValue());
    }
}
