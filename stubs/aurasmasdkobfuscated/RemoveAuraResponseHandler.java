// Stand-in for aurasmasdkobfuscated.RemoveAuraResponseHandler, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): once the server removed the aura, drops
// it from the local stores and gives the caller its id (or the SDK's error).
package aurasmasdkobfuscated;

import com.rentatix.aurasmasdk.Aura;
import com.rentatix.aurasmasdk.RemoveService;
import com.rentatix.aurasmasdk.RentatixContext;
import com.rentatix.aurasmasdk.ResultHandler;

public class RemoveAuraResponseHandler implements ResultHandler<Object> {
    private final RemoveService service;
    private final ResultHandler<String> handler;
    private final Aura removed;

    public RemoveAuraResponseHandler(RemoveService service, ResultHandler<String> handler, Aura removed) {
        this.service = service;
        this.handler = handler;
        this.removed = removed;
    }

    @Override
    public void handleResult(Object answer, Throwable error) {
        new ResponseListener<Object>((a, e) -> {
            if (e != null) {
                handler.handleResult(null, e);
                return;
            }
            RentatixContext context = RemoveService.getContext(service);
            context.getAuraStore().attemptDelete(removed.getId());
            context.getMatchIndex().remove(removed.getId());
            handler.handleResult(removed.getId(), null);
        }).handleResult(answer, error);
    }
}
