/*
 * Butter Knife binding for DeviceColorSelectFragment. The constructor looks up the option list
 * RecyclerView in the given view and stores it in the fragment, and unbind clears it again.
 */
package com.hp.impulse.sprocket.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hp.impulse.sprocket.R;

public class DeviceColorSelectFragment_ViewBinding implements Unbinder {
  private DeviceColorSelectFragment target;

  public DeviceColorSelectFragment_ViewBinding(DeviceColorSelectFragment target, View source) {
    this.target = target;

    target.deviceOptions = Utils.findRequiredViewAsType(source, R.id.device_option_list, "field 'deviceOptions'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    DeviceColorSelectFragment target = this.target;
    // A second unbind fails here because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.deviceOptions = null;
  }
}
