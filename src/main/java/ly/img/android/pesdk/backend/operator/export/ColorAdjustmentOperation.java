package ly.img.android.pesdk.backend.operator.export;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.Rect;

import androidx.annotation.Keep;
import androidx.renderscript.Allocation;
import androidx.renderscript.Float4;
import androidx.renderscript.Matrix4f;
import androidx.renderscript.RenderScript;

import java.math.BigDecimal;

import ly.img.android.ColorAdjustmentScript;
import ly.img.android.ColorAdjustmentScriptFields;
import ly.img.android.RenderScriptProvider;
import ly.img.android.engine.backend.operation.model.OperationInput;
import ly.img.android.engine.backend.operation.model.OperationOutput;
import ly.img.android.engine.backend.operation.model.SourceAnswer;
import ly.img.android.engine.utils.ColorMatrixFactory;
import ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings;

/**
 * Color adjusts an image based on the current adjustments.
 */
public class ColorAdjustmentOperation extends Operation<ColorAdjustmentSettings> {
    private RenderScript renderScript;
    private ColorAdjustmentScript colorScript;

    @Keep
    public ColorAdjustmentOperation() {
        super(ColorAdjustmentSettings.class);
        renderScript = RenderScriptProvider.getRenderScript();
    }

    /**
     * Create a new color matrix and fill it with the color adjustments.
     *
     * @param colorAdjustmentSettings The color adjustments to apply.
     * @return The new color matrix.
     */
    public static ColorMatrix createColorMatrix(ColorAdjustmentSettings colorAdjustmentSettings) {
        // Returns a new matrix on every call; callers may change it freely.
        ColorMatrix colorMatrix = new ColorMatrix();
        fillColorMatrix(colorAdjustmentSettings, colorMatrix);
        return colorMatrix;
    }

    /**
     * Fill a color matrix with the color adjustments that have been applied onto.
     *
     * @param colorAdjustmentSettings   The color adjustments to apply.
     * @param colorMatrix The current color matrix that needs to be filled.
     * @return The filled color matrix.
     */
    public static ColorMatrix fillColorMatrix(ColorAdjustmentSettings colorAdjustmentSettings,
                                              ColorMatrix colorMatrix) {
        // Reset the color matrix.
        colorMatrix.reset();

        // Get the color adjustments to apply.
        float brightness = colorAdjustmentSettings.getBrightness();
        float contrast = colorAdjustmentSettings.getContrast();
        float saturation = colorAdjustmentSettings.getSaturation();
        float hue = colorAdjustmentSettings.getHue();

        // Apply each adjustment to the color matrix.
        colorMatrix.postConcat(ColorMatrixFactory.createBrightnessMatrix(brightness));
        // postConcat applies each new matrix after the ones before it, so the order is brightness,
        // saturation, contrast, hue; changing the order changes the result.
        colorMatrix.postConcat(ColorMatrixFactory.createSaturationMatrix(saturation));
        colorMatrix.postConcat(ColorMatrixFactory.createContrastMatrix(contrast));
        colorMatrix.postConcat(ColorMatrixFactory.createHueMatrix(hue));

        // The same instance passed in is returned, already reset and filled.
        return colorMatrix;
    }

    @Override
    protected OperationOutput doOperation(RenderRequest renderRequest,
                                          ColorAdjustmentSettings settings,
                                          OperationInput input) {
        // Retrieve the source answer from the input.
        SourceAnswer sourceAnswer = requestSourceAnswer(renderRequest, input.getSourceRequest());
        OperationOutput result = input.getOutput();
        // Obtained lazily; the field is cleared at the end of each run, so every run gets a new
        // script.
        ColorAdjustmentScriptFields script = getColorScript();
        // Get the bitmap from the source answer.
        Bitmap bitmap = sourceAnswer.getBitmap();

        // Transfer the loaded bitmap to render script.
        Allocation bitmapAllocation = Allocation.createFromBitmap(renderScript, bitmap);

        // Define a 16 float value Array.
        float[] matrix = new float[16];
        // Get the current color adjustment values.
        float[] array = createColorMatrix(settings).getArray();

        // Transpose the 4x4 part of the 4x5 color matrix for the render script.
        for (int i = 0; i < 16; i++) {
            // Same transpose as for clarity: m[i] reads row i % 4, column i / 4, dropping the
            // offset column.
            matrix[i] = array[(i % 4) * 5 + i / 4];
        }

        // Set the values for the render script.
        script.setInputAllocation(bitmapAllocation);
        // The tone values go to the script as they come from the settings, with no scaling here.
        script.setShadow(settings.getShadow());
        script.setHighlight(settings.getHighlight());
        script.setExposure(settings.getExposure());
        script.setGamma(settings.getGamma());
        script.setBlacks(settings.getBlacks());
        script.setWhites(settings.getWhites());

        // Set the new color matrix from values to the render script.
        script.setColorMatrix(new Matrix4f(matrix));

        // Set the color offsets to the render script.
        script.setColorOffset(new Float4(array[4] / 255f, array[9] / 255f, array[14] / 255f, array[19] / 255f));

        // Set the render script allocation to write the new data and sync the data to the
        // new render script data.
        script.forEachRoot(bitmapAllocation);
        // The kernel writes into the same allocation it reads, so the source bitmap itself
        // receives the result below.
        bitmapAllocation.syncAll(Allocation.USAGE_SCRIPT);

        // Copy the new bitmap from allocation.
        bitmapAllocation.copyTo(bitmap);

        // Destroy allocations.
        bitmapAllocation.destroy();

        // Set the new bitmap to the operation output.
        result.setBitmap(bitmap);

        // Clearing the field makes the next run create a new script through getColorScript.
        colorScript = null;
        return result;
    }

    protected synchronized ColorAdjustmentScript getColorScript() {
        if (colorScript == null) {
            colorScript = new ColorAdjustmentScript(renderScript);
        }
        return colorScript;
    }

    @Override
    protected BigDecimal getEstimatedMemoryConsumptionFactor(RenderRequest request,
                                                             ColorAdjustmentSettings settings) {
        // One bitmap is enough, because the adjustment is written back into the source bitmap in
        // place.
        return new BigDecimal("1");
    }

    @Override
    public Rect getResultRect(RenderRequest request, float outDockPX) {
        return getPreviousResultRect(request, outDockPX);
    }

    @Override
    protected String getIdentifier() {
        return getClass().getName();
    }

    @Override
    public boolean isReady(ColorAdjustmentSettings settings) {
        // Every setting can be applied, so this operation never reports itself as not ready.
        return true;
    }

}
