// Stand-in for aurasmasdkobfuscated.SubscribeHandler, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): handles a subscribe link of an augmentation (true when
// the link was one), telling the session's handlers.
package aurasmasdkobfuscated;

import android.net.Uri;

import com.rentatix.aurasmasdk.TrackingControllerEventHandler;
import com.rentatix.aurasmasdk.errors.RentatixException;

import java.util.Set;

public interface SubscribeHandler {
    boolean handleSubscribe(Uri uri, Set<TrackingControllerEventHandler> handlers) throws RentatixException;
}
