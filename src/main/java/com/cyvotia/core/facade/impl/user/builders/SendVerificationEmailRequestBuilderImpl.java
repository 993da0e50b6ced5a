/*
 * Builds an executable that asks the authentication API to send a verification email and reports
 * the outcome to the listener passed to execute. The builder carries no parameters, so each
 * execute makes the same call again.
 */
package com.cyvotia.core.facade.impl.user.builders;

import com.cyvotia.authentication.interfaces.AuthenticationAPI;
import com.cyvotia.authentication.model.enums.SendVerificationEmailError;
import com.cyvotia.core.facade.interfaces.Executable;
import com.cyvotia.core.facade.interfaces.RequestBuilder;
import com.cyvotia.core.network.interfaces.RequestListener;

/**
 * Send verification email request builder
 */
public class SendVerificationEmailRequestBuilderImpl implements RequestBuilder<Void, SendVerificationEmailError>{

    private final AuthenticationAPI mAuthenticationAPI;

    public SendVerificationEmailRequestBuilderImpl(AuthenticationAPI authenticationAPI) {
        mAuthenticationAPI = authenticationAPI;
    }

    @Override
    public Executable<Void, SendVerificationEmailError> build() {
        return new Executable<Void, SendVerificationEmailError>() {
            @Override
            public void execute(RequestListener<Void, SendVerificationEmailError> callback) {
                // The call carries no address or user ID, only the listener.
                mAuthenticationAPI.sendVerificationEmail(callback);
            }
        };
    }

}
