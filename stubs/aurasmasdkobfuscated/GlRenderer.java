// Stand-in for aurasmasdkobfuscated.GlRenderer, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): what the SDK's view asks of the renderer that draws its
// session: the GL context that web augmentations share, screenshots and video recording.
package aurasmasdkobfuscated;

import android.opengl.EGLContext;

import com.rentatix.aurasmasdk.ResultHandler;
import com.rentatix.aurasmasdk.ScreenshotBitmap;
import com.rentatix.aurasmasdk.ScreenshotInfo;

import java.util.concurrent.ExecutionException;

public interface GlRenderer {
    EGLContext getEglContext();

    void captureScreenshot(int rotation, ScreenshotInfo info, ResultHandler<ScreenshotBitmap> callback) throws ExecutionException;

    void startRecording(ResultHandler<String> callback, int rotation);

    void stopRecording();
}
