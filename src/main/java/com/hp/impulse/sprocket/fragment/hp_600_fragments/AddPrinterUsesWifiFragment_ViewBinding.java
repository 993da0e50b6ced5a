/*
 * Fills the fragment's single button field from the inflated view and nulls it on unbind. The
 * first unbind clears target, so calling unbind a second time throws IllegalStateException.
 */
package com.hp.impulse.sprocket.fragment.hp_600_fragments;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hp.impulse.sprocket.R;

public class AddPrinterUsesWifiFragment_ViewBinding implements Unbinder {
  private AddPrinterUsesWifiFragment target;

  public AddPrinterUsesWifiFragment_ViewBinding(AddPrinterUsesWifiFragment target, View source) {
    this.target = target;

    // Throws if the layout has no view with this id or that view is not a Button.
    target.mEnableWifiNextButton = Utils.findRequiredViewAsType(source, R.id.mEnableWifiNextButton, "field 'mEnableWifiNextButton'", Button.class);
  }

  @Override
  public void unbind() {
    AddPrinterUsesWifiFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEnableWifiNextButton = null;
  }
}
