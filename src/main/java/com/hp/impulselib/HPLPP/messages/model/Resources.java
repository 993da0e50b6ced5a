/*
 * Maps a one-byte resource code to its enum constant; only JOB_COLOR, code 1, exists, so valueOf
 * returns null for any other byte.
 */
package com.hp.impulselib.HPLPP.messages.model;

import java.util.HashMap;
import java.util.Map;

public enum Resources {
	JOB_COLOR((byte) 1);

	private final byte mCode;

	Resources(byte code) {
		mCode = code;
	}

	public byte getValue() {
		return mCode;
	}

	private static final Map<Byte, Resources> map = new HashMap<>();

	static {
		for (Resources val : Resources.values()) {
			map.put(val.mCode, val);
		}
	}

	public static Resources valueOf(byte code) {
		return map.get(code);
	}
}
