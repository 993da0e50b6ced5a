// Stand-in for aurasmasdkobfuscated.RequestTask, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): a request running on the context's executor; its callback
// gets the result or the failure once it ends (also when it is cancelled).
package aurasmasdkobfuscated;

import com.rentatix.aurasmasdk.RentatixContext;
import com.rentatix.aurasmasdk.ResultHandler;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class RequestTask<T> extends FutureTask<T> implements ServerOperation<T> {
    private RentatixContext context;

    public RequestTask(Callable<T> call) {
        super(call);
    }

    RequestTask(Callable<T> call, RentatixContext context) {
        super(call);
        this.context = context;
    }

    @Override
    public void setListener(ResultHandler<T> listener) {
        setResultHandler(listener);
    }

    /** The handler gets the result or the failure once the request ends. */
    public RequestTask<T> setResultHandler(ResultHandler<T> handler) {
        addCallback(this, context, handler);
        return this;
    }

    /** Same as setResultHandler: the handler gets the result or the failure once the request ends. */
    public RequestTask<T> then(ResultHandler<T> handler) {
        return setResultHandler(handler);
    }

    public static <T> void addCallback(final RequestTask<T> task, RentatixContext context, final ResultHandler<T> callback) {
        context.submitTask(() -> {
            T result;
            try {
                result = task.get();
            } catch (ExecutionException e) {
                callback.handleResult(null, e.getCause());
                return;
            } catch (CancellationException | InterruptedException e) {
                callback.handleResult(null, e);
                return;
            }
            callback.handleResult(result, null);
        });
    }
}
