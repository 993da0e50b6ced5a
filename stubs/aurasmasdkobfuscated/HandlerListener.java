// Stand-in for aurasmasdkobfuscated.HandlerListener, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): passes an operation's answer or failure (as the SDK's
// error) to its handler.
package aurasmasdkobfuscated;

import com.rentatix.aurasmasdk.ResultHandler;

public class HandlerListener<T> extends ResponseListener<T> {
    public HandlerListener(ResultHandler<T> handler) {
        super(handler);
    }
}
