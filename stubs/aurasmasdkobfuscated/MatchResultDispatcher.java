// Stand-in for aurasmasdkobfuscated.MatchResultDispatcher, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): hands the codes found and dropped in a tracking session on to
// the session's handlers.
package aurasmasdkobfuscated;

import com.google.zxing.client.result.ParsedResult;
import com.rentatix.aurasmasdk.TrackingControllerEventHandler;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class MatchResultDispatcher implements MatchResultListener {
    private final Set<TrackingControllerEventHandler> handlers = new CopyOnWriteArraySet<>();

    public MatchResultDispatcher(EventDispatcher eventDispatcher, AuraDataStore auraStore) {
    }

    public void addHandler(TrackingControllerEventHandler handler) {
        handlers.add(handler);
    }

    public void removeHandler(TrackingControllerEventHandler handler) {
        handlers.remove(handler);
    }

    @Override
    public void codeFound(ParsedResult code) {
        for (TrackingControllerEventHandler handler : handlers) {
            handler.foundCode(code);
        }
    }

    @Override
    public void codeDropped(ParsedResult code) {
        for (TrackingControllerEventHandler handler : handlers) {
            handler.droppedCode(code);
        }
    }
}
