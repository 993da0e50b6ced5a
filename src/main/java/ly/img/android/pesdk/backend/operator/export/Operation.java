/*
 * Base class for the steps of the export render chain, each tied to one state model class that it
 * reads from the RenderRequest. runAndDelegate is the entry point: it stops when the request's
 * source or result operation is not ready, hands the call to the previous operation when this
 * step's own state is not ready, and otherwise runs doOperation once or tile by tile. Steps pull
 * pixels from earlier steps through requestSourceAnswer, which runs the previous step and reports
 * progress. Memory need is the largest factor along the chain, and equality rests on class plus
 * identifier.
 */
package ly.img.android.pesdk.backend.operator.export;

import android.graphics.Bitmap;
import android.graphics.Rect;

import androidx.annotation.Keep;

import java.math.BigDecimal;
import java.math.MathContext;

import ly.img.android.core.render.operator.data.SourceRequest;
import ly.img.android.core.render.operator.data.SimpleOperationOutput;
import ly.img.android.core.render.operator.data.OperationOutput;
import ly.img.android.core.render.operator.data.OperationInput;
import ly.img.android.pesdk.backend.model.state.ProgressState;
import ly.img.android.pesdk.backend.model.state.manager.StateObservable;
import ly.img.android.pesdk.ui.utils.PerformanceInfo;
import ly.img.android.core.render.operator.data.SourceAnswer;

public abstract class Operation<StateClass extends StateObservable> {
    /**
     * Precision available to subclasses for BigDecimal memory math; DECIMAL32 keeps seven
     * significant digits with half-even rounding.
     */
    protected MathContext MEMORY_MATH_CONTEXT = MathContext.DECIMAL32;
    /**
     * Key that getState uses to fetch this step's state model from the request; set once by the
     * constructor.
     */
    Class<StateClass> stateClass;

    @Keep
    Operation(Class<StateClass> stateClass) {
        this.stateClass = stateClass;
    }

    /**
     * The request owns the chain order; runAndDelegate treats a null answer as there being no
     * earlier step.
     */
    private Operation getPreviousOperation(RenderRequest renderRequest) {
        return renderRequest.getPreviousOperation(this);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // A null identifier makes an operation equal only to itself, and objects of different
        // concrete classes are never equal.
        if (obj == null || getClass() != obj.getClass() || getIdentifier() == null) {
            return false;
        }
        return getIdentifier().equals(((Operation) obj).getIdentifier());

    }

    protected BigDecimal getEstimatedMemoryConsumptionFactor(RenderRequest renderRequest) {
        return getEstimatedMemoryConsumptionFactor(renderRequest, getState(renderRequest));
    }

    /**
     * Walks from this step back to the first one and keeps the largest factor rather than a sum,
     * so factors 1, 2 and 1 give 2; starting at zero keeps the result from going below zero.
     */
    protected BigDecimal getNecessaryMemory(RenderRequest renderRequest) {
        Operation currentOperation = this;
        BigDecimal memoryFactor = new BigDecimal("0");
        while (currentOperation != null) {
            BigDecimal factor = currentOperation.getEstimatedMemoryConsumptionFactor(renderRequest);
            memoryFactor = memoryFactor.max(factor);
            currentOperation = renderRequest.getPreviousOperation(currentOperation);
        }
        return memoryFactor;
    }

    /**
     * Geometry is taken from the previous step, so this needs an earlier operation in the chain.
     */
    protected Rect getPreviousResultRect(RenderRequest renderRequest, float matrixScale) {
        Operation previousOperation = getPreviousOperation(renderRequest);
        return previousOperation.getResultRect(renderRequest, matrixScale);
    }

    protected Rect getPreviousResultRect(RenderRequest renderRequest) {
        return getPreviousResultRect(renderRequest, 1);
    }

    protected StateClass getState(RenderRequest renderRequest) {
        return renderRequest.getStateModel(stateClass);
    }

    @Override
    public int hashCode() {
        return getClass().hashCode() * 31 + (getIdentifier() != null ? getIdentifier().hashCode() : 0);
    }

    /**
     * Readiness here depends only on the request's source and result operations, so every step of
     * one request gets the same answer.
     */
    public boolean operatorReady(RenderRequest renderRequest) {
        Operation sourceOperation = renderRequest.getSourceOperation();
        Operation outputOperation = renderRequest.getResultOperation();

        return sourceOperation.isReady(sourceOperation.getState(renderRequest))
                && outputOperation.isReady(outputOperation.getState(renderRequest));
    }

