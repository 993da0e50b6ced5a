// Stand-in for aurasmasdkobfuscated.AuraDataStore, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): the aura side of a tracking session's links: recognises a
// subscribe link (host or last path segment "subscribe", the aura in its "auraId" parameter) and offers the aura to the
// session's handlers.
package aurasmasdkobfuscated;

import android.net.Uri;

import com.rentatix.aurasmasdk.RentatixContext;
import com.rentatix.aurasmasdk.TrackingControllerEventHandler;
import com.rentatix.aurasmasdk.errors.RentatixErrorType;
import com.rentatix.aurasmasdk.errors.RentatixException;

import java.util.Set;

public class AuraDataStore implements SubscribeHandler {
    private static final Logger logger = new Logger("AuraDataStore");

    public AuraDataStore(RentatixContext context) {
    }

    @Override
    public boolean handleSubscribe(Uri uri, Set<TrackingControllerEventHandler> handlers) throws RentatixException {
        if (uri == null || !uri.isHierarchical()
                || !("subscribe".equalsIgnoreCase(uri.getHost()) || "subscribe".equalsIgnoreCase(uri.getLastPathSegment()))) {
            return false;
        }
        String auraId = uri.getQueryParameter("auraId");
        if (auraId == null || auraId.isEmpty()) {
            throw new RentatixException("Subscribe link without an aura", null, RentatixErrorType.PARAMETER_INVALID);
        }
        boolean handled = false;
        for (TrackingControllerEventHandler handler : handlers) {
            handled |= handler.handleSubscribe(auraId);
        }
        if (!handled) {
            logger.warn("No handler took the subscription to aura " + auraId);
        }
        return true;
    }
}
