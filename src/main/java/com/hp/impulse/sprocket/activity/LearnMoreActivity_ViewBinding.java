/*
 * Connects LearnMoreActivity's bound field and its two click handlers to views in the layout, and
 * disconnects them in unbind. Each click passes through a DebouncingOnClickListener before it
 * reaches the activity method. The views are kept in fields so that unbind can remove their
 * listeners.
 */
package com.hp.impulse.sprocket.activity;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hp.impulse.sprocket.R;

public class LearnMoreActivity_ViewBinding implements Unbinder {
  private LearnMoreActivity target;

  private View view2131361990;

  private View view2131363160;

  public LearnMoreActivity_ViewBinding(LearnMoreActivity target) {
    // With no source view given, lookups search the whole window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public LearnMoreActivity_ViewBinding(final LearnMoreActivity target, View source) {
    this.target = target;

    View view;
    // The quoted description names the field in the failure that occurs when the id is missing or
    // has another type.
    target.layoutBuyingBattery = Utils.findRequiredViewAsType(source, R.id.buying_batt_layout, "field 'layoutBuyingBattery'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.button, "method 'onNextClick'");
    view2131361990 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.okButton, "method 'closeLearnMore'");
    view2131363160 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeLearnMore(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LearnMoreActivity target = this.target;
    // A second unbind fails here, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutBuyingBattery = null;

    // Removing the listeners stops clicks from reaching an activity whose bindings are gone.
    view2131361990.setOnClickListener(null);
    view2131361990 = null;
    view2131363160.setOnClickListener(null);
    view2131363160 = null;
  }
}
