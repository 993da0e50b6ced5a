/*
 * Picks a singular or plural string resource, using the singular one only when the count is
 * exactly 1; the queue message formats the count into the string, while the sending message passes
 * no format arguments.
 */
package com.hp.impulse.sprocket.util;

import android.content.Context;

import com.hp.impulse.sprocket.R;

/**
 * Builds user-facing messages
 */
public abstract class MessageUtils {
    public static String getPrintsInQueueMessage(Context context, int totalAmountPrints) {
        int resId = R.string.prints_in_queue;

        if (totalAmountPrints == 1) {
            resId = R.string.prints_in_queue_singular;
        }

        return context.getString(resId, totalAmountPrints);
    }

    public static String getSendingToPrinterQueueMessage(Context context, int amountAddedPrints) {
        int resId = R.string.sending_to_printer_queue;

        if (amountAddedPrints == 1) {
            resId = R.string.sending_to_printer_queue_singular;
        }

        return context.getString(resId);
    }
}
