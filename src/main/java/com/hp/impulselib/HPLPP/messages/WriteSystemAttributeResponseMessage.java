/*
 * Reply to a write-system-attribute request; its deserializer reads no fields, leaving the
 * WR_SYS_ATT_RSP code as its only content.
 */
package com.hp.impulselib.HPLPP.messages;

import com.hp.impulselib.HPLPP.SprocketByteBuffer;

public class WriteSystemAttributeResponseMessage extends BaseMessage {

    public WriteSystemAttributeResponseMessage() {
        super(CommandCode.WR_SYS_ATT_RSP);
    }

    @Override
    public void deserializeMessage(SprocketByteBuffer buffer) {

    }
}
