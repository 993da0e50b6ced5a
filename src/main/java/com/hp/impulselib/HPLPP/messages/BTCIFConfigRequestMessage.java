/*
 * Builds the interface-configuration request for a Bluetooth Classic link: the command byte
 * followed by the Classic interface code, with no other payload.
 */
package com.hp.impulselib.HPLPP.messages;

import com.hp.impulselib.HPLPP.SprocketByteBuffer;

public class BTCIFConfigRequestMessage extends RequestMessage<BTCIFConfigResponseMessage>{

    public BTCIFConfigRequestMessage() {
        super(CommandCode.IF_CONFIG_REQ);
    }

    @Override
    public void serializeMessage(SprocketByteBuffer sprocketBuffer) {
        super.serializeMessage(sprocketBuffer);
        sprocketBuffer.writeByte(BTC_INTERFACE_CODE);
    }
}
