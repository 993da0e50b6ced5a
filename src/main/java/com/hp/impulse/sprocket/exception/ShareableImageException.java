/*
 * I/O exception that wraps a cause and takes its message from that cause.
 */
package com.hp.impulse.sprocket.exception;

import java.io.IOException;

public class ShareableImageException extends IOException {

    private static final String TAG = "ShareableImageException";

    public ShareableImageException(Throwable cause) {
        super(cause);
    }

}
