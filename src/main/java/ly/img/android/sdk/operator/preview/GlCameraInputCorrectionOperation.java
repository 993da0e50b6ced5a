/*
 * First preview pass for camera frames. On every call it redraws the camera texture into its own
 * frame buffer, correcting rotation and front-camera mirroring and fitting the preview to the
 * view. The geometry is cached in texCoords and vertices. It is rebuilt only when the preview
 * aspect ratio, the camera rotation or the mirroring differs from the cached values, and never
 * while the preview size is null. The Camera singleton is fetched in initialize, which must
 * therefore run before processTexture.
 */
package ly.img.android.sdk.operator.preview;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.opengl.GLES20;

import ly.img.android.acs.Camera;
import ly.img.android.opengl.canvas.GlShape;
import ly.img.android.opengl.programs.GlProgramShapeDraw;
import ly.img.android.opengl.textures.GlCameraTexture;
import ly.img.android.opengl.textures.GlFrameBufferTexture;
import ly.img.android.opengl.textures.GlTexture;
import ly.img.android.sdk.models.chunk.MultiRect;
import ly.img.android.sdk.models.chunk.RectRecycler;
import ly.img.android.sdk.models.chunk.RelativeRectFast;
import ly.img.android.sdk.models.state.manager.StateHandler;

public class GlCameraInputCorrectionOperation extends GlOperation {
    /**
     * Unit texture corners in the same order as the strip vertices. They are copied into texCoords
     * before each rebuild, so the matrix is applied to fresh values instead of accumulating.
     */
    private static final float[] DEFAULT_TEX_COORDS = {0, 0, 0, 1, 1, 0, 1, 1};
    private GlShape shape;

    private float[] vertices = {-1, 1, -1, -1, 1, 1, 1, -1};
    private float[] texCoords = {0, 0, 0, 1, 1, 0, 1, 1};
    private Matrix matrix = new Matrix();
    private int orientation = -1;
    /**
     * A starting value of -1 differs from any positive width-to-height ratio, so the first frame
     * with a known preview size triggers a rebuild.
     */
    private float aspectRatio = -1;
    private boolean mirrored = false;
    private GlProgramShapeDraw program;
    private Camera camera;
    private GlFrameBufferTexture frameBuffer;

    @Override
    protected void initialize() {
        camera = Camera.getInstance();
        shape = new GlShape(GlShape.FULL_QUAD, false);
        program = new GlProgramShapeDraw();
        frameBuffer = new GlFrameBufferTexture(viewWidth, viewHeight);
        frameBuffer.setFilterAndWrap(GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE);
    }

    @Override
    public void attachState(StateHandler stateHandler) {
    }

    @Override
    public GlTexture processTexture(GlTexture texture) {
        frameBuffer.beginDraw();

        // Only a GlCameraTexture switches the program to external rendering; nothing in this class
        // sets the flag back to false.
        if (texture instanceof GlCameraTexture) {
            program.setExternalTextureRendering(true);
        }

        Camera.Size size = camera.getPreviewSize();
        int orientation = camera.getCameraRotation();
        // The ratio is width over height; 1920x1080 gives about 1.78, and -1 marks an unknown
        // size.
        float ratio = size != null ? (float) size.width / size.height : -1;
        boolean mirrored = camera.isFrontFacing();

        // Rebuild the geometry only when preview size, rotation or mirroring changed
        if (
            (aspectRatio != ratio || this.orientation != orientation || this.mirrored != mirrored)
                    && size != null) {
            this.mirrored = mirrored;
            aspectRatio = ratio;
            this.orientation = orientation;
            java.lang.System.arraycopy(DEFAULT_TEX_COORDS, 0, texCoords, 0, DEFAULT_TEX_COORDS.length);
            matrix.reset();
            // Rotates about the texture center, then flips y, and also x for a front camera; with
            // rotation 0 and no mirroring, corner (0,0) maps to (0,1), a plain vertical flip.
            matrix.postRotate(orientation, 0.5f, 0.5f);
            matrix.postScale(mirrored ? -1 : 1, -1, 0.5f, 0.5f);
            matrix.mapPoints(texCoords);

            matrix.reset();
            // The preview dimensions are passed as height then width, and the result is mapped
            // into the -1..1 clip square to give the quad edges.
            RelativeRectFast r = RelativeRectFast.obtain(size.height, size.width, viewWidth, viewHeight);
            Rect r2 = RectRecycler.obtain(-1, -1, 1, 1);
            MultiRect trimR = r.mapToRect(r2);
            // r2 goes back to the recycler right after use; trimR is recycled once its edges are
            // copied.
            RectRecycler.recycle(r2);
            // The vertex order matches texCoords: left-bottom, left-top, right-bottom, right-top
            // form the strip.
            vertices[0] = trimR.getLeft();
            vertices[1] = trimR.getBottom();
            vertices[2] = trimR.getLeft();
            vertices[3] = trimR.getTop();
            vertices[4] = trimR.getRight();
            vertices[5] = trimR.getBottom();
            vertices[6] = trimR.getRight();
            vertices[7] = trimR.getTop();
            trimR.recycle();


            // matrix is still the identity from the reset above, so this leaves vertices as
            // computed.
            matrix.mapPoints(vertices);

            // The geometry stays cached until one of the three compared values changes.
            shape.updateShape(vertices, texCoords);
        }

        shape.enable(program);
        program.setUniformImage(texture);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        shape.disable();

        frameBuffer.endDraw();
        return frameBuffer;
    }
}
