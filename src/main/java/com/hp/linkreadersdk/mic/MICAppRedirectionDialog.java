/*
 * A dialog fragment whose title and message are string resource ids read from its arguments, with
 * Cancel and Continue buttons. createDialogForAppRedirection fills every argument the dialog
 * reads. On Continue, if the redirection argument holds the MIC marker, a
 * MicRedirectionActionEvent is posted on the inherited bus before the dialog closes. A dialog
 * built without the TITLE or MESSAGE arguments throws IllegalArgumentException from
 * onCreateDialog.
 */
package com.hp.linkreadersdk.mic;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.hp.linkreadersdk.R;
import com.hp.linkreadersdk.dialog.BaseDialog;

public class MICAppRedirectionDialog extends BaseDialog {
    public static final String TAG = MICAppRedirectionDialog.class.getName();

    /**
     * TITLE, MESSAGE and REDIRECTION are the argument keys the factory writes and onCreateDialog
     * reads back; REDIRECT_TO_MIC is a value stored under REDIRECTION, not a key.
     */
    private static final String TITLE = "TITLE";
    private static final String MESSAGE = "MESSAGE";
    private static final String REDIRECTION = "REDIRECTION";
    private static final String REDIRECT_TO_MIC = "MIC";

    /**
     * An empty marker whose type alone tells subscribers that Continue was pressed. Because it is
     * a non-static inner class, each instance holds a reference to the dialog that posted it.
     */
    public class MicRedirectionActionEvent {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View content = getActivity().getLayoutInflater().inflate(R.layout.mic_message, null);
        // The message goes into the android.R.id.text1 view of the inflated layout rather than
        // through setMessage. If the layout lacks that id, textView is null and setText throws.
        TextView textView = (TextView) content.findViewById(android.R.id.text1);
        textView.setText(getMessageResourceId());
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(getTitleResourceId())
                .setView(content)
                .setNegativeButton(R.string.action_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .setNeutralButton(R.string.action_continue, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Only the MIC marker posts the event; any other value just closes the
                        // dialog. If REDIRECTION is missing, getString returns null and calling
                        // equals on it throws NullPointerException.
                        if(getArguments().getString(REDIRECTION).equals(REDIRECT_TO_MIC)) {
                            bus.post(new MicRedirectionActionEvent());
                        }
                        dialog.dismiss();
                    }
                })
                .create();
        // A touch outside cancels the dialog the same way Cancel does, so neither path posts the
        // event.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * @return the resource id of the dialog title
     * @throws IllegalArgumentException
     */
    protected int getTitleResourceId() {
        // The key is checked first because getInt returns 0 for a missing key, and 0 is never a
        // valid resource id.
        if (getArguments().containsKey(TITLE)) {
            return getArguments().getInt(TITLE);
        } else {
            throw new IllegalArgumentException();
        }
    }
    /**
     * @return the resource id of the dialog message
     * @throws IllegalArgumentException
     */
    protected int getMessageResourceId() {
        if (getArguments().containsKey(MESSAGE)) {
            return getArguments().getInt(MESSAGE);
        } else {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Stores the MIC title, message and redirection marker, so pressing Continue on the result
     * posts the event.
     */
    public static MICAppRedirectionDialog createDialogForAppRedirection() {

        Bundle args = new Bundle();
        args.putInt(TITLE, R.string.mic_redirection_title);
        args.putInt(MESSAGE, R.string.mic_redirection_text);
        args.putString(REDIRECTION, REDIRECT_TO_MIC);

        MICAppRedirectionDialog dialog = new MICAppRedirectionDialog();
        dialog.setArguments(args);

        return dialog;
    }
}
