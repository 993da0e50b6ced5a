// Stand-in for aurasmasdkobfuscated.OverlayResponseHandler, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): gives the caller the overlay that the server sent, or
// the cached one when the server answers that it is unchanged, keeping it in the cache store for another hour; or the SDK's error.
package aurasmasdkobfuscated;

import com.rentatix.aurasmasdk.Overlay;
import com.rentatix.aurasmasdk.QueryService;
import com.rentatix.aurasmasdk.ResultHandler;

public class OverlayResponseHandler extends DocumentResponseHandler<Overlay> {
    public OverlayResponseHandler(QueryService service, ResultHandler<Overlay> handler, Overlay cached) {
        super(service, handler, cached, Overlay.class);
    }

    @Override
    protected void renew(Overlay overlay) {
        overlay.resetExpireTime();
    }
}
