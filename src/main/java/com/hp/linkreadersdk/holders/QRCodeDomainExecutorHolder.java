/*
 * A distinct ExecutorHolder subtype that adds nothing but its type and forwards the executor.
 */
package com.hp.linkreadersdk.holders;

import java.util.concurrent.Executor;

public class QRCodeDomainExecutorHolder extends ExecutorHolder {
    public QRCodeDomainExecutorHolder(Executor executor) {
        super(executor);
    }
}
