/*
 * Composites the editor preview. An optional tiled background and the source image are drawn
 * through an offscreen renderer into the back buffer, then each layer from LayerListSettings is
 * blended over it with premultiplied alpha. The two framebuffers are swapped whenever a buffered
 * layer needs its own buffer. When the color pipette is active, a small pixel square around the
 * pipette point is read back, converted and handed to ColorPipetteState. The back buffer is
 * finally drawn to the current target, or into resultBuffer when checkForResult is set;
 * injectStates and initResources must run before renderLayers.
 */
package ly.img.android.pesdk.backend.operator.preview;

import android.graphics.drawable.Drawable;
import android.opengl.GLES20;

import java.util.List;

import ly.img.android.R;
import ly.img.android.RenderScriptProvider;
import ly.img.android.pesdk.backend.model.state.ColorPipetteState;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;

public class GlLayerOperation extends GlScreenOperation {

    /**
     * borderPx is 7 dp in pixels, and the pipette square reaches that far on each side of the
     * sampled pixel; for example density 2 gives borderPx 14 and gridSize 29, a 29x29 square
     * centred on the point.
     */
    private static int borderPx = Math.round(RenderScriptProvider.getResources().getDisplayMetrics().density * 7f);
    private static int gridSize = borderPx * 2 + 1;
    private ly.img.android.opengl.textures.FrameBuffer frontBuffer, backBuffer;
    private ly.img.android.opengl.canvas.OffscreenRenderer offscreenRenderer;
    private LayerListSettings layerSettings;
    private ly.img.android.opengl.programs.TextureBinder textureBinder;
    private ly.img.android.opengl.textures.Texture iconTexture;
    private ly.img.android.opengl.canvas.TextureQuad screenQuad, layerQuad;
    private ly.img.android.opengl.canvas.FlippedQuad flipQuad;
    private EditorShowState showState;
    private ColorPipetteState pipetteState;
    private ly.img.android.core.backend.model.geometry.Region region;
    private ly.img.android.core.backend.model.geometry.TransformMatrix transformMatrix;
    private ly.img.android.opengl.PixelBuffer pixelGrid;

    public GlLayerOperation() {
        super();
        int[] arr = new int[gridSize * gridSize];
        region = ly.img.android.core.backend.model.geometry.Region.obtain();
        transformMatrix = ly.img.android.core.backend.model.geometry.TransformMatrix.obtain();
        pixelGrid = new ly.img.android.opengl.PixelBuffer(gridSize, gridSize);

    }

    /**
     * Unbinds the back buffer, marks the front buffer used and exchanges the two references, so
     * the buffer that was just drawn into is returned to the layer and drawing continues in the
     * other one.
     */
    private ly.img.android.opengl.textures.FrameBuffer swapBuffers() {
        ly.img.android.opengl.textures.FrameBuffer preBuffer = frontBuffer;
        backBuffer.unbind();
        frontBuffer.setUsed(true);
        frontBuffer = backBuffer;
        backBuffer = preBuffer;
        return frontBuffer;
    }

