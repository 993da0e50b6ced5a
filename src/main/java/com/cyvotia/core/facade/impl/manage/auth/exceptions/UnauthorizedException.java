/*
 * A subclass of CopilotSessionException whose single constructor passes its detail message
 * straight to the superclass, giving a distinct type for unauthorized failures.
 */
package com.cyvotia.core.facade.impl.manage.auth.exceptions;

import com.cyvotia.authentication.communication.networkLayer.exceptions.CopilotSessionException;

public class UnauthorizedException extends CopilotSessionException {

    public UnauthorizedException(String detailMessage) {
        super(detailMessage);
    }
}
