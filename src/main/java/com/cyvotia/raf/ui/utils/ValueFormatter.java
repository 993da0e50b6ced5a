/*
 * Formats an amount by testing whether it is whole; Locale.US keeps the dot separator. 19.999 is
 * not whole, so it prints as 20.00.
 */
package com.cyvotia.raf.ui.utils;

import java.util.Locale;

/**
 * Formats money amounts: whole amounts without decimals ("20"), others with two ("7.50").
 */
public class ValueFormatter {

    public static String formatAmount(double amount) {
        if (amount == Math.rint(amount)) {
            return String.format(Locale.US, "%d", (long) amount);
        }
        return String.format(Locale.US, "%.2f", amount);
    }
}
