/*
 * Preview pass for tilt-shift focus. When needsUpdate reports a change, it copies the input into
 * blurTexture. While invalidated, it runs a two-pass radial or linear blur from that copy into
 * resultTexture, with firstPassTexture as the intermediate. Blur strength and focus geometry come
 * from FocusSettings, scaled to the image rectangle of EditorShowState, so attachState must run
 * before processTexture. In NO_FOCUS mode the input is returned and no texture is touched;
 * otherwise resultTexture is returned with the last drawn blur.
 */
package ly.img.android.sdk.operator.preview;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.opengl.GLES20;

import ly.img.android.opengl.canvas.GlShape;
import ly.img.android.opengl.programs.GlProgramLinearBlur;
import ly.img.android.opengl.programs.GlProgramRadialBlur;
import ly.img.android.opengl.programs.GlProgramShapeDraw;
import ly.img.android.opengl.textures.GlFrameBufferTexture;
import ly.img.android.opengl.textures.GlTexture;
import ly.img.android.sdk.models.chunk.RectRecycler;
import ly.img.android.sdk.models.state.EditorShowState;
import ly.img.android.sdk.models.state.FocusSettings;
import ly.img.android.sdk.models.state.manager.StateHandler;
import ly.img.android.sdk.tools.FocusEditorTool;

public class GlFocusOperation extends GlOperation {

    private GlShape shape;
    private GlProgramShapeDraw program;
    private FocusSettings focusSettings;

    private EditorShowState editorShowState;

    private GlProgramLinearBlur linearBlurProgram;
    private GlProgramRadialBlur radialBlurProgram;

    /**
     * blurTexture is the copy of the input that the first blur pass reads; firstPassTexture holds
     * the first pass, and resultTexture holds the final output.
     */
    private GlFrameBufferTexture blurTexture;
    private GlFrameBufferTexture firstPassTexture;
    private GlFrameBufferTexture resultTexture;

    private Matrix matrix = new Matrix();

    @Override
    protected void initialize() {
        shape = new GlShape(GlShape.FULL_QUAD, true);
        program = new GlProgramShapeDraw();
        linearBlurProgram = new GlProgramLinearBlur();
        radialBlurProgram = new GlProgramRadialBlur();

        blurTexture = new GlFrameBufferTexture(viewWidth, viewHeight);
        firstPassTexture = new GlFrameBufferTexture(viewWidth, viewHeight);
        resultTexture = new GlFrameBufferTexture(viewWidth, viewHeight);
        blurTexture.setFilterAndWrap(GLES20.GL_LINEAR_MIPMAP_LINEAR, GLES20.GL_CLAMP_TO_EDGE);
        firstPassTexture.setFilterAndWrap(GLES20.GL_LINEAR_MIPMAP_LINEAR, GLES20.GL_CLAMP_TO_EDGE);
        resultTexture.setFilterAndWrap(GLES20.GL_LINEAR_MIPMAP_LINEAR, GLES20.GL_CLAMP_TO_EDGE);

    }


    @Override
    public GlTexture processTexture(GlTexture texture) {
        if (focusSettings.getFocusMode() == FocusEditorTool.MODE.NO_FOCUS) {
            return texture;
        }
        // The copy and the blur use separate flags: the copy runs on needsUpdate and the blur on
        // isInvalidated, so either can run without the other.
        if (needsUpdate()) {
            // The flag is cleared before the copy is drawn.
            markUpdated();
            blurTexture.matchSizeOf(texture);
            blurTexture.beginDraw();

            shape.enable(program);
            program.setUniformImage(texture);

            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            shape.disable();

            blurTexture.endDraw();
        }
        if (isInvalidated()) {
            firstPassTexture.matchSizeOf(texture);
            resultTexture.matchSizeOf(texture);

            Rect imageRect = editorShowState.getImageRect();

            // The scale context is computed for a rect at the origin with the image's width and
            // height.
            FocusSettings.ScaleContext scale = focusSettings.getScaleContext(RectRecycler.obtain(0, 0, imageRect.width(), imageRect.height()));
            // The base blur is a twentieth of the shorter image side; a 1000x600 image gives 30,
            // and intensity 0.5 then passes 30 * 0.5 + 1 = 16.
            float blurPixels = (float) Math.min(imageRect.width(), imageRect.height()) / 20;
            if (focusSettings.getFocusMode() == FocusEditorTool.MODE.RADIAL) {
                // The last argument is the width of the falloff band, the outer radius minus the
                // inner radius.
                applyRadialBlur(blurTexture, imageRect, blurPixels * focusSettings.getBlurIntensity() + 1, scale.getX(), scale.getY(), scale.getInnerRadius(), scale.getOuterRadius() - scale.getInnerRadius());
            } else if (focusSettings.getFocusMode() == FocusEditorTool.MODE.LINEAR) {
                applyLinearBlur(blurTexture, imageRect, blurPixels * focusSettings.getBlurIntensity() + 1, scale.getX(), scale.getY(), scale.getAngle(), scale.getInnerRadius(), scale.getOuterRadius() - scale.getInnerRadius());
            }
            // Runs also when the mode matches neither branch, which leaves resultTexture as last
            // drawn.
            validate();
        }
        return resultTexture;
    }

