/*
 * Preview blur for the focus effects, chosen by FocusSettings type: radial, mirrored, linear or
 * Gaussian, with NO_FOCUS returning the input untouched. Work is split in two: when the source
 * changes it is copied into blurTargetA, and when the settings need a redraw one shader draws in
 * two passes from blurTargetA through blurTargetB into outputTarget. Focus geometry is computed in
 * stage rect coordinates and then normalised by the texture size inside each draw method.
 * bindStateHandler and setup must run before doOperation.
 */
package ly.img.android.pesdk.backend.operator.preview;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.opengl.GLES20;

import ly.img.android.core.render.operator.data.ImageRect;
import ly.img.android.core.render.shader.programs.GaussianFocusShader;
import ly.img.android.core.render.shader.programs.LinearFocusShader;
import ly.img.android.core.render.shader.programs.MirroredFocusShader;
import ly.img.android.core.render.shader.programs.RadialFocusShader;
import ly.img.android.opengl.canvas.TextureQuad;
import ly.img.android.opengl.programs.TextureBinder;
import ly.img.android.opengl.textures.FrameBuffer;
import ly.img.android.opengl.textures.RenderSource;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.FocusSettings;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;

public class GlFocusOperation extends GlScreenOperation {
    /**
     * Copy of the current source, read by every focus draw.
     */
    private FrameBuffer blurTargetA;
    /**
     * Holds the first blur pass, which the second pass reads.
     */
    private FrameBuffer blurTargetB;
    /**
     * Final result, returned by doOperation whether or not it was just redrawn.
     */
    private FrameBuffer outputTarget;
    private TextureQuad program;
    private TextureBinder passShader;
    private MirroredFocusShader mirroredShader;
    private RadialFocusShader radialShader;
    private GaussianFocusShader gaussianShader;
    private LinearFocusShader linearShader;
    /**
     * Reused to rotate the endpoints of a focus line about the focus centre.
     */
    private Matrix rotationMatrix = new Matrix();
    private FocusSettings focusSettings;
    private EditorShowState editorShowState;


    @Override
    public void bindStateHandler(StateHandler stateHandler) {
        editorShowState = stateHandler.getStateModel(EditorShowState.class);
        focusSettings = stateHandler.getSettingsModel(FocusSettings.class);
    }

