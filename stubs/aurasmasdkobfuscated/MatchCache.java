// Stand-in for aurasmasdkobfuscated.MatchCache, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): the cache of trigger matches (trigger id to the overlay it
// matched), read from and saved to the context's cache store.
package aurasmasdkobfuscated;

import android.database.SQLException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MatchCache {
    private static final String KIND = "match";
    private final Map<String, String> matches = new ConcurrentHashMap<>();

    public void setStore(CacheStore store) {
        try {
            matches.putAll(store.readAll(KIND));
        } catch (SQLException e) {
            // an unreadable cache starts empty
        }
    }

    public void save(CacheStore store) throws java.sql.SQLException {
        try {
            store.replaceAll(KIND, matches);
        } catch (SQLException e) {
            throw new java.sql.SQLException(e);
        }
    }
}