    @Override
    public void injectStates(StateHandler stateHandler) {
        showState = stateHandler.getState(EditorShowState.class);
        layerSettings = stateHandler.getSettings(LayerListSettings.class);
        pipetteState = stateHandler.getState(ColorPipetteState.class);
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    protected void initResources() {
        offscreenRenderer = new ly.img.android.opengl.canvas.OffscreenRenderer();
        flipQuad = new ly.img.android.opengl.canvas.FlippedQuad(ly.img.android.opengl.canvas.TextureQuad.ROTATION_0, false);
        textureBinder = new ly.img.android.opengl.programs.TextureBinder();
        // Both buffers match the operation size and use nearest filtering, so sampling and pipette
        // reads return exact texel values without interpolation.
        backBuffer = new ly.img.android.opengl.textures.FrameBuffer(width, height);
        backBuffer.setTexParams(GLES20.GL_NEAREST, GLES20.GL_CLAMP_TO_EDGE);
        frontBuffer = new ly.img.android.opengl.textures.FrameBuffer(width, height);
        frontBuffer.setTexParams(GLES20.GL_NEAREST, GLES20.GL_CLAMP_TO_EDGE);
        iconTexture = new ly.img.android.opengl.textures.Texture();
        iconTexture.setTexParams(GLES20.GL_LINEAR, GLES20.GL_REPEAT);
        Drawable drawable = RenderScriptProvider.getResources().getDrawable(R.drawable.imgly_background_tile);
        float density = RenderScriptProvider.getResources().getDisplayMetrics().density;
        // Falls back to 60x80 dp when the drawable reports no intrinsic size.
        int iconWidth = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : Math.round(60 * density);
        int iconHeight = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : Math.round(80 * density);
        iconTexture.setBitmap(ly.img.android.core.utils.BitmapUtils.decodeResourceScaled(RenderScriptProvider.getResources(), R.drawable.imgly_background_tile, iconWidth, iconHeight));

        // Texture coordinates above 1 combined with GL_REPEAT tile the icon; for example width
        // 1080 and iconWidth 120 give wRatio 9, so nine tiles span the width.
        float wRatio = width / (float) iconWidth;
        float hRatio = height / (float) iconHeight;

        screenQuad = new ly.img.android.opengl.canvas.TextureQuad(ly.img.android.opengl.canvas.TextureQuad.ROTATION_0, true);
        layerQuad = new ly.img.android.opengl.canvas.TextureQuad(
                new float[]{
                        -1.0f, 1.0f, // left top
                        -1.0f, -1.0f, // left bottom
                        1.0f, 1.0f, // right top
                        1.0f, -1.0f // right bottom
                },
                new float[]{
                        0.0f, 0.0f, // left top
                        0.0f, hRatio, // left bottom
                        wRatio, 0.0f, // right top
                        wRatio, hRatio // right bottom
                },
                true
        );

        transformMatrix.reset();
    }

    @Override
    public ly.img.android.opengl.textures.RenderSource renderLayers(ly.img.android.opengl.textures.RenderSource source, boolean checkForResult, ly.img.android.opengl.textures.FrameBuffer resultBuffer) {
        // The view transform is post-concatenated with the source's own transform when there is
        // one, and the result positions the source quad and sets the offscreen region.
        transformMatrix.set(showState.getTransform());
        ly.img.android.core.backend.model.geometry.TransformMatrix sourceTransform = source.getTransform();
        if (sourceTransform != null) {
            transformMatrix.postConcat(sourceTransform);
        }
        flipQuad.setup(showState.getCropRect(), transformMatrix, width, height);

        ly.img.android.opengl.canvas.OffscreenRenderer offscreenRenderer = this.offscreenRenderer;
        EditorShowState showState = this.showState;
        showState.computeRegion(transformMatrix, region);
        offscreenRenderer.render(region, width, height);
        offscreenRenderer.begin();
        if (showState.isIconVisible()) {
            layerQuad.begin(textureBinder);
            textureBinder.setSource(iconTexture);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            layerQuad.end();
        }
        // With flag 16 set the offscreen pass ends before the source image is drawn, so the source
        // is drawn after it; otherwise the source is drawn inside the pass.
        boolean skipLayer = showState.hasFlag(16);
        boolean onlyBackground = showState.hasFlag(32);
        if (skipLayer) {
            offscreenRenderer.end();
        }
        backBuffer.setUsed(true);
        flipQuad.begin(textureBinder);
        textureBinder.setSource(source);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // Resets the quad after drawing, so the next frame's setup starts from a clean state.
        flipQuad.reset();
        flipQuad.end();
        if (!skipLayer) {
            offscreenRenderer.end();
        }

        // Premultiplied alpha blending: src + dst * (1 - srcAlpha)
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        List<LayerListSettings.LayerSettings> lss = layerSettings.getLayerSettings();
        int limit = lss.size();
        // A layer that throws is logged and skipped, so the remaining layers still render.
        for (int i = 0; i < limit; i++) {
            try {
                ly.img.android.pesdk.backend.layer.base.Layer currentLayer = lss.get(i).getLayer();
                // A layer is drawn unless it is a background layer and flag 32 is set.
                if (!currentLayer.isBackgroundLayer() || !onlyBackground) {
                    if (currentLayer instanceof ly.img.android.pesdk.backend.layer.base.SimpleLayer) {
                        ((ly.img.android.pesdk.backend.layer.base.SimpleLayer) currentLayer).render(width, height);
                    } else if (currentLayer instanceof ly.img.android.pesdk.backend.layer.base.BufferedLayer) {
                        ly.img.android.pesdk.backend.layer.base.BufferedLayer bufferedLayer = (ly.img.android.pesdk.backend.layer.base.BufferedLayer) currentLayer;
                        ly.img.android.opengl.textures.FrameBuffer destBuffer = null;
                        // Only layers reporting needsBuffer get a swapped buffer; the others
                        // receive null.
                        if (bufferedLayer.needsBuffer()) {
                            destBuffer = swapBuffers();
                        }
                        bufferedLayer.render(destBuffer, width, height);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The blend function is restored after each layer because a layer may change it.
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        }
        backBuffer.unbind();

        if (checkForResult) {
            // Binding the result buffer sends the final screen quad into it instead of the current
            // target.
            resultBuffer.bind();
        }

        if (pipetteState.isActive()) {
            // The picking state is read before the pixels are taken, and it decides below whether
            // the new pixels are committed or cancelled.
            boolean changed = pipetteState.isPicking();

            // GL rows start at the bottom, so the y coordinate becomes height - 1 - y; for example
            // height 1000, y 10 and borderPx 14 give a start row of 975.
            backBuffer.readPixels(pixelGrid, Math.round(pipetteState.getX()) - borderPx, Math.round(backBuffer.getHeight() - 1 - pipetteState.getY()) - borderPx, gridSize, gridSize);

            int[] src = pixelGrid.pixels;
            int[] dst = new int[src.length];
            // Flip vertically and swap the red and blue channels
            for (int y_ = 0, y = 0; y_ < pixelGrid.height; y_++, y++) {

                for (int x_ = 0, x = 0; x_ < pixelGrid.width; x_++, x++) {
                    int v = src[y_ * pixelGrid.width + x_];
                    // Forces alpha to opaque, keeps green and swaps red and blue while writing the
                    // row mirrored; for example 0x80112233 becomes 0xFF332211, and source row 0
                    // lands in the last destination row.
                    dst[(pixelGrid.height - y - 1) * pixelGrid.width + x] = (v | 0xFF000000) & 0xFF00FF00 | ((v << 16) & 0x00FF0000) | ((v >> 16) & 0x000000FF);
                }
            }

            pipetteState.setPixels(dst, gridSize, gridSize);

            if (changed) {
                pipetteState.commit();
            } else {
                pipetteState.cancel();
            }
        }

        // Draws the composited back buffer; without checkForResult the method returns null.
        screenQuad.begin(textureBinder);
        textureBinder.setSource(backBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        screenQuad.end();

        if (checkForResult) {
            resultBuffer.unbind();
            return resultBuffer;
        }
        return null;
    }
}
