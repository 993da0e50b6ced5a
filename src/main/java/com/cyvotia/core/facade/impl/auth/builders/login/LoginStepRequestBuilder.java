package com.cyvotia.core.facade.impl.auth.builders.login;

import com.cyvotia.authentication.model.enums.LoginError;
import com.cyvotia.authentication.model.enums.LoginSilentlyError;
import com.cyvotia.core.facade.interfaces.RequestBuilder;

/**
 * Authentication repository builder step definition for login step.
 */

public interface LoginStepRequestBuilder {

    /**
     * Execute login related request given the credentials.
     *
     * @param email    for login.
     * @param password for login.
     */
    RequestBuilder<Void, LoginError> withEmailPassword(String email, String password);

    /**
     * Execute login related request existing user session without a password or email.
     */
    RequestBuilder<Void, LoginSilentlyError> silently();
}
