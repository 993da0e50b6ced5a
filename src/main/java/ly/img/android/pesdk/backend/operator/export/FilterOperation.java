/*
 * Runs the filter held in the filter settings over the source bitmap of a render request and puts
 * the result into the operation output. doOperation first fetches the source answer, then either
 * passes its bitmap through unchanged or prepares the filter and renders it with the settings'
 * intensity and the input's render mode. The result rectangle is taken from the previous
 * operation.
 */
package ly.img.android.pesdk.backend.operator.export;

import android.graphics.Rect;

import androidx.annotation.Keep;

import java.math.BigDecimal;

import ly.img.android.engine.backend.operation.model.OperationInput;
import ly.img.android.engine.backend.operation.model.OperationOutput;
import ly.img.android.engine.backend.operation.model.SourceAnswer;
import ly.img.android.pesdk.backend.filter.Filter;
import ly.img.android.pesdk.backend.model.state.FilterSettings;

public class FilterOperation extends Operation<FilterSettings> {
    @Keep
    public FilterOperation() {
        super(FilterSettings.class);
    }

    @Override
    public synchronized OperationOutput doOperation(RenderRequest renderRequest,
                                                    FilterSettings settings,
                                                    OperationInput input) {
        final SourceAnswer sampleSize = requestSourceAnswer(renderRequest, input.getSourceRequest());
        final OperationOutput outputBitmap = input.getOutput();
        final Filter filter = settings.getFilter();

        // A null filter or the "imgly_filter_none" id skips rendering, so the source bitmap
        // reaches the output as is.
        if (filter == null || "imgly_filter_none".equals(filter.getId())) {
            outputBitmap.setBitmap(sampleSize.getBitmap());
            return outputBitmap;
        }

        // prepare() runs on every call, before render() receives the source bitmap.
        filter.prepare();
        outputBitmap.setBitmap(filter.render(
                sampleSize.getBitmap(),
                settings.getIntensity(),
                input.getRenderMode()));
        return outputBitmap;
    }


    @Override
    protected BigDecimal getEstimatedMemoryConsumptionFactor(RenderRequest request,
                                                             FilterSettings settings) {
        // The same factor of 1 is reported whether or not a filter is set.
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
    public boolean isReady(FilterSettings settings) {
        // The no-filter case is handled inside doOperation, so this always reports ready.
        return true;
    }
}
