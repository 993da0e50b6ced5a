package com.cyvotia.core.facade.impl.manage.auth;

import com.cyvotia.core.facade.impl.manage.auth.exceptions.ConnectivityException;
import com.cyvotia.core.facade.impl.manage.auth.exceptions.GeneralErrorException;

/**
 * Supplied by the host app to produce auth keys for the external user.
 */
public interface CopilotTokenProvider {
    // Invoked with the external user id when the token is refreshed;
    // the result should be a Base64-encoded JSON auth key holding access_token and token_type
    String generateUserAuthKey(String userId) throws GeneralErrorException, ConnectivityException;
}
