/*
 * A distinct ExecutorHolder subtype that adds nothing but its type and forwards the executor.
 */
package com.hp.linkreadersdk.holders;

import java.util.concurrent.Executor;

public class RetrieveIconExecutorHolder extends ExecutorHolder {
    public RetrieveIconExecutorHolder(Executor executor) {
        super(executor);
    }
}
