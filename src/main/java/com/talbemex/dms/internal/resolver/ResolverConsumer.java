/*
 * Drains finished resolve tasks on a dedicated thread and passes each outcome to every registered
 * OnResolvedListener. run loops over process, which blocks on the completion service until a
 * future completes, unwraps its ResolvedContainer, then reports either the error or the payoff
 * content. Listeners can be added or removed from other threads while this thread delivers
 * notifications. The thread ends when process throws InterruptedException, either because the take
 * was interrupted or because a task failed with an InterruptedException.
 */
package com.talbemex.dms.internal.resolver;

import com.talbemex.dms.resolver.Resolver;
import com.talbemex.dms.imported.resolver.ResolvedContainer;
import com.talbemex.dms.payload.Payload;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class ResolverConsumer extends Thread {

    private final ResolverCompletionService mResolverCompletionService;
    /**
     * The list is synchronized for add and remove; the notify methods iterate over a copy, so
     * listeners may change while a notification runs.
     */
    private final List<OnResolvedListener> mServiceCallbackList = Collections.synchronizedList(new LinkedList<OnResolvedListener>());

    public ResolverConsumer(ResolverCompletionService completionService) {
        mResolverCompletionService = completionService;
        setName("ConsumerThread");
    }

    public void addListener(OnResolvedListener listener) {
        mServiceCallbackList.add(listener);
    }

    public void removeListener(OnResolvedListener listener) {
        mServiceCallbackList.remove(listener);
    }

    /**
     * True when at least one listener is registered; the size is read under the synchronized
     * list's lock, but it may already be stale when the caller acts on it.
     */
    boolean hasListener() {
        boolean hasListener = false;
        if (mServiceCallbackList.size() != 0 ) {
            hasListener = true;
        }
        return hasListener;
    }

    @Override
    public void run() {
        // Loops until interrupted; a result with no container or no success flag is skipped, and
        // the loop continues.
        while (true) {
            try {
                process();
            } catch (InterruptedException e) {
                return; // Thread should terminate
            }
        }
    }

    void process() throws InterruptedException {
        // Blocks until some submitted task finishes, in completion order rather than submission
        // order.
        Future<ResolvedContainer> resolvedFuture = mResolverCompletionService.take();
        if (resolvedFuture == null || !resolvedFuture.isDone())
            return;

        ResolvedContainer resolvedContainer = null;
        try {
            // extract resolved content
            resolvedContainer = resolvedFuture.get();
        } catch (ExecutionException e) {
            // Only an interrupted task stops the consumer; any other task failure leaves
            // resolvedContainer null, and that result is dropped without notifying listeners.
            Throwable cause = e.getCause();
            if (cause instanceof InterruptedException) {  // task was interrupted
                throw new InterruptedException();    // Thread should terminate
            }
        }

        if (resolvedContainer != null) {
            Resolver.ErrorType errCode = resolvedContainer.getError();
            // An error takes priority over content, so a container with an error never reaches
            // onResolvedWithPayoff, even if it also holds content.
            if(errCode != Resolver.ErrorType.None )
            {
                notifyListenersOfError(resolvedContainer.getPayload(), errCode);
                return;
            }

            if (resolvedContainer.isSuccessful()) {
                notifyListeners(resolvedContainer);
            }
        }
    }

    private void notifyListenersOfError(Payload payload, Resolver.ErrorType errCode) {
        for (OnResolvedListener listener : new LinkedList<OnResolvedListener>(mServiceCallbackList)) {
            listener.onError(payload, errCode);
        }
    }

    private void notifyListeners(ResolvedContainer resolvedContainer) {
        for (OnResolvedListener listener : new LinkedList<OnResolvedListener>(mServiceCallbackList)) {
            // A success with null content data notifies nobody, because the check runs for each
            // listener.
            if (resolvedContainer.getContentData() != null) {
                listener.onResolvedWithPayoff(resolvedContainer.getContentData());
            }
        }
    }
}
