// Stand-in for aurasmasdkobfuscated.DataManager, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): a context's settings; it passes the session events
// sent to it on to the context's match index, and names triggers by URN (urn:trigger:<id>).
package aurasmasdkobfuscated;

import android.content.SharedPreferences;

import com.rentatix.aurasmasdk.RentatixContext;

public class DataManager implements EventSender {
    private final RentatixContext context;
    private final SharedPreferences settings;

    public DataManager(RentatixContext context, SharedPreferences settings) {
        this.context = context;
        this.settings = settings;
    }

    public String getTriggerUrn(String triggerId) {
        return "urn:trigger:" + triggerId;
    }

    @Override
    public int sendEvent(int type, String json, boolean immediate) {
        return context.getMatchIndex().sendEvent(type, json, immediate);
    }

    @Override
    public void startTrigger(String worldId) {
        context.getMatchIndex().startTrigger(worldId);
    }

    @Override
    public void endTrigger(String worldId) {
        context.getMatchIndex().endTrigger(worldId);
    }

    @Override
    public String getTriggerEventId(String worldId) {
        return context.getMatchIndex().getTriggerEventId(worldId);
    }
}
