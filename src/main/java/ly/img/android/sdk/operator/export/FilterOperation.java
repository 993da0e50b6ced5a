/*
 * Applies the filter selected in the filter settings to the source region at the configured
 * intensity and passes on the flip state of the result region. A NoneImageFilter selection skips
 * filtering and forwards the source bitmap unchanged.
 */
package ly.img.android.sdk.operator.export;

import android.graphics.Rect;

import java.math.BigDecimal;

import ly.img.android.sdk.filter.NoneImageFilter;
import ly.img.android.sdk.models.chunk.RequestResultI;
import ly.img.android.sdk.models.chunk.ResultRegionI;
import ly.img.android.sdk.models.chunk.SourceRequestAnswerI;
import ly.img.android.sdk.models.config.interfaces.ImageFilterInterface;
import ly.img.android.sdk.models.state.FilterSettings;
import ly.img.android.sdk.operator.Priority;

public class FilterOperation extends Operation<FilterSettings> {

    public FilterOperation() {
        super(FilterSettings.class);
    }

    @Override
    protected Priority getPriority() {
        return Priority.FILTER;
    }

    @Override
    protected String getOperationId() {
        return getClass().getName();
    }

    @Override
    public synchronized RequestResultI process(Operator operator, FilterSettings operationSettings, ResultRegionI result) {
        SourceRequestAnswerI source = fetchSource(operator, result.getRequest());
        RequestResultI out = result.getRequestResult();

        ImageFilterInterface filter = operationSettings.getFilter();
        // Only a real filter is prepared, and prepare runs on every call that applies one.
        if (!(filter instanceof NoneImageFilter)) {
            filter.prepare();
            // The filter receives the intensity and the region's flip flag and returns the bitmap
            // stored as the output.
            out.setBitmap(filter.applyFilterWithIntensity(source.getBitmap(),
                    operationSettings.getIntensity(), result.isFlipped()));
        } else {
            out.setBitmap(source.getBitmap());
        }

        return out;
    }

    @Override
    protected BigDecimal estimateCost(Operator operator, FilterSettings operationSettings) {
        // The cost is a constant 1, whichever filter is chosen.
        return new BigDecimal("1");
    }

    @Override
    public Rect getBounds(Operator operator, float scale) {
        return computeBounds(operator, scale);
    }

    @Override
    public boolean isAvailable(FilterSettings operationSettings) {
        return true;
    }

}
