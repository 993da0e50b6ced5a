/*
 * Builds a status request that lists which status fields the device should report. Callers add
 * fields through addAttribute in any order. Serialization writes the base header and then one byte
 * per field, and ReadStatusResponseMessage decodes the tagged reply. Attribute only re-exports
 * StatusFields constants.
 */
package com.hp.impulselib.HPLPP.messages;

import com.hp.impulselib.HPLPP.SprocketByteBuffer;
import com.hp.impulselib.HPLPP.messages.model.StatusFields;

import java.util.ArrayList;
import java.util.List;

public class ReadStatusRequestMessage extends RequestMessage<ReadStatusResponseMessage> {


    /**
     * Final and created in the constructor, so addAttribute always has a list to append to.
     */
    private final List<StatusFields> attributes;

    public ReadStatusRequestMessage() {
        super(CommandCode.RD_STATUS_REQ);
        attributes = new ArrayList<>();
    }

        /** The fields this request can ask for, under the names the first HPLPP client used. */
    public static final class Attribute {
        /**
         * Each constant is the same enum value as in StatusFields, so either name can be passed to
         * addAttribute.
         */
        public static final StatusFields SYSTEM_FLAGS = StatusFields.SYSTEM_FLAGS;
        public static final StatusFields PRINT_STATUS = StatusFields.PRINT_STATUS;
        public static final StatusFields BATTERY_LEVEL = StatusFields.BATTERY_LEVEL;
        public static final StatusFields PRINT_PROGRESS = StatusFields.PRINT_PROGRESS;
        public static final StatusFields CURRENT_JOB = StatusFields.CURRENT_JOB;
        public static final StatusFields BATTERY_STATUS = StatusFields.BATTERY_STATUS;
        public static final StatusFields QUEUE_STATUS = StatusFields.QUEUE_STATUS;
        public static final StatusFields CURRENT_JOB_COPY_PROGRESS = StatusFields.CURRENT_JOB_COPY_PROGRESS;
        public static final StatusFields NUMBER_OF_HOSTS = StatusFields.NUMBER_OF_HOSTS;

        /**
         * Private so the holder of constants is never instantiated.
         */
        private Attribute() {
        }
    }

    /**
     * Duplicates are kept, and each one is written as its own byte.
     */
    public void addAttribute(StatusFields attribute) {
        attributes.add(attribute);
    }

    @Override
    public void serializeMessage(SprocketByteBuffer buffer) {
        super.serializeMessage(buffer);
        // With nothing added, only what the base class writes is sent.
        for (int i = 0; i < attributes.size(); i++) {
            buffer.writeByte(attributes.get(i).getValue());
        }
    }
}
