// Stand-in for aurasmasdkobfuscated.CameraManager, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): the camera of a tracking session (android.hardware.Camera): opens
// it when the view's surface is there, runs its preview with the session's frame callback, switches between the back and
// the front camera, and drives the torch. Preview frames are 640x480 unless the camera cannot give that size.
package aurasmasdkobfuscated;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;

import com.rentatix.aurasmasdk.view.RentatixViewOrientation;

import java.io.IOException;
import java.util.List;

public class CameraManager implements CameraSource {
    private static final String TAG = "CameraManager";
    private static final int WIDTH = 640;
    private static final int HEIGHT = 480;

    private final Context context;
    private final RentatixViewOrientation orientation;
    private Camera camera;
    private int cameraPosition;
    private SurfaceHolder holder;
    private Camera.PreviewCallback previewCallback;
    private FrameSize previewSize = new FrameSize(WIDTH, HEIGHT);
    private boolean torch;

    public CameraManager(Context context, RentatixViewOrientation orientation) {
        this.context = context;
        this.orientation = orientation;
    }

    public CameraSource getPreviewSource() {
        return this;
    }

    public synchronized void setPreviewCallback(Camera.PreviewCallback callback) {
        this.previewCallback = callback;
        if (camera != null) {
            camera.setPreviewCallback(callback);
        }
    }

    @Override
    public synchronized FrameSize getPreviewSize() {
        return previewSize;
    }

    /** Degrees that the camera's image is turned against the view's orientation. */
    @Override
    public int getRotation() {
        int cameraId = cameraId();
        if (cameraId < 0) {
            return 0;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        return (info.orientation - orientation.getRotationInDegrees() + 360) % 360;
    }

    @Override
    public synchronized void startPreview(SurfaceHolder holder) {
        this.holder = holder;
        if (camera == null) {
            int cameraId = cameraId();
            if (cameraId < 0) {
                Log.w(TAG, "No camera to open");
                return;
            }
            try {
                camera = Camera.open(cameraId);
            } catch (RuntimeException e) {
                Log.e(TAG, "Cannot open the camera", e);
                return;
            }
            Camera.Parameters parameters = camera.getParameters();
            previewSize = choosePreviewSize(parameters.getSupportedPreviewSizes());
            parameters.setPreviewSize(previewSize.width, previewSize.height);
            camera.setParameters(parameters);
            applyTorch();
        }
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            Log.e(TAG, "Cannot show the preview", e);
            return;
        }
        camera.setPreviewCallback(previewCallback);
        camera.startPreview();
    }

    @Override
    public synchronized void stopPreview() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
        }
    }

    public synchronized void release() {
        stopPreview();
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    /** Puts the given camera (0: the back one, else the front one) in place of the running one. */
    public synchronized void setCameraPosition(int position) {
        if (position == cameraPosition) {
            return;
        }
        cameraPosition = position;
        if (camera != null) {
            release();
            if (holder != null) {
                startPreview(holder);
            }
        }
    }

    public boolean hasTorch() {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    public synchronized void setTorch(boolean shouldEnable) {
        torch = shouldEnable;
        applyTorch();
    }

    private void applyTorch() {
        if (camera == null || !hasTorch()) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(torch ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
    }

    private int cameraId() {
        int facing = cameraPosition == 0 ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return Camera.getNumberOfCameras() > 0 ? 0 : -1;
    }

    private static FrameSize choosePreviewSize(List<Camera.Size> sizes) {
        if (sizes == null || sizes.isEmpty()) {
            return new FrameSize(WIDTH, HEIGHT);
        }
        Camera.Size best = sizes.get(0);
        for (Camera.Size size : sizes) {
            if (size.width == WIDTH && size.height == HEIGHT) {
                return new FrameSize(WIDTH, HEIGHT);
            }
            if (Math.abs(size.width * size.height - WIDTH * HEIGHT) < Math.abs(best.width * best.height - WIDTH * HEIGHT)) {
                best = size;
            }
        }
        return new FrameSize(best.width, best.height);
    }
}
