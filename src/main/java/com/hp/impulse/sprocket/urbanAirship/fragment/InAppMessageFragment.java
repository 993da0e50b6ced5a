/*
 * Supplies a base for in-app message fragments on the platform Fragment class. Subclasses pass the
 * output of createArgs to setArguments, getMessage reads the message back, and dismiss takes the
 * fragment out of its activity only once.
 */
package com.hp.impulse.sprocket.urbanAirship.fragment;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;

import com.urbanairship.iam.InAppMessage;

/**
 * Base of the app's in-app message fragments: the message travels in the arguments, and dismiss
 * removes the fragment from its activity (with the given exit animation, 0 for none) once.
 */
public class InAppMessageFragment extends Fragment {

    private static final String KEY_MESSAGE = "in_app_message";
    private static final String KEY_DISMISS_ANIMATION = "dismiss_animation";

    private boolean isDismissed;

    protected static Bundle createArgs(InAppMessage message, int dismissAnimation) {
        Bundle args = new Bundle();
        args.putParcelable(KEY_MESSAGE, message);
        args.putInt(KEY_DISMISS_ANIMATION, dismissAnimation);
        return args;
    }

    public InAppMessage getMessage() {
        return getArguments() == null ? null : getArguments().getParcelable(KEY_MESSAGE);
    }

    public boolean isDismissed() {
        return isDismissed;
    }

    public void dismiss(boolean animate) {
        if (isDismissed) {
            return;
        }
        // Set before the attachment check, so a dismiss on a detached fragment still counts and
        // later calls return at once.
        isDismissed = true;
        if (getFragmentManager() == null || !isAdded()) {
            return;
        }
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        int animation = getArguments() == null ? 0 : getArguments().getInt(KEY_DISMISS_ANIMATION);
        // Only the exit animation is set, with 0 for enter meaning none; when animate is false or
        // no animation was stored, the removal is instant.
        if (animate && animation != 0) {
            transaction.setCustomAnimations(0, animation);
        }
        // commitAllowingStateLoss lets a dismiss after the activity saved its state go through
        // instead of throwing.
        transaction.remove(this).commitAllowingStateLoss();
    }
}
