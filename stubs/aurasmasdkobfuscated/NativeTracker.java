// Stand-in for aurasmasdkobfuscated.NativeTracker, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): the base of the native trackers (visual, static, audio,
// geographic) that the view's tracker interface drives.
package aurasmasdkobfuscated;

public abstract class NativeTracker extends NativeWrapper {
}
