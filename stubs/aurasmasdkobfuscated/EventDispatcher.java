// Stand-in for aurasmasdkobfuscated.EventDispatcher, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): where a tracking session dispatches its session events (type
// number and JSON data).
package aurasmasdkobfuscated;

public interface EventDispatcher {
    void dispatch(int type, String json, boolean immediate);
}
