// Stand-in for aurasmasdkobfuscated.LikeCallback, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): once the server took a like
// or unlike, gives the caller (if any) the id of the liked object, or the SDK's error.
package aurasmasdkobfuscated;

import com.rentatix.aurasmasdk.ResultHandler;

public class LikeCallback implements ResultHandler<Void> {
    private final String id;
    private final ResultHandler<String> handler;

    public LikeCallback(String id, ResultHandler<String> handler) {
        this.id = id;
        this.handler = handler;
    }

    @Override
    public void handleResult(Void answer, Throwable error) {
        if (handler == null) {
            return;
        }
        new ResponseListener<Void>((a, e) -> {
            if (e != null) {
                handler.handleResult(null, e);
            } else {
                handler.handleResult(id, null);
            }
        }).handleResult(answer, error);
    }
}
