/*
 * Shows a title and a message in a custom layout and closes when its OK text is tapped. Title and
 * message are copied into the views only in onCreate, which Dialog runs on the first show. The
 * setters therefore take effect only if they are called before that first show. With the
 * one-argument constructor and no setter calls, both fields stay null.
 */
package com.hp.linkreadersdk;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * This class is for display an alert with a title and alert message
 * This class extends from the Dialog class
 */
public class LinkReaderAlertDialog extends Dialog {

    /**
     * Plain strings held until onCreate reads them.
     */
    private String title, message;
    /**
     * Instantiates a new Link reader alert dialog.
     *
     * @param mainActivitiy the main activitiy
     * @param title         the title
     * @param message       the message
     */
    public LinkReaderAlertDialog (final Activity mainActivitiy, final String title, final String message) {
        super(mainActivitiy);
        this.title=title;
        this.message=message;
    }

    /**
     * Instantiates a new Link reader alert dialog.
     *
     * @param mainActivity the main activity
     */
    public LinkReaderAlertDialog(Activity mainActivity) {
        super(mainActivity);
    }

    /**
     * Sets the title of the alert dialog
     * @param title the title of the alert dialog
     */
    public void setAlertTitle(final String title){
        this.title = title;
    }

    /**
     * Sets the message of the alert dialog
     * @param message the message of the alert dialog
     */
    public void setAlertMessage(final String message){
        this.message = message;
    }

    /**
     * Callback when the Dialog is created
     * @param savedInstanceState the saved instance state
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_alert_dialog);


        final View widthView = findViewById(R.id.width_view);


        final TextView titleText = (TextView) findViewById(R.id.custom_alert_title_text);
        titleText.setText(title);

        final ScrollView scroll = (ScrollView) findViewById(R.id.custom_alert_scroll);


        final TextView messageText = (TextView) findViewById(R.id.custom_alert_message_text);
        messageText.setText(message);

        final TextView okText = (TextView) findViewById(R.id.custom_alert_ok_text);
        // The OK text is the only dismiss action wired here; back and outside touches keep
        // Dialog's default behavior.
        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    dismiss();
            }
        });

    }
}
