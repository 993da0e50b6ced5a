/*
 * Checked IOException thrown when a token refresh gets 401 or 403, meaning a new login is needed.
 */
package com.cyvotia.authentication.communication.networkLayer.exceptions;

import java.io.IOException;

public class CopilotSessionException extends IOException {

    public CopilotSessionException(String detailMessage) {
        super(detailMessage);
    }
}
