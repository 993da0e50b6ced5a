/*
 * Each tag has its wire byte. A static map built once from values() gives constant-time reverse
 * lookup.
 */
package com.hp.impulselib.HPLPP.messages.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Tags of the job properties a print job carries (read and written with the job property
 * messages). Each tag byte precedes its value on the wire.
 */
public enum JobPropertyFields {
    JOB_NAME((byte) 0x01),
    JOB_COLOR_LABEL((byte) 0x02),
    NUM_COPIES((byte) 0x03),
    SUBMISSION_TIME((byte) 0x04),
    AUXILIARY_URL((byte) 0x05);

    private final byte value;
    private static final Map<Byte, JobPropertyFields> map = new HashMap<>();

    static {
        for (JobPropertyFields field : values()) {
            map.put(field.value, field);
        }
    }

    JobPropertyFields(byte value) {
        this.value = value;
    }

    public byte getValue() {
        return value;
    }

    /** The field of a tag byte, or null for an unknown tag. */
    public static JobPropertyFields valueOf(byte value) {
        // The byte is autoboxed for the lookup; an unknown tag such as 0x06 gives null, which
        // FeatureTable's parser drops.
        return map.get(value);
    }
}
