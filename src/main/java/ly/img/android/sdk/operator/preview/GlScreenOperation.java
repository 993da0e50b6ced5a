/*
 * Lets an operation draw either straight into the current target or into a new view-sized
 * framebuffer. renderScreen records the choice and runs the base render, which calls
 * processTexture.
 */
package ly.img.android.sdk.operator.preview;

import ly.img.android.opengl.textures.GlFrameBufferTexture;
import ly.img.android.opengl.textures.GlTexture;

import static android.opengl.GLES20.GL_CLAMP_TO_EDGE;
import static android.opengl.GLES20.GL_LINEAR;

public abstract class GlScreenOperation extends GlOperation {

    private GlFrameBufferTexture offscreenTexture;
    private boolean directRender;

    protected abstract GlTexture renderLayers(GlTexture textureToDraw, boolean directRender, GlFrameBufferTexture drawTo);

    public GlTexture renderScreen(GlTexture in, boolean directRender) {
        this.directRender = directRender;
        return super.render(in);
    }

    @Override
    protected final GlTexture processTexture(GlTexture in) {
        // When the direct flag is set, renderLayers gets false and no buffer. Otherwise a new
        // framebuffer is created for this call and passed with true.
        if (directRender) {
            return renderLayers(in, false, null);
        }
        offscreenTexture = new GlFrameBufferTexture(viewWidth, viewHeight);
        offscreenTexture.setFilterAndWrap(GL_LINEAR, GL_CLAMP_TO_EDGE);

        return renderLayers(in, true, offscreenTexture);
    }
}
