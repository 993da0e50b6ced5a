package com.hp.impulselib.HPLPP.messages;

import com.hp.impulselib.HPLPP.SprocketByteBuffer;
import com.hp.impulselib.HPLPP.messages.model.StatusFields;

import java.util.ArrayList;
import java.util.List;

/**
 * Requests status fields. Each added field is sent as a single byte, in the order it was added.
 */
public class ReadStatusRequestMessage extends RequestMessage<ReadStatusResponseMessage> {


    private final List<StatusFields> attributes;

    public ReadStatusRequestMessage() {
        super(CommandCode.RD_STATUS_REQ);
        attributes = new ArrayList<>();
    }

    public void addAttribute(StatusFields attribute) {
        attributes.add(attribute);
    }

    @Override
    public void serializeMessage(SprocketByteBuffer buffer) {
        super.serializeMessage(buffer);
        // With no attributes added, the request carries only the base message data.
        for (int i = 0; i < attributes.size(); i++) {
            buffer.writeByte(attributes.get(i).getValue());
        }
    }
}
