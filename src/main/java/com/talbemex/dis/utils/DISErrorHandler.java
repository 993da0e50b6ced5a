package com.talbemex.dis.utils;

import android.content.Context;
import android.util.Log;

import com.talbemex.dis.DMSDetectorView;
import com.talbemex.dis.interfaces.DISErrorListener;

/**
 * Routes errors to a registered listener, or shows a dialog when none is set.
 */
public class DISErrorHandler {
  private static final String TAG = "DISErrorHandler";
  private final Context mContext;
  private DISErrorListener mErrorListener = null;   // the errorlistener, if specified
  private DISErrorMsgDialog mErrorMsgDialog = null;

  public DISErrorHandler(Context context) {
    mContext = context;
  }

  public boolean isInitialized() {
    // Initialized only means a listener is set; a null listener reverts to dialog mode.
    return (mErrorListener != null);
  }

  /**
   * Specify the error listener which will be notified of any errors that the DIS SDK encounters
   */
  public void setErrorListener(DISErrorListener listener) {
    mErrorListener = listener;
  }

  public void raiseError(DMSDetectorView.DISError errorCode, String title, String msg) {
    if (mErrorListener != null) {
      // When a listener exists, the title is dropped; only the code and message reach it.
      sendError(errorCode, msg);
    } else {
      showMsg(title, msg);
    }
  }

  public void raiseError(DMSDetectorView.DISError errorCode, int strResIDtitle, int strResIDmsg) {
    // Throws if either resource ID does not exist.
    String msg = mContext.getResources().getString(strResIDmsg);
    String title = mContext.getResources().getString(strResIDtitle);
    raiseError(errorCode, title, msg);
  }

  public void raiseError(DMSDetectorView.DISError errorCode, int strResIDtitle, String msg) {
    String title = mContext.getResources().getString(strResIDtitle);
    raiseError(errorCode, title, msg);
  }

  // send an error to the registered error listener
  private void sendError(DMSDetectorView.DISError errorCode, String msg) {
    mErrorListener.onError(errorCode, msg);
  }

  public void showMsg(String title, String msg) {
    try {
      // Empty or null text is silently ignored, with no log and no dialog.
      if (title != null && title.isEmpty() == false
              && msg != null && msg.isEmpty() == false) {
        Log.d(title, msg);
        //  Don't show again, if we have a dialog out there waiting for a response
        if (mErrorMsgDialog == null || mErrorMsgDialog.Dismissed()) {
          //  create the dialog
          mErrorMsgDialog = new DISErrorMsgDialog(mContext, title, msg, false);
        }
      }
    } catch (Exception e) {
      // Failures here are only logged, so an error report can never throw back to the caller.
      Log.i(TAG, "DIS.ShowMsg", e);
    }
  }

}
