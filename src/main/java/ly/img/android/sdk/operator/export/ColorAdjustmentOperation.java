/*
 * Applies exposure, shadow, highlight and one combined color matrix for brightness, contrast,
 * saturation and tint to the source region through a RenderScript kernel. process builds the
 * matrix from the settings and hands it to a kernel created for that call. It runs the kernel over
 * an allocation of the source bitmap and copies the result back into that same bitmap, which
 * becomes the output. The static helpers expose the matrix construction on its own.
 */
package ly.img.android.sdk.operator.export;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.Rect;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Float4;
import android.support.v8.renderscript.Matrix4f;
import android.support.v8.renderscript.RenderScript;

import java.math.BigDecimal;

import ly.img.android.PESDK;
import ly.img.android.ScriptC_render_adjust;
import ly.img.android.sdk.models.chunk.RequestResultI;
import ly.img.android.sdk.models.chunk.ResultRegionI;
import ly.img.android.sdk.models.chunk.SourceRequestAnswerI;
import ly.img.android.sdk.models.state.ColorAdjustmentSettings;
import ly.img.android.sdk.operator.Priority;
import ly.img.android.sdk.utils.ColorMatrixUtils;

public class ColorAdjustmentOperation extends Operation<ColorAdjustmentSettings> {

    private RenderScript renderScript;
    private ScriptC_render_adjust adjustScript;

    public ColorAdjustmentOperation() {
        super(ColorAdjustmentSettings.class);
        renderScript = PESDK.getAppRsContext();
    }

    @Override
    protected Priority getPriority() {
        return Priority.COLOR_ADJUSTMENT;
    }

    @Override
    protected String getOperationId() {
        return getClass().getName();
    }

    /**
     * Builds the script lazily and keeps it for later calls.
     */
    protected synchronized ScriptC_render_adjust getScript() {
        if (adjustScript == null) {
            adjustScript = new ScriptC_render_adjust(renderScript);
        }
        return adjustScript;
    }

    @Override
    protected RequestResultI process(Operator operator, ColorAdjustmentSettings operationSettings, ResultRegionI result) {
        SourceRequestAnswerI source = fetchSource(operator, result.getRequest());
        RequestResultI out = result.getRequestResult();

        // A new kernel is made for each call and destroyed before returning, so no kernel state
        // carries over between calls.
        ScriptC_render_adjust renderAdjust = new ScriptC_render_adjust(renderScript);
        Bitmap cache = source.getBitmap();
        Allocation adjustIn = Allocation.createFromBitmap(renderScript, cache);

        renderAdjust.setInput(adjustIn);
        renderAdjust.setExposure(operationSettings.getExposure());
        renderAdjust.setShadow(operationSettings.getShadow());
        renderAdjust.setHighlight(operationSettings.getHighlight());
        // Transpose the 4x5 color matrix into a 4x4 matrix plus offset vector
        float fArray[] = new float[16];
        ColorMatrix colorMatrix = createColorMatrix(operationSettings);
        float cleanFArray[] = colorMatrix.getArray();
        for (int c = 0; c < 16; c++) {
            // Reorders the row-major 4x5 array column by column: c=1 reads row 1, column 0, at
            // index 5. The offsets at 4, 9, 14 and 19 are passed separately, scaled by 1/255.
            fArray[c] = cleanFArray[((c % 4) * 5) + (c / 4)];
        }
        renderAdjust.setColorMatrix(new Matrix4f(fArray));
        renderAdjust.setColorOffset(new Float4(cleanFArray[4] / 255, cleanFArray[9] / 255, cleanFArray[14] / 255, cleanFArray[19] / 255));


        // The kernel writes back into its input allocation, so the adjusted pixels are copied into
        // the source bitmap itself, not into a new one.
        renderAdjust.forEachPixel(adjustIn);
        adjustIn.syncAll(Allocation.USAGE_SCRIPT);
        adjustIn.copyTo(cache);

        adjustIn.destroy();

        out.setBitmap(cache);
        renderAdjust.destroy();
        return out;
    }

    @Override
    protected BigDecimal estimateCost(Operator operator, ColorAdjustmentSettings operationSettings) {
        // The cost stays 1 whatever the settings are.
        return new BigDecimal("1");
    }

    /**
     * Resets the given matrix, then stacks the four effects with postConcat so brightness applies
     * first and tint last; the same matrix object is returned.
     */
    public static ColorMatrix applySettings(ColorAdjustmentSettings operationSettings, ColorMatrix colorMatrix) {
        colorMatrix.reset();
        float brightness = operationSettings.getBrightness();
        float saturation = operationSettings.getSaturation();
        float contrast = operationSettings.getContrast();
        float tint = operationSettings.getTint();
        colorMatrix.postConcat(ColorMatrixUtils.createBrightnessMatrix(brightness));
        colorMatrix.postConcat(ColorMatrixUtils.createContrastMatrix(contrast));
        colorMatrix.postConcat(ColorMatrixUtils.createSaturationMatrix(saturation));
        colorMatrix.postConcat(ColorMatrixUtils.createTintMatrix(tint));
        return colorMatrix;
    }

    /**
     * Variant of applySettings that works on a fresh matrix, so no matrix from the caller is
     * changed.
     */
    public static ColorMatrix createColorMatrix(ColorAdjustmentSettings operationSettings) {
        ColorMatrix colorMatrix = new ColorMatrix();
        applySettings(operationSettings, colorMatrix);
        return colorMatrix;
    }

    @Override
    public Rect getBounds(Operator operator, float scale) {
        return computeBounds(operator, scale);
    }

    @Override
    public boolean isAvailable(ColorAdjustmentSettings operationSettings) {
        // Reports availability for any settings.
        return true;
    }

}
