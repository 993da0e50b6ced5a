// Stand-in for aurasmasdkobfuscated.CameraView, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): the surface that shows a camera's preview in the SDK's view; the
// preview runs while the surface exists.
package aurasmasdkobfuscated;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class CameraView extends SurfaceView implements SurfaceHolder.Callback {
    private CameraSource camera;

    public CameraView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public void setCamera(CameraSource camera) {
        this.camera = camera;
        if (getHolder().getSurface() != null && getHolder().getSurface().isValid()) {
            camera.startPreview(getHolder());
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (camera != null) {
            camera.startPreview(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            camera.stopPreview();
        }
    }
}
