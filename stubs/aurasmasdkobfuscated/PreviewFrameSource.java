// Stand-in for aurasmasdkobfuscated.PreviewFrameSource, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): the configuration of a tracking session taken from its camera: the size of the preview frames that the camera delivers.
package aurasmasdkobfuscated;

public class PreviewFrameSource extends SdkConfig {
    public PreviewFrameSource(CameraSource source) {
        super(source.getPreviewSize().width, source.getPreviewSize().height);
    }
}
