/*
 * Connects a PermissionsFragmentDialog to its inflated layout. It looks up item rows, switches, a
 * next button and a dialog container in a source view, stores them in the dialog's fields, and
 * forwards switch toggles and clicks to the dialog's handler methods. The constructor does all
 * lookup and wiring at once, and unbind reverses it. The private View fields keep each view that
 * received a listener, so unbind can still detach those listeners after the dialog's own fields
 * are nulled.
 */
package com.hp.impulse.sprocket.fragment;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.view.HPButton;

public class PermissionsFragmentDialog_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind, so a null here means the bindings were already
   * cleared.
   */
  private PermissionsFragmentDialog target;

  /**
   * This and the following View fields exist only so unbind can reach the views it attached
   * listeners to, independently of the target's fields.
   */
  private View locationSwitchView;

  private View cameraSwitchView;

  private View storageSwitchView;

  private View microphoneSwitchView;

  private View nextView;

  private View bluetoothSwitchView;

  private View dialogContainerView;

  public PermissionsFragmentDialog_ViewBinding(final PermissionsFragmentDialog target,
      View source) {
    this.target = target;

    // findRequiredView throws when an id is absent from source, with the quoted text naming the
    // field or method in the message. Binding then stops partway, leaving earlier target fields
    // already assigned.
    target.mLocation = Utils.findRequiredView(source, R.id.location_item, "field 'mLocation'");
    target.mCamera = Utils.findRequiredView(source, R.id.camera_item, "field 'mCamera'");
    target.mStorage = Utils.findRequiredView(source, R.id.storage_item, "field 'mStorage'");
    target.mMicrophone = Utils.findRequiredView(source, R.id.microphone_item, "field 'mMicrophone'");
    View view;
    view = Utils.findRequiredView(source, R.id.location_switch, "field 'mLocationSwitch' and method 'onLocationCheckedChanged'");
    // castView fails if the view with this id is not a Switch, so changing the layout widget type
    // breaks binding here.
    target.mLocationSwitch = Utils.castView(view, R.id.location_switch, "field 'mLocationSwitch'", Switch.class);
    locationSwitchView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // Only the new checked state reaches the dialog; the CompoundButton argument is dropped.
        // Android also calls this when setChecked is used from code, not just on user taps.
        target.onLocationCheckedChanged(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.camera_switch, "field 'mCameraSwitch' and method 'onCameraCheckedChanged'");
    target.mCameraSwitch = Utils.castView(view, R.id.camera_switch, "field 'mCameraSwitch'", Switch.class);
    cameraSwitchView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCameraCheckedChanged(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.storage_switch, "field 'mStorageSwitch' and method 'onStorageCheckedChanged'");
    target.mStorageSwitch = Utils.castView(view, R.id.storage_switch, "field 'mStorageSwitch'", Switch.class);
    storageSwitchView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onStorageCheckedChanged(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.microphone_switch, "field 'mMicrophoneSwitch' and method 'onMicrophoneCheckedChanged'");
    target.mMicrophoneSwitch = Utils.castView(view, R.id.microphone_switch, "field 'mMicrophoneSwitch'", Switch.class);
    microphoneSwitchView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onMicrophoneCheckedChanged(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.permissions_next, "field 'mNext' and method 'onClickNext'");
    target.mNext = Utils.castView(view, R.id.permissions_next, "field 'mNext'", HPButton.class);
    nextView = view;
    // The debouncing listener swallows rapid repeat clicks, so a double tap does not run
    // onClickNext twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickNext();
      }
    });
    target.mBluetooth = Utils.findRequiredView(source, R.id.bluetooth_item, "field 'mBluetooth'");
    view = Utils.findRequiredView(source, R.id.bluetooth_switch, "field 'mBluetoothSwitch' and method 'onBluetoothCheckedChanged'");
    target.mBluetoothSwitch = Utils.castView(view, R.id.bluetooth_switch, "field 'mBluetoothSwitch'", Switch.class);
    bluetoothSwitchView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onBluetoothCheckedChanged(p1);
      }
    });
    // The container gets no field in the dialog; it is looked up only to route its clicks to
    // onForegroundClick.
    view = Utils.findRequiredView(source, R.id.dialog_container, "method 'onForegroundClick'");
    dialogContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onForegroundClick();
      }
    });
  }

  @Override
  public void unbind() {
    PermissionsFragmentDialog target = this.target;
    // A second unbind on the same binding throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call hit the check above.
    this.target = null;

    // Nulling the dialog's view fields drops its references to the layout, so stale views are not
    // used after teardown.
    target.mLocation = null;
    target.mCamera = null;
    target.mStorage = null;
    target.mMicrophone = null;
    target.mLocationSwitch = null;
    target.mCameraSwitch = null;
    target.mStorageSwitch = null;
    target.mMicrophoneSwitch = null;
    target.mNext = null;
    target.mBluetooth = null;
    target.mBluetoothSwitch = null;

    ((CompoundButton) locationSwitchView).setOnCheckedChangeListener(null);
    locationSwitchView = null;
    ((CompoundButton) cameraSwitchView).setOnCheckedChangeListener(null);
    cameraSwitchView = null;
    ((CompoundButton) storageSwitchView).setOnCheckedChangeListener(null);
    storageSwitchView = null;
    ((CompoundButton) microphoneSwitchView).setOnCheckedChangeListener(null);
    microphoneSwitchView = null;
    // Removing the listeners matters because each anonymous listener captures target; left
    // attached, the views would keep the dialog reachable.
    nextView.setOnClickListener(null);
    nextView = null;
    ((CompoundButton) bluetoothSwitchView).setOnCheckedChangeListener(null);
    bluetoothSwitchView = null;
    dialogContainerView.setOnClickListener(null);
    dialogContainerView = null;
  }
}
