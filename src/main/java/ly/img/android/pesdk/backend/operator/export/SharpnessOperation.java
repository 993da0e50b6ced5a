/*
 * Export step that sharpens the incoming bitmap with a RenderScript kernel, taking the strength
 * from ColorAdjustmentSettings. It is always ready, pulls its source from the previous step, and
 * passes the bitmap through untouched when sharpness equals the default. One script instance is
 * created lazily and reused, and doOperation is synchronized so tiles handled from several threads
 * use it one at a time.
 */
package ly.img.android.pesdk.backend.operator.export;

import android.graphics.Bitmap;
import android.graphics.Rect;

import androidx.annotation.Keep;
import androidx.renderscript.Allocation;
import androidx.renderscript.RenderScript;

import java.math.BigDecimal;

import ly.img.android.core.render.operator.data.OperationOutput;
import ly.img.android.core.render.operator.data.OperationInput;
import ly.img.android.core.render.operator.data.SourceAnswer;
import ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings;
import ly.img.android.RenderScriptProvider;
import ly.img.android.SharpenScript;
import ly.img.android.SharpenScriptBase;

public class SharpnessOperation extends Operation<ColorAdjustmentSettings> {

    /**
     * Created on first use by getSharpenIntrinsic and kept for every later call.
     */
    private SharpenScript sharpenIntrinsic;
    private RenderScript renderScript;

    @Keep
    public SharpnessOperation() {
        super(ColorAdjustmentSettings.class);
        // The RenderScript context is fetched once, when the step is built.
        renderScript = RenderScriptProvider.getRenderScript();
    }

    @Override
    public synchronized OperationOutput doOperation(RenderRequest renderRequest,
                                                    ColorAdjustmentSettings settings,
                                                    OperationInput input) {
        SourceAnswer in = requestSourceAnswer(renderRequest, input.getSourceRequest());
        OperationOutput out = input.getOutput();
        Bitmap same = in.getBitmap();

        // No new bitmap is made at the default value; the source bitmap is handed on as the
        // output.
        if (settings.getSharpness() == ColorAdjustmentSettings.DEFAULT_SHARPNESS) {
            out.setBitmap(same);
            return out;
        }

        SharpenScriptBase yuvToRgbIntrinsic = getSharpenIntrinsic();

        // Destination matches the source size; ARGB_8888 stores four bytes per pixel.
        Bitmap dst = Bitmap.createBitmap(same.getWidth(), same.getHeight(), Bitmap.Config.ARGB_8888);

        Allocation src = Allocation.createFromBitmap(renderScript, same);
        Allocation dstAlloc = Allocation.createFromBitmap(renderScript, dst);

        yuvToRgbIntrinsic.setInput(src);
        // Bounds are the last valid indices, so a 100 by 50 bitmap gives 99 and 49.
        yuvToRgbIntrinsic.setMaxX(same.getWidth() - 1);
        yuvToRgbIntrinsic.setMaxY(same.getHeight() - 1);
        yuvToRgbIntrinsic.setSharpness(settings.getSharpness());

        // Input is synced to the script before the kernel runs, and the result is synced and
        // copied back into dst afterwards.
        src.syncAll(Allocation.USAGE_SCRIPT);
        yuvToRgbIntrinsic.process(dstAlloc);
        dstAlloc.syncAll(Allocation.USAGE_SCRIPT);
        dstAlloc.copyTo(dst);

        // The source bitmap is recycled here, so the previous step's bitmap must not be used by
        // anyone after this call.
        src.destroy();
        dstAlloc.destroy();
        same.recycle();

        out.setBitmap(dst);

        return out;
    }

    @Override
    protected BigDecimal getEstimatedMemoryConsumptionFactor(RenderRequest request,
                                                             ColorAdjustmentSettings state) {
        // Factor 2 accounts for source and destination bitmaps alive together; this checks against
        // zero, while doOperation checks DEFAULT_SHARPNESS.
        return state.getSharpness() != 0.0F ?
                new BigDecimal("2") :
                new BigDecimal("1");
    }

    protected synchronized SharpenScript getSharpenIntrinsic() {
        if (this.sharpenIntrinsic == null) {
            this.sharpenIntrinsic = new SharpenScript(renderScript);
        }
        return this.sharpenIntrinsic;
    }

    @Override
    protected String getIdentifier() {
        // The class name as identifier makes all instances of this step equal to each other.
        return getClass().getName();
    }

    @Override
    public Rect getResultRect(RenderRequest renderRequest, float matrixScale) {
        // Sharpening keeps the geometry, so the previous result rect is passed through.
        return getPreviousResultRect(renderRequest, matrixScale);
    }

    @Override
    public boolean isReady(ColorAdjustmentSettings state) {
        return true;
    }
}
