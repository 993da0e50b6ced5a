/*
 * Fills each @BindView field of HPDeviceDetailActivity with its view from the layout, and clears
 * them again in unbind. The one-argument constructor searches the window's decor view, and the
 * two-argument one searches any given root. ButterKnife.bind in onCreate creates this class, so it
 * must run after setContentView or the lookups fail.
 */
package com.hp.impulse.sprocket.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hp.impulse.sprocket.R;

public class HPDeviceDetailActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a second unbind is detected.
   */
  private HPDeviceDetailActivity target;

  public HPDeviceDetailActivity_ViewBinding(HPDeviceDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public HPDeviceDetailActivity_ViewBinding(HPDeviceDetailActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an IllegalStateException naming the field when the id is
    // missing from the layout or the view is not of the given class.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'toolbar'", Toolbar.class);
    target.errorMessage = Utils.findRequiredViewAsType(source, R.id.error_message, "field 'errorMessage'", TextView.class);
    target.batteryStatus = Utils.findRequiredViewAsType(source, R.id.battery_status, "field 'batteryStatus'", TextView.class);
    target.customNameValue = Utils.findRequiredViewAsType(source, R.id.custom_name_value, "field 'customNameValue'", TextView.class);
    target.macAddress = Utils.findRequiredViewAsType(source, R.id.mac_address, "field 'macAddress'", TextView.class);
    target.firmwareVersion = Utils.findRequiredViewAsType(source, R.id.firmware_version, "field 'firmwareVersion'", TextView.class);
    target.serialNumber = Utils.findRequiredViewAsType(source, R.id.serial_number, "field 'serialNumber'", TextView.class);
    // Plain findRequiredView is used where the field is a bare View, so no type cast is checked.
    target.firmwareVersionContainer = Utils.findRequiredView(source, R.id.firmware_version_container, "field 'firmwareVersionContainer'");
    target.customNameContainer = Utils.findRequiredView(source, R.id.custom_name_container, "field 'customNameContainer'");
    target.soundContainer = Utils.findRequiredView(source, R.id.sound_container, "field 'soundContainer'");
    target.flashContainer = Utils.findRequiredView(source, R.id.flash_container, "field 'flashContainer'");
    target.serialNumberContainer = Utils.findRequiredView(source, R.id.serial_number_container, "field 'serialNumberContainer'");
    target.wifiMode = Utils.findRequiredViewAsType(source, R.id.wifi_mode, "field 'wifiMode'", TextView.class);
    target.updateFirmwaretextColor = Utils.findRequiredViewAsType(source, R.id.update_your_firmware_text, "field 'updateFirmwaretextColor'", TextView.class);
    target.updateFirmwareIcon = Utils.findRequiredViewAsType(source, R.id.update_your_firmware_icon, "field 'updateFirmwareIcon'", ImageView.class);
    target.deviceListOpenSettings = Utils.findRequiredView(source, R.id.device_list_open_settings, "field 'deviceListOpenSettings'");
    target.firmwareUpdateContainer = Utils.findRequiredView(source, R.id.firmware_update_container, "field 'firmwareUpdateContainer'");
  }

  @Override
  public void unbind() {
    HPDeviceDetailActivity target = this.target;
    // Calling unbind a second time throws rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Views are set to null so the activity no longer holds them after unbinding.
    target.toolbar = null;
    target.errorMessage = null;
    target.batteryStatus = null;
    target.customNameValue = null;
    target.macAddress = null;
    target.firmwareVersion = null;
    target.serialNumber = null;
    target.firmwareVersionContainer = null;
    target.customNameContainer = null;
    target.soundContainer = null;
    target.flashContainer = null;
    target.serialNumberContainer = null;
    target.wifiMode = null;
    target.updateFirmwaretextColor = null;
    target.updateFirmwareIcon = null;
    target.deviceListOpenSettings = null;
    target.firmwareUpdateContainer = null;
  }
}
