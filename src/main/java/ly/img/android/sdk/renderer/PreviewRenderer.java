/*
 * Draws the camera preview with OpenGL through a GlOperator chain of input correction, filter and
 * draw operations. setCamera binds the camera to a GlCameraTexture and builds the rotation matrix,
 * and the GL callbacks set the viewport, projection and clear color. New camera frames arrive
 * through onTextureAvailable, which sets a flag and asks for a render; onDrawFrame then pulls the
 * frame into the texture before rendering. Both methods synchronize on this renderer so a flag set
 * between the update and the clear is not lost.
 */
package ly.img.android.sdk.renderer;

import android.opengl.GLES20;
import android.opengl.Matrix;

import javax.microedition.khronos.egl.EGLConfig;

import ly.img.android.acs.Camera;
import ly.img.android.opengl.canvas.GlObject;
import ly.img.android.opengl.textures.GlCameraTexture;
import ly.img.android.opengl.textures.GlTexture;
import ly.img.android.sdk.models.state.CameraSettings;
import ly.img.android.sdk.models.state.manager.StateHandler;
import ly.img.android.sdk.operator.preview.GlCameraDrawOperation;
import ly.img.android.sdk.operator.preview.GlCameraInputCorrectionOperation;
import ly.img.android.sdk.operator.preview.GlFilterOperation;
import ly.img.android.sdk.operator.preview.GlOperator;
import ly.img.android.sdk.utils.ThreadUtils;

public final class PreviewRenderer extends GlRenderer implements GlCameraTexture.OnFrameAvailableListener {
    private float[] clearColor;
    private GlOperator operator;
    private GlTexture texture;
    private StateHandler stateHandler;
    private final RendererCallback callback;
    public PreviewRenderer(RendererCallback rendererCallback, StateHandler stateHandler) {
        this.stateHandler = stateHandler;
        CameraSettings settings = stateHandler.getStateModel(CameraSettings.class);
        clearColor = settings.getBackgroundColor();


        this.callback = rendererCallback;
    }

    /**
     * Dropping the reference makes the next setCamera call build a fresh GlCameraTexture instead
     * of rebinding the old one.
     */
    public void releaseTexture() {
        texture = null;
    }

    public interface RendererCallback {
        void onViewportChanged(int newWidth, int newHeight);
        void onReady();
        void requestRender();
    }

    /**
     * Rotation matrix of the camera preview
     */
    private final float[] rotationMatrix = new float[16];

    /**
     * This is for the view matrix in OpenGL
     */
    private final float[] viewMatrix = new float[16];

    /**
     * Transform matrix of the camera texture
     */
    private final float[] textureMatrix = new float[16];

    /**
     * This is the matrix witch will be used in OpenGL
     */
    private final float[] mvpMatrix = new float[16];

    /**
     * This matrix is also for OpenGL
     */
    private final float[] projectionMatrix = new float[16];

    /**
     * Defines if a new camera preview image is ready
     */
    private volatile boolean frameAvailable = false;


    /**
     * This is the currently aspect of the video
     */
    private float previewAspect = 1.0f;

    /**
     * This is the currently edited scale on X axis
     */
    private float frustumScale = Float.MIN_VALUE;

