// Stand-in for aurasmasdkobfuscated.AuthStateChangedTask, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): tells the auth service's notifiers the new state.
package aurasmasdkobfuscated;

import com.rentatix.aurasmasdk.AuthState;
import com.rentatix.aurasmasdk.http.AuthService;
import com.rentatix.aurasmasdk.http.AuthStateNotifier;

import java.util.ArrayList;

public class AuthStateChangedTask implements Runnable {
    private final AuthService service;
    private final AuthState state;

    public AuthStateChangedTask(AuthService service, AuthState state) {
        this.service = service;
        this.state = state;
    }

    @Override
    public void run() {
        for (AuthStateNotifier notifier : new ArrayList<>(AuthService.accessNotifiers(service))) {
            notifier.authStateChanged(state);
        }
    }
}
