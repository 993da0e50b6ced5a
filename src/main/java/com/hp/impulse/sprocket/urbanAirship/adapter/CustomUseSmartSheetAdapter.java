/*
 * Displays smart-sheet in-app messages as a CustomUseSmartSheetInAppFragment added to the content
 * view of the first resumed activity. The fragment receives the whole message, and the adapter
 * reads no extras itself. All display work happens in isReady, and the lifecycle callbacks are
 * left empty.
 */
package com.hp.impulse.sprocket.urbanAirship.adapter;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;

import com.hp.impulse.sprocket.urbanAirship.fragment.CustomUseSmartSheetInAppFragment;
import com.urbanairship.iam.DisplayHandler;
import com.urbanairship.iam.InAppActivityMonitor;
import com.urbanairship.iam.InAppMessage;
import com.urbanairship.iam.InAppMessageAdapter;
import com.urbanairship.iam.assets.Assets;
import com.urbanairship.iam.banner.BannerDisplayContent;

public class CustomUseSmartSheetAdapter implements InAppMessageAdapter {

    private InAppMessage inAppMessage;

    private CustomUseSmartSheetAdapter(InAppMessage message) {
        this.inAppMessage = message;
    }

    @Override
    public int onPrepare(Context context, Assets assets) {
        return 0;
    }

    @Override
    public boolean isReady(Context context) {
        // An empty list means no activity is resumed, so it returns false and Airship can ask
        // again later. Otherwise the fragment is added now and true is returned.
        boolean isFragmentShown = InAppActivityMonitor.shared(context).getResumedActivities().isEmpty();
        if(!isFragmentShown) {
            displayMessage(InAppActivityMonitor.shared(context).getResumedActivities().get(0));
        }

        return !isFragmentShown;
    }

    private void displayMessage(Activity activity) {
        CustomUseSmartSheetInAppFragment customUseSmartSheetInAppFragment = CustomUseSmartSheetInAppFragment.newInstance(inAppMessage);
        FragmentManager fragmentManager = activity.getFragmentManager();
        // Adds the fragment over the whole content view with no back-stack entry, committing even
        // after the activity has saved its state.
        fragmentManager.beginTransaction()
                .add(android.R.id.content, customUseSmartSheetInAppFragment)
                .disallowAddToBackStack()
                .commitAllowingStateLoss();
    }

    public static InAppMessageAdapter newAdapter(InAppMessage message) {
        // The display content is cast to banner content and checked only for null. A message
        // without content makes newAdapter throw IllegalArgumentException, which propagates out of
        // the factory's createAdapter.
        BannerDisplayContent displayContent = (BannerDisplayContent) message.getDisplayContent();
        if (displayContent == null) {
            throw new IllegalArgumentException("Invalid message for adapter: " + message);
        }
        return new CustomUseSmartSheetAdapter(message);
    }

    @Override
    public void onDisplay(Context context, DisplayHandler displayHandler) {
    }

    @Override
    public void onFinish(Context context) {
    }

}
