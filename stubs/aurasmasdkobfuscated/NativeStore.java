// Stand-in for aurasmasdkobfuscated.NativeStore, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): the base of the native model stores (auras, overlays, triggers).
package aurasmasdkobfuscated;

public abstract class NativeStore<T> extends NativeWrapper {
    /** Frees the store's native part; the stores that free theirs under this name override it. */
    public void release() {
    }
}
