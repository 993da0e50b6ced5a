/*
 * Builds a request naming which system attributes the device should report, such as versions,
 * names, identifiers and model numbers. Fields are collected through addAttribute and written
 * after the base header as one byte each, in the order they were added.
 * ReadSystemAttributeResponseMessage parses the tagged reply that comes back.
 */
package com.hp.impulselib.HPLPP.messages;

import com.hp.impulselib.HPLPP.SprocketByteBuffer;
import com.hp.impulselib.HPLPP.messages.model.SystemAttributeFields;

import java.util.ArrayList;
import java.util.List;

public class ReadSystemAttributeRequestMessage extends RequestMessage<ReadSystemAttributeResponseMessage> {

    /**
     * Final and created in the constructor, and it is the only place where requested fields are
     * queued.
     */
    private final List<SystemAttributeFields> attributes;

    public ReadSystemAttributeRequestMessage() {
        super(CommandCode.RD_SYS_ATT_REQ);
        attributes = new ArrayList<>();
    }

        /** The fields this request can ask for, under the names the first HPLPP client used. */
    public static final class Attribute {
        /**
         * These are the same objects as the SystemAttributeFields constants, so the enum values
         * can also be passed to addAttribute directly.
         */
        public static final SystemAttributeFields SOFTWARE_VERSION = SystemAttributeFields.SOFTWARE_VERSION;
        public static final SystemAttributeFields PROTOCOL_VERSION = SystemAttributeFields.PROTOCOL_VERSION;
        public static final SystemAttributeFields IMMUTABLE_NAME = SystemAttributeFields.IMMUTABLE_NAME;
        public static final SystemAttributeFields CUSTOM_NAME = SystemAttributeFields.CUSTOM_NAME;
        public static final SystemAttributeFields SERIAL_NUMBER = SystemAttributeFields.SERIAL_NUMBER;
        public static final SystemAttributeFields DEVICE_ID = SystemAttributeFields.DEVICE_ID;
        public static final SystemAttributeFields SECURITY_MODE = SystemAttributeFields.SECURITY_MODE;
        public static final SystemAttributeFields FEATURE_SET_VERSION = SystemAttributeFields.FEATURE_SET_VERSION;
        public static final SystemAttributeFields DEVICE_SUPER_MODEL = SystemAttributeFields.DEVICE_SUPER_MODEL;
        public static final SystemAttributeFields DEVICE_SUB_MODEL = SystemAttributeFields.DEVICE_SUB_MODEL;
        public static final SystemAttributeFields BLUETOOTH_MAC_ADDRESS = SystemAttributeFields.BLUETOOTH_MAC_ADDRESS;
        public static final SystemAttributeFields HARDWARE_VERSION = SystemAttributeFields.HARDWARE_VERSION;
        public static final SystemAttributeFields SETUP = SystemAttributeFields.SETUP;
        public static final SystemAttributeFields BORN_ON_DATE = SystemAttributeFields.BORN_ON_DATE;

        /**
         * Private constructor, because the holder only carries constants.
         */
        private Attribute() {
        }
    }

    /**
     * Each call appends one field, so repeating a field repeats its byte in the request.
     */
    public void addAttribute(SystemAttributeFields attribute) {
        attributes.add(attribute);
    }

    @Override
    public void serializeMessage(SprocketByteBuffer buffer) {
        super.serializeMessage(buffer);
        // Written in list order right after the base header, so an empty list gives a request with
        // no field bytes.
        for (int i = 0; i < attributes.size(); i++) {
            buffer.writeByte(attributes.get(i).getValue());
        }
    }
}
