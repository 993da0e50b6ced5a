package com.hp.impulse.sprocket.urbanAirship;

import android.content.res.Resources;

import com.hp.impulse.sprocket.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the in-app notices the app shows over its screens (new cloud stickers or frames, no space left for them)
 * and keeps the ones shown until a screen takes them to display.
 */
public class InAppNotificationHelper {

    /** Which kinds of cloud assets a catalogue update brought. */
    public enum CatalogUpdateType {
        Stickers, Frames, Both
    }

    /** One notice: its text and an optional image (PNG/JPEG bytes). */
    public static class InAppNotification {
        private final String message;
        private final byte[] image;

        public InAppNotification(String message, byte[] image) {
            this.message = message;
            this.image = image;
        }

        public String getMessage() {
            return message;
        }

        public byte[] getImage() {
            return image;
        }
    }

    private static final List<InAppNotification> pending = new ArrayList<>();

    public static InAppNotification createNoSpaceNotification(Resources resources) {
        return new InAppNotification(resources.getString(R.string.not_enough_space_message), null);
    }

    public static InAppNotification createCatalogUpdateNotification(Resources resources, CatalogUpdateType type, byte[] thumbnail) {
        int message;
        switch (type) {
            case Stickers:
                message = R.string.new_sticker_available;
                break;
            case Frames:
                message = R.string.new_frames_available;
                break;
            default:
                message = R.string.new_stickers_and_frames_available;
                break;
        }
        return new InAppNotification(resources.getString(message), thumbnail);
    }

    public static synchronized void show(InAppNotification notification) {
        pending.add(notification);
    }

    /** The notices shown since the last call, oldest first. */
    public static synchronized List<InAppNotification> takePending() {
        List<InAppNotification> notifications = new ArrayList<>(pending);
        pending.clear();
        return notifications;
    }
}
