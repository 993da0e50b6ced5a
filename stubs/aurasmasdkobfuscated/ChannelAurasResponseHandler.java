// Stand-in for aurasmasdkobfuscated.ChannelAurasResponseHandler, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): gives the caller the ids of the page of auras of a channel
// (keeping prefetched documents in the local store), or the SDK's error.
package aurasmasdkobfuscated;

import com.rentatix.aurasmasdk.ListOptions;
import com.rentatix.aurasmasdk.RelationService;
import com.rentatix.aurasmasdk.RentatixContext;
import com.rentatix.aurasmasdk.ResultHandler;
import com.rentatix.aurasmasdk.jackson.AuraIdRevDoc;

import java.util.ArrayList;
import java.util.List;

public class ChannelAurasResponseHandler implements ResultHandler<List<AuraIdRevDoc>> {
    private final RelationService service;
    private final ResultHandler<List<String>> handler;
    private final ListOptions options;

    public ChannelAurasResponseHandler(RelationService service, ResultHandler<List<String>> handler, ListOptions options) {
        this.service = service;
        this.handler = handler;
        this.options = options;
    }

    @Override
    public void handleResult(List<AuraIdRevDoc> page, Throwable error) {
        if (error != null) {
            handler.handleResult(null, error);
            return;
        }
        RentatixContext context = RelationService.getContext(service);
        List<String> ids = new ArrayList<>();
        if (page != null) {
            for (AuraIdRevDoc d : page) {
                ids.add(d.id());
                if (options.prefetchObjects() && d.getDoc() != null && context.getAuraStore() != null) {
                    context.getAuraStore().addAura(d.getDoc());
                }
            }
        }
        handler.handleResult(ids, null);
    }
}
