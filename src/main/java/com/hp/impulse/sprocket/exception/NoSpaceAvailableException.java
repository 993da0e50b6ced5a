/*
 * Wraps a cause; the message comes from the cause's toString, or is null.
 */
package com.hp.impulse.sprocket.exception;

import java.io.IOException;

public class NoSpaceAvailableException extends IOException {

    public NoSpaceAvailableException(Throwable cause) {
        super(cause);
    }
}
