/*
 * Holds the pipeline as a TreeSet of Operations, ordered by the ordinals their priority kinds have
 * in a configurable enum. It hands operations their state models through a StateHandler.
 * fetchResult renders from the last, highest-priority operation, which pulls through every stage
 * below it, and runInBackground does the same on a worker thread and passes the answer to a
 * callback. Shown adds go through insertOperation, which sets the priority before the set places
 * the operation.
 */
package ly.img.android.sdk.operator.export;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.TreeSet;

import ly.img.android.sdk.models.chunk.Request;
import ly.img.android.sdk.models.chunk.RequestI;
import ly.img.android.sdk.models.chunk.RequestResultI;
import ly.img.android.sdk.models.chunk.SourceRequestAnswerI;
import ly.img.android.sdk.models.state.manager.StateHandler;
import ly.img.android.sdk.models.state.manager.StateObservable;
import ly.img.android.sdk.operator.Priority;
import ly.img.android.sdk.utils.ThreadUtils;

public class Operator extends TreeSet {
  /**
   * The enum used to rank operations until setPriorityClass is called with another.
   */
  private static final Class<? extends Enum> defaultPriorityClass = Priority.class;

  private StateHandler stateHandler;
  /**
   * Passed into every Request that fetchResult builds.
   */
  private final boolean requestFlag;
  private Class<? extends Enum> priorityClass;

  public Operator(StateHandler stateHandler, boolean requestFlag) {
    this.stateHandler = stateHandler;
    this.requestFlag = requestFlag;

    // The set is still empty here, so the reorder this triggers does nothing.
    setPriorityClass(defaultPriorityClass);
  }

  @Override
  protected void finalize() throws Throwable {
    super.finalize();
  }

  public StateHandler getStateHandler() {
    return stateHandler;
  }

  /**
   * Changing the enum reinserts every operation, so each one gets its ordinal in the new enum.
   */
  public void setPriorityClass(Class<? extends Enum> priorityClass) {
    this.priorityClass = priorityClass;
    reorder();
  }

  private void reorder() {
    // iterate over a copy, reinserting modifies this set
    Iterator iterator = new ArrayList(this).iterator();

    while (iterator.hasNext()) {
      Operation next = (Operation) iterator.next();
      reinsert(next);
    }
  }

  <StateClass extends StateObservable> StateClass getState(Class<StateClass> stateClass) {
    return stateHandler.getStateModel(stateClass);
  }

  public interface Callback {
    void onResult(Operator operator, SourceRequestAnswerI answerI);
  }

  /**
   * The callback runs on the worker thread, not on the caller's.
   */
  public void runInBackground(final Callback callback) {
    BackgroundRunner backgroundRunner = new BackgroundRunner(callback);

    ThreadUtils.getWorker().addTask(backgroundRunner);
  }

  private class BackgroundRunner extends ThreadUtils.ReplaceThreadRunnable {
    private Callback callback;

    BackgroundRunner(Callback callback) {
      super("Operator" + System.identityHashCode(Operator.this));
      this.callback = callback;
    }

    @Override
    public final void run() {
      // The background path always renders with renderForUi set to false.
      callback.onResult(Operator.this, fetchResult(false));
    }
  }

  void beginStateChange() {
    stateHandler.beginStateChange();
  }

  void endStateChange() {
    stateHandler.endStateChange();
  }

  SourceRequestAnswerI fetchResult(boolean renderForUi) {
    // The request is built with requestFlag, and setFlag then gets renderForUi.
    RequestI request = new Request(requestFlag);
    request.setFlag(renderForUi);

    // On an empty set, TreeSet.last throws NoSuchElementException.
    Operation last = (Operation) last();
    RequestResultI result = last.render(this, request.getResultRegion());

    if (result != null) {
      // Null comes back when render gives null, for example when the chain is not ready.
      return result.getAnswer();
    }
    return null;
  }

  /**
   * Inserts the operation, ordered by its priority.
   */
  @Deprecated
  public boolean insertOperation(Operation operation) {
    // Get operation lvl enum from pre-initialized Operation instance.
    operation.priority = lookupPriorityOrdinal(operation);
    // If an operation with the same ordinal is already in the set, this add returns false and the
    // set is unchanged.
    return super.add(operation);
  }

  private int lookupPriorityOrdinal(Operation operation) {
    // The priority kind is matched by name in the configured enum, so an operation of kind LAYER
    // gets LAYER's position in that enum.
    Enum aEnum = Enum.valueOf(priorityClass, operation.getPriorityKind().name());
    if (aEnum != null) {
      return aEnum.ordinal();
    } else if (priorityClass == defaultPriorityClass) {
      throw new RuntimeException("\nMissing Priority \"" + operation.getPriorityKind().name()
          + "\" please set your own 'PriorityTable.class'\n");
    } else {
      throw new RuntimeException("\nMissing Priority \"" + operation.getPriorityKind().name()
          + "\" please add this priority to you enum \"" + priorityClass.getName() + "\"\n");
    }
  }

  public void onStateChanged() {
  }

  /**
   * remove must come first: it finds the element by its old priority, and insertOperation then
   * sets the new one. Each reference is reinserted the same way, with no further references.
   */
  public void reinsert(Operation operation, Operation ... references) {
    remove(operation);
    insertOperation(operation);
    // also reinsert related operations
    for (Operation reference : references) {
      reinsert(reference);
    }
  }

  @Deprecated
  @Override
  public boolean add(Object o) {
    // Routing add through insertOperation makes sure the priority is set before the set places the
    // element.
    return insertOperation((Operation) o);
  }

  @Deprecated
  @Override
  public boolean remove(Object o) {
    return super.remove(o);
  }

  @Deprecated
  @Override
  public boolean addAll(Collection c) {
    return super.addAll(c);
  }

  @Deprecated
  @Override
  public boolean removeAll(Collection c) {
    return super.removeAll(c);
  }

  @Deprecated
  @Override
  public Object ceiling(Object o) {
    // A ceiling lookup compares by priority alone, like every other TreeSet lookup here.
    return ceilingOperation((Operation) o);
  }

  @Deprecated
  public Operation ceilingOperation(Operation operation) {
    return (Operation) super.ceiling(operation);
  }
}
