/*
 * View binding that finds bt_close and bt_settings in the source view and routes their clicks
 * through debouncing listeners to onClickClose and onClickSettings. unbind detaches both listeners
 * and drops all references; it can run only once.
 */
package com.hp.impulse.sprocket.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hp.impulse.sprocket.R;

public class CameraAccessActivity_ViewBinding implements Unbinder {
  private CameraAccessActivity target;

  private View view2131362028;

  private View view2131362041;

  public CameraAccessActivity_ViewBinding(CameraAccessActivity target) {
    // The window's decor view is the root searched for the two buttons.
    this(target, target.getWindow().getDecorView());
  }

  public CameraAccessActivity_ViewBinding(final CameraAccessActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks this id; the description string names the method
    // for that error.
    view = Utils.findRequiredView(source, R.id.bt_close, "method 'onClickClose'");
    view2131362028 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickClose();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_settings, "method 'onClickSettings'");
    view2131362041 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSettings();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131362028.setOnClickListener(null);
    view2131362028 = null;
    view2131362041.setOnClickListener(null);
    view2131362041 = null;
  }
}
