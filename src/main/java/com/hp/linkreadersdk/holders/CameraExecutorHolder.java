/*
 * A distinct ExecutorHolder subtype that adds only its type and forwards the executor.
 */
package com.hp.linkreadersdk.holders;

import java.util.concurrent.Executor;

public class CameraExecutorHolder extends ExecutorHolder {
    public CameraExecutorHolder(Executor executor) {
        super(executor);
    }
}
