/*
 * Entry point for authentication flows. Login, logout and signup each return a new builder, and
 * every builder wraps the single authentication API injected here. What gets sent is decided by
 * those builders, not by this class.
 */
package com.cyvotia.core.facade.impl.auth;

import com.cyvotia.authentication.interfaces.AuthenticationAPI;
import com.cyvotia.core.facade.impl.auth.builders.login.LoginStepRequestBuilder;
import com.cyvotia.core.facade.impl.auth.builders.login.LoginStepRequestBuilderImpl;
import com.cyvotia.core.facade.impl.auth.builders.logout.LogoutRequestBuilder;
import com.cyvotia.core.facade.impl.auth.builders.logout.LogoutRequestBuilderImpl;
import com.cyvotia.core.facade.impl.auth.builders.signup.SignupConsentRequestStepBuilder;
import com.cyvotia.core.facade.impl.auth.builders.signup.SignupConsentRequestStepBuilderImpl;
import com.cyvotia.core.facade.interfaces.AuthAccess;

public class AuthAccessImpl implements AuthAccess {

    /**
     * Assigned once in the constructor and handed to every builder this class creates.
     */
    private final AuthenticationAPI mAuthenticationApi;

    public AuthAccessImpl(AuthenticationAPI authenticationApi) {
        mAuthenticationApi = authenticationApi;
    }

    @Override
    public LoginStepRequestBuilder login() {
        return new LoginStepRequestBuilderImpl(mAuthenticationApi);
    }

    @Override
    public LogoutRequestBuilder logout() {
        return new LogoutRequestBuilderImpl(mAuthenticationApi);
    }

    /**
     * Signup starts with a consent-step builder, created anew on each call.
     */
    @Override
    public SignupConsentRequestStepBuilder signup() {
        return new SignupConsentRequestStepBuilderImpl(mAuthenticationApi);
    }

}
