/*
 * Base for the stages of an Operator chain. Each stage pulls its input from the next-lower stage:
 * render checks that the chain is ready, passes through to the lower stage when this one is
 * unavailable, and otherwise runs process, either once or per chunk through ChunkIntermediary.
 * fetchSource renders the lower stage and reports how deep the pull has gone. State, neighbors and
 * bounds are all looked up through the Operator. The priority field that Operator sets fixes the
 * order. Equality and hashCode use the priority kind and the operation id.
 */
package ly.img.android.sdk.operator.export;

import android.graphics.Bitmap;
import android.graphics.Rect;

import java.math.BigDecimal;
import java.math.MathContext;

import ly.img.android.sdk.models.chunk.RequestI;
import ly.img.android.sdk.models.chunk.RequestResult;
import ly.img.android.sdk.models.chunk.RequestResultI;
import ly.img.android.sdk.models.chunk.ResultRegionI;
import ly.img.android.sdk.models.chunk.SourceRequestAnswerI;
import ly.img.android.sdk.models.state.ProgressState;
import ly.img.android.sdk.models.state.manager.StateObservable;
import ly.img.android.ui.utilities.MemoryUtility;

public abstract class Operation<StateClass extends StateObservable> implements Comparable {
  /**
   * The class of the state model that getState fetches from the operator's state handler.
   */
  Class<StateClass> stateClass;

  Operation(Class<StateClass> stateClass) {
    this.stateClass = stateClass;
  }

  public abstract Rect getBounds(Operator operator, float scale);

  // Gives a cost estimation for this operation. The real work happens in process().
  protected abstract BigDecimal estimateCost(Operator operator, StateClass state);

  /**
   * Only the lowest and highest operations in the chain are checked, not this one or any in
   * between.
   */
  public boolean isReady(Operator operator) {
    Operation bottom = (Operation) operator.first();
    Operation top = (Operation) operator.last();

    if (!bottom.isAvailable((StateClass) bottom.getState(operator))) {
      return false;
    }
    if (!top.isAvailable((StateClass) top.getState(operator))) {
      return false;
    }
    return true;
  }

  protected BigDecimal getCost(Operator operator) {
    return estimateCost(operator, getState(operator));
  }

  /**
   * Walks from this operation down to the lowest and keeps the largest cost, not the sum. With
   * costs of 3 below and 1.5+f here, the result is the larger of the two.
   */
  protected BigDecimal getTotalCost(Operator operator) {
    Operation current = this;
    BigDecimal max = new BigDecimal("0");
    while (current != null) {
      max = max.max(current.getCost(operator));
      current = (Operation) operator.lower(current);
    }
    return max;
  }

  /**
   * Use this method to pull the image from the current operation. This will process the image.
   *
   * @return the request result, or null if the operation chain is not ready.
   */
  @SuppressWarnings("unchecked")
  public RequestResultI render(final Operator operator, final ResultRegionI resultRegion) {
    if (!isReady(operator)) {
      return null;
    }
    // An unavailable operation passes the request through to the one below, or gives null at the
    // bottom.
    if (!isAvailable((StateClass) getState(operator))) {
      final Operation lower = getLower(operator);
      if (lower != null) {
        return lower.render(operator, resultRegion);
      }
      return null;
    }
    Rect rect = resultRegion.getRect();
    if (rect != null) {
      RequestResultI requestResult = new RequestResult();

      // A quarter of the maximum heap is the budget for one chunk.
      long maxHeapSpace = MemoryUtility.getMaxMemory() / 4;

      // The chunk count is bytes (4 per pixel) divided by the budget, truncated, and at least 1.
      // For example, 4000x3000 gives 48,000,000 bytes against a 67,108,864 budget for a 256 MiB
      // heap: 0, raised to 1.
      int c = (int) (rect.width() * rect.height() * 4 / maxHeapSpace);
      if (c < 1) {
        c = 1;
      }

      ChunkIntermediary chunkIntermediary = new ChunkIntermediary(resultRegion.getRectF(), c, resultRegion.getMatrix());
      Bitmap bitmap = chunkIntermediary.composeBitmap(new ChunkIntermediary.BitmapOperation() {
        @Override
        public Bitmap processChunk(Rect areaRect, int targetCount, int index) {
          // Every chunk reuses the region's request with its rect swapped for the chunk's area,
          // then processes that.
          RequestI chunkRequest = resultRegion.getRequest();

          chunkRequest.setRect(areaRect);

          // Progress slot 10 counts chunks.
          reportProgress(operator, 10, targetCount, index);
          RequestResultI chunkResult = process(operator, (StateClass) getState(operator), chunkRequest.getResultRegion());
          if (chunkResult == null) {
            return null;
          }
          Bitmap dstChunkBitmap = chunkResult.getAnswer().getBitmap();
          return dstChunkBitmap;
        }
      });
      requestResult.setBitmap(bitmap);

      return requestResult;

    } else {
      // Without a rect, the whole region is processed in one call.
      return process(operator, (StateClass) getState(operator), resultRegion);
    }
  }

