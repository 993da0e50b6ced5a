// Stand-in for aurasmasdkobfuscated.MatchIndex, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): the local index of the content kept for matching offline
// (aura, trigger and overlay ids), read from and saved to the context's cache store. It is also where the trackers send
// their session events: each started trigger gets an event id, and each event a number (logged; there is no event upload).
package aurasmasdkobfuscated;

import android.database.SQLException;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class MatchIndex implements EventSender, EventDispatcher {
    private static final String KIND = "index";
    private final Set<String> ids = ConcurrentHashMap.newKeySet();
    private final Map<String, String> triggerEventIds = new ConcurrentHashMap<>();
    private final AtomicInteger events = new AtomicInteger();

    public void setStore(CacheStore store) {
        try {
            ids.addAll(store.readAll(KIND).keySet());
        } catch (SQLException e) {
            // an unreadable index starts empty
        }
    }

    public void add(String id) {
        if (id != null) {
            ids.add(id);
        }
    }

    public void remove(String id) {
        if (id != null) {
            ids.remove(id);
        }
    }

    public void registerOverlay(String overlayId) {
        add(overlayId);
    }

    public void save(CacheStore store) throws java.sql.SQLException {
        Map<String, String> rows = new LinkedHashMap<>();
        for (String id : ids) {
            rows.put(id, null);
        }
        try {
            store.replaceAll(KIND, rows);
        } catch (SQLException e) {
            throw new java.sql.SQLException(e);
        }
    }

    @Override
    public int sendEvent(int type, String json, boolean immediate) {
        int number = events.incrementAndGet();
        Log.d("MatchIndex", "event " + number + " type " + type + (immediate ? " (immediate): " : ": ") + json);
        return number;
    }

    @Override
    public void dispatch(int type, String json, boolean immediate) {
        sendEvent(type, json, immediate);
    }

    @Override
    public void startTrigger(String worldId) {
        if (worldId != null) {
            triggerEventIds.put(worldId, UUID.randomUUID().toString());
        }
    }

    @Override
    public void endTrigger(String worldId) {
        if (worldId != null) {
            triggerEventIds.remove(worldId);
        }
    }

    @Override
    public String getTriggerEventId(String worldId) {
        return worldId == null ? null : triggerEventIds.get(worldId);
    }
}
