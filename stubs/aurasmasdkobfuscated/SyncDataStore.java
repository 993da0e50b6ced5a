// Stand-in for aurasmasdkobfuscated.SyncDataStore, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): applies a sync's results to the context's stores (new and
// changed auras, triggers and overlays in; deleted and inactive ones out) and keeps the time of the last sync.
package aurasmasdkobfuscated;

import android.content.Context;
import android.content.SharedPreferences;

import com.rentatix.aurasmasdk.Aura;
import com.rentatix.aurasmasdk.Overlay;
import com.rentatix.aurasmasdk.RentatixContext;
import com.rentatix.aurasmasdk.Trigger;
import com.rentatix.aurasmasdk.sync.InactiveContent;
import com.rentatix.aurasmasdk.sync.SyncResults;

import java.util.List;

public class SyncDataStore {
    private static final String LAST_SYNC = "lastSync";
    private final RentatixContext context;
    private final SharedPreferences state;

    public SyncDataStore(RentatixContext context) {
        this.context = context;
        this.state = context.getContext().getSharedPreferences("rentatix_sync_" + Integer.toHexString(String.valueOf(context.getCachePath()).hashCode()), Context.MODE_PRIVATE);
    }

    public long getLastSyncTime() {
        return state.getLong(LAST_SYNC, 0L);
    }

    public void apply(SyncResults results, long syncTime) {
        if (results.triggers != null) {
            for (Trigger trigger : results.triggers) {
                context.getTriggerStore().add(trigger);
            }
        }
        if (results.overlays != null) {
            for (Overlay overlay : results.overlays) {
                context.getOverlayStore().add(overlay);
            }
        }
        if (results.auras != null) {
            for (Aura aura : results.auras) {
                context.getAuraStore().addAura(aura);
            }
        }
        remove(results.deleted);
        remove(results.inactive);
        state.edit().putLong(LAST_SYNC, syncTime).apply();
    }

    private void remove(InactiveContent content) {
        if (content == null) {
            return;
        }
        for (String id : nonNull(content.auras)) {
            context.getAuraStore().attemptDelete(id);
            context.getMatchIndex().remove(id);
        }
        for (String id : nonNull(content.triggers)) {
            context.getTriggerStore().attemptDelete(id);
            context.getMatchIndex().remove(id);
        }
        for (String id : nonNull(content.overlays)) {
            context.getOverlayStore().attemptDelete(id);
            context.getMatchIndex().remove(id);
        }
    }

    private static List<String> nonNull(List<String> ids) {
        return ids == null ? java.util.Collections.<String>emptyList() : ids;
    }
}
