// Stand-in for aurasmasdkobfuscated.CreateGuestResultHandler, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): gives the caller the name of the guest that the
// server created (or why it could not).
package aurasmasdkobfuscated;

import com.rentatix.aurasmasdk.ResultHandler;
import com.rentatix.aurasmasdk.errors.RentatixErrorType;
import com.rentatix.aurasmasdk.errors.RentatixException;

import java.util.Map;

public class CreateGuestResultHandler implements ResultHandler<Map<String, String>> {
    private final ResultHandler<String> callback;

    public CreateGuestResultHandler(ResultHandler<String> callback) {
        this.callback = callback;
    }

    @Override
    public void handleResult(Map<String, String> guest, Throwable error) {
        new ResponseListener<Map<String, String>>((g, e) -> {
            if (e != null) {
                callback.handleResult(null, e);
            } else if (g == null || g.get("username") == null) {
                callback.handleResult(null, new RentatixException("The server created no guest", null, RentatixErrorType.RESULT_IS_NULL));
            } else {
                callback.handleResult(g.get("username"), null);
            }
        }).handleResult(guest, error);
    }
}
