// Stand-in for aurasmasdkobfuscated.ListResponseListener, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): passes a list request's page or failure (as the SDK's
// error) to its handler.
package aurasmasdkobfuscated;

import com.rentatix.aurasmasdk.ResultHandler;

import java.util.List;

public class ListResponseListener<D> extends ResponseListener<List<D>> {
    public ListResponseListener(ResultHandler<List<D>> handler) {
        super(handler);
    }
}
