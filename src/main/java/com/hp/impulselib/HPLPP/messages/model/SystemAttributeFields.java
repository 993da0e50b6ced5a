/*
 * Maps the one-byte system attribute codes 0x01 to 0x0E to enum constants through a table built
 * when the enum loads.
 */
package com.hp.impulselib.HPLPP.messages.model;

import java.util.HashMap;
import java.util.Map;

public enum SystemAttributeFields {
	SOFTWARE_VERSION((byte) 0x01),
	PROTOCOL_VERSION((byte)0x02),
	IMMUTABLE_NAME((byte)0x03),
	CUSTOM_NAME((byte)0x04),
	SERIAL_NUMBER((byte)0x05),
	DEVICE_ID((byte)0x06),
	SECURITY_MODE((byte)0x07),
	FEATURE_SET_VERSION((byte)0x08),
	DEVICE_SUPER_MODEL((byte)0x09),
	DEVICE_SUB_MODEL((byte)0x0A),
	BLUETOOTH_MAC_ADDRESS((byte)0x0B),
	HARDWARE_VERSION((byte)0x0C),
	SETUP((byte)0x0D),
	BORN_ON_DATE((byte)0x0E);

	private final byte value;

	SystemAttributeFields(byte value) {
		this.value = value;
	}

	public byte getValue() {
		return value;
	}

	/**
	 * Raw Map whose keys are boxed to Byte on put; valueOf boxes its byte the same way, so lookups
	 * match, and unknown codes return null.
	 */
	private static final Map map = new HashMap<>();

	static {
		for (SystemAttributeFields attr : SystemAttributeFields.values()) {
			map.put(attr.value, attr);
		}
	}

	public static SystemAttributeFields valueOf(byte val) {
		return (SystemAttributeFields) map.get(val);
	}

}
