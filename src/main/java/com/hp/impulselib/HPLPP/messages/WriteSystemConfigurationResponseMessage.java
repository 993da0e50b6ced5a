/*
 * Reply to a write-system-configuration request; deserializing reads nothing, so only the
 * WR_SYS_CFG_RSP code identifies it.
 */
package com.hp.impulselib.HPLPP.messages;

import com.hp.impulselib.HPLPP.SprocketByteBuffer;

public class WriteSystemConfigurationResponseMessage extends BaseMessage {

    public WriteSystemConfigurationResponseMessage() {
        super(CommandCode.WR_SYS_CFG_RSP);
    }

    @Override
    public void deserializeMessage(SprocketByteBuffer buffer) {

    }
}
