package com.cyvotia.authentication.interfaces;

import com.cyvotia.authentication.communication.networkLayer.exceptions.CopilotGeneralErrorException;
import com.cyvotia.authentication.communication.networkLayer.exceptions.CopilotSessionException;
import com.cyvotia.authentication.model.Token;

import java.io.IOException;

/**
 * Interface for providing access token.
 */
public interface TokenProvider {

    /**
     * Returns the current token.
     * @return Authentication token
     */
    Token getToken();

    /**
     * Refreshes and returns new token
     * @return the new Token
     */
    Token refreshToken() throws CopilotSessionException, CopilotGeneralErrorException, IOException;

    /**
     * is it possible to login silently
     * @return
     * true if silent login is possible
     */
    boolean canLoginSilently();
}
