/*
 * Wraps one Executor, given at construction and returned as is by getExecutor; subclasses add only
 * a type.
 */
package com.hp.linkreadersdk.holders;

import java.util.concurrent.Executor;

public class ExecutorHolder {

    Executor executor;

    public ExecutorHolder(Executor executor) {

        this.executor = executor;
    }

    public Executor getExecutor() {
        return executor;
    }
}
