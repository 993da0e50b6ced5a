// Stand-in for Urban Airship's InAppMessagingManager (com.urbanairship.iam, the push and in-app messaging
// SDK), which no registry serves: shows in-app messages through the adapter that the app's factory
// makes for their display type. A message waits until its adapter is ready (an activity is resumed),
// one message at a time, as the SDK's does; nothing comes from a server.
package com.urbanairship.iam;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.urbanairship.iam.assets.Assets;

import java.io.File;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;

public class InAppMessagingManager {

    private static final long RETRY_MS = 500;

    private final Context context;
    private final Map<String, InAppMessageAdapter.Factory> factories = new HashMap<>();
    private final ArrayDeque<InAppMessage> pending = new ArrayDeque<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private InAppMessage current;
    private InAppMessageAdapter currentAdapter;

    public InAppMessagingManager(Context context) {
        this.context = context;
        InAppActivityMonitor.shared(context); // follows the activities from take-off on, as the SDK does
    }

    public void setAdapterFactory(String displayType, InAppMessageAdapter.Factory factory) {
        synchronized (factories) {
            factories.put(displayType, factory);
        }
    }

    /** Queues a message for display; it shows as soon as nothing else is showing and its adapter is ready. */
    public void display(InAppMessage message) {
        handler.post(() -> {
            pending.add(message);
            next();
        });
    }

    private void next() {
        if (current != null || pending.isEmpty()) {
            return;
        }
        InAppMessage message = pending.peek();
        InAppMessageAdapter.Factory factory;
        synchronized (factories) {
            factory = factories.get(message.getType());
        }
        if (factory == null) {
            pending.poll();
            next();
            return;
        }
        InAppMessageAdapter adapter = factory.createAdapter(message);
        // The folder is only named here, never created or filled, whereas the SDK prepares a
        // message's assets, caching its media, before the adapter's onPrepare is called.
        Assets assets = new Assets(new File(context.getCacheDir(), "com.urbanairship.iam.assets/" + message.getId()));
        int prepared = adapter == null ? InAppMessageAdapter.CANCEL : adapter.onPrepare(context, assets);
        if (prepared == InAppMessageAdapter.CANCEL) {
            pending.poll();
            next();
            return;
        }
        if (prepared == InAppMessageAdapter.RETRY || !adapter.isReady(context)) {
            handler.postDelayed(this::next, RETRY_MS);
            return;
        }
        pending.poll();
        current = message;
        currentAdapter = adapter;
        adapter.onDisplay(context, new DisplayHandler(message.getId(), this));
    }

    void finish(String scheduleId) {
        handler.post(() -> {
            if (current != null && current.getId().equals(scheduleId)) {
                currentAdapter.onFinish(context);
                current = null;
                currentAdapter = null;
                next();
            }
        });
    }
}
