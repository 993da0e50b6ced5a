package com.hp.impulselib.HPLPP.messages;

import com.hp.impulselib.HPLPP.SprocketByteBuffer;
import com.hp.impulselib.HPLPP.messages.model.SystemAttributeFields;

import java.util.ArrayList;
import java.util.List;

/**
 * Requests system attributes as one tag byte each, sent in the order they were added.
 */
public class ReadSystemAttributeRequestMessage extends RequestMessage<ReadSystemAttributeResponseMessage> {

    private final List<SystemAttributeFields> attributes;

    public ReadSystemAttributeRequestMessage() {
        super(CommandCode.RD_SYS_ATT_REQ);
        attributes = new ArrayList<>();
    }

    public void addAttribute(SystemAttributeFields attribute) {
        attributes.add(attribute);
    }

    @Override
    public void serializeMessage(SprocketByteBuffer buffer) {
        super.serializeMessage(buffer);
        for (int i = 0; i < attributes.size(); i++) {
            buffer.writeByte(attributes.get(i).getValue());
        }
    }
}
