/*
 * Single-method contract for cancelling a background worker before it completes.
 */
package com.cyvotia.raf.managers;

/**
 * A background worker that can be stopped before it finishes.
 */
public interface StoppableWorker {

    void stopExecution();
}
