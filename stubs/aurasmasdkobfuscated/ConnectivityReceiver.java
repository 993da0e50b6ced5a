// Stand-in for aurasmasdkobfuscated.ConnectivityReceiver, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): when the device comes online, the context preloads
// its stored overlays.
package aurasmasdkobfuscated;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rentatix.aurasmasdk.RentatixContext;

public class ConnectivityReceiver extends BroadcastReceiver {
    private final RentatixContext rentatixContext;

    public ConnectivityReceiver(RentatixContext rentatixContext) {
        this.rentatixContext = rentatixContext;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (NetworkChecker.isOnline(context)) {
            rentatixContext.submitTask(() -> rentatixContext.preloadOverlays(context));
        }
    }
}
