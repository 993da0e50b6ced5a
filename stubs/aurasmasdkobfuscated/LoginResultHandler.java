// Stand-in for aurasmasdkobfuscated.LoginResultHandler, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): on the token the server granted, signs the user in
// (credentials on the server link, user id, name and state saved) and gives the caller the name it signed in with.
package aurasmasdkobfuscated;

import com.rentatix.aurasmasdk.AuthState;
import com.rentatix.aurasmasdk.ResultHandler;
import com.rentatix.aurasmasdk.errors.RentatixErrorType;
import com.rentatix.aurasmasdk.errors.RentatixException;
import com.rentatix.aurasmasdk.http.AuthService;

import java.util.Map;

public class LoginResultHandler implements ResultHandler<Map<String, Object>> {
    private final AuthService service;
    private final ResultHandler<String> callback;
    private final String username;
    private final AuthState newState;

    public LoginResultHandler(AuthService service, ResultHandler<String> callback, String username, AuthState newState) {
        this.service = service;
        this.callback = callback;
        this.username = username;
        this.newState = newState;
    }

    @Override
    public void handleResult(Map<String, Object> token, Throwable error) {
        new ResponseListener<Map<String, Object>>((t, e) -> {
            if (e != null) {
                callback.handleResult(null, e);
                return;
            }
            Object accessToken = t == null ? null : t.get("access_token");
            if (accessToken == null) {
                callback.handleResult(null, new RentatixException("No access token granted", null, RentatixErrorType.ACCESS_TOKEN_IS_NULL));
                return;
            }
            Object refreshToken = t.get("refresh_token");
            Object userId = t.get("user_id");
            AuthService.accessContext(service).getServerConfig()
                    .setCredentials(accessToken.toString(), refreshToken == null ? null : refreshToken.toString());
            AuthService.accessSetUsername(service, username);
            AuthService.accessSetUserId(service, userId == null ? null : userId.toString());
            AuthService.accessSetState(service, newState);
            service.saveState();
            callback.handleResult(username, null);
        }).handleResult(token, error);
    }
}
