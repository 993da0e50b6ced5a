/*
 * Wires the firmware dialog's three radio groups and separator to its fields and routes clicks on
 * the confirm button to onUpdateClick. The button is kept in a field so that unbind can remove its
 * listener. unbind nulls the target first, so a second call throws.
 */
package com.hp.impulse.sprocket.fragment;

import android.view.View;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hp.impulse.sprocket.R;

public class FirmwareDownloadDialogFragment_ViewBinding implements Unbinder {
  private FirmwareDownloadDialogFragment target;

  private View confirmButton;

  public FirmwareDownloadDialogFragment_ViewBinding(final FirmwareDownloadDialogFragment target,
                                                    View source) {
    this.target = target;

    target.firmwareRadios_0 = Utils.findRequiredViewAsType(source, R.id.firmware_list_0, "field 'firmwareRadios_0'", RadioGroup.class);
    target.firmwareRadios_1 = Utils.findRequiredViewAsType(source, R.id.firmware_list_1, "field 'firmwareRadios_1'", RadioGroup.class);
    target.firmwareRadios_2 = Utils.findRequiredViewAsType(source, R.id.firmware_list_2, "field 'firmwareRadios_2'", RadioGroup.class);
    target.firmware_list_1_separator = Utils.findRequiredView(source, R.id.firmware_list_1_separator, "field 'firmware_list_1_separator'");
    View view;
    view = Utils.findRequiredView(source, R.id.confirm_button, "method 'onUpdateClick'");
    confirmButton = view;
    // DebouncingOnClickListener ignores a click that comes right after another, so rapid taps
    // reach onUpdateClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUpdateClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FirmwareDownloadDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.firmwareRadios_0 = null;
    target.firmwareRadios_1 = null;
    target.firmwareRadios_2 = null;
    target.firmware_list_1_separator = null;

    // Removing the listener stops the button from calling into the fragment after unbind.
    confirmButton.setOnClickListener(null);
    confirmButton = null;
  }
}
