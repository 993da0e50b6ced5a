/*
 * Attaches the flash selector fragment's option list to the RecyclerView in its layout, and clears
 * that reference on unbind; a second unbind throws.
 */
package com.hp.impulse.sprocket.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hp.impulse.sprocket.R;

public class DeviceFlashSelectFragment_ViewBinding implements Unbinder {
  private DeviceFlashSelectFragment target;

  public DeviceFlashSelectFragment_ViewBinding(DeviceFlashSelectFragment target, View source) {
    this.target = target;

    target.deviceOptions = Utils.findRequiredViewAsType(source, R.id.device_option_list, "field 'deviceOptions'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    DeviceFlashSelectFragment target = this.target;
    // The null target marks a binding already released, so a second unbind fails here instead of
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.deviceOptions = null;
  }
}
