// Stand-in for aurasmasdkobfuscated.RequestCall, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): one prepared server request; started with a listener, it runs
// on the context's executor and the listener gets the answer or the failure.
package aurasmasdkobfuscated;

import com.rentatix.aurasmasdk.ResultHandler;

import java.util.concurrent.Callable;

public class RequestCall<T> {
    private final ServerConfig config;
    private final Callable<T> call;
    private RequestTask<T> task;

    RequestCall(ServerConfig config, Callable<T> call) {
        this.config = config;
        this.call = call;
    }

    /** Starts the request; the listener hears its end on the context's executor. */
    public RequestTask<T> enqueue(ResultHandler<T> listener) {
        RequestTask<T> task = config.submit(call);
        RequestTask.addCallback(task, config.context(), listener);
        return task;
    }

    /** Starts the request now (once); callbacks given later hear its end. */
    synchronized RequestTask<T> start() {
        if (task == null) {
            task = config.submit(call);
        }
        return task;
    }

    /** The callback hears the end of the request, which starts now if it has not yet. */
    public void setCallback(ResultHandler<T> callback) {
        RequestTask.addCallback(start(), config.context(), callback);
    }

    public RequestTask<T> execute(ResultHandler<T> listener) {
        return enqueue(listener);
    }
}
