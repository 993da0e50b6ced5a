/*
 * Copies the task list and registers a completion listener on each task that calls notifyAll on
 * the group's own monitor. isDone is true only when every task is done, so an empty group is done
 * at once and sums to 0. get waits on each task in turn and adds the results as ints.
 */
package com.hp.impulse.sprocket.util;

import com.hp.impulse.sprocket.imagesource.CountingTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * Several counts as one: done when every task is, its result the sum of theirs. Whoever waits on
 * the group (synchronized on it) is woken when the last task completes.
 */
public class FutureGroup<T extends Number> {
    private final List<CountingTask<T>> tasks;

    public FutureGroup(List<CountingTask<T>> tasks) {
        // The copy stops later changes to the caller's list from adding or removing tasks in the
        // group.
        this.tasks = new ArrayList<>(tasks);
        for (CountingTask<T> task : this.tasks) {
            // The listener ignores the task's result and only wakes threads waiting on this group.
            task.addOnCompleteListener(done -> wake());
        }
    }

    private synchronized void wake() {
        notifyAll();
    }

    public synchronized boolean isDone() {
        for (CountingTask<T> task : tasks) {
            if (!task.isDone()) {
                return false;
            }
        }
        return true;
    }

    /** The sum of the counts; a failed task fails the group. */
    @SuppressWarnings("unchecked")
    public T get() throws InterruptedException, ExecutionException {
        int sum = 0;
        for (CountingTask<T> task : tasks) {
            // Blocks on each task in list order, so get returns only after all tasks have
            // finished; the first failing task in that order throws its ExecutionException.
            T value = task.get();
            // A null result counts as zero, and intValue truncates, so 2.7 adds 2.
            sum += value == null ? 0 : value.intValue();
        }
        return (T) Integer.valueOf(sum);
    }
}
