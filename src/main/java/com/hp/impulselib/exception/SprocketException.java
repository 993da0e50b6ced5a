/*
 * Library exception that pairs an ErrorState with the usual message and cause. The shorter
 * constructors fill in the rest: an unknown error state when only a message is given, and the text
 * of the state's SprocketError as the message when only a state is given.
 */
package com.hp.impulselib.exception;

import com.hp.impulselib.model.ErrorState;
import com.hp.impulselib.util.SprocketError;

public class SprocketException extends Exception {
    private final ErrorState mError;

    public SprocketException(ErrorState error, String message, Throwable throwable) {
        super(message, throwable);
        mError = error;
    }

    public SprocketException(String message) {
        this(new ErrorState(SprocketError.ErrorUnknown, true), message, null);
    }

    public SprocketException(ErrorState error, String message) {
        this(error, message, null);
    }

    public SprocketException(ErrorState error) {
        this(error, error.getSprocketError().toString(), null);
    }

    public ErrorState getError() {
        return mError;
    }
}
