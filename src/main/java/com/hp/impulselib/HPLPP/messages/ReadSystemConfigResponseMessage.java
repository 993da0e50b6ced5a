/*
 * Decodes a configuration reply made of tagged entries. Each entry is a SystemConfigAttribute byte
 * followed by its value: shorts for the two timers, an RgbColor, a pause flag byte and a one-byte
 * threshold. A value stays null unless its tag is present.
 */
package com.hp.impulselib.HPLPP.messages;

import com.hp.impulselib.HPLPP.SprocketByteBuffer;
import com.hp.impulselib.HPLPP.exception.DeserializeParseException;
import com.hp.impulselib.HPLPP.messages.model.RgbColor;
import com.hp.impulselib.HPLPP.messages.model.SystemConfigAttribute;

public class ReadSystemConfigResponseMessage extends BaseMessage {


    /**
     * Boxed so that null marks an attribute the device did not return.
     */
    private Short sleepTimer;
    private Short offTimer;
    private RgbColor userColor;
    private Boolean pausePrinting;
    private Byte hostsThreshold;

    public ReadSystemConfigResponseMessage() {
        super(CommandCode.RD_SYS_CFG_RSP);
    }

    @Override
    public void deserializeMessage(SprocketByteBuffer buffer) throws DeserializeParseException {

        // Runs until no bytes remain, and each tag is read before its value.
        while (buffer.remaining() > 0) {
            byte b = buffer.readByte();
            SystemConfigAttribute attribute = SystemConfigAttribute.valueOf(b);
            switch (attribute) {
                case SLEEP_TIMER:
                    sleepTimer = buffer.readShort();
                    break;
                case OFF_TIMER:
                    offTimer = buffer.readShort();
                    break;
                case USER_COLOR:
                    userColor = buffer.readColor();
                    break;
                case PAUSE_PRINTING:
                    // Any nonzero byte means paused: 0 gives false, while 1 or 0xFF both give
                    // true.
                    pausePrinting = buffer.readByte() != 0;
                    break;
                case HOSTS_THRESHOLD:
                    hostsThreshold = buffer.readByte();
                    break;
                // An attribute with no case here aborts the parse, since the width of its value is
                // unknown.
                default:
                    throw new DeserializeParseException("Invalid Argument");
            }
        }

    }

    /**
     * Getters return null for absent attributes, so callers should unbox only after checking.
     */
    public Short getSleepTimer() {
        return sleepTimer;
    }

    public Short getOffTimer() {
        return offTimer;
    }

    public RgbColor getUserColor() {
        return userColor;
    }

    public Boolean getPausePrinting() {
        return pausePrinting;
    }

    public Byte getHostsThreshold() {
        return hostsThreshold;
    }

}
