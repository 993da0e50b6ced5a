// Stand-in for aurasmasdkobfuscated.ArRenderer, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): the renderer of an AR controller's frames. Without the
// engine's GL there is no render thread and no GL context: nothing is drawn, so a screenshot reports that it cannot be drawn.
package aurasmasdkobfuscated;

import android.content.Context;
import android.opengl.EGLContext;

import com.rentatix.aurasmasdk.ARController;
import com.rentatix.aurasmasdk.ResultHandler;
import com.rentatix.aurasmasdk.ScreenshotBitmap;
import com.rentatix.aurasmasdk.ScreenshotInfo;
import com.rentatix.aurasmasdk.errors.RentatixErrorType;
import com.rentatix.aurasmasdk.errors.RentatixException;

public abstract class ArRenderer implements GlRenderer {
    protected final ARController controller;
    protected final Context context;
    private volatile boolean stopped;

    protected ArRenderer(ARController controller, Context context) {
        this.controller = controller;
        this.context = context;
    }

    public boolean isStopped() {
        return stopped;
    }

    /** Stops rendering, waiting at most the given milliseconds. */
    public void stop(long timeoutMillis) throws InterruptedException {
        stopped = true;
    }

    @Override
    public EGLContext getEglContext() {
        return null;
    }

    @Override
    public void captureScreenshot(int rotation, ScreenshotInfo info, ResultHandler<ScreenshotBitmap> callback) {
        callback.handleResult(null, new RentatixException("No frame has been drawn", null, RentatixErrorType.CANNOT_DRAW_SCREENSHOT));
    }
}
