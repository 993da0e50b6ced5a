/*
 * Turns a stored email and password into a login call: build() returns an Executable, and only its
 * execute() sends the request, with the result going straight to the caller's listener.
 */
package com.cyvotia.core.facade.impl.auth.builders.login;

import com.cyvotia.authentication.interfaces.AuthenticationAPI;
import com.cyvotia.authentication.model.LoginDetailsModel;
import com.cyvotia.authentication.model.enums.LoginError;
import com.cyvotia.core.facade.interfaces.Executable;
import com.cyvotia.core.facade.interfaces.RequestBuilder;
import com.cyvotia.core.network.interfaces.RequestListener;

public class LoginWithEmailRequestBuilderImpl implements RequestBuilder<Void,LoginError> {

    private final AuthenticationAPI mAuthenticationApi;
    private final String mEmail;
    private final String mPassword;

    /**
     * Package-private, so it is created through LoginStepRequestBuilderImpl.withEmailPassword.
     */
    LoginWithEmailRequestBuilderImpl(AuthenticationAPI authenticationAPI, String email, String password){
        mAuthenticationApi = authenticationAPI;
        mEmail = email;
        mPassword = password;
    }

    @Override
    public Executable<Void, LoginError> build() {
        return new Executable<Void, LoginError>() {
            @Override
            public void execute(RequestListener<Void, LoginError> callback) {
                // A fresh LoginDetailsModel is made on each execute, so running one Executable
                // twice sends two logins with the same credentials.
                mAuthenticationApi.login(new LoginDetailsModel(mEmail, mPassword), callback);
            }
        };
    }
}
