// Stand-in for aurasmasdkobfuscated.SyncCallback, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): told the end of each content sync (the results, or why it failed).
package aurasmasdkobfuscated;

import com.rentatix.aurasmasdk.sync.SyncResults;

public interface SyncCallback {
    void onSyncFinished(SyncResults results, Throwable error);
}
