/*
 * Runs resolve tasks on an executor and queues each finished future so a consumer can take results
 * as they complete. It keeps its own reference to the executor because ExecutorCompletionService
 * does not expose one. That reference is what lets shutdownNow stop the pool, interrupting running
 * tasks and returning queued tasks that never started.
 */
package com.talbemex.dms.internal.resolver;

import com.talbemex.dms.imported.resolver.ResolvedContainer;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

class ResolverCompletionService extends ExecutorCompletionService<ResolvedContainer> {
    private final ExecutorService mExecutorService;

    ResolverCompletionService(ExecutorService executor) {
        super(executor);
        mExecutorService = executor;
    }

    ResolverCompletionService(ExecutorService executor, BlockingQueue<Future<ResolvedContainer>> completionQueue) {
        super(executor, completionQueue);
        mExecutorService = executor;
    }

    List<Runnable> shutdownNow() {
        return mExecutorService.shutdownNow();
    }
}
