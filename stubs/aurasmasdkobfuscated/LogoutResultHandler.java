// Stand-in for aurasmasdkobfuscated.LogoutResultHandler, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): whatever the server answered to the logout, the
// session is cleared and then the caller is told.
package aurasmasdkobfuscated;

import com.rentatix.aurasmasdk.ResultHandler;
import com.rentatix.aurasmasdk.http.AuthService;

public class LogoutResultHandler implements ResultHandler<Void> {
    private final AuthService service;
    private final ResultHandler<Void> callback;

    public LogoutResultHandler(AuthService service, ResultHandler<Void> callback) {
        this.service = service;
        this.callback = callback;
    }

    @Override
    public void handleResult(Void result, Throwable error) {
        if (error != null) {
            AuthService.accessLogger().warn("Logout request failed; clearing the session anyway");
        }
        AuthService.accessClearSession(service, callback);
    }
}
