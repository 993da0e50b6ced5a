// Stand-in for Urban Airship's NamedUser (com.urbanairship.push, the push and in-app messaging SDK),
// which no registry serves: the id the app names this user by, kept in the stand-in's preferences.
package com.urbanairship.push;

import android.content.Context;
import android.content.SharedPreferences;

public class NamedUser {

    private static final String KEY_NAMED_USER_ID = "named_user_id";

    private final SharedPreferences prefs;

    public NamedUser(Context context) {
        prefs = context.getSharedPreferences(PushManager.PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Only stored; the SDK also associates the channel with the id remotely.
     */
    public void setId(String id) {
        prefs.edit().putString(KEY_NAMED_USER_ID, id).apply();
    }

    public String getId() {
        return prefs.getString(KEY_NAMED_USER_ID, null);
    }
}
