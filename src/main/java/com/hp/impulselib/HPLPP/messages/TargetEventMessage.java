/*
 * Target event message whose deserializer consumes nothing from the buffer, so its payload goes
 * unread.
 */
package com.hp.impulselib.HPLPP.messages;

import com.hp.impulselib.HPLPP.SprocketByteBuffer;

public class TargetEventMessage extends BaseMessage {
    public TargetEventMessage() {
        super(CommandCode.TARGET_EVT);
    }

    @Override
    public void deserializeMessage(SprocketByteBuffer buffer) {

    }
}
