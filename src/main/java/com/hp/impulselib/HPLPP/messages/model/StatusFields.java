/*
 * Maps the one-byte status field codes 0x01 to 0x09 to enum constants. valueOf(byte) looks up the
 * byte in a table built once when the enum loads and returns null for codes outside that set.
 */
package com.hp.impulselib.HPLPP.messages.model;

import java.util.HashMap;
import java.util.Map;

public enum StatusFields {
    SYSTEM_FLAGS((byte) 0x01),
    PRINT_STATUS((byte) 0x02),
    BATTERY_LEVEL((byte) 0x03),
    PRINT_PROGRESS((byte) 0x04),
    CURRENT_JOB((byte) 0x05),
    BATTERY_STATUS((byte) 0x06),
    QUEUE_STATUS((byte) 0x07),
    CURRENT_JOB_COPY_PROGRESS((byte) 0x08),
    NUMBER_OF_HOSTS((byte) 0x09);

    private final byte value;
    private static final Map<Byte, StatusFields> map = new HashMap<>();

    StatusFields(byte value) {
        this.value = value;
    }

    public byte getValue() {
        return value;
    }
	
	static {
		for (StatusFields field : StatusFields.values()) {
			map.put(field.value, field);
		}
	}

	public static StatusFields valueOf(byte value) {
		return map.get(value);
	}
}
