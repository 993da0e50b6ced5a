package ly.img.android.pesdk.backend.operator.export;

import java.util.ArrayList;
import java.util.Collection;

import ly.img.android.pesdk.backend.model.a.d;
import ly.img.android.pesdk.backend.model.a.e;
import ly.img.android.pesdk.backend.model.a.g;
import ly.img.android.pesdk.backend.model.a.i;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.backend.model.state.manager.StateObservable;
import ly.img.android.pesdk.backend.operator.Priority;
import ly.img.android.pesdk.utils.q;

/**
 * This is a implementation to get easily the system working
 * It stores operations as a array and allows to access and modify
 * it from other parts.
 *
 */
public class Operator extends ArrayList<Operation> {
  /**
   * Each operation appears at most once when added through add, addOperations or replaceOperation,
   * and a run starts from the last element.
   */
  private static final Class<? extends Enum> defaultPriorityClass;
  private final boolean strict;

  static {
    defaultPriorityClass = Priority.class;
  }

  private final String tag;
  {
    // Per-instance tag, passed to every OperatorRunnable this Operator posts.
    tag = "Operator" + System.identityHashCode(this);
  }
  private StateHandler stateHandler;
  private Class<? extends Enum> priorityEnumClass;

  public Operator(StateHandler stateHandler, boolean strict) {
    this.stateHandler = stateHandler;
    this.strict = strict;
    // The list is still empty at this point, so the reinsert has nothing to move.
    setPriorityClass(defaultPriorityClass);
  }

  public StateHandler getStateHandler() {
    return stateHandler;
  }

  public void setPriorityClass(Class<? extends Enum> priorityClass) {
    priorityEnumClass = priorityClass;
    // Each operation is removed and appended again in its current order, so the resulting order
    // matches the previous one.
    reinsertAll();
  }

  private void reinsertAll() {
    // iterate over a copy, reinserting modifies this list
    for (Operation operation : new ArrayList<Operation>(this)) {
      addOperations(operation);
    }
  }

  <StateClass extends StateObservable> StateClass getStateObservable(Class<StateClass> stateClass) {
    return stateHandler.c(stateClass);
  }

  /**
   * Queues a run of the operation chain.
   *
   * @param callback will be called after operator was finished
   */
  public void postCallback(Callback callback) {
    OperatorRunnable runnable = new OperatorRunnable(callback);
    q.c().a(runnable);
  }

  i runOperation(boolean returnResult) {
    e operationRequest = new d(strict);
    operationRequest.b(returnResult);
    // The run begins at the last operation. An empty Operator throws IndexOutOfBoundsException
    // from get(-1).
    g result = getLastOperation().runAndDelegate(this, operationRequest.c());
    // Null when the last operation produces no result.
    return result != null ? result.a() : null;
  }

  public Operation getLastOperation() {
    return get(size() - 1);
  }

  public void addOperations(Operation... operations) {
    for (Operation operation : operations) {
      replaceOperation(operation);
    }
  }

  public void addOperationClasses(Class<? extends Operation>... operations) {
    for (Class<? extends Operation> operation : operations) {
      addOperationClass(operation);
    }
  }

  /**
   * Insert a operation into operator stack.
   *
   * @param operationClass class of the operation to instantiate
   * @return true if successful added
   */
  @Deprecated
  protected boolean addOperationClass(Class<? extends Operation> operationClass) {
    Operation operation = null;
    try {
      // Needs an accessible no-argument constructor. The two caught failures are printed, and the
      // method then returns false.
      operation = operationClass.newInstance();
    } catch (InstantiationException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    }

    if (operation != null) {
      return replaceOperation(operation);
    }

    return false;
  }

  public Operation getPrevious(Operation operation) {
    int index = indexOf(operation) - 1;
    // Null for the first operation, and also for one not in the list, since indexOf then gives -1.
    return index >= 0 ? get(index) : null;
  }

  public Operation getFirstOperation() {
    return get(0);
  }

  /**
   * Moves the operation to the end of this Operator, adding it if absent.
   *
   * @param operation the operation to put last
   * @return true if the operation was added
   */
  @Deprecated
  public boolean replaceOperation(Operation operation) {
    // Removing first keeps the operation unique, so adding one that is already present moves it to
    // the end.
    super.remove(operation);
    return super.add(operation);
  }

  @Deprecated
  @Override
  public boolean remove(Object o) {
    return super.remove(o);
  }

  @Deprecated
  @Override
  public boolean add(Operation o) {
    return replaceOperation(o);
  }

  @Deprecated
  @Override
  public boolean addAll(Collection<? extends Operation> c) {
    // Appends directly without the remove step, so unlike add it can leave duplicates.
    return super.addAll(c);
  }

  @Deprecated
  @Override
  public boolean removeAll(Collection<?> c) {
    return super.removeAll(c);
  }

  public interface Callback {
    void onResult(Operator operator, i result);
  }

  private class OperatorRunnable extends q.c {
    private Callback callback;

    OperatorRunnable(Callback callback) {
      super(tag);
      this.callback = callback;
    }

    @Override
    public final void run() {
      // Runs with returnResult true. The callback receives whatever runOperation returns, which
      // may be null.
      callback.onResult(Operator.this, runOperation(true));
    }
  }
}
