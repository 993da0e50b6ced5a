/*
 * Answers the intro screen's questions from the supply bundle controller, namely whether the terms
 * were accepted and whether a subscription exists, and forwards navigation to the contact info or
 * how-it-works screens to the fragment.
 */
package com.hp.impulse.sprocket.presenter;

import android.content.Context;

import com.hp.impulse.sprocket.controller.SupplyBundleController;
import com.hp.impulse.sprocket.interfaces.SupplyBundleFragment;

public class IntroSupplyBundlePresenter {
    /**
     * The fragment's context, taken when the fragment makes the presenter in its onCreate.
     */
    private final Context context;
    private final SupplyBundleFragment fragment;
    private final SupplyBundleController controller;

    public IntroSupplyBundlePresenter(SupplyBundleFragment fragment, SupplyBundleController controller) {
        this.context = fragment.getContext();
        this.fragment = fragment;
        this.controller = controller;
    }

    /**
     * A null controller yields false, the same as unchecked terms.
     */
    public boolean isAcceptTermsChecked() {
        boolean isChecked = false;
        if (controller != null) {
            isChecked = controller.getTermsAndConditionsInfo(context);
        }
        return isChecked;
    }

    /**
     * A subscription counts as existing when the controller holds stored contact info; a null
     * controller means none.
     */
    public boolean hasSubscription() {
        return controller != null && controller.getContactInfo() != null;
    }

    public void goToContactInfoFragment(boolean showStatusView) {
        fragment.goToContactInfo(showStatusView);
    }

    public void goToHowItWorksFragment() {
        fragment.goToHowItWorks();
    }
}
