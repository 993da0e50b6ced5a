/*
 * Unchecked error raised by this package's JSON types, mostly wrapping org.json parse failures.
 * The cause-only constructor reuses the cause's message as its own.
 */
package com.hp.impulse.sprocket.util.xmltojson;

/**
 * A JSON text that can't be read, or a value that is missing or of another type (unchecked, as in
 * the JSON-java library this package follows).
 */
public class JSONException extends RuntimeException {

    public JSONException(String message) {
        super(message);
    }

    public JSONException(String message, Throwable cause) {
        super(message, cause);
    }

    public JSONException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
