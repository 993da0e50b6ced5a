/*
 * Composites the edited image and every drawable layer into one frame. renderLayers maps the image
 * rectangle through the editor's image transformation combined with the input texture's own
 * transformation. It draws the input texture into a view-sized layer buffer, optionally lays a
 * tiled checkerboard behind it, then blends that buffer and each GlLayer over the target, handing
 * every layer the same buffer. restoreEditMode and enterEditMode set the clip and overlay flags
 * from the current edit mode. Those flags decide the scissoring, whether the buffer itself is
 * shown, and which layers draw. attachState must run before rendering, because the state models
 * are read from it.
 */
package ly.img.android.sdk.operator.preview;

import java.util.List;

import ly.img.android.PESDK;
import ly.img.android.R;
import ly.img.android.opengl.canvas.GlClearScissor;
import ly.img.android.opengl.canvas.GlShape;
import ly.img.android.opengl.programs.GlProgramShapeDraw;
import ly.img.android.opengl.textures.GlFrameBufferTexture;
import ly.img.android.opengl.textures.GlImageTexture;
import ly.img.android.opengl.textures.GlTexture;
import ly.img.android.sdk.layer.base.GlLayer;
import ly.img.android.sdk.layer.base.LayerI;
import ly.img.android.sdk.models.chunk.MultiRect;
import ly.img.android.sdk.models.chunk.Transformation;
import ly.img.android.sdk.models.config.OverlayConfig;
import ly.img.android.sdk.models.config.interfaces.OverlayConfigInterface;
import ly.img.android.sdk.models.constant.EditMode;
import ly.img.android.sdk.models.state.EditorShowState;
import ly.img.android.sdk.models.state.LayerListSettings;
import ly.img.android.sdk.models.state.OverlaySettings;
import ly.img.android.sdk.models.state.manager.StateHandler;
import ly.img.android.sdk.utils.BitmapFactoryUtils;

import static android.opengl.GLES20.GL_BLEND;
import static android.opengl.GLES20.GL_CLAMP_TO_EDGE;
import static android.opengl.GLES20.GL_LINEAR;
import static android.opengl.GLES20.GL_NEAREST;
import static android.opengl.GLES20.GL_ONE;
import static android.opengl.GLES20.GL_ONE_MINUS_SRC_ALPHA;
import static android.opengl.GLES20.GL_REPEAT;
import static android.opengl.GLES20.GL_TRIANGLE_STRIP;
import static android.opengl.GLES20.glBlendFunc;
import static android.opengl.GLES20.glDrawArrays;
import static android.opengl.GLES20.glEnable;

/**
 * This is the Operation that combines all Layer into one texture form all provides Layers
 */
public class GlLayerOperation extends GlScreenOperation {

    //GL
    private GlShape cropShape;
    private GlShape outputShape;
    private GlShape backgroundShape;
    private GlProgramShapeDraw shapeProgram;

    private GlFrameBufferTexture layerBuffer;
    private GlImageTexture transparentTexture;

    private GlClearScissor clearScissor;

    //Handler
    private EditorShowState editorShowState;
    private LayerListSettings layerListSettings;
    private OverlaySettings overlaySettings;

    /**
     * Reused every frame to hold the image rectangle mapped into view space for the scissor clip.
     */
    private MultiRect clipRect = MultiRect.obtainEmpty();
    /**
     * Four corner points stored as x,y pairs: first in image space, then mapped by the
     * transformation, then converted in place to GL vertex coordinates.
     */
    private float[] transformedPoints = new float[8];

    /**
     * Texture corners in the same order as the triangle strip's vertices, so the whole input
     * texture spans the crop shape.
     */
    private float textureCoords[] = {0f, 0f, 0f, 1f, 1f, 0f, 1f, 1f};

    private Transformation transformation;

    /**
     * Set only by the two edit mode methods; both flags start false, so until one of them is
     * called nothing is clipped and edit-only layers are skipped.
     */
    protected boolean clipEnabled = false;
    protected boolean overlayVisible = false;

    @Override
    protected void initialize() {
        clearScissor = new GlClearScissor();

        cropShape = new GlShape(GlShape.VERTICES_ROTATION_0, false);
        shapeProgram = new GlProgramShapeDraw();

        // Sized from the view size at the first render, since initialize runs lazily from render.
        layerBuffer = new GlFrameBufferTexture(viewWidth, viewHeight);
        layerBuffer.setFilterAndWrap(GL_NEAREST, GL_CLAMP_TO_EDGE);

        transparentTexture = new GlImageTexture();
        transparentTexture.setFilterAndWrap(GL_LINEAR, GL_REPEAT);

        // The checkerboard bitmap is decoded at 60 by 80 scaled by screen density, for example 120
        // by 160 at density 2.0.
        float scale = PESDK.getAppResource().getDisplayMetrics().density;
        transparentTexture.setBitmap(BitmapFactoryUtils.decodeScaledResource(
                PESDK.getAppResource(),
                R.drawable.imgly_transparent_identity,
                Math.round(60 * scale),
                Math.round(80 * scale)
        ));

        outputShape = new GlShape(
                GlShape.VERTICES_ROTATION_0,
                true
        );

        // Full-screen quad whose texture coordinates run to 6, so with GL_REPEAT the checkerboard
        // tiles six times along each axis.
        backgroundShape = new GlShape(new float[]{
                -1f, 1f,
                -1f, -1f,
                1f, 1f,
                1f, -1f,
        }, new float[]{
                0f, 0f,
                0f, 6f,
                6f, 0f,
                6f, 6f
        }, true);

        transformation = new Transformation();
    }

