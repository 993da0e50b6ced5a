// Stand-in for aurasmasdkobfuscated.DeviceUtils, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): whether the device may download content ahead of use
// (online on a network that is not metered).
package aurasmasdkobfuscated;

import android.content.Context;
import android.net.ConnectivityManager;

public final class DeviceUtils {
    private DeviceUtils() {
    }

    public static boolean canPreload(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return NetworkChecker.isOnline(context) && cm != null && !cm.isActiveNetworkMetered();
    }
}
