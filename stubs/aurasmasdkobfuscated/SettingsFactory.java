// Stand-in for aurasmasdkobfuscated.SettingsFactory, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): the engine's settings for a context, kept in the app's
// preferences and seeded from the global options.
package aurasmasdkobfuscated;

import android.content.Context;
import android.content.SharedPreferences;

import com.rentatix.aurasmasdk.GlobalOptions;

public final class SettingsFactory {
    private SettingsFactory() {
    }

    public static SharedPreferences create(Context context, GlobalOptions options) {
        SharedPreferences settings = context.getSharedPreferences("rentatix_sdk_settings", Context.MODE_PRIVATE);
        if (options != null) {
            settings.edit()
                    .putBoolean("visualDetection", options.willRunVisualDetection())
                    .putBoolean("codeDetection", options.willRunCodeDetection())
                    .putBoolean("geographicDetection", options.willRunGeographicDetection())
                    .putBoolean("linkReaderDetection", options.willRunLinkReaderDetection())
                    .putBoolean("gps", options.shouldUseGPS())
                    .apply();
        }
        return settings;
    }
}
