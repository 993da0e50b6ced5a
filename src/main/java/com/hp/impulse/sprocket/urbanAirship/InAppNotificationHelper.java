/*
 * Each create method builds a JsonMap of extras and passes it, together with a localized body
 * text, to banner(), which wraps both in a banner InAppMessage. Nothing is shown until
 * showInAppNotification or show hands the message to the shared Airship instance. Icons travel
 * inside the extras as Base64 text: either a PNG of a drawable or thumbnail bytes supplied by the
 * caller.
 */
package com.hp.impulse.sprocket.urbanAirship;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.hp.impulse.sprocket.R;
import com.urbanairship.UAirship;
import com.urbanairship.iam.InAppMessage;
import com.urbanairship.iam.TextInfo;
import com.urbanairship.iam.banner.BannerDisplayContent;
import com.urbanairship.json.JsonMap;

import java.io.ByteArrayOutputStream;

/**
 * Builds the app's own banner messages (no space for cloud assets, a catalogue update, buy paper),
 * tagged with the "InAppMessageType" extra that SprocketInAppMessageFragmentFactory reads, and
 * hands them to Airship's in-app messaging to show.
 */
public class InAppNotificationHelper {

    /**
     * Selects the body text in createCatalogUpdateNotification; Both takes the default branch of
     * the switch.
     */
    public enum CatalogUpdateType {
        Both,
        Stickers,
        Frames
    }

    /**
     * Keys of the message extras. EXTRA_TYPE holds one of three values, each set by one create
     * method below.
     */
    private static final String EXTRA_TYPE = "InAppMessageType";
    private static final String EXTRA_ICON = "custom_inapp_message_icon";
    private static final String EXTRA_BUTTON_TEXT = "custom_inapp_message_button_text";
    private static final String EXTRA_BUTTON_ACTION = "custom_inapp_message_button_action";
    /**
     * Android settings action stored as the button action of the no-space banner.
     */
    private static final String STORAGE_SETTINGS_ACTION = "android.settings.INTERNAL_STORAGE_SETTINGS";

    /**
     * Unlike the other two banners, this one also carries button text and a button action next to
     * its icon.
     */
    public static InAppMessage createNoSpaceNotification(Resources resources) {
        JsonMap extras = JsonMap.newBuilder()
                .put(EXTRA_TYPE, "no_space_type")
                .put(EXTRA_ICON, encodeIcon(resources, R.drawable.critical_warning_icon))
                .put(EXTRA_BUTTON_TEXT, resources.getString(R.string.in_app_no_space_button))
                .put(EXTRA_BUTTON_ACTION, STORAGE_SETTINGS_ACTION)
                .build();
        return banner(resources.getString(R.string.in_app_no_space_text), extras);
    }

    /**
     * The thumbnail is the new catalogue's picture; without one the icon is left empty.
     */
    public static InAppMessage createCatalogUpdateNotification(Resources resources, CatalogUpdateType type, byte[] thumbnail) {
        int text;
        switch (type) {
            case Stickers:
                text = R.string.in_app_catalog_update_stickers;
                break;
            case Frames:
                text = R.string.in_app_catalog_update_frames;
                break;
            // Handles Both. For example, Frames picks the frames text and Both picks the combined
            // text. A null type throws NullPointerException at the switch.
            default:
                text = R.string.in_app_catalog_update_both;
        }
        JsonMap extras = JsonMap.newBuilder()
                .put(EXTRA_TYPE, "catalog_update_type")
                .put(EXTRA_ICON, thumbnail == null ? "" : Base64.encodeToString(thumbnail, Base64.DEFAULT))
                .build();
        return banner(resources.getString(text), extras);
    }

    /**
     * Carries only the type tag, so this banner has no icon or button extras.
     */
    public static InAppMessage createBuyPaperInAppNotification(Resources resources) {
        JsonMap extras = JsonMap.newBuilder()
                .put(EXTRA_TYPE, "buy_paper_type")
                .build();
        return banner(resources.getString(R.string.in_app_buy_paper_text), extras);
    }

    public static void showInAppNotification(InAppMessage message) {
        // Uses the shared Airship singleton, so Airship must have taken off before this is called.
        UAirship.shared().getInAppMessagingManager().display(message);
    }

    /**
     * Alias that only forwards to showInAppNotification.
     */
    public static void show(InAppMessage message) {
        showInAppNotification(message);
    }

    /**
     * Sets only a body text on the banner: no header, media or buttons. The extras are attached
     * unchanged.
     */
    private static InAppMessage banner(String text, JsonMap extras) {
        return InAppMessage.newBuilder()
                .setDisplayContent(BannerDisplayContent.newBuilder()
                        .setBody(TextInfo.newBuilder().setText(text).build())
                        .build())
                .setExtras(extras)
                .build();
    }

    private static String encodeIcon(Resources resources, int drawable) {
        Bitmap bitmap = BitmapFactory.decodeResource(resources, drawable);
        // decodeResource yields null when the resource cannot be decoded as a bitmap; the icon
        // extra is then an empty string.
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect. Base64.DEFAULT inserts line
        // breaks into the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }
}
