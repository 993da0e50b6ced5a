// Stand-in for aurasmasdkobfuscated.MatchIndex, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): the local index of the content kept for matching offline
// (aura, trigger and overlay ids), read from and saved to the context's cache store.
package aurasmasdkobfuscated;

import android.database.SQLException;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class MatchIndex {
    private static final String KIND = "index";
    private final Set<String> ids = ConcurrentHashMap.newKeySet();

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
}
