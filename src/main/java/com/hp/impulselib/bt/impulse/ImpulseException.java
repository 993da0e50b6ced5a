/*
 * Impulse-specific SprocketException whose constructors pass the message, ErrorState and cause
 * unchanged to the matching superclass constructor, so callers can catch it on its own or as
 * SprocketException.
 */
package com.hp.impulselib.bt.impulse;

import com.hp.impulselib.exception.SprocketException;
import com.hp.impulselib.model.ErrorState;

public class ImpulseException extends SprocketException {
    public ImpulseException(String message) {
        super(message);
    }

    public ImpulseException(ErrorState err, String message) {
        super(err, message);
    }

    public ImpulseException(ErrorState err) {
        super(err);
    }

    public ImpulseException(ErrorState err, String message, Throwable e) {
        super(err, message, e);
    }
}
