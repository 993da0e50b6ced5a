/*
 * Wraps an external OES GL texture as the target for camera preview frames. bindCamera prepares
 * the GL texture, creates a SurfaceTexture on its handle once, records the camera's preview size
 * and hands the surface to the camera. Each frame-available callback is passed on to the
 * registered listener, while updateFrame latches the newest frame into the texture and
 * getTransformMatrix copies that frame's transform. Width and height report the preview size,
 * which stays 0 until a bind reads it.
 */
package ly.img.android.opengl.textures;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.util.Log;

import ly.img.android.acs.Camera;

public class GlCameraTexture extends GlTexture implements SurfaceTexture.OnFrameAvailableListener {

    private int previewWidth = 0;
    private int previewHeight = 0;

    @Override
    public void setTextureParameters(int target) {
        // The passed target is ignored and the stored filter and wrap settings are reapplied
        // through setTextureBehavior.
        setTextureBehavior(magFilter, minFilter, wrapS, wrapT);
    }

    public GlCameraTexture() {
        // SurfaceTexture can only stream camera frames into a texture bound to the external OES
        // target.
        super(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
    }

    @Override
    protected void release() {
        // The listener is detached before the SurfaceTexture is dropped, so a released texture is
        // no longer called back; a later bindCamera then creates a new one.
        super.release();
        if (surfaceTexture != null) {
            surfaceTexture.setOnFrameAvailableListener(null);
            surfaceTexture = null;
        }
    }

    @Override
    public int getWidth() {
        return previewWidth;
    }

    @Override
    public int getHeight() {
        return previewHeight;
    }

    private SurfaceTexture surfaceTexture;
    private OnFrameAvailableListener listener;

    /**
     * Synchronized with onFrameAvailable. The listener is stored before the handle and size
     * checks, so it is kept even when the bind aborts and logs an error.
     */
    public synchronized void bindCamera(Camera camera, OnFrameAvailableListener listener) {
        prepareTexture();
        this.listener = listener;

        // A handle of 0 means prepareTexture produced no GL texture name, so no SurfaceTexture can
        // be attached.
        if (textureHandle == 0) {
            Log.e("Texture", "Error binding camera texture.");
            return;
        }

        Camera.Size size = camera.getPreviewSize();

        if (size == null) {
            Log.e("Texture", "Camera provides no preview size.");
            return;
        }

        previewWidth = size.width;
        previewHeight = size.height;

        // Created only when absent, on the first bind or after release cleared it; later binds
        // reuse the same surface.
        if (surfaceTexture == null) {
            surfaceTexture = new SurfaceTexture(textureHandle);
            surfaceTexture.setOnFrameAvailableListener(this);
        }

        setTextureBehavior(minFilter, magFilter, wrapS, wrapT);

        camera.setPreviewTexture(surfaceTexture);
    }

    /**
     * updateTexImage latches the newest frame and must run on the thread that owns the GL context;
     * markTextureUpdated then flags the texture content as changed.
     */
    public void updateFrame() {
        if (surfaceTexture != null) {
            surfaceTexture.updateTexImage();
            markTextureUpdated();
        }
    }

    /**
     * mtx receives the 4x4 matrix as 16 floats and is left untouched while no surface exists.
     */
    public void getTransformMatrix(float[] mtx) {
        if (surfaceTexture != null) {
            surfaceTexture.getTransformMatrix(mtx);
        }
    }

    @Override
    public synchronized void onFrameAvailable(SurfaceTexture surfaceTexture) {
        listener.onTextureAvailable(this);
    }

    @Override
    public boolean isExternal() {
        return true;
    }

    public interface OnFrameAvailableListener {
        void onTextureAvailable(GlCameraTexture texture);
    }
}
