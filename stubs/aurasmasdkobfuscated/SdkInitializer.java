// Stand-in for aurasmasdkobfuscated.SdkInitializer, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): one-time set-up of the engine for the application
// (it keeps the application context for the engine's parts).
package aurasmasdkobfuscated;

import android.content.Context;

public final class SdkInitializer {
    private static volatile Context applicationContext;

    private SdkInitializer() {
    }

    public static synchronized void initialize(Context context) {
        if (applicationContext == null) {
            applicationContext = context.getApplicationContext();
        }
    }
}
