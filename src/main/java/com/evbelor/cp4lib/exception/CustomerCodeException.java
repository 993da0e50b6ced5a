/*
 * Unchecked, so it passes up through callers that declare nothing. The message carries the detail.
 */
package com.evbelor.cp4lib.exception;

/**
 * Thrown when a printer answers the customer-code query with a code this library does not serve.
 */
public class CustomerCodeException extends RuntimeException {
    public CustomerCodeException(String message) {
        super(message);
    }
}
