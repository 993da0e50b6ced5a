/*
 * Serializes device configuration changes from an options request as tag-value pairs after the
 * header. Sleep timer, auto power-off, user color and pause-printing are checked in that fixed
 * order. Each is written only when its option is non-null, so unset options are left out of the
 * message entirely.
 */
package com.hp.impulselib.HPLPP.messages;

import com.hp.impulselib.HPLPP.SprocketByteBuffer;
import com.hp.impulselib.HPLPP.messages.model.SystemConfigAttribute;
import com.hp.impulselib.bt.hplpp.HPLPPDeviceOptionsRequest;

public class WriteSystemConfigRequestMessage extends RequestMessage<WriteSystemConfigurationResponseMessage> {

    private final HPLPPDeviceOptionsRequest hplppDeviceOptions;

    public WriteSystemConfigRequestMessage(HPLPPDeviceOptionsRequest options) {
        super(CommandCode.WR_SYS_CFG_REQ);

        hplppDeviceOptions = options;
    }

    @Override
    public void serializeMessage(SprocketByteBuffer buffer) {
        super.serializeMessage(buffer);

        if (hplppDeviceOptions.getSleepTimer() != null) {
            buffer.writeByte(SystemConfigAttribute.SLEEP_TIMER.getValue());
            buffer.writeShort(hplppDeviceOptions.getSleepTimer());
        }

        if (hplppDeviceOptions.getAutoPowerOff() != null) {
            buffer.writeByte(SystemConfigAttribute.OFF_TIMER.getValue());
            // The auto power-off option goes out under the OFF_TIMER tag, with its value encoded
            // the same way as the sleep timer.
            buffer.writeShort(hplppDeviceOptions.getAutoPowerOff());
        }

        if (hplppDeviceOptions.getUserColor() != null) {
            buffer.writeByte(SystemConfigAttribute.USER_COLOR.getValue());
            buffer.writeRgbColor(hplppDeviceOptions.getUserColor());
        }

        if (hplppDeviceOptions.getPausePrinting() != null) {
            buffer.writeByte(SystemConfigAttribute.PAUSE_PRINTING.getValue());
            // The Boolean is unboxed only after the null check; true becomes 1 and false 0, so a
            // pause-only request yields the header, the PAUSE_PRINTING tag and 1.
            buffer.writeByte((byte) (hplppDeviceOptions.getPausePrinting() ? 1 : 0));
        }
    }
}
