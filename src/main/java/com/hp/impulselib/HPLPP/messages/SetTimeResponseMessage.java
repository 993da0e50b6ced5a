/*
 * Set-time response that reads nothing from the buffer, so only its SET_TIME_RSP command code
 * identifies it.
 */
package com.hp.impulselib.HPLPP.messages;

import com.hp.impulselib.HPLPP.SprocketByteBuffer;

public class SetTimeResponseMessage extends BaseMessage {
    public SetTimeResponseMessage() {
        super(CommandCode.SET_TIME_RSP);
    }

    @Override
    public void deserializeMessage(SprocketByteBuffer buffer) {

    }
}
