/*
 * Applies a clarity adjustment to the source region through a RenderScript kernel, driven by the
 * clarity value of the color adjustment settings. When clarity is nonzero, process builds a
 * contrast and saturation color matrix scaled by that value, runs the kernel into a fresh bitmap
 * and recycles the source. At zero, the source bitmap is passed on unchanged. The kernel is
 * created lazily through getScript and destroyed after each nonzero run, so the next run builds it
 * again.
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
import ly.img.android.ScriptC_render_clarity;
import ly.img.android.sdk.models.chunk.RequestResultI;
import ly.img.android.sdk.models.chunk.ResultRegionI;
import ly.img.android.sdk.models.chunk.SourceRequestAnswerI;
import ly.img.android.sdk.models.state.ColorAdjustmentSettings;
import ly.img.android.sdk.operator.Priority;
import ly.img.android.sdk.utils.ColorMatrixUtils;

public class ClarityOperation extends Operation<ColorAdjustmentSettings> {

    private RenderScript renderScript;
    private ScriptC_render_clarity script;
    /**
     * Reused across calls and reset before each build; process is synchronized, so calls do not
     * interleave on this field.
     */
    private ColorMatrix colorMatrix = new ColorMatrix();

    public ClarityOperation() {
        super(ColorAdjustmentSettings.class);
        renderScript = PESDK.getAppRsContext();
    }

    @Override
    protected Priority getPriority() {
        return Priority.ADJUST;
    }

    @Override
    protected String getOperationId() {
        return getClass().getName();
    }

    /**
     * Synchronized lazy creation: returns the cached kernel or builds a new one on the shared
     * RenderScript context.
     */
    protected synchronized ScriptC_render_clarity getScript() {
        if (script == null) {
            script = new ScriptC_render_clarity(renderScript);
        }
        return script;
    }

    @Override
    public synchronized RequestResultI process(Operator operator, ColorAdjustmentSettings operationSettings, ResultRegionI result) {
        SourceRequestAnswerI source = fetchSource(operator, result.getRequest());
        RequestResultI out = result.getRequestResult();
        ScriptC_render_clarity clarityScript = this.getScript();
        Bitmap cache = source.getBitmap();

        if (operationSettings.getClarity() != 0.0f) {
            Allocation adjustIn = Allocation.createFromBitmap(renderScript, cache);
            clarityScript.setInput(adjustIn);
            // The largest valid pixel indices, e.g. a 640x480 bitmap gives 639 and 479.
            clarityScript.setMaxX(cache.getWidth() - 1);
            clarityScript.setMaxY(cache.getHeight() - 1);

            float clarityAlpha = operationSettings.getClarity();
            colorMatrix.reset();

            // postConcat applies each new matrix after the existing ones, so contrast changes
            // first and saturation second; clarity 1 gives contrast -0.3 and saturation 0.1.
            colorMatrix.postConcat(ColorMatrixUtils.createContrastMatrix(-0.3f * clarityAlpha));
            colorMatrix.postConcat(ColorMatrixUtils.createSaturationMatrix(0.1f * clarityAlpha));

            // Transpose the 4x5 color matrix into a 4x4 matrix plus offset vector
            float fArray[] = new float[16];
            float cleanFArray[] = colorMatrix.getArray();
            for (int c = 0; c < 16; c++) {
                // Index c walks the 4x4 part column by column: c=6 reads row 2, column 1, at
                // (2*5)+1=11. The fifth column (entries 4, 9, 14, 19) holds the offsets passed
                // below, divided by 255.
                fArray[c] = cleanFArray[((c % 4) * 5) + (c / 4)];
            }
            clarityScript.setColorMatrix(new Matrix4f(fArray));
            clarityScript.setColorOffset(new Float4(cleanFArray[4] / 255, cleanFArray[9] / 255, cleanFArray[14] / 255, cleanFArray[19] / 255));
            clarityScript.setIntensity(clarityAlpha);

            Bitmap newBitmap = Bitmap.createBitmap(cache.getWidth(), cache.getHeight(), Bitmap.Config.ARGB_8888);
            Allocation adjustOut = Allocation.createFromBitmap(renderScript, newBitmap);

            clarityScript.forEachPixel(adjustOut);
            adjustOut.syncAll(Allocation.USAGE_SCRIPT);
            adjustOut.copyTo(newBitmap);

            adjustIn.destroy();
            adjustOut.destroy();

            out.setBitmap(newBitmap);
            // The source is not needed once its pixels are copied into newBitmap, which the result
            // now holds.
            cache.recycle();
            script.destroy();
            // Clearing the field makes the next getScript call build a new kernel.
            script = null;
        } else {
            out.setBitmap(cache);
        }
        return out;
    }

    @Override
    protected BigDecimal estimateCost(Operator operator, ColorAdjustmentSettings operationSettings) {
        // A nonzero clarity costs one unit more than the plain pass-through.
        return operationSettings.getClarity() != 0.0f ? new BigDecimal("2") : new BigDecimal("1");
    }

    @Override
    public Rect getBounds(Operator operator, float scale) {
        return computeBounds(operator, scale);
    }

    @Override
    public boolean isAvailable(ColorAdjustmentSettings operationSettings) {
        return true;
    }

}
