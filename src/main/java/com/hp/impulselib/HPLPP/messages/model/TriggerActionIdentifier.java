/*
 * Maps the action codes 1 and 2, stored as short, to enum constants.
 */
package com.hp.impulselib.HPLPP.messages.model;

import java.util.HashMap;
import java.util.Map;

public enum TriggerActionIdentifier {
	RESUME_PRINT((short) 0x01),
	REBOOT((short) 0x02);

	private final short value;

	TriggerActionIdentifier(short value) {
		this.value = value;
	}

	public short getValue() {
		return value;
	}

	private static final Map map = new HashMap<>();

	static {
		for (TriggerActionIdentifier type : TriggerActionIdentifier.values()) {
			map.put(type.value, type);
		}
	}

	/**
	 * The short argument is boxed to Short to match the stored keys; any other code returns null.
	 */
	public static TriggerActionIdentifier valueOf(short val) {
		return (TriggerActionIdentifier) map.get(val);
	}
}
