/*
 * Final preview step that draws the input texture as a four-vertex triangle strip. When
 * renderToScreen is true, it draws into the given render buffer and returns it. Otherwise it draws
 * into whatever framebuffer is currently bound and returns null. Each call rewrites the vertex
 * positions to the full -1..1 clip square and keeps the texture coordinates set in the
 * constructor.
 */
package ly.img.android.sdk.operator.preview;

import android.opengl.GLES20;

import ly.img.android.opengl.canvas.GlShape;
import ly.img.android.opengl.programs.GlProgramShapeDraw;
import ly.img.android.opengl.textures.GlFrameBufferTexture;
import ly.img.android.opengl.textures.GlTexture;
import ly.img.android.sdk.models.state.manager.StateHandler;

public class GlCameraDrawOperation extends GlScreenOperation {
    private GlProgramShapeDraw program;
    private GlShape shape;
    private float[] vertices;
    private float[] texCoords;

    public GlCameraDrawOperation() {
        // Each vertex is x, y, u, v; v runs opposite to y, so the top vertices get v = 0 and the
        // bottom ones v = 1.
        vertices = new float[]{-1.0f, 1.0f, 0.0f, 0.0f,
                -1.0f, -1.0f, 0.0f, 1.0f,
                1.0f, 1.0f, 1.0f, 0.0f,
                1.0f, -1.0f, 1.0f, 1.0f};

        texCoords = new float[8];
    }

    @Override
    protected void initialize() {
        shape = new GlShape(vertices, false);
        program = new GlProgramShapeDraw();
    }

    @Override
    public void attachState(StateHandler stateHandler) {

    }

    @Override
    public GlTexture renderLayers(GlTexture texture, boolean renderToScreen, GlFrameBufferTexture renderBuffer) {
        if (renderToScreen) {
            renderBuffer.beginDraw();
        }

        // Tells the program whether the input is an external texture, as the texture itself
        // reports.
        program.setExternalTextureRendering(texture.isExternalTexture());

        // texCoords is only scratch space here: it holds clip-space positions that are copied into
        // the x, y slots of vertices below.
        texCoords[0] = -1;
        texCoords[1] = 1;
        texCoords[2] = -1;
        texCoords[3] = -1;
        texCoords[4] = 1;
        texCoords[5] = 1;
        texCoords[6] = 1;
        texCoords[7] = -1;

        vertices[0] = texCoords[0];
        vertices[1] = texCoords[1];
        vertices[4] = texCoords[2];
        vertices[5] = texCoords[3];
        vertices[8] = texCoords[4];
        vertices[9] = texCoords[5];
        vertices[12] = texCoords[6];
        vertices[13] = texCoords[7];

        // Uploads the rewritten positions before the shape is enabled and drawn.
        shape.updateVertices(vertices);
        shape.enable(program);
        program.setUniformImage(texture);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        shape.disable();

        if (renderToScreen) {
            renderBuffer.endDraw();
            return renderBuffer;
        } else {
            return null;
        }
    }
}
