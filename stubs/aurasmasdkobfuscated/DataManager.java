// Stand-in for aurasmasdkobfuscated.DataManager, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): a context's settings.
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
}
