// Stand-in for aurasmasdkobfuscated.SdkConfig, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): the frame size that an AR controller's drawer, trackers and pose calculator are set up with (the camera frames, or a fixed
// view for a preview).
package aurasmasdkobfuscated;

public class SdkConfig extends PreviewSize {
    public SdkConfig(int width, int height) {
        super(width, height);
    }
}
