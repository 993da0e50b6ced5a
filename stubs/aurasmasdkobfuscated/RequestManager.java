// Stand-in for aurasmasdkobfuscated.RequestManager, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): the application's one request manager, keeping the options
// the SDK's requests follow.
package aurasmasdkobfuscated;

import android.content.Context;

import com.rentatix.aurasmasdk.GlobalOptions;

public class RequestManager {
    private static RequestManager instance;
    private final Context context;
    private final GlobalOptions options;

    private RequestManager(Context context, GlobalOptions options) {
        this.context = context;
        this.options = options;
    }

    public static synchronized RequestManager getInstance(Context context, GlobalOptions options) {
        if (instance == null) {
            instance = new RequestManager(context.getApplicationContext(), options);
        }
        return instance;
    }
}
