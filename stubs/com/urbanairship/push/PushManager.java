// Stand-in for Urban Airship's PushManager (com.urbanairship.push, the push and in-app messaging SDK),
// which no registry serves: the user's notification opt-in and the device's channel id, kept in the
// stand-in's own preferences. The channel id is made on this device (a random UUID) the first time it is
// asked for, where the SDK gets it from channel registration.
package com.urbanairship.push;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {

    static final String PREFS = "com.urbanairship.standin";
    private static final String KEY_CHANNEL_ID = "channel_id";
    private static final String KEY_USER_NOTIFICATIONS = "user_notifications_enabled";

    private final SharedPreferences prefs;

    public PushManager(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public synchronized String getChannelId() {
        String id = prefs.getString(KEY_CHANNEL_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_CHANNEL_ID, id).apply();
        }
        return id;
    }

    public void setUserNotificationsEnabled(boolean enabled) {
        prefs.edit().putBoolean(KEY_USER_NOTIFICATIONS, enabled).apply();
    }

    public boolean getUserNotificationsEnabled() {
        return prefs.getBoolean(KEY_USER_NOTIFICATIONS, false);
    }
}
