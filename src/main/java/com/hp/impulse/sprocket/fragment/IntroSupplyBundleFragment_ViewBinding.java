/*
 * Connects an IntroSupplyBundleFragment to its layout: it assigns eight view fields and installs
 * handlers for the enroll, close, how-it-works, terms and checkbox views. A view with a handler is
 * found untyped, then cast for its field, and kept in a private field so unbind can remove its
 * listener. Every lookup is required, so a missing or mistyped view fails while the binding is
 * built, naming the field or method in the error. unbind nulls the fields, then detaches each
 * listener, and it may run only once.
 */
package com.hp.impulse.sprocket.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.view.HPButton;
import com.hp.impulse.sprocket.view.HPTextView;

public class IntroSupplyBundleFragment_ViewBinding implements Unbinder {
  private IntroSupplyBundleFragment target;

  /**
   * These views are kept only to detach their listeners; the fragment's own fields are cleared
   * separately.
   */
  private View viewButtonEnrollLater;

  private View viewButtonEnrollNow;

  private View viewSupplyBundleClose;

  private View viewHowItWorksButton;

  private View viewAcceptTermsAndConditions;

  private View viewTermsAndConditionsButton;

  public IntroSupplyBundleFragment_ViewBinding(final IntroSupplyBundleFragment target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.button_enroll_later, "field 'buttonEnrollLatter' and method 'onEnrollLaterClick'");
    target.buttonEnrollLatter = Utils.castView(view, R.id.button_enroll_later, "field 'buttonEnrollLatter'", HPButton.class);
    viewButtonEnrollLater = view;
    // Debouncing listeners ignore repeat clicks until the main thread has handled the first, so a
    // quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEnrollLaterClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_enroll_now, "field 'buttonEnrollNow' and method 'onEnrollNowClick'");
    target.buttonEnrollNow = Utils.castView(view, R.id.button_enroll_now, "field 'buttonEnrollNow'", HPButton.class);
    viewButtonEnrollNow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEnrollNowClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.supply_bundle_close, "field 'buttonClose' and method 'onCloseClick'");
    target.buttonClose = Utils.castView(view, R.id.supply_bundle_close, "field 'buttonClose'", HPButton.class);
    viewSupplyBundleClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.how_it_works_button, "field 'howItWorksButton' and method 'onHowItWorksButtonClick'");
    target.howItWorksButton = Utils.castView(view, R.id.how_it_works_button, "field 'howItWorksButton'", HPButton.class);
    viewHowItWorksButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHowItWorksButtonClick();
      }
    });
    // The row layout has no handler, so it is found already typed and is not kept for unbind.
    target.accept_terms_and_conditions_layout = Utils.findRequiredViewAsType(source, R.id.accept_terms_and_conditions_layout, "field 'accept_terms_and_conditions_layout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.accept_terms_and_conditions, "field 'accept_terms_and_conditions', method 'onAcceptTermsCheckedChanged', and method 'saveCheckStatusClick'");
    target.accept_terms_and_conditions = Utils.castView(view, R.id.accept_terms_and_conditions, "field 'accept_terms_and_conditions'", CheckBox.class);
    // The checkbox gets two listeners. A tap toggles the state and fires the checked-change
    // listener first, then the click listener, so saveCheckStatusClick sees the new value;
    // setChecked from code fires only the first.
    viewAcceptTermsAndConditions = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onAcceptTermsCheckedChanged(p1);
      }
    });
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveCheckStatusClick();
      }
    });
    target.termsAndConditionsContainer = Utils.findRequiredViewAsType(source, R.id.terms_and_conditions_container, "field 'termsAndConditionsContainer'", LinearLayout.class);
    target.termsAndConditionsText = Utils.findRequiredViewAsType(source, R.id.terms_and_conditions_text, "field 'termsAndConditionsText'", HPTextView.class);
    // The terms button only has a handler, so no fragment field is assigned for it.
    view = Utils.findRequiredView(source, R.id.terms_and_conditions_button, "method 'onClickTermsAndConditions'");
    viewTermsAndConditionsButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTermsAndConditions();
      }
    });
  }

  @Override
  public void unbind() {
    IntroSupplyBundleFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Listener removal below uses the kept views, which stay valid even after the fragment's
    // fields are nulled.
    target.buttonEnrollLatter = null;
    target.buttonEnrollNow = null;
    target.buttonClose = null;
    target.howItWorksButton = null;
    target.accept_terms_and_conditions_layout = null;
    target.accept_terms_and_conditions = null;
    target.termsAndConditionsContainer = null;
    target.termsAndConditionsText = null;

    viewButtonEnrollLater.setOnClickListener(null);
    viewButtonEnrollLater = null;
    viewButtonEnrollNow.setOnClickListener(null);
    viewButtonEnrollNow = null;
    viewSupplyBundleClose.setOnClickListener(null);
    viewSupplyBundleClose = null;
    viewHowItWorksButton.setOnClickListener(null);
    viewHowItWorksButton = null;
    ((CompoundButton) viewAcceptTermsAndConditions).setOnCheckedChangeListener(null);
    // Both checkbox listeners must go; clearing only the click listener would leave
    // onAcceptTermsCheckedChanged reachable after unbind.
    viewAcceptTermsAndConditions.setOnClickListener(null);
    viewAcceptTermsAndConditions = null;
    viewTermsAndConditionsButton.setOnClickListener(null);
    viewTermsAndConditionsButton = null;
  }
}
