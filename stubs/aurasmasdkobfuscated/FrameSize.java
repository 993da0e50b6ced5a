// Stand-in for aurasmasdkobfuscated.FrameSize, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): a width and height in pixels (the engine's one size
// type, which the SDK names ImageSize, PreviewSize, SdkConfig and ViewSize as well: those extend it).
package aurasmasdkobfuscated;

public class FrameSize {
    public final int width;
    public final int height;

    public FrameSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
