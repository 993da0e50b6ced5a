/*
 * A single action with no arguments and no result.
 */
package com.hp.impulse.sprocket.interfaces;

public interface OperationInterface {
    void run();
}