    /**
     * @param camera        the camera to show the preview of
     * @param transformZoom if true, the image of the camera is not mirrored
     * @param width         the width passed to the operator
     * @param height        the height passed to the operator
     */
    public void setCamera(Camera camera, boolean transformZoom, int width, int height) {
        int degree = camera.getOrientation();
        // Shifts the reported orientation by 270 degrees, wrapping at 360: 90 becomes 0 and 270
        // becomes 180, and the rotation is then applied with the opposite sign about the z axis.
        degree = (degree + 270) %360;
        resetMatrices();
        Matrix.setIdentityM(rotationMatrix, 0);
        Matrix.rotateM(rotationMatrix, 0, -degree, 0f, 0f, 1f);

        // Front camera images are flipped on the y axis unless transformZoom is set.
        if (camera.isFrontFacing() && !transformZoom) {

            Matrix.scaleM(rotationMatrix, 0, 1f, -1f, 1f);

        }

        Camera.Size size = camera.getPreviewSize();
        // Falls back to a square aspect when the camera reports no preview size; a 1920x1080
        // preview gives about 1.78.
        previewAspect = 1.0f;
        if (size != null) {
            previewAspect = (float) size.width / (float) size.height;
        }

        // The cast expects the current texture to be null or a camera texture.
        GlCameraTexture cameraTexture = (GlCameraTexture) texture;
        if (cameraTexture == null) {
            cameraTexture = new GlCameraTexture();
        }

        cameraTexture.setFilterAndWrap(GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE);
        cameraTexture.bindCamera(camera, this);
        texture = cameraTexture;

        // The operator is built only once, so width and height only matter on the first call.
        if (operator == null) {
            operator = new GlOperator(stateHandler, width, height);
            operator.addOperations(GlCameraInputCorrectionOperation.class, GlFilterOperation.class, GlCameraDrawOperation.class);
        }
    }

    /**
     * Reset all  matrices
     */
    private void resetMatrices() {
        Matrix.setIdentityM(textureMatrix, 0);
        Matrix.setIdentityM(rotationMatrix, 0);
        Matrix.rotateM(rotationMatrix, 0, 180, 0, 0, 1);
        Matrix.scaleM(rotationMatrix, 0, -1, 1, 1);

        // The eye sits at z = 5 looking at the origin, which matches the near plane of 5 set in
        // onSurfaceChanged.
        Matrix.setLookAtM(viewMatrix, 0,
                0f, 0f, 5.0f,
                0f, 0f, 0f,
                0f, 1.0f, 0.0f
        );
    }

    @Override
    public void onSurfaceCreated(EGLConfig config) {
        // Set the background frame color
        GLES20.glClearColor(clearColor[0], clearColor[1], clearColor[2], clearColor[3]);
        synchronized (this) {
            // Reset availableFrame
            frameAvailable = false;
        }

        // onReady is delivered on the main thread, not on the GL thread that created the surface.
        ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
            @Override
            public void run() {
                callback.onReady();
            }
        });
    }

    @Override
    public void onSurfaceChanged(int width, int height) {

        GlObject.setViewport(0, 0, width, height);
        // Float.MIN_VALUE marks an unset scale, so only the first surface size fixes the ratio;
        // 1080x1920 gives 0.5625, and later size changes keep it.
        frustumScale = frustumScale == Float.MIN_VALUE ? (float) width / (float) height : frustumScale;
        Matrix.frustumM(projectionMatrix, 0, -frustumScale, frustumScale, -1, 1, 5, 7);


        if (callback != null) {
            callback.onViewportChanged(width, height);
        }
    }

    @Override
    public synchronized void onDrawFrame() {
        GlTexture texture = this.texture;
        // The texture is updated only after onTextureAvailable has reported a new frame; otherwise
        // the last frame and texture matrix are drawn again.
        if (frameAvailable && texture instanceof GlCameraTexture) {

            GlCameraTexture cameraTexture = (GlCameraTexture) this.texture;
            cameraTexture.updateFrame();
            cameraTexture.getTransformMatrix(textureMatrix);
            frameAvailable = false;
        }

        GLES20.glClearColor(clearColor[0], clearColor[1], clearColor[2], clearColor[3]);
        // The combined matrix is projection × view × rotation.
        Matrix.multiplyMM(mvpMatrix, 0, viewMatrix, 0, rotationMatrix, 0);
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, mvpMatrix, 0);

        if (operator != null && texture != null) {
            operator.render(texture, true);
        }
    }

    @Override
    public synchronized void onTextureAvailable(GlCameraTexture glSurfaceTexture) {
        // The flag is set before the render request so the next onDrawFrame picks up the frame.
        frameAvailable = true;
        callback.requestRender();
    }
}
