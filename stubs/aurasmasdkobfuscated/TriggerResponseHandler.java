// Stand-in for aurasmasdkobfuscated.TriggerResponseHandler, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): gives the caller the trigger that the server sent, or
// the cached one when the server answers that it is unchanged, keeping it in the cache store for another hour; or the SDK's error.
package aurasmasdkobfuscated;

import com.rentatix.aurasmasdk.Trigger;
import com.rentatix.aurasmasdk.QueryService;
import com.rentatix.aurasmasdk.ResultHandler;

public class TriggerResponseHandler extends DocumentResponseHandler<Trigger> {
    public TriggerResponseHandler(QueryService service, ResultHandler<Trigger> handler, Trigger cached) {
        super(service, handler, cached, Trigger.class);
    }

    @Override
    protected void renew(Trigger trigger) {
        trigger.renewExpireTime();
    }
}
