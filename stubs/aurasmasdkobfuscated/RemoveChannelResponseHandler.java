// Stand-in for aurasmasdkobfuscated.RemoveChannelResponseHandler, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): once the server removed the channel, gives
// the caller its id (or the SDK's error).
package aurasmasdkobfuscated;

import com.rentatix.aurasmasdk.Channel;
import com.rentatix.aurasmasdk.RemoveService;
import com.rentatix.aurasmasdk.ResultHandler;

public class RemoveChannelResponseHandler implements ResultHandler<Object> {
    private final RemoveService service;
    private final ResultHandler<String> handler;
    private final Channel removed;

    public RemoveChannelResponseHandler(RemoveService service, ResultHandler<String> handler, Channel removed) {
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
            handler.handleResult(removed.getId(), null);
        }).handleResult(answer, error);
    }
}
