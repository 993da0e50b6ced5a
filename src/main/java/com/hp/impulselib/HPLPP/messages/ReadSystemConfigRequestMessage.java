/*
 * Builds a request for system configuration values: the sleep and off timers, the user color, the
 * pause state and a hosts threshold. Requested fields are gathered by addAttribute and written
 * after the base header as one byte each, in the order they were added.
 * ReadSystemConfigResponseMessage decodes the reply.
 */
package com.hp.impulselib.HPLPP.messages;

import com.hp.impulselib.HPLPP.SprocketByteBuffer;
import com.hp.impulselib.HPLPP.messages.model.SystemConfigAttribute;

import java.util.ArrayList;
import java.util.List;

public class ReadSystemConfigRequestMessage extends RequestMessage<ReadSystemConfigResponseMessage> {


    private final List<SystemConfigAttribute> attributes;

    public ReadSystemConfigRequestMessage() {
        super(CommandCode.RD_SYS_CFG_REQ);
        attributes = new ArrayList<>();
    }

        /** The fields this request can ask for, under the names the first HPLPP client used. */
    public static final class Attribute {
        /**
         * Aliases for the five SystemConfigAttribute constants that the response parser has cases
         * for.
         */
        public static final SystemConfigAttribute SLEEP_TIMER = SystemConfigAttribute.SLEEP_TIMER;
        public static final SystemConfigAttribute OFF_TIMER = SystemConfigAttribute.OFF_TIMER;
        public static final SystemConfigAttribute USER_COLOR = SystemConfigAttribute.USER_COLOR;
        public static final SystemConfigAttribute PAUSE_PRINTING = SystemConfigAttribute.PAUSE_PRINTING;
        public static final SystemConfigAttribute HOSTS_THRESHOLD = SystemConfigAttribute.HOSTS_THRESHOLD;

        private Attribute() {
        }
    }

    /**
     * Duplicates are kept, and each one becomes its own byte.
     */
    public void addAttribute(SystemConfigAttribute attribute) {
        attributes.add(attribute);
    }

    @Override
    public void serializeMessage(SprocketByteBuffer buffer) {
        super.serializeMessage(buffer);
        // With nothing added, only the base class fields are written.
        for (int i = 0; i < attributes.size(); i++) {
            buffer.writeByte(attributes.get(i).getValue());
        }
    }
}
