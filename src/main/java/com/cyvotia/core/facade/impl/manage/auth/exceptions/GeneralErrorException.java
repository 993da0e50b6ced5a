/*
 * A subclass of CopilotGeneralErrorException that declares no members of its own, giving callers a
 * separate type to catch.
 */
package com.cyvotia.core.facade.impl.manage.auth.exceptions;

import com.cyvotia.authentication.communication.networkLayer.exceptions.CopilotGeneralErrorException;

public class GeneralErrorException extends CopilotGeneralErrorException {
}
