/*
 * Connects TestSupplyBundleActivity's serial-number input and output text view to its layout. It
 * also attaches the four button click listeners to clearOutput, sendRequestToken,
 * sendRequestEligible and sendRequestResupply. Each view is found by id in a required lookup and
 * assigned to the activity's public field. The button views are stored so that unbind can detach
 * their listeners and clear every reference it set.
 */
package com.hp.impulse.sprocket.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hp.impulse.sprocket.R;

public class TestSupplyBundleActivity_ViewBinding implements Unbinder {
  private TestSupplyBundleActivity target;

  private View clearButtonView;
  private View tokenButtonView;
  private View eligibleButtonView;
  private View resupplyButtonView;

  public TestSupplyBundleActivity_ViewBinding(TestSupplyBundleActivity target) {
    // The decor view is used as the search root, so every view in the activity's window can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  public TestSupplyBundleActivity_ViewBinding(final TestSupplyBundleActivity target, View source) {
    this.target = target;

    View view;
    target.serialNumber = Utils.findRequiredViewAsType(source, R.id.serial_number, "field 'serialNumber'", EditText.class);
    target.output = Utils.findRequiredViewAsType(source, R.id.output, "field 'output'", TextView.class);
    // Buttons bound only to a method are found without a type cast, because just their click
    // listener is needed.
    view = Utils.findRequiredView(source, R.id.button_clear, "method 'clearOutput'");
    clearButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearOutput();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_token, "method 'sendRequestToken'");
    tokenButtonView = view;
    // Debouncing keeps a rapid double tap from enqueuing the same network request twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendRequestToken();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_eligible, "method 'sendRequestEligible'");
    eligibleButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendRequestEligible();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_resupply, "method 'sendRequestResupply'");
    resupplyButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendRequestResupply();
      }
    });
  }

  @Override
  public void unbind() {
    TestSupplyBundleActivity target = this.target;
    // A repeated unbind fails fast, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.serialNumber = null;
    target.output = null;

    // Each listener is detached before its reference is dropped, so the buttons no longer capture
    // the activity.
    clearButtonView.setOnClickListener(null);
    clearButtonView = null;
    tokenButtonView.setOnClickListener(null);
    tokenButtonView = null;
    eligibleButtonView.setOnClickListener(null);
    eligibleButtonView = null;
    resupplyButtonView.setOnClickListener(null);
    resupplyButtonView = null;
  }
}
