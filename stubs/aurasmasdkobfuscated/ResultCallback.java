// Stand-in for aurasmasdkobfuscated.ResultCallback, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): passes a submitted
// request's answer or failure (as the SDK's error) to its handler.
package aurasmasdkobfuscated;

import com.rentatix.aurasmasdk.ResultHandler;

public class ResultCallback<T> extends ResponseListener<T> {
    public ResultCallback(ResultHandler<T> handler) {
        super(handler);
    }
}
