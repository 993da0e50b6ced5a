// Stand-in for aurasmasdkobfuscated.ImageSize, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): a width and height in pixels (a FrameSize).
package aurasmasdkobfuscated;

public class ImageSize extends FrameSize {
    public ImageSize(int width, int height) {
        super(width, height);
    }
}
