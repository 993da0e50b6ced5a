/*
 * Maps the integer update type code to its enum constant; only BACKGROUND, value 1, is defined, so
 * valueOf returns null for any other int.
 */
package com.hp.impulselib.HPLPP.messages.model;

import java.util.HashMap;
import java.util.Map;

public enum UpdateTypeIdentifier {
	BACKGROUND(1);

	private final int value;

	UpdateTypeIdentifier(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	private static final Map map = new HashMap<>();

	static {
		for (UpdateTypeIdentifier type : UpdateTypeIdentifier.values()) {
			map.put(type.value, type);
		}
	}

	public static UpdateTypeIdentifier valueOf(int val) {
		return (UpdateTypeIdentifier) map.get(val);
	}
}
