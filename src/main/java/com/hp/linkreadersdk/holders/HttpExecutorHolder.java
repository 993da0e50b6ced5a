/*
 * A distinct ExecutorHolder subtype that adds only its type and forwards the executor.
 */
package com.hp.linkreadersdk.holders;

import java.util.concurrent.Executor;

public class HttpExecutorHolder extends ExecutorHolder {
    public HttpExecutorHolder(Executor executor) {
        super(executor);
    }
}
