// Stand-in for aurasmasdkobfuscated.EventSender, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): where the trackers send their analytics events (per trigger).
package aurasmasdkobfuscated;

public interface EventSender {
    int sendEvent(int type, String json, boolean immediate);

    void startTrigger(String worldId);

    void endTrigger(String worldId);

    String getTriggerEventId(String worldId);
}
