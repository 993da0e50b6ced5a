/*
 * Checked IOException for general failures, such as an unusable refresh response; the no-argument
 * form uses the message "General error".
 */
package com.cyvotia.authentication.communication.networkLayer.exceptions;

import java.io.IOException;

public class CopilotGeneralErrorException extends IOException {

    public CopilotGeneralErrorException() {
        super("General error");
    }

    public CopilotGeneralErrorException(String detailMessage) {
        super(detailMessage);
    }

}
