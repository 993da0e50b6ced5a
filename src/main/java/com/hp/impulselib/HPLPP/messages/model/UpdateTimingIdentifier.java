/*
 * Maps the one-byte update timing codes 0x00 and 0x01 to enum constants. valueOf(byte) boxes its
 * argument to Byte to match the table keys and returns null for any other code.
 */
package com.hp.impulselib.HPLPP.messages.model;

import java.util.HashMap;
import java.util.Map;

public enum UpdateTimingIdentifier {
	NOW((byte) 0x00),
	SHUTDOWN((byte) 0x01);

	private final byte value;

	UpdateTimingIdentifier(byte value) {
		this.value = value;
	}

	public byte getValue() {
		return value;
	}

	private static final Map map = new HashMap<>();

	static {
		for (UpdateTimingIdentifier type : UpdateTimingIdentifier.values()) {
			map.put(type.value, type);
		}
	}

	public static UpdateTimingIdentifier valueOf(byte val) {
		return (UpdateTimingIdentifier) map.get(val);
	}
}
