// Stand-in for aurasmasdkobfuscated.ListAurasTask, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): lists the ids of the auras that bundles loaded into the
// local store, paged by the list options (skip, limit).
package aurasmasdkobfuscated;

import com.rentatix.aurasmasdk.BundleService;
import com.rentatix.aurasmasdk.ListOptions;
import com.rentatix.aurasmasdk.RentatixContext;
import com.rentatix.aurasmasdk.ResultHandler;

import java.util.ArrayList;
import java.util.List;

public class ListAurasTask implements Runnable {
    private final BundleService service;
    private final ListOptions options;
    private final ResultHandler<List<String>> callback;

    public ListAurasTask(BundleService service, ListOptions options, ResultHandler<List<String>> callback) {
        this.service = service;
        this.options = options;
        this.callback = callback;
    }

    @Override
    public void run() {
        RentatixContext context = BundleService.contextOf(service);
        List<String> loaded = new ArrayList<>();
        synchronized (BundleService.auraIdsOf(service)) {
            for (Object id : BundleService.auraIdsOf(service)) {
                if (context.getAuraStore() == null || context.getAuraStore().containsObjectWithId((String) id)) {
                    loaded.add((String) id);
                }
            }
        }
        int from = options == null ? 0 : Math.min(options.getSkip(), loaded.size());
        int to = options == null || options.getLimit() <= 0 ? loaded.size() : Math.min(loaded.size(), from + options.getLimit());
        callback.handleResult(new ArrayList<>(loaded.subList(from, to)), null);
    }
}
