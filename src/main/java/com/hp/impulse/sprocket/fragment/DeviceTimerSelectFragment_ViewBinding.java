/*
 * Binds the timer fragment's option list to its field and clears it on unbind; a second unbind
 * throws because the target is already null.
 */
package com.hp.impulse.sprocket.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hp.impulse.sprocket.R;

public class DeviceTimerSelectFragment_ViewBinding implements Unbinder {
  private DeviceTimerSelectFragment target;

  public DeviceTimerSelectFragment_ViewBinding(DeviceTimerSelectFragment target, View source) {
    this.target = target;

    // Binding fails here if the layout lacks this id or its view is not a RecyclerView.
    target.deviceOptions = Utils.findRequiredViewAsType(source, R.id.device_option_list, "field 'deviceOptions'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    DeviceTimerSelectFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.deviceOptions = null;
  }
}
