/*
 * Builds and shows an alert with a single OK button, but only when it is given a context and a
 * non-empty title and message. It records when that button dismisses it, so callers can poll
 * Dismissed() before showing another. Exceptions from building or showing the dialog are logged
 * and swallowed.
 */
package com.talbemex.dis.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

public class DISErrorMsgDialog {
  private static final String TAG = "DISErrorMsgDialog";
  private boolean mDismissed = false;

  public DISErrorMsgDialog(final Context context, final String title, final String msg, boolean immediateShow) {
    try {
        if (context != null
          && null != title && false == title.isEmpty()
          && null != msg && false == msg.isEmpty()) {
            // When immediateShow is false, the back button and outside touches cannot cancel the
            // dialog, so OK is the only way it closes and sets mDismissed.
            AlertDialog alertDialog = new AlertDialog.Builder(context).
              setMessage(msg).
              setTitle(title).
              setCancelable(immediateShow).
              setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                    if (dialog != null) {
                      dialog.dismiss();
                      // Stays false if the dialog was never shown, because the inputs were empty
                      // or building it threw.
                      mDismissed = true;
                    }
                  }
                }).
                create();

            alertDialog.show();
        }
    } catch (Exception e) {
      Log.e(TAG, "ErrorMsgDialog.constructor", e);
    }
  }

  public boolean Dismissed(){
    return mDismissed;
  }
}
