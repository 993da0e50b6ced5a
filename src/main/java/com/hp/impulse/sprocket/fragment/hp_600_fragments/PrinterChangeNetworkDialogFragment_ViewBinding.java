/*
 * Binds the change-network dialog's two buttons, its close icon and its SSID label by id, and
 * nulls them all on unbind. Each lookup throws if the id is missing from the inflated layout or
 * the view has another type. A layout that no longer matches the fragment therefore fails as soon
 * as ButterKnife binds it.
 */
package com.hp.impulse.sprocket.fragment.hp_600_fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hp.impulse.sprocket.R;

public class PrinterChangeNetworkDialogFragment_ViewBinding implements Unbinder {
  private PrinterChangeNetworkDialogFragment target;

  public PrinterChangeNetworkDialogFragment_ViewBinding(PrinterChangeNetworkDialogFragment target,
      View source) {
    this.target = target;

    target.mChangeNetwork = Utils.findRequiredViewAsType(source, R.id.mChangeNetwork, "field 'mChangeNetwork'", Button.class);
    target.mCancel = Utils.findRequiredViewAsType(source, R.id.mCancel, "field 'mCancel'", Button.class);
    target.mClose = Utils.findRequiredViewAsType(source, R.id.mClose, "field 'mClose'", ImageView.class);
    target.mConnectedNetworkSSID = Utils.findRequiredViewAsType(source, R.id.mConnectedNetworkSSID, "field 'mConnectedNetworkSSID'", TextView.class);
  }

  @Override
  public void unbind() {
    PrinterChangeNetworkDialogFragment target = this.target;
    // Because target is cleared before the fields, a second unbind throws IllegalStateException
    // instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mChangeNetwork = null;
    target.mCancel = null;
    target.mClose = null;
    target.mConnectedNetworkSSID = null;
  }
}
