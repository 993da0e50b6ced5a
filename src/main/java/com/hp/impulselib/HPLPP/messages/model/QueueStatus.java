/*
 * Maps the one-byte queue status codes 0x01 to 0x04 to enum constants and back.
 */
package com.hp.impulselib.HPLPP.messages.model;

import java.util.HashMap;
import java.util.Map;

public enum QueueStatus {
	EMPTY((byte) 0x01),
	FULL((byte) 0x02),
	PAUSED((byte) 0x03),
	POPULATED((byte) 0x04);

	private final byte mValue;
	private static final Map<Byte, QueueStatus> map = new HashMap<>();

	QueueStatus(byte value) {
		mValue = value;
	}

	public byte getValue() {
		return mValue;
	}
	
	static {
		for (QueueStatus s : QueueStatus.values()) {
			map.put(s.mValue, s);
		}
	}

	/**
	 * Overload that takes the raw byte, beside the String valueOf; any other code, including 0,
	 * returns null.
	 */
	public static QueueStatus valueOf(byte value) {
		if (map.containsKey(value)) {
			return map.get(value);
		}
		return null;
	}
}
