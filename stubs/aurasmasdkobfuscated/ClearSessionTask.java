// Stand-in for aurasmasdkobfuscated.ClearSessionTask, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): ends the clearing of a session: nobody is signed in any
// more, and the caller hears it.
package aurasmasdkobfuscated;

import com.rentatix.aurasmasdk.AuthState;
import com.rentatix.aurasmasdk.ResultHandler;
import com.rentatix.aurasmasdk.http.AuthService;

public class ClearSessionTask implements Runnable {
    private final AuthService service;
    private final ResultHandler<Void> callback;

    public ClearSessionTask(AuthService service, ResultHandler<Void> callback) {
        this.service = service;
        this.callback = callback;
    }

    @Override
    public void run() {
        AuthService.accessSetState(service, AuthState.None);
        service.saveState();
        if (callback != null) {
            callback.handleResult(null, null);
        }
    }
}
