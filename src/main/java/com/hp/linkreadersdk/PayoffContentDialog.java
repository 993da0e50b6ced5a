/*
 * Builds an AlertDialog from a Bundle: the "payoff_type" and "payoff_content" strings become the
 * title and the message, under a single OK button.
 */
package com.hp.linkreadersdk;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

/**
 * Shows a payoff the scanner cannot open itself: its type as the title, its content as the text.
 */
public class PayoffContentDialog extends AlertDialog {
    public PayoffContentDialog(Context context, Bundle args) {
        super(context);
        setTitle(args.getString("payoff_type"));
        setMessage(args.getString("payoff_content"));
        // A null listener gives a button that only closes the dialog, since AlertDialog buttons
        // dismiss after a click.
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), (OnClickListener) null);
    }
}
