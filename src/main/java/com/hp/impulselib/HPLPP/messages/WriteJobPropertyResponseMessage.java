/*
 * Reply to a write-job-property request; deserializing reads no fields, so only its
 * WR_JOB_PROP_RSP code identifies it.
 */
package com.hp.impulselib.HPLPP.messages;

import com.hp.impulselib.HPLPP.SprocketByteBuffer;

public class WriteJobPropertyResponseMessage extends BaseMessage {

    public WriteJobPropertyResponseMessage() {
        super(CommandCode.WR_JOB_PROP_RSP);
    }

    @Override
    public void deserializeMessage(SprocketByteBuffer buffer) {

    }
}
