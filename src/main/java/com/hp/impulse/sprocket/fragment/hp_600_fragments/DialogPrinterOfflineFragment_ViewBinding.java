/*
 * Binds the six views of the printer-offline dialog to its public fields by id and nulls them on
 * unbind. Each lookup throws if the view is missing or has a different type. A mismatch between
 * layout and fragment shows up immediately at bind time rather than as a later
 * NullPointerException in the click handlers.
 */
package com.hp.impulse.sprocket.fragment.hp_600_fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hp.impulse.sprocket.R;

public class DialogPrinterOfflineFragment_ViewBinding implements Unbinder {
  private DialogPrinterOfflineFragment target;

  public DialogPrinterOfflineFragment_ViewBinding(DialogPrinterOfflineFragment target, View source) {
    this.target = target;

    target.mTryAgain = Utils.findRequiredViewAsType(source, R.id.mTryAgain, "field 'mTryAgain'", Button.class);
    target.mOpenNetworkSettings = Utils.findRequiredViewAsType(source, R.id.mOpenNetworkSettings, "field 'mOpenNetworkSettings'", Button.class);
    target.mCancel = Utils.findRequiredViewAsType(source, R.id.mCancel, "field 'mCancel'", Button.class);
    target.mClose = Utils.findRequiredViewAsType(source, R.id.mClose, "field 'mClose'", ImageView.class);
    // The progress indicator is looked up as an ImageView, so the layout must declare it as an
    // ImageView or a subclass.
    target.mProgressBarTryAgain = Utils.findRequiredViewAsType(source, R.id.mProgressBarTryAgain, "field 'mProgressBarTryAgain'", ImageView.class);
    target.mConnectedWifiNetworkName = Utils.findRequiredViewAsType(source, R.id.mConnectedWifiNetworkName, "field 'mConnectedWifiNetworkName'", TextView.class);
  }

  @Override
  public void unbind() {
    DialogPrinterOfflineFragment target = this.target;
    // target is cleared before the fields, which makes unbind one-shot: a second call throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTryAgain = null;
    target.mOpenNetworkSettings = null;
    target.mCancel = null;
    target.mClose = null;
    target.mProgressBarTryAgain = null;
    target.mConnectedWifiNetworkName = null;
  }
}
