// Stand-in for aurasmasdkobfuscated.ActiveUserResultHandler, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): gives the caller the signed-in user that the server
// described (or why it could not).
package aurasmasdkobfuscated;

import com.rentatix.aurasmasdk.ActiveUser;
import com.rentatix.aurasmasdk.ResultHandler;

public class ActiveUserResultHandler extends ResponseListener<ActiveUser> {
    public ActiveUserResultHandler(ResultHandler<ActiveUser> callback) {
        super(callback);
    }
}
