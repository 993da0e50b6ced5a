/*
 * Binds the device selection fragment's view fields: two device lists, a dropdown, a divider, an
 * overlay, two shadows and the drawer container. The constructor finds each view by id in the
 * given root and fails, naming the field, if one is missing. unbind() nulls every field again so
 * the fragment keeps no views after its layout is gone. It throws if called a second time.
 */
package com.hp.impulse.sprocket.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hp.impulse.sprocket.R;

public class DeviceSelectionFragment_ViewBinding implements Unbinder {
  private DeviceSelectionFragment target;

  /**
   * Every id must exist in source. A missing or wrongly typed view stops construction with an
   * exception that names the quoted field.
   */
  public DeviceSelectionFragment_ViewBinding(DeviceSelectionFragment target, View source) {
    this.target = target;

    target.deviceListRecyclerView = Utils.findRequiredViewAsType(source, R.id.device_list, "field 'deviceListRecyclerView'", RecyclerView.class);
    target.hpDeviceListRecyclerView = Utils.findRequiredViewAsType(source, R.id.hp_device_list, "field 'hpDeviceListRecyclerView'", RecyclerView.class);
    // The dropdown is bound as a LinearLayout. The remaining views are plain Views, used only as
    // whole elements.
    target.deviceSelectionDropDown = Utils.findRequiredViewAsType(source, R.id.device_selection_dropdown, "field 'deviceSelectionDropDown'", LinearLayout.class);
    target.bottomDivider = Utils.findRequiredView(source, R.id.bottom_divider, "field 'bottomDivider'");
    target.overlay = Utils.findRequiredView(source, R.id.selection_drawer_overlay, "field 'overlay'");
    target.topShadow = Utils.findRequiredView(source, R.id.selection_shadow_top, "field 'topShadow'");
    target.bottomShadow = Utils.findRequiredView(source, R.id.selection_shadow_bottom, "field 'bottomShadow'");
    target.drawerContainer = Utils.findRequiredView(source, R.id.device_selection_drawer_container, "field 'drawerContainer'");
  }

  @Override
  public void unbind() {
    DeviceSelectionFragment target = this.target;
    // A null target means bindings were already released, so a second unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.deviceListRecyclerView = null;
    target.hpDeviceListRecyclerView = null;
    target.deviceSelectionDropDown = null;
    target.bottomDivider = null;
    target.overlay = null;
    target.topShadow = null;
    target.bottomShadow = null;
    target.drawerContainer = null;
  }
}
