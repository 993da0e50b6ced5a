/*
 * A one-shot future released by a CountDownLatch. complete, fail and cancel each record the
 * outcome and open the latch under the task's lock, then run the listeners that were waiting.
 * Blocked readers wake from the latch and report the outcome. of bridges a Request's result into a
 * task.
 */
package com.hp.impulse.sprocket.imagesource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * A result that arrives later (a count, a downloaded catalogue): the producer calls complete or
 * fail once, get blocks until then, and listeners added before or after hear of it once.
 * A failure comes out of get as an ExecutionException whose cause is the error.
 */
public class CountingTask<T> implements Future<T> {

    public interface OnCompleteListener<T> {
        void onComplete(CountingTask<T> task);
    }

    /**
     * A count of 1 means pending and 0 means finished. Writes made before countDown are seen by
     * any thread after await returns.
     */
    private final CountDownLatch done = new CountDownLatch(1);
    private final List<OnCompleteListener<T>> listeners = new ArrayList<>();
    private T result;
    private Exception error;
    private boolean cancelled;

    /** A task that completes with a request's result. */
    public static <T> CountingTask<T> of(Request<T> request) {
        CountingTask<T> task = new CountingTask<>();
        request.whenReady(done -> {
            try {
                // Whatever done.get() throws becomes the task's failure.
                task.complete(done.get());
            } catch (Exception e) {
                task.fail(e);
            }
        });
        return task;
    }

    public void complete(T value) {
        finish(value, null, false);
    }

    public void fail(Exception e) {
        finish(null, e, false);
    }

    public CountingTask<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        synchronized (this) {
            // The check and the add share a lock with finish, so a listener is either queued
            // before finish copies the list or called here, never both and never lost.
            if (!isDone()) {
                listeners.add(listener);
                return this;
            }
        }
        listener.onComplete(this);
        return this;
    }

    private void finish(T value, Exception e, boolean cancel) {
        List<OnCompleteListener<T>> toCall;
        synchronized (this) {
            // Only the first complete, fail or cancel takes effect; later calls return without
            // changing anything.
            if (isDone()) {
                return;
            }
            result = value;
            error = e;
            cancelled = cancel;
            done.countDown();
            // Listeners are copied under the lock and called outside it, so a listener may call
            // back into the task without holding the lock.
            toCall = new ArrayList<>(listeners);
            listeners.clear();
            notifyAll();
        }
        for (OnCompleteListener<T> listener : toCall) {
            listener.onComplete(this);
        }
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        if (isDone()) {
            return false;
        }
        finish(null, null, true);
        return true;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public boolean isDone() {
        return done.getCount() == 0;
    }

    @Override
    public T get() throws InterruptedException, ExecutionException {
        done.await();
        return report();
    }

    @Override
    public T get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        if (!done.await(timeout, unit)) {
            throw new TimeoutException();
        }
        return report();
    }

    private T report() throws ExecutionException {
        if (cancelled) {
            // Cancellation takes precedence over a stored error; a successful result may itself be
            // null.
            throw new java.util.concurrent.CancellationException();
        }
        if (error != null) {
            throw new ExecutionException(error);
        }
        return result;
    }
}
