/*
 * Holds the printer's interface-configuration reply for a Bluetooth Classic link. Its payload is
 * the host MAC address, which follows the interface byte that MessageFactory has already read.
 */
package com.hp.impulselib.HPLPP.messages;

import com.hp.impulselib.HPLPP.SprocketByteBuffer;
import com.hp.impulselib.HPLPP.exception.DeserializeParseException;

public class BTCIFConfigResponseMessage extends BaseMessage{

    private String mHostMac;

    public BTCIFConfigResponseMessage() {
        super(CommandCode.IF_CONFIG_RSP);
    }

    @Override
    public void deserializeMessage(SprocketByteBuffer sprocketByteBuffer) throws DeserializeParseException {
        mHostMac = sprocketByteBuffer.readMacAddress();
    }

    public String getHostMac() {
        return mHostMac;
    }
}
