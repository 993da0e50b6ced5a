/*
 * Three argument-free callbacks: delete all, no printer in the queue, and print.
 */
package com.hp.impulse.sprocket.interfaces;

public interface QueueControllerMessagePrintCallback {
    void deleteAll();
    void noPrinterInTheQueue();
    void print();
}
