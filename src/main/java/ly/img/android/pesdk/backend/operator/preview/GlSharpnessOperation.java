/*
 * Sharpens the frame. When the sharpness setting is nonzero and the operation is ready, the source
 * is copied into buffer and then drawn through SharpnessShader into that same buffer, which is
 * returned. A sharpness of exactly 0 returns the source untouched and skips all GL work.
 */
package ly.img.android.pesdk.backend.operator.preview;

import android.opengl.GLES20;

import ly.img.android.core.backend.opengl.programs.SharpnessShader;
import ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;

public class GlSharpnessOperation extends GlFrameOperation {

    private ColorAdjustmentSettings adjustmentSettings;
    private ly.img.android.opengl.textures.FrameBuffer buffer;
    private ly.img.android.opengl.canvas.TextureQuad quad;
    private SharpnessShader sharpnessShader;

    @Override
    public void injectStates(StateHandler stateHandler) {
        adjustmentSettings = stateHandler.getSettings(ColorAdjustmentSettings.class);
    }

    @Override
    public ly.img.android.opengl.textures.RenderSource renderFrame(ly.img.android.opengl.textures.RenderSource source) {
        float sharpness = adjustmentSettings.getSharpness();
        if (sharpness == 0){
            return source;
        }
        if (isReady()) {
            buffer.copyFrom(source);
            buffer.bind();
            quad.begin(sharpnessShader);
            sharpnessShader.setSource(source);
            // The texel size is one pixel in texture coordinates, so the shader samples direct
            // neighbours; for example width 1000 gives 0.001.
            sharpnessShader.setTexelSize(1f / (float) width, 1f / (float) height);
            sharpnessShader.setSharpness(sharpness);

            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            quad.end();
            buffer.unbind();
            finishRender();
        }
        return buffer;
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    protected void initResources() {
        quad = new ly.img.android.opengl.canvas.TextureQuad(ly.img.android.opengl.canvas.TextureQuad.ROTATION_0, true);
        sharpnessShader = new SharpnessShader();
        buffer = new ly.img.android.opengl.textures.FrameBuffer(width, height);
        // Nearest and linear filtering with clamped edges, so samples at the border repeat the
        // edge pixels.
        buffer.setTexParams(GLES20.GL_NEAREST, GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE);
    }
}
