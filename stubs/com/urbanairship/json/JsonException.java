// Stand-in for Urban Airship's JsonException (com.urbanairship.json, the push and in-app messaging SDK),
// which no registry serves: text that isn't the JSON expected.
package com.urbanairship.json;

public class JsonException extends Exception {
    public JsonException(String message, Throwable cause) {
        super(message, cause);
    }
}
