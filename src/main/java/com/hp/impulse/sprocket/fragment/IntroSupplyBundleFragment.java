/*
 * Intro screen of the supply bundle flow: the user can accept terms and enroll now, enroll later,
 * close or read how it works, and each choice logs a metric. onCreate builds an
 * IntroSupplyBundlePresenter over the host SupplyBundleActivity's controller, so the host must be
 * that class. The terms checkbox state lives in the controller: it is read back in onCreateView
 * and onResume and written on checkbox taps. updateEnrollNow keeps the enroll-now button in step
 * with it, and initializeLayout switches between the pre-enrolled and enrolment layouts.
 */
package com.hp.impulse.sprocket.fragment;

import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.activity.SupplyBundleActivity;
import com.hp.impulse.sprocket.interfaces.SupplyBundleFragment;
import com.hp.impulse.sprocket.presenter.IntroSupplyBundlePresenter;
import com.hp.impulse.sprocket.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.sprocket.util.FontTextUtil;
import com.hp.impulse.sprocket.view.HPButton;
import com.hp.impulse.sprocket.view.HPTextView;

public class IntroSupplyBundleFragment extends SupplyBundleFragment {

  @BindView(R.id.button_enroll_later) HPButton buttonEnrollLatter;

  @BindView(R.id.button_enroll_now) HPButton buttonEnrollNow;

  @BindView(R.id.supply_bundle_close) HPButton buttonClose;

  @BindView(R.id.how_it_works_button) HPButton howItWorksButton;

  @BindView(R.id.accept_terms_and_conditions_layout) LinearLayout accept_terms_and_conditions_layout;

  @BindView(R.id.accept_terms_and_conditions) CheckBox accept_terms_and_conditions;

  @BindView(R.id.terms_and_conditions_container) LinearLayout termsAndConditionsContainer;

  @BindView(R.id.terms_and_conditions_text) HPTextView termsAndConditionsText;

  IntroSupplyBundlePresenter presenter;


  /**
   * Runs on each change of the checkbox, including setChecked calls from this class, but not when
   * the value set equals the current one.
   */
  @OnCheckedChanged(R.id.accept_terms_and_conditions)
  public void onAcceptTermsCheckedChanged(boolean checked) {
    updateEnrollNow(checked);
  }

  /**
   * Enabled uses the light label color and disabled the grey one; the background is reset either
   * way.
   */
  private void updateEnrollNow(boolean enabled) {
    buttonEnrollNow.setTextColor(
        enabled ? getResources().getColor(R.color.oobe_button_light_label) : getResources()
            .getColor(R.color.device_info_right_disabled));
    buttonEnrollNow.setBackground(getResources().getDrawable(R.drawable.oobe_button_light));
    buttonEnrollNow.setEnabled(enabled);
  }

  /**
   * Runs after the tap has toggled the box, so it stores the new value; setChecked calls from code
   * do not reach it.
   */
  @OnClick(R.id.accept_terms_and_conditions)
  public void saveCheckStatusClick() {
    if (getController() != null) {
      getController().storeTermsAndConditionsInfo(accept_terms_and_conditions.isChecked(),getContext());
    }
  }

  @OnClick(R.id.how_it_works_button)
  public void onHowItWorksButtonClick() {
    MetricsManager.getInstance(getContext()).sendEventHowItWorksBundle();
    presenter.goToHowItWorksFragment();
  }

  @OnClick(R.id.button_enroll_now)
  public void onEnrollNowClick() {
    MetricsManager.getInstance(getContext()).sendEventEnrollNowBundle();
    presenter.goToContactInfoFragment(false);
  }

  @OnClick(R.id.button_enroll_later)
  public void onEnrollLaterClick() {
    MetricsManager.getInstance(getContext()).sendEventEnrollLaterBundle();
    // Only an accepted state is stored here; an unchecked box leaves the stored value unchanged.
    if (accept_terms_and_conditions.isChecked()) {
      getController().storeTermsAndConditionsInfo(true, getContext());
    }
    getSupplyBundleActivity().storeIgnoreMissingContactInfoAsync();
    this.close();
  }

  @OnClick(R.id.supply_bundle_close)
  public void onCloseClick() {
    MetricsManager.getInstance(getContext()).sendEventCloseInfoBundle();
    getActivity().onBackPressed();
  }

  public static IntroSupplyBundleFragment newInstance() {
    return new IntroSupplyBundleFragment();
  }

  @Override public void onResume() {
    super.onResume();
    // initializeLayout sets enroll-now enabled from the presenter, then updateEnrollNow overrides
    // it with the stored value when a controller exists, so the two calls must stay in this order.
    initializeLayout(presenter.hasSubscription());
    if (getController() != null) {
      boolean checked = getController().getTermsAndConditionsInfo(getContext());
      accept_terms_and_conditions.setChecked(checked);
      updateEnrollNow(checked);
    }
  }

  public void initializeLayout(boolean preEnrolled) {
    if (preEnrolled) {
      buttonClose.setVisibility(View.VISIBLE);
      buttonEnrollNow.setVisibility(View.GONE);
      buttonEnrollLatter.setVisibility(View.GONE);
      termsAndConditionsContainer.setVisibility(View.VISIBLE);
      accept_terms_and_conditions_layout.setVisibility(View.GONE);
    } else {
      buttonClose.setVisibility(View.GONE);
      // Enroll-later visibility is not touched in this branch, so it keeps the state the layout or
      // an earlier pre-enrolled call left.
      buttonEnrollNow.setVisibility(View.GONE);
      buttonEnrollNow.setVisibility(View.VISIBLE);
      buttonEnrollNow.setEnabled(presenter.isAcceptTermsChecked());
      termsAndConditionsContainer.setVisibility(View.GONE);
      accept_terms_and_conditions_layout.setVisibility(View.VISIBLE);
    }
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    presenter = new IntroSupplyBundlePresenter(this, ((SupplyBundleActivity) getActivity()).getController());
    MetricsManager.getInstance(getContext()).changeScreen("Bundle Intro");
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    Log.d("SPROCKET_LOG", "IntroSupplyBundleFragment:: onCreateView");
    View view = inflater.inflate(R.layout.fragment_intro_supply_bundle, container, false);
    ButterKnife.bind(this, view);
    // The listeners are already installed by bind, so restoring the box here fires
    // onAcceptTermsCheckedChanged when the stored value differs.
    if (getController() != null) {
      accept_terms_and_conditions.setChecked(getController().getTermsAndConditionsInfo(getContext()));
    }
    return view;
  }

  @OnClick(R.id.terms_and_conditions_button) public void onClickTermsAndConditions() {
    ((SupplyBundleActivity) getActivity()).startTermsAndConditionsActivity(getView());
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    final SupplyBundleActivity activity = (SupplyBundleActivity) getActivity();

    // The terms title is wrapped in an anchor and inserted into the acceptance sentence. The
    // span's onClick, not the href, opens the terms and sends the metric.
    String link = String.format("<a href=\"#\">%s</a>", getString(R.string.terms_and_conditions));
    String taC = getString(R.string.accept_terms_and_conditions, link);

    FontTextUtil.setHtml(activity, termsAndConditionsText, taC, new ClickableSpan() {
      @Override
      public void onClick(View widget) {
        activity.startTermsAndConditionsActivity(widget);
        MetricsManager.getInstance(getContext()).sendEventTermsAndConditionsBundle();
      }
    });
  }
}
