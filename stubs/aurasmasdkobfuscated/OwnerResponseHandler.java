// Stand-in for aurasmasdkobfuscated.OwnerResponseHandler, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): gives the caller the owner that the server sent, or
// the cached one when the server answers that it is unchanged, keeping it in the cache store for another hour; or the SDK's error.
package aurasmasdkobfuscated;

import com.rentatix.aurasmasdk.Owner;
import com.rentatix.aurasmasdk.QueryService;
import com.rentatix.aurasmasdk.ResultHandler;

public class OwnerResponseHandler extends DocumentResponseHandler<Owner> {
    public OwnerResponseHandler(QueryService service, ResultHandler<Owner> handler, Owner cached) {
        super(service, handler, cached, Owner.class);
    }

    @Override
    protected void renew(Owner owner) {
        owner.resetExpireTime();
    }
}
