package com.hp.impulse.sprocket.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hp.impulse.sprocket.R;

/**
 * Binds the spinner, the check mark and the description of the Bluetooth connecting step onto an
 * AddPrinterBluetoothConnectingFragment.
 */
public class AddPrinterBluetoothConnectingFragment_ViewBinding implements Unbinder {
  private AddPrinterBluetoothConnectingFragment target;

  public AddPrinterBluetoothConnectingFragment_ViewBinding(AddPrinterBluetoothConnectingFragment target, View source) {
    this.target = target;

    target.mLoading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'mLoading'", ProgressBar.class);
    target.mCheckImage = Utils.findRequiredViewAsType(source, R.id.check_image, "field 'mCheckImage'", ImageView.class);
    target.mDescription = Utils.findRequiredViewAsType(source, R.id.description, "field 'mDescription'", TextView.class);
  }

  @Override
  public void unbind() {
    AddPrinterBluetoothConnectingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLoading = null;
    target.mCheckImage = null;
    target.mDescription = null;
  }
}