  protected StateClass getState(Operator operator) {
    return operator.getState(stateClass);
  }

  /**
   * index picks a progress slot; the shown callers use 0 for saving, 1 for fetching, 2 for layers
   * and 10 for chunks.
   */
  protected void reportProgress(Operator operator, int index, int count, int value) {
    ProgressState progressState = operator.getState(ProgressState.class);
    progressState.setProgress(index, count, value);
  }

  abstract protected RequestResultI process(Operator operator, StateClass state, ResultRegionI resultRegion);

  /**
   * Asks the lower operation to render the request. If that gives null, the call recurses one
   * level deeper through fetchSource.
   */
  protected SourceRequestAnswerI fetchSource(Operator operator, RequestI request) {
    Operation lower = getLower(operator);
    Operation current = this;

    SourceRequestAnswerI lastFetch;
    RequestResultI last = lower.render(operator, request.getResultRegion());
    if (last != null) {
      lastFetch = last.getAnswer();
    } else {
      lastFetch = lower.fetchSource(operator, request);
    }
    // index ends as the number of operations above this one. In a chain of 3, the top gives 0 and
    // the middle gives 1.
    int index = operator.size();
    final int count = index;
    while (current != null) {
      current = (Operation) operator.lower(current);
      index--;
    }

    reportProgress(operator, 1, count, index);

    return lastFetch;
  }

  public abstract boolean isAvailable(StateClass stateSource);

  /**
   * Bounds always come from the next-lower operation at the given scale.
   */
  protected Rect computeBounds(Operator operator, float scale) {
    return getLower(operator).getBounds(operator, scale);
  }

  protected Rect getUnitBounds(Operator operator) {
    return computeBounds(operator, 1f);
  }

  @Override
  public int compareTo(Object another) {
    return comparePriority((Operation) another);
  }

  private Operation getLower(Operator operator) {
    return (Operation) operator.lower(this);
  }

  /**
   * Stays -1 until Operator inserts the operation and assigns its enum ordinal.
   */
  int priority = -1;

  protected abstract <T extends Enum> T getPriorityKind();

  public int comparePriority(Operation o) {
    return this.priority - o.priority;
  }

  protected abstract String getOperationId();

  @Override
  public int hashCode() {
    // Built from the same two parts that equals compares, so equal operations share a hash.
    int result = getPriorityKind().hashCode();
    result = 31 * result + (getOperationId() != null ? getOperationId().hashCode() : 0);
    return result;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other)
      return true;
    if (other == null || getClass() != other.getClass())
      return false;

    Operation that = (Operation) other;

    // Priority kinds are compared by identity, which works because they are enum constants.
    return ((getPriorityKind() == that.getPriorityKind()) &&
        (getOperationId() != null ? getOperationId().equals(that.getOperationId()) : that.getOperationId() == null));
  }

  @Override
  public String toString() {
    return "Operation{" +
        "id=" + getOperationId() +
        '}';
  }

  /**
   * DECIMAL32 keeps 7 significant digits and is used for the step division when saving.
   */
  protected MathContext mathContext = MathContext.DECIMAL32;
}
