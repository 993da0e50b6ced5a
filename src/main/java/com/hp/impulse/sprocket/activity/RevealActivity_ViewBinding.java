/*
 * Binds RevealActivity's three buttons and its message bar from the layout, and forwards clicks on
 * the three buttons and the change view to the activity's handlers, passing along the clicked
 * view. The constructor keeps each clicked view so unbind can detach its listener after nulling
 * the activity's fields. unbind throws if it is called a second time.
 */
package com.hp.impulse.sprocket.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.view.HPButton;

public class RevealActivity_ViewBinding implements Unbinder {
  private RevealActivity target;

  private View viewButtonNegative;

  private View viewButtonPositive;

  private View viewButtonEnabled;

  private View viewChange;

  /**
   * Each lookup throws if its id is missing, so the layout must contain all five ids.
   */
  public RevealActivity_ViewBinding(final RevealActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.button_negative, "field 'buttonNegative' and method 'onClickNegative'");
    target.buttonNegative = Utils.castView(view, R.id.button_negative, "field 'buttonNegative'", HPButton.class);
    viewButtonNegative = view;
    // The debouncing listener drops clicks until the main thread runs again, so a quick double tap
    // reaches onClickNegative once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickNegative(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_positive, "field 'buttonPositive' and method 'onClickPositive'");
    target.buttonPositive = Utils.castView(view, R.id.button_positive, "field 'buttonPositive'", HPButton.class);
    viewButtonPositive = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickPositive(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_enabled, "field 'buttonEnabled' and method 'OnClickEnabled'");
    target.buttonEnabled = Utils.castView(view, R.id.button_enabled, "field 'buttonEnabled'", HPButton.class);
    viewButtonEnabled = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClickEnabled(v);
      }
    });
    // messageBar is typed as a plain View, so no cast is needed, and it gets no listener.
    target.messageBar = Utils.findRequiredView(source, R.id.message_bar, "field 'messageBar'");
    // The change view has no activity field; it is kept here only so unbind can remove its
    // listener.
    view = Utils.findRequiredView(source, R.id.change, "method 'OnClickChange'");
    viewChange = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClickChange(v);
      }
    });
  }

  @Override
  public void unbind() {
    RevealActivity target = this.target;
    // target also marks whether the binder is bound: null means unbind already ran, so a repeat
    // call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.buttonNegative = null;
    target.buttonPositive = null;
    target.buttonEnabled = null;
    target.messageBar = null;

    // Listeners are removed through this binder's own references because the activity fields were
    // nulled just above, and the change view never had one.
    viewButtonNegative.setOnClickListener(null);
    viewButtonNegative = null;
    viewButtonPositive.setOnClickListener(null);
    viewButtonPositive = null;
    viewButtonEnabled.setOnClickListener(null);
    viewButtonEnabled = null;
    viewChange.setOnClickListener(null);
    viewChange = null;
  }
}
