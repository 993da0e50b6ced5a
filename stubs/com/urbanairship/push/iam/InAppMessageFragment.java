// Stand-in for Urban Airship's first-generation InAppMessageFragment (com.urbanairship.push.iam, the
// push and in-app messaging SDK), which no registry serves: a fragment that shows an in-app message
// and removes itself when dismissed.
package com.urbanairship.push.iam;

import android.app.Fragment;

public class InAppMessageFragment extends Fragment {

    private boolean dismissed;

    /**
     * animate is ignored; the SDK's fragment animates its exit when true.
     */
    public void dismiss(boolean animate) {
        if (dismissed) {
            return;
        }
        dismissed = true;
        if (getFragmentManager() != null && isAdded()) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    public boolean isDismissed() {
        return dismissed;
    }
}
