// Stand-in for aurasmasdkobfuscated.AuraResponseHandler, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): gives the caller the aura that the server sent, or
// the cached one when the server answers that it is unchanged, keeping it in the cache store for another hour; or the SDK's error.
package aurasmasdkobfuscated;

import com.rentatix.aurasmasdk.Aura;
import com.rentatix.aurasmasdk.QueryService;
import com.rentatix.aurasmasdk.ResultHandler;

public class AuraResponseHandler extends DocumentResponseHandler<Aura> {
    public AuraResponseHandler(QueryService service, ResultHandler<Aura> handler, Aura cached) {
        super(service, handler, cached, Aura.class);
    }

    @Override
    protected void renew(Aura aura) {
        aura.refreshExpireTime();
    }
}
