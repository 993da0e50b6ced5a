/*
 * Export step for rotation and horizontal flip that does not move pixels itself: it builds a
 * matrix around the centre of the previous step's result rect, attaches it to the source request,
 * and returns whatever bitmap the earlier steps deliver for that request. It is always ready and
 * reports the previous result rect unchanged.
 */
package ly.img.android.pesdk.backend.operator.export;

import android.graphics.Rect;

import androidx.annotation.Keep;

import java.math.BigDecimal;

import ly.img.android.core.render.operator.data.SourceRequest;
import ly.img.android.core.render.operator.data.SourceAnswer;
import ly.img.android.core.render.operator.data.OperationOutput;
import ly.img.android.core.render.operator.data.OperationInput;
import ly.img.android.core.render.operator.data.TransformMatrix;
import ly.img.android.pesdk.backend.model.state.TransformSettings;

public class TransformOperation extends Operation<TransformSettings> {

    @Keep
    public TransformOperation() {
        super(TransformSettings.class);
    }

    @Override
    protected OperationOutput doOperation(RenderRequest renderRequest,
                                          TransformSettings state, OperationInput input) {
        OperationOutput output = input.getOutput();
        SourceRequest sRequest = input.getSourceRequest();
        Rect resultRect = getPreviousResultRect(renderRequest);

        // Matrix taken with obtain; both it and its immutable copy are recycled once the source
        // answer is back.
        TransformMatrix mutableMatrix = TransformMatrix.obtain();
        // Rotation comes first, so a flip is applied to the already rotated image, both around the
        // same centre.
        mutableMatrix.postRotate(state.getRotation(), resultRect.centerX(), resultRect.centerY());

        if (state.isHorizontalFlipped()) {
            mutableMatrix.postScale(-1, 1, resultRect.centerX(), resultRect.centerY());
        }

        TransformMatrix immutableMatrix = mutableMatrix.asImmutable();

        // The transform must stay attached until requestSourceAnswer returns, which is why
        // recycling comes last.
        sRequest.setTransformation(immutableMatrix);

        SourceAnswer answer = requestSourceAnswer(renderRequest, sRequest);

        output.setBitmap(answer.getBitmap());

        mutableMatrix.recycle();
        immutableMatrix.recycle();
        return output;
    }

    @Override
    protected BigDecimal getEstimatedMemoryConsumptionFactor(
            RenderRequest request, TransformSettings state) {
        // No extra bitmap is allocated, so the factor stays 1.
        return new BigDecimal("1");
    }

    @Override
    protected String getIdentifier() {
        return getClass().getName();
    }

    @Override
    public Rect getResultRect(RenderRequest renderRequest, float matrixScale) {
        return getPreviousResultRect(renderRequest, matrixScale);
    }

    @Override
    public boolean isReady(TransformSettings state) {
        return true;
    }
}
