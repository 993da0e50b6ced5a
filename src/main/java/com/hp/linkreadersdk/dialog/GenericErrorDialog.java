/*
 * Shows an error alert whose title and message are string resource IDs held in the fragment
 * arguments. It has one OK button and can be cancelled by touching outside the dialog. Use
 * fromTitleAndMessage to create it, since the resource getters throw when either argument key is
 * missing.
 */
package com.hp.linkreadersdk.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.hp.linkreadersdk.R;

public class GenericErrorDialog extends BaseDialog {

  public static final String TAG = "com.hp.linkreadersdk.dialog.GenericErrorDialog";

  public static final String TITLE = "title";
  public static final String MESSAGE = "message";

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {

    AlertDialog dialog = new AlertDialog.Builder(getActivity())
        .setTitle(getTitleResourceId())
        .setMessage(getMessageResourceId())
        .setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
          }
        }).create();

    dialog.setCanceledOnTouchOutside(true);
    return dialog;
  }

  /**
   * Subclasses can override these getters to supply IDs from somewhere other than the arguments.
   * As written, a missing TITLE key throws IllegalArgumentException instead of falling back to 0.
   */
  protected int getTitleResourceId() {
    if(!getArguments().containsKey(TITLE)) {
      throw new IllegalArgumentException();
    }
    return getArguments().getInt(TITLE);
  }

  protected int getMessageResourceId() {
    if (!getArguments().containsKey(MESSAGE)) {
      throw new IllegalArgumentException();
    }
    return getArguments().getInt(MESSAGE);
  }

  /**
   * Packs both resource IDs into the arguments bundle. The dialog builds its content from that
   * bundle later, in onCreateDialog.
   */
  public static GenericErrorDialog fromTitleAndMessage(int title, int message) {
    Bundle arguments = new Bundle();
    arguments.putInt(TITLE, title);
    arguments.putInt(MESSAGE, message);

    GenericErrorDialog dialog = new GenericErrorDialog();
    dialog.setArguments(arguments);

    return dialog;
  }
}
