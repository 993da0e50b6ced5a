// Stand-in for aurasmasdkobfuscated.ExternalLinkHandler, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): a session handler that opens the links of an
// augmentation outside the app (the system's viewer).
package aurasmasdkobfuscated;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.rentatix.aurasmasdk.TrackingControllerEventHandler;

public class ExternalLinkHandler extends TrackingControllerEventHandler {
    private final Context context;

    public ExternalLinkHandler(Context context) {
        this.context = context;
    }

    @Override
    public boolean handleURL(String url) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
