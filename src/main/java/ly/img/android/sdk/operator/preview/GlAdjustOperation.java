/*
 * Preview shader pass for color adjustments. It reads shadow, highlight and sharpness from
 * ColorAdjustmentSettings, takes a color matrix from ColorAdjustmentOperation.computeColorMatrix,
 * and draws a full quad into its own frame buffer. attachState must run before processTexture,
 * because settings is set only there. When the pass is not invalidated, it returns the previously
 * drawn frame buffer unchanged.
 */
package ly.img.android.sdk.operator.preview;

import android.graphics.ColorMatrix;
import android.opengl.GLES20;

import ly.img.android.opengl.canvas.GlShape;
import ly.img.android.opengl.programs.GlProgramAdjust;
import ly.img.android.opengl.textures.GlFrameBufferTexture;
import ly.img.android.opengl.textures.GlTexture;
import ly.img.android.sdk.models.state.ColorAdjustmentSettings;
import ly.img.android.sdk.models.state.manager.StateHandler;
import ly.img.android.sdk.operator.export.ColorAdjustmentOperation;

public class GlAdjustOperation extends GlOperation {

    private GlShape shape;
    private GlProgramAdjust program;
    private GlFrameBufferTexture frameBuffer;
    private ColorAdjustmentSettings settings;
    /**
     * Passed to computeColorMatrix on each redraw, so one instance is reused across frames.
     */
    private ColorMatrix colorMatrix = new ColorMatrix();

    @Override
    protected void initialize() {
        shape = new GlShape(GlShape.FULL_QUAD, true);

        program = new GlProgramAdjust();
        frameBuffer = new GlFrameBufferTexture(viewWidth, viewHeight);
        frameBuffer.setFilterAndWrap(GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE);
    }

    @Override
    public void notifyChanged() {
        super.notifyChanged();
    }

    @Override
    public GlTexture processTexture(GlTexture texture) {
        if (isInvalidated()) {
            // Resized to the incoming texture before drawing, because it was created at the view
            // size in initialize.
            frameBuffer.matchSizeOf(texture);
            frameBuffer.beginDraw();

            shape.enable(program);
            program.setUniformImage(texture);

            program.setShadow(settings.getShadow());
            program.setHighlight(settings.getHighlight());
            program.setSharpness(settings.getSharpness());

            program.setColorMatrix(ColorAdjustmentOperation.computeColorMatrix(settings, colorMatrix));
            // Four vertices as a triangle strip cover the whole quad.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            shape.disable();

            frameBuffer.endDraw();
            // Clears the invalidated state, so the next frames return this buffer without drawing.
            validate();
        }
        return frameBuffer;
    }

    @Override
    public void attachState(StateHandler stateHandler) {
        settings = stateHandler.getSettingsModel(ColorAdjustmentSettings.class);
    }
}
