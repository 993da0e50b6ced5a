// Stand-in for Urban Airship's ActionRunRequest (com.urbanairship.actions, the push and in-app messaging
// SDK), which no registry serves: runs one of the SDK's built-in actions by name with a value. The
// stand-in knows the actions that open something: deep link ("^d") and open URL ("^u"), both opened as
// an ACTION_VIEW intent, and open message center ("^mc"): the message its value names, else the inbox;
// other names do nothing.
package com.urbanairship.actions;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.urbanairship.UAirship;
import com.urbanairship.json.JsonValue;

public class ActionRunRequest {

    private final String actionName;
    private JsonValue value = JsonValue.NULL;
    private int situation;

    private ActionRunRequest(String actionName) {
        this.actionName = actionName;
    }

    public static ActionRunRequest createRequest(String actionName) {
        return new ActionRunRequest(actionName);
    }

    public ActionRunRequest setValue(JsonValue value) {
        this.value = value == null ? JsonValue.NULL : value;
        return this;
    }

    public ActionRunRequest setSituation(int situation) {
        this.situation = situation;
        return this;
    }

    /**
     * Runs at once on the calling thread and never reads the situation; the SDK's run() is
     * asynchronous and hands the situation to the action, which may refuse to run in it.
     */
    public void run() {
        if ("^mc".equals(actionName) || "open_mc_action".equals(actionName)) {
            String messageId = value.getString();
            if (messageId != null && UAirship.shared().getInbox().getMessage(messageId) != null) {
                UAirship.shared().getInbox().startMessageActivity(messageId);
            } else {
                UAirship.shared().getInbox().startInboxActivity();
            }
            return;
        }
        boolean opens = "^d".equals(actionName) || "deep_link_action".equals(actionName)
                || "^u".equals(actionName) || "open_external_url_action".equals(actionName);
        String uri = value.getString();
        if (!opens || uri == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if ("^d".equals(actionName) || "deep_link_action".equals(actionName)) {
            intent.setPackage(UAirship.shared().getApplicationContext().getPackageName());
        }
        try {
            UAirship.shared().getApplicationContext().startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
            // Nothing on the phone opens it.
        }
    }
}
