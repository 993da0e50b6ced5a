// Stand-in for aurasmasdkobfuscated.VoidCallback, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): tells the caller (if any)
// that a request with no answer ended, or gives it the SDK's error.
package aurasmasdkobfuscated;

import com.rentatix.aurasmasdk.ResultHandler;

public class VoidCallback implements ResultHandler<Void> {
    private final ResultHandler<Void> handler;

    public VoidCallback(ResultHandler<Void> handler) {
        this.handler = handler;
    }

    @Override
    public void handleResult(Void answer, Throwable error) {
        if (handler != null) {
            new ResponseListener<Void>(handler).handleResult(null, error);
        }
    }
}
