/*
 * Export step for rotation and horizontal flip. It builds a Transformation around the center of
 * the operator's unit bounds, sets the inverse of that transformation on the source request, and
 * returns the region's result holding the bitmap fetched through that request. The cost is a fixed
 * 1, isAvailable returns true for any settings, and bounds come from computeBounds.
 */
package ly.img.android.sdk.operator.export;

import android.graphics.Rect;

import java.math.BigDecimal;

import ly.img.android.sdk.models.chunk.RequestI;
import ly.img.android.sdk.models.chunk.RequestResultI;
import ly.img.android.sdk.models.chunk.ResultRegionI;
import ly.img.android.sdk.models.chunk.Transformation;
import ly.img.android.sdk.models.state.TransformSettings;
import ly.img.android.sdk.operator.Priority;

public class TransformOperation extends Operation<TransformSettings> {
    @Override
    protected Enum getPriorityKind() {
        // Returns the same value as getPriority, so a subclass that overrides getPriority changes
        // both.
        return getPriority();
    }

    public TransformOperation() {
        super(TransformSettings.class);
    }

    protected Priority getPriority() {
        return Priority.TRANSFORM;
    }

    @Override
    protected String getOperationId() {
        return getClass().getName();
    }

    @Override
    protected RequestResultI process(Operator operator, TransformSettings settings, ResultRegionI resultRegion) {
        RequestResultI result = resultRegion.getRequestResult();
        RequestI request = resultRegion.getRequest();
        Rect rect = getUnitBounds(operator);

        Transformation transformation = new Transformation();
        // The rotation is applied first and the mirror second, both about the same center; for 90
        // degrees with a flip, a point is rotated by 90 and then mirrored across the vertical
        // center line.
        transformation.postRotate(settings.getRotation(), rect.centerX(), rect.centerY());
        if (settings.isHorizontalFlipped()) {
            transformation.postScale(-1, 1, rect.centerX(), rect.centerY());
        }

        // The inverse of the rotate-then-flip is passed to the request, not the transformation
        // itself.
        request.setTransformation(transformation.getInverse());
        result.setBitmap(fetchSource(operator, request).getBitmap());

        return result;
    }

    @Override
    protected BigDecimal estimateCost(Operator operator, TransformSettings settings) {
        return new BigDecimal("1");
    }

    @Override
    public Rect getBounds(Operator operator, float downScale) {
        return computeBounds(operator, downScale);
    }

    @Override
    public boolean isAvailable(TransformSettings settings) {
        return true;
    }

}
