/*
 * Serializes device attribute changes taken from an options request: after the header, the custom
 * name and the setup value are each written as a tag byte plus value, and only when set.
 */
package com.hp.impulselib.HPLPP.messages;

import com.hp.impulselib.HPLPP.SprocketByteBuffer;
import com.hp.impulselib.HPLPP.messages.model.SystemAttributeFields;
import com.hp.impulselib.bt.hplpp.HPLPPDeviceOptionsRequest;

public class WriteSystemAttributeRequestMessage extends RequestMessage<WriteSystemAttributeResponseMessage> {

    private final HPLPPDeviceOptionsRequest mOptions;

    public WriteSystemAttributeRequestMessage(HPLPPDeviceOptionsRequest options) {
        super(CommandCode.WR_SYS_ATT_REQ);

        mOptions = options;
    }

    @Override
    public void serializeMessage(SprocketByteBuffer buffer) {
        super.serializeMessage(buffer);

        if (mOptions.getCustomName() != null) {
            buffer.writeByte(SystemAttributeFields.CUSTOM_NAME.getValue());
            buffer.writeStringVariableLength(mOptions.getCustomName());
        }

        if (mOptions.getSetup() != null) {
            buffer.writeByte(SystemAttributeFields.SETUP.getValue());
            // Masking with 0xff keeps the low eight bits before narrowing to one byte; with both
            // options null, the message is just the header.
            buffer.writeByte((byte) (mOptions.getSetup() & 0xff));
        }
    }
}
