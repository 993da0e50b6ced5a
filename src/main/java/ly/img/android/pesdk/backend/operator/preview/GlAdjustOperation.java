/*
 * Preview step that draws the incoming texture through a colour adjustment shader into its own
 * framebuffer, using gamma, whites, temperature, highlights, shadows, blacks and a colour matrix
 * from ColorAdjustmentSettings. bindStateHandler must run before doOperation, and setup creates
 * the quad, shader and framebuffer. A new draw happens only when needsRender says so; otherwise
 * the framebuffer from the last draw is returned.
 */
package ly.img.android.pesdk.backend.operator.preview;

import android.graphics.ColorMatrix;
import android.opengl.GLES20;

import ly.img.android.core.render.shader.programs.ColorAdjustShader;
import ly.img.android.opengl.canvas.TextureQuad;
import ly.img.android.opengl.textures.FrameBuffer;
import ly.img.android.opengl.textures.RenderSource;
import ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.backend.operator.export.ColorAdjustmentOperation;

public class GlAdjustOperation extends GlScreenOperation {
    private FrameBuffer renderTarget;
    private TextureQuad program;
    /**
     * Reused on every draw and refilled each time, so no new matrix is allocated per frame.
     */
    private ColorMatrix colorMatrix = new ColorMatrix();
    private ColorAdjustShader colorAdjustShader;

    private ColorAdjustmentSettings adjustmentSettings;

    @Override
    public void bindStateHandler(StateHandler stateHandler) {
        adjustmentSettings = stateHandler.getSettingsModel(ColorAdjustmentSettings.class);
    }

    @Override
    public RenderSource doOperation(RenderSource renderSource) {
        if (needsRender()) {
            // The target is resized to the source before recording, so output size follows the
            // input.
            renderTarget.matchSize(renderSource);
            renderTarget.startRecord();

            program.enable(colorAdjustShader);

            colorAdjustShader.setTexture(renderSource);
            colorAdjustShader.setGamma(adjustmentSettings.getGamma());
            colorAdjustShader.setWhites(adjustmentSettings.getWhites());
            colorAdjustShader.setTemperature(adjustmentSettings.getTemperature());
            colorAdjustShader.setHighlights(adjustmentSettings.getHighlights());
            colorAdjustShader.setShadows(adjustmentSettings.getShadows());
            colorAdjustShader.setBlacks(adjustmentSettings.getBlacks());

            // The matrix comes from the export colour adjustment step, keeping preview and export
            // on the same matrix math.
            ColorAdjustmentOperation.setupColorMatrix(adjustmentSettings, colorMatrix);
            colorAdjustShader.setColorMatrix(colorMatrix);

            // Four vertices as a triangle strip cover the full quad created in setup.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

            program.disable();
            renderTarget.stopRecord();
            onRenderDone();
        }

        // Returned even when nothing was drawn, giving the previous result.
        return renderTarget;
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    protected void setup() {
        program = new TextureQuad(TextureQuad.FULL_QUAD, true);
        colorAdjustShader = new ColorAdjustShader();

        renderTarget = new FrameBuffer(width, height);
        renderTarget.setBehaviour(GLES20.GL_NEAREST, GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE);
    }
}
