/*
 * A Maui-specific exception that can carry an ErrorState. Every constructor passes its arguments
 * to SprocketException, and MauiClient reads that state in onOperationError.
 */
package com.hp.impulselib.bt.maui;

import com.hp.impulselib.exception.SprocketException;
import com.hp.impulselib.model.ErrorState;

public class MauiException extends SprocketException {

    public MauiException(ErrorState error, String message, Throwable t) {
        super(error, message, t);
    }

    public MauiException(String message) {
        super(message);
    }

    public MauiException(ErrorState error, String message) {
        super(error, message);
    }

    public MauiException(ErrorState error) {
        super(error);
    }
}