    @Override
    public void attachState(StateHandler stateHandler) {
        editorShowState = stateHandler.getStateModel(EditorShowState.class);
        layerListSettings = stateHandler.getSettingsModel(LayerListSettings.class);
        overlaySettings = stateHandler.getStateModel(OverlaySettings.class);
    }


    @Override
    public void notifyChanged() {
        super.notifyChanged();
    }

    /**
     * Only DEFAULT and OVERLAY change the flags here: clipping goes off and overlay visibility
     * follows OVERLAY. Any other mode leaves both flags as they were.
     */
    public void restoreEditMode() {
        EditMode editMode = editorShowState.getEditMode();

        if (editMode == EditMode.DEFAULT || editMode == EditMode.OVERLAY) {
            clipEnabled = false;
            overlayVisible = editMode == EditMode.OVERLAY;
        }
    }

    /**
     * The complement of restoreEditMode: any mode other than DEFAULT or OVERLAY turns on both
     * clipping and overlay visibility, while those two modes leave the flags untouched.
     */
    public void enterEditMode() {
        EditMode editMode = editorShowState.getEditMode();

        if (editMode != EditMode.DEFAULT && editMode != EditMode.OVERLAY) {
            clipEnabled = true;
            overlayVisible = true;
        }
    }


    @Override
    public GlTexture renderLayers(GlTexture in, boolean directRender, GlFrameBufferTexture inOutBuffer) {
        // The input's transformation, if any, is post-concatenated onto a copy of the editor's
        // image transformation; a null one leaves the copy unchanged.
        transformation.set(editorShowState.getImageTransformation());
        Transformation otherTransformation = in.getTransformation();
        if (otherTransformation != null) {
            transformation.postConcat(otherTransformation);
        }

        editorShowState.getImageRect().writePoints(transformedPoints);
        transformation.mapPoints(transformedPoints);
        GlShape.convertToVertices(transformedPoints, viewWidth, viewHeight);
        cropShape.setVerticesAndTextureCoords(transformedPoints, textureCoords);

        layerBuffer.startRecording();
        // In edit modes the image draw into the buffer is scissored to the transformed image
        // rectangle, and the scissor stays enabled until the end of this method.
        if (clipEnabled) {
            editorShowState.transformRect(transformation, clipRect);
            clearScissor.setClipRect(clipRect, viewWidth, viewHeight);
            clearScissor.enable();
        }
        shapeProgram.use();
        cropShape.enable(shapeProgram);
        shapeProgram.setTexture(in);
        glDrawArrays(GL_TRIANGLE_STRIP, 0, 4);
        cropShape.disable();

        layerBuffer.stopRecording();

        // Drawn after the layer buffer stops recording and before inOutBuffer starts, so it is
        // recorded into neither of them.
        if (editorShowState.isTransparentBackgroundEnabled()) {
            backgroundShape.enable(shapeProgram);
            shapeProgram.setTexture(transparentTexture);
            glDrawArrays(GL_TRIANGLE_STRIP, 0, 4);
            backgroundShape.disable();
        }

        if (directRender) {
            inOutBuffer.startRecording();
        }

        glEnable(GL_BLEND);
        // Source-over blending for premultiplied alpha: the source adds as is, and the destination
        // is scaled by one minus the source alpha.
        glBlendFunc(GL_ONE, GL_ONE_MINUS_SRC_ALPHA);

        // The buffer itself is shown unless clipping is on, overlays are visible and an overlay is
        // selected. In that case only the layers draw, and each still receives the buffer as
        // input.
        if (!clipEnabled || !overlayVisible || hasNoOverlay()) {
            outputShape.enable(shapeProgram);
            shapeProgram.setTexture(layerBuffer);
            glDrawArrays(GL_TRIANGLE_STRIP, 0, 4);
            outputShape.disable();

            // In OVERLAY mode (no clip, overlay visible) the scissor is set only after the image
            // is drawn. The image therefore shows in full, while the following layers are clipped
            // to the image rectangle.
            if (!clipEnabled && overlayVisible) {
                editorShowState.transformRect(transformation, clipRect);
                clearScissor.setClipRect(clipRect, viewWidth, viewHeight);
                clearScissor.enable();
            }
        }

        List<LayerListSettings.LayerSettings> layers = layerListSettings.getLayerSettingsList();
        // One try wraps the whole loop, so an exception from one layer is printed and the
        // remaining layers are not drawn this frame.
        try {
            for (int i = 0, len = layers.size(); i < len; i++) {
                LayerListSettings.LayerSettings layerSettings = layers.get(i);
                LayerI layer = layerSettings.getLayer();
                // Non-GL layers are skipped, and edit-only layers draw only while clipping or
                // overlays are active.
                if (layer instanceof GlLayer && (!layer.isEditOnly() || clipEnabled || overlayVisible)) {
                    ((GlLayer) layer)
                            .drawTexture(
                                    layerBuffer,
                                    viewWidth,
                                    viewHeight);
                    // Reset after each layer because a layer may leave a different blend function
                    // set.
                    glBlendFunc(GL_ONE, GL_ONE_MINUS_SRC_ALPHA);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Disabled on every path, so neither scissor setting carries into later drawing.
        clearScissor.disable();

        // Returns the recorded buffer when one was given; otherwise drawing went to the current
        // target and null is returned.
        if (directRender) {
            inOutBuffer.stopRecording();
            return inOutBuffer;
        }
        return null;
    }

    private boolean hasNoOverlay() {
        OverlayConfigInterface overlay = overlaySettings.getOverlay();

        // A missing overlay and the NONE config both count as no overlay.
        return overlay == null || overlay.equals(OverlayConfig.NONE);
    }
}
