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

import ly.img.android.ClarityScript;
import ly.img.android.ClarityScriptFields;
import ly.img.android.RenderScriptProvider;
import ly.img.android.engine.backend.operation.model.OperationInput;
import ly.img.android.engine.backend.operation.model.OperationOutput;
import ly.img.android.engine.backend.operation.model.SourceAnswer;
import ly.img.android.engine.utils.ColorMatrixFactory;
import ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings;

/**
 * Applies a clarity change.
 */
public class ClarityOperation extends Operation<ColorAdjustmentSettings> {
    private RenderScript renderScript;
    private ClarityScript clarityScript;
    /**
     * Reused by every run and reset before use, so no adjustment carries over between runs;
     * doOperation is synchronized so two runs never share it at once.
     */
    private ColorMatrix colorMatrix;

    @Keep
    public ClarityOperation() {
        super(ColorAdjustmentSettings.class);
        colorMatrix = new ColorMatrix();
        renderScript = RenderScriptProvider.getRenderScript();
    }

    @Override
    public synchronized OperationOutput doOperation(RenderRequest renderRequest,
                                                    ColorAdjustmentSettings settings,
                                                    OperationInput input) {
        SourceAnswer answer = requestSourceAnswer(renderRequest, input.getSourceRequest());
        OperationOutput result = input.getOutput();
        ClarityScriptFields script = getClarityScript();
        Bitmap bitmap = answer.getBitmap();
        float strength = settings.getClarity();

        // Only an exact zero skips the work; any non-zero strength, negative included, renders a
        // new bitmap.
        boolean apply = strength != 0;

        // Nothing to apply, pass the source bitmap through.
        if (!apply) {
            // The source bitmap is handed on unchanged and is not recycled on this path.
            result.setBitmap(bitmap);
            return result;
        }

        // Transfer the loaded bitmap to render script.
        Allocation input_allocation = Allocation.createFromBitmap(renderScript, bitmap);
        // Set the bitmap to render script.
        script.setInputAllocation(input_allocation);
        // Set the width and height of the bitmap to the render script.
        script.setMaxX(bitmap.getWidth() - 1);
        // The script gets the last valid pixel index, not the size: a 100 x 80 bitmap gives 99 and
        // 79.
        script.setMaxY(bitmap.getHeight() - 1);

        // reset the current color matrix.
        colorMatrix.reset();
        // Apply the saturation calculated via the strength of the clarity to the color matrix.
        colorMatrix.postConcat(ColorMatrixFactory.createSaturationMatrix(-0.3f * strength));
        // Apply the contrast calculated via the strength of the clarity to the color matrix.
        colorMatrix.postConcat(ColorMatrixFactory.createContrastMatrix(0.1f * strength));

        // Define a 16 float value Array.
        float[] m = new float[16];
        float[] array = colorMatrix.getArray();

        // Transpose the 4x4 part of the 4x5 color matrix for the render script.
        for (int i = 0; i < 16; i++) {
            // m[i] takes row i % 4, column i / 4 of the row-major 4 x 5 array, so m lists the
            // matrix column by column; i = 1 reads array[5], row 1 column 0. Column 4, the
            // offsets, is left out here.
            m[i] = array[(i % 4) * 5 + i / 4];
        }

        // Set the color matrix to the render script.
        script.setColorMatrix(new Matrix4f(m));

        // Set the color offsets to the render script.
        script.setColorOffset(new Float4(array[4] / 255f, array[9] / 255f, array[14] / 255f, array[19] / 255f));

        // Set the strength to the render script.
        script.setIntensity(strength);

        // Create the new bitmap.
        Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        // Create a new allocation from the new bitmap.
        Allocation out_allocation = Allocation.createFromBitmap(renderScript, newBitmap);
        // Set the rendered allocation to the render script.
        script.forEachRoot(out_allocation);
        // Sync the render script data with the render allocation.
        out_allocation.syncAll(Allocation.USAGE_SCRIPT);
        // Copy the new bitmap from allocation.
        out_allocation.copyTo(newBitmap);

        // Destroy allocations.
        input_allocation.destroy();
        // Both allocations are freed before the source bitmap is recycled below.
        out_allocation.destroy();

        // Set the new bitmap to the operation output.
        result.setBitmap(newBitmap);

        // Recycle the source bitmap.
        bitmap.recycle();

        // The script is freed after every run; getClarityScript builds a new one on the next call.
        clarityScript.destroy();
        clarityScript = null;
        return result;
    }

    /**
     * Lazily creates the script; the result must not be kept across runs because doOperation
     * destroys it.
     */
    protected synchronized ClarityScript getClarityScript() {
        if (clarityScript == null) {
            clarityScript = new ClarityScript(renderScript);
        }
        return clarityScript;
    }

    @Override
    protected BigDecimal getEstimatedMemoryConsumptionFactor(RenderRequest request,
                                                             ColorAdjustmentSettings settings) {
        float strength = settings.getClarity();
        boolean apply = strength != 0;
        if (apply) {
            // Two full-size bitmaps exist at once while applying: the source and the new output.
            return new BigDecimal("2");
        } else {
            // With zero strength the source passes through and nothing else is allocated.
            return new BigDecimal("1");
        }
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
        // No reason to exclude this operation. Excluding is done inside the doOperation().
        return true;
    }

}
