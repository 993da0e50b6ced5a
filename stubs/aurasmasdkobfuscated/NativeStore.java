// Stand-in for aurasmasdkobfuscated.NativeStore, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): the base of the native model stores (auras, overlays, triggers).
package aurasmasdkobfuscated;

public abstract class NativeStore<T> extends NativeWrapper {
    private volatile boolean released;

    /** Frees the store; the stores that own a native part override this to free it too. */
    public void release() {
        released = true;
    }

    public boolean isReleased() {
        return released;
    }
}
