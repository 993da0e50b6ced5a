/*
 * Checked exception for a resolver answer that cannot be read, with or without the underlying
 * cause.
 */
package com.talbemex.dms.resolver;

/**
 * The resolver server's answer could not be read.
 */
public class ResponseParseException extends Exception {
    public ResponseParseException(String message) {
        super(message);
    }

    public ResponseParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
