/*
 * Asks the user to confirm opening a scanned QR code. It shows the target intent's data URI and
 * reports the answer to a QRCodeDialogListener. newInstance stores the intent in the arguments,
 * onCreate reads it back, and onCreateDialog renders it. The listener is called directly on cancel
 * and accept, so it has to be set before the dialog can be dismissed either way.
 */
package com.hp.linkreadersdk.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;
import android.widget.TextView;

import com.hp.linkreadersdk.R;

public class OpenQRCodeDialog extends BaseDialog {

  public static final String TAG = "OpenQRCodeDialog";

  public static final String INTENT_BUNDLE_KEY = "intent";
  private Intent intent;

  ScrollView scrollView;
  TextView openDialogContent;

  /**
   * Receives onAccept from the OK button, and onCancel from the cancel button, the back key or a
   * touch outside.
   */
  private QRCodeDialogListener qrCodeDialogListener;

  public static OpenQRCodeDialog newInstance(Intent intent) {
    OpenQRCodeDialog dialog = new OpenQRCodeDialog();
    Bundle args = new Bundle();
    args.putParcelable(OpenQRCodeDialog.INTENT_BUNDLE_KEY, intent);
    dialog.setArguments(args);
    return dialog;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    intent = getArguments().getParcelable(OpenQRCodeDialog.INTENT_BUNDLE_KEY);
  }

  public void setQRCodeDialogListener(QRCodeDialogListener qrCodeDialogListener) {
    this.qrCodeDialogListener = qrCodeDialogListener;
  }

  public interface QRCodeDialogListener {
    void onAccept();
    void onCancel();
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    super.onCancel(dialog);
    qrCodeDialogListener.onCancel();
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    View contentView = View.inflate(getActivity(), R.layout.open_qrcode_dialog, null);

    scrollView = (ScrollView)contentView.findViewById(R.id.scrollview);

    openDialogContent = (TextView)contentView.findViewById(R.id.open_dialog_content);
    // The intent's data URI text is shown so the user can see the destination before accepting.
    openDialogContent.setText(intent.getData().toString());

    AlertDialog dialog = new AlertDialog.Builder(getActivity())
        .setTitle(R.string.Take_me_to_my_destination)
        .setView(contentView)
        .setNegativeButton(R.string.action_cancel, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // Routes the cancel button through the same onCancel path as back and outside touches,
            // so the listener sees one consistent cancel event.
            OpenQRCodeDialog.this.onCancel(dialog);
          }
        })
        .setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            qrCodeDialogListener.onAccept();
          }
        })
        .create();

    dialog.setCanceledOnTouchOutside(true);

    // Caps a long URL's scroll area after layout, before the first draw. The listener removes
    // itself straight away so the check runs only once. For example, a measured height of 900px
    // against a max_url_height of 400px sets the height to 400. Returning false then skips that
    // frame so the view is drawn with the new height.
    scrollView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
      @Override
      public boolean onPreDraw() {
        scrollView.getViewTreeObserver().removeOnPreDrawListener(this);
        int maxHeight = getResources().getDimensionPixelSize(R.dimen.max_url_height);
        int currentHeight = scrollView.getHeight();
        if (currentHeight > maxHeight) {
          ViewGroup.LayoutParams layoutParams = scrollView.getLayoutParams();
          layoutParams.height = maxHeight;
          scrollView.setLayoutParams(layoutParams);
          return false;
        }
        return true;
      }
    });

    return dialog;
  }
}
