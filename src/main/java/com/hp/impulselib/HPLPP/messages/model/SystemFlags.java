/*
 * Reads single bits of a status flags integer: bit 0 means time invalid, bit 1 battery critical,
 * bit 2 print busy, bit 3 out of paper and bit 4 low on supplies.
 */
package com.hp.impulselib.HPLPP.messages.model;

public class SystemFlags {

	private static final int INVALID_TIME_MASK = 0x1;
	private static final int CRITICAL_BATTERY_MASK = 0x2;
	private static final int PRINT_BUSY_MASK = 0x4;
	private static final int OUT_OF_PAPER_MASK = 0x8;
	private static final int LOW_ON_SUPPLIES_MASK = 0x10;

	public static boolean isTimeInvalid(Integer systemFlags) {
		return checkWithMask(systemFlags, INVALID_TIME_MASK);
	}

	public static boolean isBatteryCritical(Integer systemFlags) {
		return checkWithMask(systemFlags, CRITICAL_BATTERY_MASK);
	}

	public static boolean isPrintBusy(Integer systemFlags) {
		return checkWithMask(systemFlags, PRINT_BUSY_MASK);

	}

	public static boolean isOutOfPaper(Integer systemFlags) {
		return checkWithMask(systemFlags, OUT_OF_PAPER_MASK);
	}

	public static boolean isLowOnSupplies(Integer systemFlags) {
		return checkWithMask(systemFlags, LOW_ON_SUPPLIES_MASK);
	}

	/**
	 * A null flags value reads as all bits clear; with 0x0C, isPrintBusy and isOutOfPaper return
	 * true and the other checks return false.
	 */
	private static boolean checkWithMask(Integer systemFlags,
			int mask) {
		return systemFlags != null && (systemFlags & mask) > 0;
	}
}
