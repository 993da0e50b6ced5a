// Stand-in for aurasmasdkobfuscated.PreviewSize, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): the size of a camera's preview frames, in pixels.
package aurasmasdkobfuscated;

public class PreviewSize extends ImageSize {
    public PreviewSize(int width, int height) {
        super(width, height);
    }

    public PreviewSize(FrameSize size) {
        super(size.width, size.height);
    }
}
