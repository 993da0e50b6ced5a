package com.hp.impulse.sprocket.imagesource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * A result that some work delivers later (a count, a loaded catalogue): the worker calls complete or fail once,
 * readers wait with get or are told through addOnCompleteListener. Only the first complete or fail counts.
 */
public class CountingTask<T> implements Future<T> {

    public interface OnCompleteListener<T> {
        void onComplete(CountingTask<T> task);
    }

    private final CountDownLatch latch = new CountDownLatch(1);
    private final List<OnCompleteListener<T>> listeners = new ArrayList<>();
    private T result;
    private Exception exception;
    private boolean cancelled;

    public void complete(T value) {
        finish(value, null, false);
    }

    public void fail(Exception e) {
        finish(null, e, false);
    }

    /** The listener runs once the task is done, on the thread that finishes it, or at once if it is done already. */
    public void addOnCompleteListener(OnCompleteListener<T> listener) {
        synchronized (this) {
            if (!isDone()) {
                listeners.add(listener);
                return;
            }
        }
        listener.onComplete(this);
    }

    private void finish(T value, Exception e, boolean cancel) {
        List<OnCompleteListener<T>> toCall;
        synchronized (this) {
            if (isDone()) {
                return;
            }
            result = value;
            exception = e;
            cancelled = cancel;
            latch.countDown();
            toCall = new ArrayList<>(listeners);
            listeners.clear();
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
    public synchronized boolean isCancelled() {
        return cancelled;
    }

    @Override
    public boolean isDone() {
        return latch.getCount() == 0;
    }

    @Override
    public T get() throws InterruptedException, ExecutionException {
        latch.await();
        return outcome();
    }

    @Override
    public T get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        if (!latch.await(timeout, unit)) {
            throw new TimeoutException();
        }
        return outcome();
    }

    private synchronized T outcome() throws ExecutionException {
        if (exception != null) {
            throw new ExecutionException(exception);
        }
        return result;
    }
}
