// Stand-in for aurasmasdkobfuscated.UncacheAuraCallback, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): told how removing a tracking session's Link Reader aura from
// the local cache ended; a failure is logged.
package aurasmasdkobfuscated;

import com.rentatix.aurasmasdk.ResultHandler;
import com.rentatix.aurasmasdk.TrackingController;
import com.rentatix.aurasmasdk.TrackingController$2;

public class UncacheAuraCallback implements ResultHandler<Void> {
    public UncacheAuraCallback(TrackingController$2 eventHandler) {
    }

    @Override
    public void handleResult(Void result, Throwable error) {
        if (error != null) {
            TrackingController.getLogger().debug("Error uncaching aura: " + error.getMessage());
        }
    }
}
