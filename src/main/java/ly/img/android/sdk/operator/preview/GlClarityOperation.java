/*
 * Preview pass for the clarity setting. When clarity is non-zero, it draws the input through
 * GlProgramClarity into its own frame buffer. It uses a color matrix that lowers saturation and
 * raises contrast in proportion to clarity. A clarity of exactly 0 bypasses the pass and returns
 * the input texture; otherwise the pass redraws only while invalidated and returns the previous
 * frame buffer.
 */
package ly.img.android.sdk.operator.preview;

import android.graphics.ColorMatrix;
import android.opengl.GLES20;

import ly.img.android.opengl.canvas.GlShape;
import ly.img.android.opengl.programs.GlProgramClarity;
import ly.img.android.opengl.textures.GlFrameBufferTexture;
import ly.img.android.opengl.textures.GlTexture;
import ly.img.android.sdk.models.state.ColorAdjustmentSettings;
import ly.img.android.sdk.models.state.manager.StateHandler;
import ly.img.android.sdk.utils.ColorMatrixUtils;

public class GlClarityOperation extends GlOperation {

    private GlShape shape;
    private GlProgramClarity program;
    private GlFrameBufferTexture frameBuffer;
    private ColorAdjustmentSettings settings;
    private ColorMatrix colorMatrix = new ColorMatrix();

    @Override
    protected void initialize() {
        shape = new GlShape(GlShape.FULL_QUAD, true);

        program = new GlProgramClarity();
        frameBuffer = new GlFrameBufferTexture(viewWidth, viewHeight);
        frameBuffer.setFilterAndWrap(GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE);
    }

    @Override
    public void notifyChanged() {
        super.notifyChanged();
    }

    @Override
    public GlTexture processTexture(GlTexture texture) {
        // Exact float comparison: only a value of exactly 0 skips the pass, and a tiny non-zero
        // clarity still draws.
        if (settings.getClarity() == 0.0f) {
            return texture;
        }
        if (isInvalidated()) {
            frameBuffer.matchSizeOf(texture);
            frameBuffer.beginDraw();

            shape.enable(program);
            float value = settings.getClarity();

            colorMatrix.reset();
            // For clarity 1, saturation gets -0.3 and contrast 0.1; a negative clarity reverses
            // both signs.
            colorMatrix.postConcat(ColorMatrixUtils.getSaturationMatrix(-0.3f * value));
            colorMatrix.postConcat(ColorMatrixUtils.getContrastMatrix(0.1f * (value)));

            program.setUniformImage(texture);
            // One texel step per axis, taken from the view size; a 1080-wide view gives about
            // 0.000926.
            program.setTexelSize(1.0f / (float) viewWidth, 1.0f / (float) viewHeight);
            program.setClarity(value);

            program.setColorMatrix(colorMatrix);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            shape.disable();

            frameBuffer.endDraw();
            validate();
        }
        return frameBuffer;
    }

    @Override
    public void attachState(StateHandler stateHandler) {
        settings = stateHandler.getSettingsModel(ColorAdjustmentSettings.class);
    }
}
