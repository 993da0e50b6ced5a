/*
 * Displays buy-paper in-app messages by adding a CustomBuyPaperInAppFragment, built from the whole
 * message, to the first resumed activity. This happens inside isReady as soon as any activity is
 * resumed. Unlike the other custom adapters, newAdapter does not check the display content before
 * building the adapter.
 */
package com.hp.impulse.sprocket.urbanAirship.adapter;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;

import com.hp.impulse.sprocket.urbanAirship.fragment.CustomBuyPaperInAppFragment;
import com.urbanairship.iam.DisplayHandler;
import com.urbanairship.iam.InAppActivityMonitor;
import com.urbanairship.iam.InAppMessage;
import com.urbanairship.iam.InAppMessageAdapter;
import com.urbanairship.iam.assets.Assets;

public class CustomBuyPaperAdapter implements InAppMessageAdapter {

    private InAppMessage inAppMessage;

    private CustomBuyPaperAdapter(InAppMessage message) {
        this.inAppMessage = message;
    }

    @Override
    public int onPrepare(Context context, Assets assets) {
        return 0;
    }

    @Override
    public boolean isReady(Context context) {
        // While no activity is resumed, isReady returns false and shows nothing. On the first call
        // with one resumed, it adds the fragment and returns true.
        boolean isFragmentShown = InAppActivityMonitor.shared(context).getResumedActivities().isEmpty();
        if(!isFragmentShown) {
            displayMessage(InAppActivityMonitor.shared(context).getResumedActivities().get(0));
        }

        return !isFragmentShown;
    }

    private void displayMessage(Activity activity) {
        CustomBuyPaperInAppFragment customBuyPaperInAppFragment = CustomBuyPaperInAppFragment.newInstance(inAppMessage);
        FragmentManager fragmentManager = activity.getFragmentManager();
        // Added over android.R.id.content with no back-stack entry, and committed even if the
        // activity has already saved its state.
        fragmentManager.beginTransaction()
                .add(android.R.id.content, customBuyPaperInAppFragment)
                .disallowAddToBackStack()
                .commitAllowingStateLoss();
    }

    public static InAppMessageAdapter newAdapter(InAppMessage message) {
        return new CustomBuyPaperAdapter(message);
    }

    @Override
    public void onDisplay(Context context, DisplayHandler displayHandler) {
    }

    @Override
    public void onFinish(Context context) {
    }

}
