/*
 * Preview step for clarity: it draws the source through a clarity shader into its own framebuffer,
 * with a colour matrix that lowers saturation and raises contrast in proportion to the clarity
 * value. A clarity of zero skips the step and returns the input; otherwise the framebuffer is
 * redrawn only when needsRender is true and is returned as it stands.
 */
package ly.img.android.pesdk.backend.operator.preview;

import android.graphics.ColorMatrix;
import android.opengl.GLES20;

import ly.img.android.core.color.ColorMatrixFactory;
import ly.img.android.core.render.shader.programs.ClarityShader;
import ly.img.android.opengl.canvas.TextureQuad;
import ly.img.android.opengl.textures.FrameBuffer;
import ly.img.android.opengl.textures.RenderSource;
import ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;

public class GlClarityOperation extends GlScreenOperation {
    private FrameBuffer renderTarget;
    private TextureQuad program;
    private ColorMatrix colorMatrix = new ColorMatrix();
    private ClarityShader clarityShader;

    private ColorAdjustmentSettings adjustmentSettings;

    @Override
    public void bindStateHandler(StateHandler stateHandler) {
        adjustmentSettings = stateHandler.getSettingsModel(ColorAdjustmentSettings.class);
    }

    @Override
    public RenderSource doOperation(RenderSource renderSource) {
        // The framebuffer keeps its older content in this case but is not returned.
        if (adjustmentSettings.getClarity() == 0.0F) {
            return renderSource;
        }

        if (needsRender()) {
            float clarityValue = adjustmentSettings.getClarity();

            renderTarget.matchSize(renderSource);
            renderTarget.startRecord();
            program.enable(clarityShader);

            // Reset first so matrices don't pile up across frames; with clarity 1 saturation is
            // shifted by -0.3 and contrast by 0.1, and with clarity -1 the signs flip.
            colorMatrix.reset();
            colorMatrix.postConcat(ColorMatrixFactory.createSaturationMatrix(-0.3f * clarityValue));
            colorMatrix.postConcat(ColorMatrixFactory.createContrastMatrix(0.1f * clarityValue));

            clarityShader.setTexture(renderSource);
            // Texel size uses the width and height given at setup, not the source texture size: a
            // width of 1000 gives 0.001.
            clarityShader.setTexelSize(1f / width, 1f / height);
            clarityShader.setIntensity(clarityValue);
            clarityShader.setColorMatrix(colorMatrix);

            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

            program.disable();
            renderTarget.stopRecord();
            onRenderDone();
        }

        return renderTarget;
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    protected void setup() {
        program = new TextureQuad(TextureQuad.FULL_QUAD, true);
        clarityShader = new ClarityShader();
        renderTarget = new FrameBuffer(width, height);
        renderTarget.setBehaviour(GLES20.GL_NEAREST, GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE);
    }
}
