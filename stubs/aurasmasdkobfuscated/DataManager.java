// Stand-in for aurasmasdkobfuscated.DataManager, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): a context's settings and the counters of what it reported.
package aurasmasdkobfuscated;

import android.content.SharedPreferences;

import com.rentatix.aurasmasdk.RentatixContext;

public class DataManager {
    private final RentatixContext context;
    private final SharedPreferences settings;

    public DataManager(RentatixContext context, SharedPreferences settings) {
        this.context = context;
        this.settings = settings;
    }

    public RentatixContext getContext() {
        return context;
    }

    public SharedPreferences getSettings() {
        return settings;
    }
}
