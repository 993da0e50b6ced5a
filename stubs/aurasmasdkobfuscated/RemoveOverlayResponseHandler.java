// Stand-in for aurasmasdkobfuscated.RemoveOverlayResponseHandler, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): once the server removed the overlay, drops
// it from the local stores and gives the caller its id (or the SDK's error).
package aurasmasdkobfuscated;

import com.rentatix.aurasmasdk.Overlay;
import com.rentatix.aurasmasdk.RemoveService;
import com.rentatix.aurasmasdk.RentatixContext;
import com.rentatix.aurasmasdk.ResultHandler;

public class RemoveOverlayResponseHandler implements ResultHandler<Object> {
    private final RemoveService service;
    private final ResultHandler<String> handler;
    private final Overlay removed;

    public RemoveOverlayResponseHandler(RemoveService service, ResultHandler<String> handler, Overlay removed) {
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
            context.getOverlayStore().attemptDelete(removed.getId());
            context.getMatchIndex().remove(removed.getId());
            handler.handleResult(removed.getId(), null);
        }).handleResult(answer, error);
    }
}
