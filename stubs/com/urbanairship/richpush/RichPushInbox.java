// Stand-in for Urban Airship's RichPushInbox (com.urbanairship.richpush, the push and in-app messaging
// SDK), which no registry serves: the message-center inbox. Messages arrive as their raw JSON through
// deliver() (where the SDK syncs them from its server), are kept in the stand-in's preferences, and
// listeners hear of every change.
package com.urbanairship.richpush;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.urbanairship.json.JsonException;
import com.urbanairship.json.JsonValue;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class RichPushInbox {

    public interface Listener {
        void onInboxUpdated();
    }

    public static final String VIEW_MESSAGE_INTENT_ACTION = "com.urbanairship.VIEW_RICH_PUSH_MESSAGE";
    public static final String VIEW_INBOX_INTENT_ACTION = "com.urbanairship.VIEW_RICH_PUSH_INBOX";
    static final String MESSAGE_DATA_SCHEME = "message";
    private static final String PREFS = "com.urbanairship.standin.inbox";

    private final Context context;
    private final SharedPreferences prefs;
    private final Map<String, RichPushMessage> messages = new LinkedHashMap<>();
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public RichPushInbox(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        for (String raw : prefs.getAll().values().toArray(new String[0])) {
            try {
                RichPushMessage message = new RichPushMessage(JsonValue.parseString(raw), this);
                if (message.getMessageId() != null) {
                    messages.put(message.getMessageId(), message);
                }
            } catch (JsonException ignored) {
                // A damaged stored message is skipped.
            }
        }
    }

    /** Adds (or replaces) a message given as its raw JSON; it needs a "message_id". */
    public void deliver(JsonValue rawMessageJson) {
        RichPushMessage message = new RichPushMessage(rawMessageJson, this);
        if (message.getMessageId() == null) {
            throw new IllegalArgumentException("message_id missing");
        }
        synchronized (messages) {
            messages.put(message.getMessageId(), message);
        }
        onMessageChanged();
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /**
     * Returns messages in delivery order; the SDK's inbox sorts them newest sent first.
     */
    public List<RichPushMessage> getMessages() {
        synchronized (messages) {
            return new ArrayList<>(messages.values());
        }
    }

    public RichPushMessage getMessage(String messageId) {
        synchronized (messages) {
            return messageId == null ? null : messages.get(messageId);
        }
    }

    public Set<String> getMessageIds() {
        synchronized (messages) {
            return new LinkedHashSet<>(messages.keySet());
        }
    }

    public int getCount() {
        synchronized (messages) {
            return messages.size();
        }
    }

    /**
     * Removes them locally only; the SDK's inbox also deletes them on its server.
     */
    public void deleteMessages(Set<String> messageIds) {
        synchronized (messages) {
            messages.keySet().removeAll(messageIds);
        }
        onMessageChanged();
    }

    /** Opens the app's inbox activity for the view-inbox action, as the SDK does. */
    public void startInboxActivity() {
        context.startActivity(new Intent(VIEW_INBOX_INTENT_ACTION).setPackage(context.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    /** Opens the message in the app's activity for the view-message action, as the SDK does. */
    public void startMessageActivity(String messageId) {
        Intent intent = new Intent(VIEW_MESSAGE_INTENT_ACTION)
                .setPackage(context.getPackageName())
                .setData(Uri.fromParts(MESSAGE_DATA_SCHEME, messageId, null))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    void onMessageChanged() {
        SharedPreferences.Editor editor = prefs.edit().clear();
        for (RichPushMessage message : getMessages()) {
            editor.putString(message.getMessageId(), message.getRawMessageJson().toString());
        }
        editor.apply();
        for (Listener listener : listeners) {
            listener.onInboxUpdated();
        }
    }
}
