/*
 * Picks the login route: each method wraps the shared AuthenticationAPI in a new one-shot builder,
 * either for email and password or for resuming an existing session, and nothing is sent until
 * that builder's Executable is run.
 */
package com.cyvotia.core.facade.impl.auth.builders.login;

import com.cyvotia.authentication.interfaces.AuthenticationAPI;
import com.cyvotia.authentication.model.enums.LoginError;
import com.cyvotia.authentication.model.enums.LoginSilentlyError;
import com.cyvotia.core.facade.interfaces.RequestBuilder;

public class LoginStepRequestBuilderImpl implements LoginStepRequestBuilder {

    private final AuthenticationAPI mAuthenticationApi;

    public LoginStepRequestBuilderImpl(AuthenticationAPI authenticationAPI) {
        mAuthenticationApi = authenticationAPI;
    }


    @Override
    public RequestBuilder<Void, LoginError> withEmailPassword(String email, String password) {
        // Email and password are stored as given, with no checks made here.
        return new LoginWithEmailRequestBuilderImpl(mAuthenticationApi, email, password);
    }

    @Override
    public RequestBuilder<Void, LoginSilentlyError> silently() {
        return new LoginWithExistingSessionRequestBuilderImpl(mAuthenticationApi);
    }

}
