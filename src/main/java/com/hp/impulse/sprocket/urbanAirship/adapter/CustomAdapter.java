/*
 * Shows banner in-app messages of three custom kinds as a CustomInAppFragment instead of a
 * standard banner view. Airship polls isReady, and once an activity is resumed the adapter adds
 * the fragment to the first resumed activity's content view and reports ready. onPrepare,
 * onDisplay and onFinish do no work. The fragment's text comes from the banner body, and its icon,
 * button text and action come from message extras chosen by the type string passed to newAdapter.
 */
package com.hp.impulse.sprocket.urbanAirship.adapter;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.util.Base64;

import com.hp.impulse.sprocket.urbanAirship.fragment.CustomInAppFragment;
import com.hp.impulse.sprocket.util.Log;
import com.urbanairship.iam.DisplayHandler;
import com.urbanairship.iam.InAppActivityMonitor;
import com.urbanairship.iam.InAppMessage;
import com.urbanairship.iam.InAppMessageAdapter;
import com.urbanairship.iam.TextInfo;
import com.urbanairship.iam.assets.Assets;
import com.urbanairship.iam.banner.BannerDisplayContent;
import com.urbanairship.json.JsonValue;

public class CustomAdapter implements InAppMessageAdapter {

    private static final String TAG = "CustomAdapter";

    private InAppMessage inAppMessage;
    private String mMessageType;

    /**
     * newAdapter checks displayContent, but it is not kept here. The body is read again from the
     * message at display time.
     */
    private CustomAdapter(InAppMessage message, BannerDisplayContent displayContent, String messageType) {
        this.inAppMessage = message;
        this.mMessageType = messageType;
    }

    @Override
    public int onPrepare(Context context, Assets assets) {
        return 0;
    }

    @Override
    public boolean isReady(Context context) {
        // The flag is true when no activity is resumed. The fragment is added in the same call
        // that returns true, so isReady itself shows the message.
        boolean isFragmentShown = InAppActivityMonitor.shared(context).getResumedActivities().isEmpty();
        if(!isFragmentShown) {
            displayMessage(InAppActivityMonitor.shared(context).getResumedActivities().get(0));
        }

        return !isFragmentShown;
    }

    private void displayMessage(Activity activity) {
        // A missing body only logs an error. isReady still returns true, so nothing is shown for
        // this message.
        TextInfo customInAppMessageTextInfo = ((BannerDisplayContent)inAppMessage.getDisplayContent()).getBody();
        if (customInAppMessageTextInfo != null) {
            String text = customInAppMessageTextInfo.getText();
            CustomInAppFragment customInAppFragment = getFragment(mMessageType, text);
            FragmentManager fragmentManager = activity.getFragmentManager();
            // commitAllowingStateLoss lets the add go through even after the activity has saved
            // its state, though the fragment may then be lost on restore. With no back-stack
            // entry, Back does not pop it.
            fragmentManager.beginTransaction()
                    .add(android.R.id.content, customInAppFragment)
                    .disallowAddToBackStack()
                    .commitAllowingStateLoss();
        } else {
            Log.e("SPROCKET_LOG", "CustomAdapter:displayMessage:48 ");
        }
    }

    private CustomInAppFragment getFragment(String messageType, String text) {
        CustomInAppFragment customInAppFragment;
        // Each case reads different extras. no_space_type needs a Base64 icon plus button text and
        // action. catalog_update_type needs only the Base64 icon. image_received_type takes an
        // integer drawable id, which becomes 0 when the value is not a number.
        switch (messageType) {
            case "no_space_type":
                JsonValue analyticsCategory = inAppMessage.getExtras().get("custom_inapp_message_icon");
                byte[] decodedIcon = Base64.decode(analyticsCategory.getString(), 0);

                JsonValue analyticsButtonText = inAppMessage.getExtras().get("custom_inapp_message_button_text");
                String buttonText = analyticsButtonText.getString();

                JsonValue analyticsButtonAction = inAppMessage.getExtras().get("custom_inapp_message_button_action");
                String buttonAction = analyticsButtonAction.getString();

                customInAppFragment = CustomInAppFragment.newInstance(inAppMessage,
                        text,
                        decodedIcon,
                        buttonText,
                        buttonAction);
                break;
            case "catalog_update_type":
                analyticsCategory = inAppMessage.getExtras().get("custom_inapp_message_icon");
                decodedIcon = Base64.decode(analyticsCategory.getString(), 0);

                customInAppFragment = CustomInAppFragment.newInstance(inAppMessage,
                        text,
                        decodedIcon);
                break;
            case "image_received_type":
                analyticsCategory = inAppMessage.getExtras().get("custom_inapp_message_drawable_icon");
                customInAppFragment = CustomInAppFragment.newInstance(inAppMessage,
                        text,
                        analyticsCategory.getInt(0));
                break;
            // Any other type leaves the fragment null. The factory passes only the three handled
            // types to this adapter.
            default:
                customInAppFragment = null;
        }

        return customInAppFragment;
    }

    /**
     * Throws IllegalArgumentException when the message has no display content. The cast assumes
     * banner content.
     */
    public static InAppMessageAdapter newAdapter(InAppMessage message, String messageType) {
        BannerDisplayContent displayContent = (BannerDisplayContent) message.getDisplayContent();
        if (displayContent == null) {
            throw new IllegalArgumentException("Invalid message for adapter: " + message);
        }
        return new CustomAdapter(message, displayContent, messageType);
    }

    /**
     * Display happens in isReady, so the DisplayHandler is not used here.
     */
    @Override
    public void onDisplay(Context context, DisplayHandler displayHandler) {
    }

    @Override
    public void onFinish(Context context) {
    }

}
