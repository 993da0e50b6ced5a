/*
 * Binds NoDevicesFragment's two text views and its technical information container. A debounced
 * click on the container calls techInfoClick with the clicked view. unbind nulls the three fields
 * and removes the listener, and throws if called a second time.
 */
package com.hp.impulse.sprocket.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hp.impulse.sprocket.R;

public class NoDevicesFragment_ViewBinding implements Unbinder {
  private NoDevicesFragment target;

  /**
   * Kept so unbind can remove the click listener from the container.
   */
  private View view7f0a0842;

  public NoDevicesFragment_ViewBinding(final NoDevicesFragment target, View source) {
    this.target = target;

    View view;
    target.noDevicesText = Utils.findRequiredViewAsType(source, R.id.NoDevices, "field 'noDevicesText'", TextView.class);
    target.ensureDevicesText = Utils.findRequiredViewAsType(source, R.id.EnsureBt, "field 'ensureDevicesText'", TextView.class);
    // One lookup serves both the techInfoView field and the click handler, so the description
    // names both.
    view = Utils.findRequiredView(source, R.id.tech_info_no_printer_container, "field 'techInfoView' and method 'techInfoClick'");
    target.techInfoView = view;
    view7f0a0842 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.techInfoClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    NoDevicesFragment target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.noDevicesText = null;
    target.ensureDevicesText = null;
    target.techInfoView = null;

    view7f0a0842.setOnClickListener(null);
    view7f0a0842 = null;
  }
}
