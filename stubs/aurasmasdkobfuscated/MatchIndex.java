// Stand-in for aurasmasdkobfuscated.MatchIndex, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): the index of overlays registered for matching, read from and
// saved to the context's cache store.
package aurasmasdkobfuscated;

import android.database.SQLException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MatchIndex {
    private static final String KIND = "index";
    private final Map<String, String> overlays = new ConcurrentHashMap<>();

    public void setStore(CacheStore store) {
        try {
            overlays.putAll(store.readAll(KIND));
        } catch (SQLException e) {
            // an unreadable index starts empty
        }
    }

    public void registerOverlay(String overlayId) {
        overlays.put(overlayId, String.valueOf(System.currentTimeMillis()));
    }

    public boolean isRegistered(String overlayId) {
        return overlays.containsKey(overlayId);
    }

    public void save(CacheStore store) throws java.sql.SQLException {
        try {
            store.replaceAll(KIND, overlays);
        } catch (SQLException e) {
            throw new java.sql.SQLException(e);
        }
    }
}