    @Override
    public RenderSource doOperation(RenderSource renderSource) {
        if (focusSettings.getFocusType() == FocusSettings.FocusType.NO_FOCUS) {
            return renderSource;
        }

        // The copy runs only for a new source, so a settings change alone reuses the copy already
        // in blurTargetA.
        if (needsSourceRender()) {
            onSourceRenderStarted();
            blurTargetA.matchSize(renderSource);
            blurTargetA.startRecord();

            program.enable(passShader);

            passShader.setTexture(renderSource);

            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

            program.disable();
            blurTargetA.stopRecord();
        }

        if (needsRender()) {
            blurTargetB.matchSize(renderSource);
            outputTarget.matchSize(renderSource);

            // The region is computed for a rect at the origin with the stage's size, so positions
            // and radii are in stage pixels.
            Rect showRect = editorShowState.getStageRect();
            FocusSettings.FocusRegion region = focusSettings.getFocusRegion(ImageRect.obtain(
                    0, 0, showRect.width(), showRect.height()
            ));
            // Blur steps are intensity times a twentieth of the shorter stage side, plus one: on a
            // 1080 by 1920 stage halfMin is 54, and intensity 0.5 gives 28 steps, while zero
            // intensity still gives 1.
            float halfMin = Math.min(showRect.width(), showRect.height()) / 20f;

            if (focusSettings.getFocusType() == FocusSettings.FocusType.RADIAL) {
                // The last argument is the width of the band between inner and outer radius, not
                // the outer radius itself: inner 100 and outer 300 pass 200.
                drawRadialFocus(blurTargetA, showRect,
                        focusSettings.getIntensity() * halfMin + 1,
                        region.getX(), region.getY(), region.getInnerRadius(),
                        region.getOuterRadius() - region.getInnerRadius());
            } else if (focusSettings.getFocusType() == FocusSettings.FocusType.MIRRORED) {
                drawMirroredFocus(blurTargetA, showRect,
                        focusSettings.getIntensity() * halfMin + 1,
                        region.getX(), region.getY(), region.getAngle(),
                        region.getInnerRadius(), region.getOuterRadius() - region.getInnerRadius());
            } else if (focusSettings.getFocusType() == FocusSettings.FocusType.LINEAR) {
                // Linear focus passes zero as the full focus distance and the outer radius as the
                // half focus distance.
                drawLinearFocus(blurTargetA, showRect, (focusSettings.getIntensity() * halfMin) + 1,
                        region.getX(), region.getY(), region.getAngle(), 0, region.getOuterRadius());
            } else if (focusSettings.getFocusType() == FocusSettings.FocusType.GAUSSIAN) {
                drawGaussianFocus(blurTargetA, showRect,
                        focusSettings.getIntensity() * halfMin + 1,
                        region.getX(), region.getY(), region.getAngle(), region.getInnerRadius(),
                        region.getOuterRadius() - region.getInnerRadius());
            }

            // Called even when no branch matched, in which case outputTarget keeps its earlier
            // content.
            onRenderDone();
        }

        return outputTarget;
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    protected void setup() {
        program = new TextureQuad(TextureQuad.FULL_QUAD, true);
        passShader = new TextureBinder();

        mirroredShader = new MirroredFocusShader();
        radialShader = new RadialFocusShader();
        gaussianShader = new GaussianFocusShader();
        linearShader = new LinearFocusShader();

        blurTargetA = new FrameBuffer(width, height);
        blurTargetB = new FrameBuffer(width, height);
        outputTarget = new FrameBuffer(width, height);

        // Mipmapped linear filtering with edge clamping on all three targets.
        blurTargetA.setBehaviour(GLES20.GL_LINEAR_MIPMAP_LINEAR, GLES20.GL_CLAMP_TO_EDGE);
        blurTargetB.setBehaviour(GLES20.GL_LINEAR_MIPMAP_LINEAR, GLES20.GL_CLAMP_TO_EDGE);
        outputTarget.setBehaviour(GLES20.GL_LINEAR_MIPMAP_LINEAR, GLES20.GL_CLAMP_TO_EDGE);
    }

    /**
     * Sets the step count and stage size, then blurs in two passes with perpendicular deltas,
     * first from input into blurTargetB, then from blurTargetB into outputTarget.
     */
    protected void drawGaussianFocus(RenderSource input, Rect rect, float blurSteps, float xPos,
                                     float yPos, float rotation,
                                     float fullFocusDist, float halfFocusDist) {
        program.enable(gaussianShader);

        float[] points = new float[]{xPos - 1000f, yPos, xPos + 1000f, yPos};
        rotationMatrix.setRotate(rotation, xPos, yPos);
        rotationMatrix.mapPoints(points);

        gaussianShader.setBlurSteps(blurSteps);
        gaussianShader.setImageSize(rect.width(), rect.height());

        // First blur pass
        blurTargetB.startRecord();
        gaussianShader.setDelta(0.5f, 0.5f);
        gaussianShader.setTexture(input);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        blurTargetB.stopRecord();

        // Second blur pass on the result of the first one
        outputTarget.startRecord();
        gaussianShader.setDelta(-0.5f, 0.5f);
        gaussianShader.setTexture(blurTargetB);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        outputTarget.stopRecord();

        program.disable();
    }

    protected void drawLinearFocus(RenderSource input, Rect rect, float blurSteps, float xPos,
                                   float yPos, float rotation,
                                   float fullFocusDist, float halfFocusDist) {
        program.enable(linearShader);

        // Start is the focus centre and end lies halfFocusDist above it before rotation about the
        // centre; with centre (500, 400), distance 200 and no rotation the end is (500, 200).
        float[] points = new float[]{xPos, yPos, xPos, yPos -  halfFocusDist};
        rotationMatrix.setRotate(rotation, xPos, yPos);
        rotationMatrix.mapPoints(points);

        // These locals are the input texture size and hide the fields used in setup; on a 1000 by
        // 800 texture the points above become (0.5, 0.5) and (0.5, 0.25).
        int width = input.getWidth();
        int height = input.getHeight();

        linearShader.setStartPoint(
                points[0] / width,
                points[1] / height);

        linearShader.setEndPoint(
                points[2] / width,
                points[3] / height);

        linearShader.setBlurSteps(blurSteps);
        linearShader.setImageSize(rect.width(), rect.height());

        // First blur pass
        blurTargetB.startRecord();
        linearShader.setDelta(0.5f, 0.5f);
        linearShader.setTexture(input);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        blurTargetB.stopRecord();

        // Second blur pass on the result of the first one
        outputTarget.startRecord();
        linearShader.setDelta(-0.5f, 0.5f);
        linearShader.setTexture(blurTargetB);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        outputTarget.stopRecord();

        program.disable();
    }

    protected void drawMirroredFocus(RenderSource input, Rect rect, float blurSteps, float xPos,
                                     float yPos, float mirrorRange,
                                     float fullFocusDist, float halfFocusDist) {
        program.enable(mirroredShader);

        // A 2000 pixel horizontal line through the centre, turned by the mirrorRange angle, gives
        // the start and end points.
        float[] points = new float[]{xPos - 1000f, yPos, xPos + 1000f, yPos};
        rotationMatrix.setRotate(mirrorRange, xPos, yPos);
        rotationMatrix.mapPoints(points);

        int width = input.getWidth();
        int height = input.getHeight();
        // Focus distances are divided by the shorter texture side: 100 on a 1000 by 800 texture
        // gives 0.125.
        int shorter = Math.min(width, height);

        mirroredShader.setStartPoint(
                points[0] / width,
                points[1] / height);

        mirroredShader.setEndPoint(
                points[2] / width,
                points[3] / height);

        mirroredShader.setBlurSteps(blurSteps);
        mirroredShader.setFullFocusDistance(fullFocusDist / shorter);
        mirroredShader.setHalfFocusDistance(halfFocusDist / shorter);
        // Image size comes from the given rect, not from the texture.
        mirroredShader.setImageSize(rect.width(), rect.height());

        // First blur pass
        blurTargetB.startRecord();
        mirroredShader.setDelta(0.5f, 0.5f);
        mirroredShader.setTexture(input);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        blurTargetB.stopRecord();

        // Second blur pass on the result of the first one
        outputTarget.startRecord();
        mirroredShader.setDelta(-0.5f, 0.5f);
        mirroredShader.setTexture(blurTargetB);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        outputTarget.stopRecord();

        program.disable();
    }

    /**
     * Here outerRadius receives the band width computed by the caller; both radii are divided by
     * the shorter texture side while the centre is divided by width and height separately, so
     * centre (500, 400) on 1000 by 800 gives (0.5, 0.5).
     */
    protected void drawRadialFocus(RenderSource input, Rect screenRect, float blurSteps, float xPos,
                                   float yPos, float innerRadius, float outerRadius) {
        program.enable(radialShader);

        int width = input.getWidth();
        int height = input.getHeight();
        int shorter = Math.min(width, height);

        radialShader.setInnerRadius(innerRadius / shorter);
        radialShader.setCenter(xPos / width, yPos / height);
        radialShader.setBlurSteps(blurSteps);
        radialShader.setOuterRadius(outerRadius / shorter);
        radialShader.setImageSize(screenRect.width(), screenRect.height());

        // First blur pass
        blurTargetB.startRecord();
        // As with the other shapes, blurTargetB is written first and read in the second pass, so
        // the passes cannot be swapped.
        radialShader.setDelta(0.5f, 0.5f);
        radialShader.setTexture(input);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        blurTargetB.stopRecord();

        // Second blur pass on the result of the first one
        outputTarget.startRecord();
        radialShader.setDelta(-0.5f, 0.5f);
        radialShader.setTexture(blurTargetB);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        outputTarget.stopRecord();

        program.disable();
    }
}
