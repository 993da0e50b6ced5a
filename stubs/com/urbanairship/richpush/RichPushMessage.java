// Stand-in for Urban Airship's RichPushMessage (com.urbanairship.richpush, the push and in-app messaging
// SDK), which no registry serves: one message-center message, read from its raw JSON ("message_id",
// "title", "unread", "extra").
package com.urbanairship.richpush;

import com.urbanairship.json.JsonMap;
import com.urbanairship.json.JsonValue;

import java.util.HashMap;
import java.util.Map;

public class RichPushMessage {

    private final JsonValue rawMessageJson;
    private final String messageId;
    private final String title;
    private boolean unread;
    private final RichPushInbox inbox;

    RichPushMessage(JsonValue rawMessageJson, RichPushInbox inbox) {
        this.rawMessageJson = rawMessageJson;
        JsonMap map = rawMessageJson.optMap();
        this.messageId = map.get("message_id") == null ? null : map.get("message_id").getString();
        this.title = map.get("title") == null ? null : map.get("title").getString();
        this.unread = map.get("unread") == null || map.get("unread").getBoolean(true);
        this.inbox = inbox;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getTitle() {
        return title;
    }

    public boolean isRead() {
        return !unread;
    }

    public Map<String, String> getExtras() {
        Map<String, String> extras = new HashMap<>();
        JsonValue extra = rawMessageJson.optMap().get("extra");
        if (extra != null) {
            for (Map.Entry<String, JsonValue> e : extra.optMap().getMap().entrySet()) {
                extras.put(e.getKey(), e.getValue().getString());
            }
        }
        return extras;
    }

    /** The message as the server sent it; "unread" follows markRead. */
    public JsonValue getRawMessageJson() {
        Map<String, JsonValue> map = new HashMap<>(rawMessageJson.optMap().getMap());
        map.put("unread", JsonValue.wrap(unread));
        return JsonValue.wrap(new JsonMap(map));
    }

    /**
     * Only flips the local flag and stores it; the SDK also reports the read to its server.
     */
    public void markRead() {
        if (unread) {
            unread = false;
            inbox.onMessageChanged();
        }
    }
}
