/*
 * Wraps a silent login that reuses an existing session: build() returns an Executable whose
 * execute() calls AuthenticationAPI.silentLogin with no email or password and hands it the
 * caller's listener.
 */
package com.cyvotia.core.facade.impl.auth.builders.login;

import com.cyvotia.authentication.interfaces.AuthenticationAPI;
import com.cyvotia.authentication.model.enums.LoginSilentlyError;
import com.cyvotia.core.facade.interfaces.Executable;
import com.cyvotia.core.facade.interfaces.RequestBuilder;
import com.cyvotia.core.network.interfaces.RequestListener;

public class LoginWithExistingSessionRequestBuilderImpl implements RequestBuilder<Void,LoginSilentlyError> {

    private final AuthenticationAPI mAuthenticationApi;

    LoginWithExistingSessionRequestBuilderImpl(AuthenticationAPI authenticationAPI){
        mAuthenticationApi = authenticationAPI;
    }

    @Override
    public Executable<Void, LoginSilentlyError> build() {
        return new Executable<Void, LoginSilentlyError>() {
            @Override
            public void execute(RequestListener<Void, LoginSilentlyError> callback) {
                // The listener is passed through unchanged, so success and any LoginSilentlyError
                // arrive just as AuthenticationAPI reports them.
                mAuthenticationApi.silentLogin(callback);
            }
        };
    }
}
