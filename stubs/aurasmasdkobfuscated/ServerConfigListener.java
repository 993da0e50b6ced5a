// Stand-in for aurasmasdkobfuscated.ServerConfigListener, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): when the server refuses the signed-in user's
// credentials, the auth service clears the session.
package aurasmasdkobfuscated;

import com.rentatix.aurasmasdk.http.AuthService;

import java.lang.ref.WeakReference;

public class ServerConfigListener {
    private final WeakReference<AuthService> service;

    public ServerConfigListener(AuthService service) {
        this.service = new WeakReference<>(service);
    }

    public void credentialsRefused() {
        AuthService s = service.get();
        if (s != null) {
            AuthService.accessLogger().warn("The server refused the session's credentials; clearing the session");
            AuthService.accessClearSession(s, null);
        }
    }
}