    /**
     * If the previous step yields no output, for example because it is not ready, the request is
     * passed one step further back by calling its requestSourceAnswer instead.
     */
    protected SourceAnswer requestSourceAnswer(RenderRequest renderRequest,
                                               SourceRequest data) {
        Operation previousOperation = getPreviousOperation(renderRequest);
        OperationOutput previousOutput = previousOperation.runAndDelegate(renderRequest, data.asOperationInput());
        SourceAnswer sourceAnswer = previousOutput != null ?
                previousOutput.getSourceAnswer() : previousOperation.requestSourceAnswer(renderRequest, data);

        // The reported index is size minus one minus the number of earlier steps: with four steps
        // and two before this one, current is 1, and the level progress is set to 1 percent.
        int max = renderRequest.size();
        int current = max - 1;
        Operation currentOperation = this;
        // Every operation before this one lowers the progress level index by one
        while ((currentOperation = renderRequest.getPreviousOperation(currentOperation)) != null) {
            current--;
        }

        setLevelProgress(renderRequest, 1, max, current);

        return sourceAnswer;
    }

    /**
     * A step whose state is not ready is skipped by delegating to its predecessor, so disabled
     * steps drop out of the chain; with no predecessor the result is null.
     */
    public OperationOutput runAndDelegate(final RenderRequest renderRequest, final OperationInput opInput) {
        if (!operatorReady(renderRequest)) {
            return null;
        }

        if (!isReady(getState(renderRequest))) {
            Operation oOperation = getPreviousOperation(renderRequest);
            if (oOperation != null) {
                return oOperation.runAndDelegate(renderRequest, opInput);
            }
            return null;
        }

        final Rect tileRect = opInput.getRequestRect();

        if (tileRect != null) {
            final SimpleOperationOutput output = new SimpleOperationOutput();

            // Split into enough tiles that each one needs at most a quarter of the fixed RAM size
            long maxImagePixel = PerformanceInfo.getFixedRamSize() / 4;

            // Bytes for the request rect at four bytes per pixel; integer division and then
            // clamping to at least 1 give the tile count. If getFixedRamSize returned 64,000,000,
            // the limit is 16,000,000, and a 4000 by 3000 rect (48,000,000) gives 3 tiles.
            int imgSize = tileRect.width() * tileRect.height() * 4;
            int lulz = (int) (imgSize / maxImagePixel);
            if (lulz < 1) {
                lulz = 1;
            }

            // The tiler gets the full image size from the input rather than the request rect, plus
            // the tile count and source scale, and the bitmap it returns becomes this step's
            // output.
            ImageTiler tiler = new ImageTiler(opInput.getImageSize(), lulz, opInput.getSourceScale());

            final Bitmap result = tiler.process(new ImageTiler.TileProcessor() {
                @Override
                public Bitmap processTile(Rect rect, int max, int current) {
                    // The same SourceRequest is reused for every tile, so its rect must be set
                    // before it is turned into an input.
                    SourceRequest outputSourceRequest = opInput.getSourceRequest();
                    outputSourceRequest.setRequestRect(rect);
                    setLevelProgress(renderRequest, 10, max, current);

                    OperationOutput newOutput = doOperation(renderRequest,
                            getState(renderRequest),
                            outputSourceRequest.asOperationInput());

                    // A missing output yields a null tile and avoids calling getSourceAnswer on
                    // null.
                    if (newOutput == null) {
                        return null;
                    }

                    return newOutput.getSourceAnswer().getBitmap();
                }
            });

            output.setBitmap(result);

            return output;
        }

        // Without a request rect the whole input is processed in a single call.
        return doOperation(renderRequest, getState(renderRequest), opInput);
    }

    protected void setLevelProgress(RenderRequest renderRequest, int levelProgressInPercent,
                                    int max, int current) {
        renderRequest.getStateModel(ProgressState.class).setLevelProgress(levelProgressInPercent, max, current);
    }

    @Override
    public String toString() {
        return "Operation{" +
                "id=" + getIdentifier() +
                '}';
    }

    /**
     * Produces this step's result; the subclasses here first pull their source through
     * requestSourceAnswer.
     */
    protected abstract OperationOutput doOperation(RenderRequest rr, StateClass state,
                                                   OperationInput input);

    /**
     * Relative memory need for the given state, combined along the chain by getNecessaryMemory.
     */
    protected abstract BigDecimal getEstimatedMemoryConsumptionFactor(RenderRequest request,
                                                                      StateClass state);

    /**
     * Drives equals and hashCode, so steps with the same identifier count as the same operation.
     */
    protected abstract String getIdentifier();

    public abstract Rect getResultRect(RenderRequest renderRequest, float matrixScale);

    protected boolean isCachable() {
        return true;
    }

    /**
     * Returning false makes runAndDelegate skip this step and delegate to the previous one.
     */
    public abstract boolean isReady(StateClass state);
}