    @Override
    public void attachState(StateHandler stateHandler) {
        editorShowState = stateHandler.getStateModel(EditorShowState.class);
        focusSettings = stateHandler.getSettingsModel(FocusSettings.class);
    }

    @Override
    public void notifyChanged() {
        super.notifyChanged();
    }

    /**
     * Center and radii are divided by the given texture's size to get 0..1 shader values, and the
     * radii use the shorter side; a radius of 200 on a 1000x800 texture becomes 0.25.
     */
    protected void applyRadialBlur(GlTexture texture, Rect imageRect, float blurSize, float normalizedQuartzX, float normalizedQuartzY, float normalizedRadiusStart, float normalizedRadiusRange) {
        shape.enable(radialBlurProgram);
        int textureWidth = texture.getWidth();
        int textureHeight = texture.getHeight();
        int textureMinSize = Math.min(textureWidth, textureHeight);

        radialBlurProgram.setRadiusStart(normalizedRadiusStart / textureMinSize);
        radialBlurProgram.setCenter(normalizedQuartzX / textureWidth, normalizedQuartzY / textureHeight);
        radialBlurProgram.setBlurSize(blurSize);
        radialBlurProgram.setRadiusRange(normalizedRadiusRange / textureMinSize);
        radialBlurProgram.setImageSize(imageRect.width(), imageRect.height());

        // first pass into firstPassTexture, second pass into resultTexture
        {
            // The second pass reads firstPassTexture, so the output combines both passes; the pass
            // deltas differ only in the sign of x.
            firstPassTexture.beginDraw();

            radialBlurProgram.setPassDelta(0.5f, 0.5f);
            radialBlurProgram.setUniformImage(texture);

            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            firstPassTexture.endDraw();
        }
        {
            resultTexture.beginDraw();

            radialBlurProgram.setPassDelta(-0.5f, 0.5f);
            radialBlurProgram.setUniformImage(firstPassTexture);

            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            resultTexture.endDraw();
        }
        // Disabled once after both passes, because both draw with the same shape and program.
        shape.disable();
    }

    /**
     * The focus line is two points 1000 units either side of the center along x, rotated by
     * rotation degrees about the center. With center (500, 400) and rotation 90, the endpoints are
     * (500, -600) and (500, 1400) before division by the texture size.
     */
    protected void applyLinearBlur(GlTexture texture, Rect imageRect, float blurSize, float normalizedQuartzX, float normalizedQuartzY, float rotation, float normalizedRadiusStart, float normalizedRadiusRange) {
        shape.enable(linearBlurProgram);

        float large = 1000;
        float[] temp = {normalizedQuartzX - large, normalizedQuartzY, normalizedQuartzX + large, normalizedQuartzY};
        matrix.setRotate(rotation, normalizedQuartzX, normalizedQuartzY);
        matrix.mapPoints(temp);

        int textureWidth = texture.getWidth();
        int textureHeight = texture.getHeight();
        int textureMinSize = Math.min(textureWidth, textureHeight);

        // The line endpoints are divided by the texture width and height, like the radial center.
        linearBlurProgram.setLineStart(temp[0] / textureWidth, temp[1] / textureHeight);
        linearBlurProgram.setLineEnd(temp[2] / textureWidth, temp[3] / textureHeight);
        linearBlurProgram.setBlurSize(blurSize);
        linearBlurProgram.setRadiusStart(normalizedRadiusStart / textureMinSize);
        linearBlurProgram.setRadiusRange(normalizedRadiusRange / textureMinSize);
        linearBlurProgram.setImageSize(imageRect.width(), imageRect.height());

        // first pass into firstPassTexture, second pass into resultTexture
        {
            // Same two-pass order as the radial blur: the first pass reads the input, and the
            // second reads firstPassTexture and writes resultTexture.
            firstPassTexture.beginDraw();

            linearBlurProgram.setPassDelta(0.5f, 0.5f);
            linearBlurProgram.setUniformImage(texture);

            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

            firstPassTexture.endDraw();
        }
        {
            resultTexture.beginDraw();

            linearBlurProgram.setPassDelta(-0.5f, 0.5f);
            linearBlurProgram.setUniformImage(firstPassTexture);

            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

            resultTexture.endDraw();
        }
        shape.disable();
    }
}
