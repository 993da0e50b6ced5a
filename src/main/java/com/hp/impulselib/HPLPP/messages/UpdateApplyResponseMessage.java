/*
 * Reply to the apply-update request; its deserializer reads nothing, so the UPD_APPLY_RSP code
 * alone identifies it.
 */
package com.hp.impulselib.HPLPP.messages;

import com.hp.impulselib.HPLPP.SprocketByteBuffer;

public class UpdateApplyResponseMessage extends BaseMessage{
    public UpdateApplyResponseMessage() {
        super(CommandCode.UPD_APPLY_RSP);
    }

    @Override
    public void deserializeMessage(SprocketByteBuffer buffer) {

    }
}
