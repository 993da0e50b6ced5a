// Stand-in for aurasmasdkobfuscated.ControllerCallbacks, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): what a tracker event handler tells its AR controller.
package aurasmasdkobfuscated;

public interface ControllerCallbacks {
    void onGlViewsRequired(int count);

    void onEveryAuraFinished();
}
