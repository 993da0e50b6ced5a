/*
 * Butter Knife binding for AddPrinterBluetoothConnectingFragment. The constructor looks up three
 * views in source and stores them in the fragment's fields, and unbind clears those fields again.
 * unbind therefore follows the constructor and may run only once.
 */
package com.hp.impulse.sprocket.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hp.impulse.sprocket.R;

public class AddPrinterBluetoothConnectingFragment_ViewBinding implements Unbinder {
  private AddPrinterBluetoothConnectingFragment target;

  @UiThread
  public AddPrinterBluetoothConnectingFragment_ViewBinding(final AddPrinterBluetoothConnectingFragment target, View source) {
    this.target = target;

    // Throws, naming the quoted field, if the id is missing from source or the view has another
    // type, so a layout change fails at bind time rather than later.
    target.mLoading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'mLoading'", ProgressBar.class);
    target.mCheckImage = Utils.findRequiredViewAsType(source, R.id.check_image, "field 'mCheckImage'", ImageView.class);
    target.mDescription = Utils.findRequiredViewAsType(source, R.id.description, "field 'mDescription'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddPrinterBluetoothConnectingFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call fail.
    this.target = null;

    target.mLoading = null;
    target.mCheckImage = null;
    target.mDescription = null;

  }
}
