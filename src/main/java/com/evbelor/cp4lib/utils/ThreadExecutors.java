/*
 * Three process-wide executors, created when the class loads and never shut down here. Tasks given
 * to sendExecutorService run one after another in submission order. CP4Discovery runs its loop on
 * cachedThreadPool.
 */
package com.evbelor.cp4lib.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Threads of the socket connection. Commands go out on one thread so they keep their order; every
 * connection's read loop and heartbeat get a thread of their own and end when it disconnects.
 */
public class ThreadExecutors {
    public static final ExecutorService sendExecutorService = Executors.newSingleThreadExecutor();
    public static final ExecutorService readExecutorService = Executors.newCachedThreadPool();
    public static final ExecutorService cachedThreadPool = Executors.newCachedThreadPool();
}
