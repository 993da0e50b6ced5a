/*
 * Chooses the adapter that displays each banner in-app message, based on its body text and its
 * InAppMessageType extra. A body matching the fixed trigger text is shown through
 * InAppNotificationHelper instead. That path, like a missing or unknown type, hands back an
 * EmptyAdapter that shows nothing of its own.
 */
package com.hp.impulse.sprocket.urbanAirship;

import com.hp.impulse.sprocket.ApplicationController;
import com.hp.impulse.sprocket.urbanAirship.adapter.CustomAdapter;
import com.hp.impulse.sprocket.urbanAirship.adapter.CustomBuyPaperAdapter;
import com.hp.impulse.sprocket.urbanAirship.adapter.CustomUseSmartSheetAdapter;
import com.hp.impulse.sprocket.urbanAirship.adapter.EmptyAdapter;
import com.urbanairship.iam.InAppMessage;
import com.urbanairship.iam.InAppMessageAdapter;
import com.urbanairship.iam.TextInfo;
import com.urbanairship.iam.banner.BannerDisplayContent;

public class SprocketInAppMessageFragmentFactory implements InAppMessageAdapter.Factory {

    private final String REMOTE_BUY_PAPER_TEXT_TRIGGER = "Hi, do you need more HP ZINK Photo Paper?";

    @Override
    public InAppMessageAdapter createAdapter(InAppMessage message) {
        // Checked first, so a message with the trigger text never reaches the type switch, even if
        // it carries an InAppMessageType extra.
        if (isRemoteBuyPaperInAppNotification(message)) {
            InAppNotificationHelper.showInAppNotification(InAppNotificationHelper.createBuyPaperInAppNotification(ApplicationController.getApplicationContextResources()));
        } else if (message != null && message.getExtras().get("InAppMessageType") != null) {
            // getString("") gives an empty string for a non-string value. That string matches no
            // case and falls through to the EmptyAdapter.
            String extraValue = message.getExtras().get("InAppMessageType").getString("");
            switch (extraValue) {
                case "no_space_type":
                case "catalog_update_type":
                case "image_received_type":
                    return CustomAdapter.newAdapter(message, extraValue);
                case "use_smartsheet_type":
                    return CustomUseSmartSheetAdapter.newAdapter(message);
                case "buy_paper_type":
                    return CustomBuyPaperAdapter.newAdapter(message);
            }
        }

        return EmptyAdapter.newAdapter();
    }

    /**
     * True only when the body text equals the trigger text, ignoring case. A null message, display
     * content or body each gives false. The cast assumes banner content, which matches the
     * "banner" registration in SprocketAutoPilot.
     */
    private boolean isRemoteBuyPaperInAppNotification(InAppMessage message) {
        if (message != null) {
            BannerDisplayContent displayContent = (BannerDisplayContent) message.getDisplayContent();
            if (displayContent != null) {
                TextInfo textInfo = displayContent.getBody();
                if (textInfo != null) {
                    return REMOTE_BUY_PAPER_TEXT_TRIGGER.equalsIgnoreCase(textInfo.getText());
                }
            }
        }
        return false;
    }
}
