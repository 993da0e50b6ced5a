// Stand-in for aurasmasdkobfuscated.ViewSize, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): a fixed view size in pixels, as the configuration of an aura preview.
package aurasmasdkobfuscated;

public class ViewSize extends SdkConfig {
    public ViewSize(int width, int height) {
        super(width, height);
    }
}
