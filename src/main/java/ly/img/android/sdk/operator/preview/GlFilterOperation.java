/*
 * Preview pass for the selected filter, which it reads from FilterSettings on each call. A
 * LutColorFilter runs a 3D lookup-table shader with the filter's LUT image, tile counts and the
 * settings' intensity. A GlFilterHatch runs a hatch shader sized from the view. Any other filter,
 * or none, clears currentFilter, so the input texture is returned untouched. A change to a
 * supported filter uploads the new LUT image when needed and calls notifyChanged before the
 * invalidation check, and the drawn result goes into the pass's own frame buffer.
 */
package ly.img.android.sdk.operator.preview;

import android.opengl.GLES20;

import ly.img.android.opengl.canvas.GlShape;
import ly.img.android.opengl.programs.GlProgram3DLut;
import ly.img.android.opengl.programs.GlProgramHatch;
import ly.img.android.opengl.textures.GlFrameBufferTexture;
import ly.img.android.opengl.textures.GlImageTexture;
import ly.img.android.opengl.textures.GlTexture;
import ly.img.android.sdk.filter.GlFilterHatch;
import ly.img.android.sdk.filter.LutColorFilter;
import ly.img.android.sdk.models.config.interfaces.ImageFilterInterface;
import ly.img.android.sdk.models.state.FilterSettings;
import ly.img.android.sdk.models.state.manager.StateHandler;

public class GlFilterOperation extends GlOperation {
    private GlShape shape;
    private GlProgram3DLut lutProgram;
    private GlProgramHatch hatchProgram;
    private GlFrameBufferTexture frameBuffer;
    private GlImageTexture lutTexture;
    private FilterSettings filterSettings;

    @Override
    protected void initialize() {
        shape = new GlShape(GlShape.FULL_QUAD, true);
        lutProgram = new GlProgram3DLut();
        hatchProgram = new GlProgramHatch();
        lutTexture = new GlImageTexture();
        // Nearest sampling keeps lookups from blending neighbouring texels of the LUT image.
        lutTexture.setFilterAndWrap(GLES20.GL_NEAREST, GLES20.GL_CLAMP_TO_EDGE);

        frameBuffer = new GlFrameBufferTexture(viewWidth, viewHeight);
        frameBuffer.setFilterAndWrap(GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE);
    }

    @Override
    public GlTexture processTexture(GlTexture texture) {
        ImageFilterInterface filter = filterSettings.getFilter();
        // Filters are compared with equals, so an equal filter does not reload the LUT. While
        // currentFilter is null, an unsupported filter enters here each frame but only sets
        // currentFilter to null again.
        if (currentFilter == null || !currentFilter.equals(filter)) {
            if (filter instanceof LutColorFilter) {
                currentFilter = filter;
                lutTexture.setImage(((LutColorFilter) filter).getLutImage());
                notifyChanged();
            } else if (filter instanceof GlFilterHatch) {
                currentFilter = filter;
                notifyChanged();
            } else {
                // No notifyChanged is needed here, because without a filter the input is returned
                // directly.
                currentFilter = null;
            }
        }

        if (isInvalidated()) {
            frameBuffer.matchSizeOf(texture);

            if (currentFilter instanceof LutColorFilter) {
                LutColorFilter lutFilter = (LutColorFilter) currentFilter;

                frameBuffer.beginDraw();
                lutProgram.setExternalTextureRendering(texture.isExternalTexture());

                shape.enable(lutProgram);
                lutProgram.setHorizontalTileCount(lutFilter.getHorizontalTileCount());
                lutProgram.setVerticalTileCount(lutFilter.getVerticalTileCount());
                lutProgram.setTextureSize(lutFilter.getTextureSize());
                lutProgram.setIntensity(filterSettings.getIntensity());
                lutProgram.setUniformImage(texture);
                lutProgram.setLutTexture(lutTexture);

                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
                shape.disable();

                frameBuffer.endDraw();
            } else if (currentFilter instanceof GlFilterHatch) {
                frameBuffer.beginDraw();

                shape.enable(hatchProgram);
                // Integer division: a 1080x1920 view gives a hatch size of 1080 / 60 = 18.
                hatchProgram.setHatchSize(Math.min(viewWidth, viewHeight) / 60);
                hatchProgram.setWidth(viewWidth);
                hatchProgram.setHeight(viewHeight);
                hatchProgram.setUniformImage(texture);

                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
                shape.disable();

                frameBuffer.endDraw();
            }

            // Runs even when neither branch drew, for example when currentFilter is null.
            validate();
        }
        return currentFilter != null ? frameBuffer : texture;
    }

    @Override
    public void attachState(StateHandler stateHandler) {
        filterSettings = stateHandler.getSettingsModel(FilterSettings.class);
    }

    /**
     * The last applied supported filter; null means the pass lets the input through.
     */
    private ImageFilterInterface currentFilter = null;

    @Override
    public void notifyChanged() {
        super.notifyChanged();
    }
}
