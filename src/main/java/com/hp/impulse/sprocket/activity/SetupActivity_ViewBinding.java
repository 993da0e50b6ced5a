/*
 * Binds SetupActivity's pager, Next/Done label and popup overlay from a view tree and attaches
 * debounced click listeners that call onNextDoneClick, onPopupClick and onPrevClick. unbind clears
 * those fields and listeners and may run only once per binding.
 */
package com.hp.impulse.sprocket.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hp.impulse.sprocket.R;

public class SetupActivity_ViewBinding implements Unbinder {
  private SetupActivity target;

  private View nextDoneView;
  private View popupView;
  private View prevView;

  public SetupActivity_ViewBinding(SetupActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  public SetupActivity_ViewBinding(final SetupActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup is required; a missing id fails here with the quoted description in the error.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.setup_pager, "field 'mViewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.setup_txt_next_or_done, "field 'mSetupButtonNextDone' and method 'onNextDoneClick'");
    target.mSetupButtonNextDone = Utils.castView(view, R.id.setup_txt_next_or_done, "field 'mSetupButtonNextDone'", TextView.class);
    nextDoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextDoneClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setup_popup, "field 'popupSetup' and method 'onPopupClick'");
    target.popupSetup = Utils.castView(view, R.id.setup_popup, "field 'popupSetup'", RelativeLayout.class);
    popupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPopupClick(p0);
      }
    });
    // The Prev view has no field on the activity; the reference is kept only so unbind can detach
    // its listener.
    view = Utils.findRequiredView(source, R.id.setup_txt_prev, "method 'onPrevClick'");
    prevView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPrevClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SetupActivity target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mSetupButtonNextDone = null;
    target.popupSetup = null;

    nextDoneView.setOnClickListener(null);
    nextDoneView = null;
    popupView.setOnClickListener(null);
    popupView = null;
    prevView.setOnClickListener(null);
    prevView = null;
  }
}
