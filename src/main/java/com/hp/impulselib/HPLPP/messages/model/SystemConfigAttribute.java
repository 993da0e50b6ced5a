/*
 * Maps the one-byte configuration attribute codes 0x01 to 0x05 to enum constants.
 */
package com.hp.impulselib.HPLPP.messages.model;

import java.util.HashMap;
import java.util.Map;

public enum SystemConfigAttribute {
	SLEEP_TIMER((byte) 0x01),
	OFF_TIMER((byte) 0x02),
	USER_COLOR((byte) 0x03),
	PAUSE_PRINTING((byte) 0x04),
	HOSTS_THRESHOLD((byte) 0x05);

	private final byte value;

	SystemConfigAttribute(byte value) {
		this.value = value;
	}

	public byte getValue() {
		return value;
	}

	private static final Map map = new HashMap<>();

	static {
		for (SystemConfigAttribute attr : SystemConfigAttribute.values()) {
			map.put(attr.value, attr);
		}
	}

	/**
	 * Boxes the byte to match the Byte keys stored by the static block; any other code returns
	 * null.
	 */
	public static SystemConfigAttribute valueOf(byte val) {
		return (SystemConfigAttribute) map.get(val);
	}

}
