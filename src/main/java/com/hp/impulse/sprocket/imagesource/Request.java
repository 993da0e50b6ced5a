package com.hp.impulse.sprocket.imagesource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Polling future completed by callers via set, setNoData, setException or cancel. After cancel
 * every setter is ignored; a second set after completion overwrites data and fires the new
 * callbacks again.
 */
public class Request<T> implements Future<T> {

    private final List<Callback<T>> callbacks = new ArrayList<>();
    private boolean done;
    private boolean cancelled;
    private T data;
    private Exception exception;

    /**
     * Marks this request as cancelled and done, unless it has already completed.
     * The running work is never interrupted.
     *
     * @return <tt>false</tt> if the request was already done, <tt>true</tt> otherwise
     */
    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        if (done) {
            return false;
        }
        cancelled = true;
        done = true;
        fireCallbacks();
        return true;
    }

    /**
     * Returns <tt>true</tt> if this task was cancelled before it completed
     * normally.
     *
     * @return <tt>true</tt> if this task was cancelled before it completed
     */
    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Returns <tt>true</tt> if this task completed.
     * <p/>
     * Completion may be due to normal termination, an exception, or
     * cancellation -- in all of these cases, this method will return
     * <tt>true</tt>.
     *
     * @return <tt>true</tt> if this task completed
     */
    @Override
    public boolean isDone() {
        return done;
    }

    @Override
    public T get() throws InterruptedException, ExecutionException {
        // Busy-waits in 200 ms steps, so it must not run on the thread that delivers the result.
        while (!done) {
            Thread.sleep(200);
        }
        // Cancellation is checked before the exception, so a cancelled request returns null even
        // if an exception was recorded.
        if (cancelled) {
            return null;
        }
        if (exception != null) {
            throw new ExecutionException(exception);
        }
        return data;
    }

    public boolean hasException() {
        return exception != null;
    }

    public Exception getException() {
        return exception;
    }

    /**
     * When done, the callback runs at once on the caller's thread; otherwise it is queued until
     * the next fire. A null callback is queued and fails when fired.
     */
    public void whenReady(final Callback<T> callback) {
        if (callback != null && done) {
            callback.done(this);
        } else {
            callbacks.add(callback);
        }
    }

    /**
     * Waits for at most the given time for the request to complete, then
     * returns the same as {@link #get()}.
     *
     * @throws java.util.concurrent.TimeoutException if the wait timed out
     */
    @Override
    public T get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        // The timeout is checked only between sleeps, so the actual wait can exceed it by up to
        // 200 ms.
        long end = System.currentTimeMillis() + unit.toMillis(timeout);
        while (!done) {
            if (System.currentTimeMillis() > end) {
                throw new TimeoutException();
            }
            Thread.sleep(200);
        }
        return get();
    }

    public void setNoData() {
        if (cancelled) {
            return;
        }
        data = null;
        done = true;
        fireCallbacks();
    }

    public void set(T data) {
        if (cancelled) {
            return;
        }
        this.data = data;
        this.done = true;
        fireCallbacks();
    }

    public void setException(Exception e) {
        if (cancelled) {
            return;
        }
        this.exception = e;
        this.data = null;
        this.done = true;
        fireCallbacks();
    }

    protected synchronized void fireCallbacks() {
        // Works on a copy and clears the list first, so a callback that registers another one does
        // not change the loop, and each queued callback runs once.
        final List<Callback<T>> copy = new ArrayList<>(callbacks);
        callbacks.clear();
        for (Callback<T> callback : copy) {
            callback.done(this);
        }
    }

    public interface Callback<T> {

        void done(Request<T> request);

    }



}
