// Stand-in for aurasmasdkobfuscated.WebAugView, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): the texture view in which a web augmentation of a session is
// drawn (the engine draws into it over the shared GL context; without the engine nothing is drawn). Its touches go to the
// session's touch listener, which maps them into the camera frame through the view's viewport.
package aurasmasdkobfuscated;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.EGLContext;
import android.view.TextureView;

import com.rentatix.aurasmasdk.ARController;
import com.rentatix.aurasmasdk.view.GLTouchListener;
import com.rentatix.aurasmasdk.view.RentatixViewOrientation;

public class WebAugView extends TextureView implements TextureView.SurfaceTextureListener {
    private final GLTouchListener touchListener;

    public WebAugView(ARController controller, Context context, EGLContext sharedContext, RentatixViewOrientation orientation) {
        super(context);
        this.touchListener = new GLTouchListener(controller, orientation);
        setOpaque(false);
        setSurfaceTextureListener(this);
        setOnTouchListener(touchListener);
    }

    public void setIgnoreTouches(boolean ignore) {
        touchListener.setTouchDisabled(ignore);
    }

    public void setViewport(int left, int top, int right, int bottom) {
        touchListener.setViewport(left, top, right, bottom);
    }

    /** Public, so that the SDK's view can detach its web augmentations itself. */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
