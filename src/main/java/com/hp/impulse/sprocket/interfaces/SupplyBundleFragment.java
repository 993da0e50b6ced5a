/*
 * Base fragment for the supply bundle flow. Each navigation and toolbar helper casts the host
 * activity to SupplyBundleActivity and delegates to it, so subclasses must be attached to that
 * activity. getController is the only helper that checks for a missing activity; it logs and
 * returns null, while the others require an attached activity. updateToolbar lets only the topmost
 * fragment drive the toolbar, and forces it hidden while the controller has no address info.
 */
package com.hp.impulse.sprocket.interfaces;

import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.activity.SupplyBundleActivity;
import com.hp.impulse.sprocket.controller.SupplyBundleController;
import com.hp.impulse.sprocket.util.AnimatorUtil;
import com.hp.impulse.sprocket.util.FragmentUtil;
import com.hp.impulse.sprocket.util.Log;

public abstract class SupplyBundleFragment extends Fragment {
    /**
     * Subclasses set this to ask for the toolbar. updateToolbar may reset it to false, and that
     * reset stays in place for later calls.
     */
    protected boolean showToolbar = false;
    public SupplyBundleFragment() {
        super();
    }

    public void goToIntro() {
        // The no-argument form always puts the intro on the back stack.
        goToIntro(true);
    }

    public void goToIntro(boolean addToBackStack) {
        SupplyBundleActivity activity = getSupplyBundleActivity();
        activity.startIntroFragment(addToBackStack);
    }

    public void goToHowItWorks() {
        SupplyBundleActivity activity = getSupplyBundleActivity();
        activity.startHowItWorksFragment(true);
    }

    public void goToContactInfo(Boolean showStatusView) {
        SupplyBundleActivity activity = getSupplyBundleActivity();
        activity.startContactInfoFragment(showStatusView, true);
    }

    public SupplyBundleController getController() {
        SupplyBundleController controller = null;
        SupplyBundleActivity activity = getSupplyBundleActivity();

        if (activity != null) {
            controller = activity.getController();
        } else {
            Log.e("SPROCKET_LOG", "SupplyBundleFragment:getController:null activity");
        }

        return controller;
    }

    public void close() {
        SupplyBundleActivity activity = getSupplyBundleActivity();
        activity.close();
    }

    public void updateBundleButton(boolean showBundleButton) {
        SupplyBundleActivity activity = getSupplyBundleActivity();
        activity.updateBundleButton(showBundleButton);
    }

    public void redirectNeedHelp() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Opens the help URL from string resources in whatever app handles ACTION_VIEW, then
        // applies the forward slide transition.
        intent.setData(Uri.parse(getString(R.string.need_help_link_url)));
        startActivity(intent);
        AnimatorUtil.addSlideOverReadingForwardAnimation(getActivity());
    }

    public void updateToolbar() {
        Fragment topFragment = FragmentUtil.getTopFragment(getFragmentManager());

        // Only the fragment on top of the fragment manager changes the toolbar, so fragments
        // beneath it cannot override it.
        if(this.equals(topFragment)) {
            SupplyBundleActivity activity = (SupplyBundleActivity) getActivity();

            // With no address info, the toolbar is hidden even if the subclass asked for it. If
            // the activity or controller is null, this check is skipped and showToolbar is used as
            // it is.
            if(activity != null && activity.getController() != null && activity.getController().getAddressInfo() == null) {
                showToolbar = false;
            }

            if(showToolbar) {
                activity.showToolbar();
            } else {
                activity.hideToolbar();
            }
        }
    }

    public SupplyBundleActivity getSupplyBundleActivity() {
        return (SupplyBundleActivity) getActivity();
    }
}
