// Stand-in for aurasmasdkobfuscated.CameraSource, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): a camera that the SDK's view shows: its preview frame size, its
// rotation against the view, and its preview on a surface.
package aurasmasdkobfuscated;

import android.view.SurfaceHolder;

public interface CameraSource {
    FrameSize getPreviewSize();

    int getRotation();

    void startPreview(SurfaceHolder holder);

    void stopPreview();
}
