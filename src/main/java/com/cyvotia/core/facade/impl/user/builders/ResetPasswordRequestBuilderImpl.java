/*
 * Builds an executable that sends a password reset for one email through the authentication API.
 * The email is fixed when the builder is constructed. Each execute wraps it in a new
 * ResetPasswordModel and passes the listener straight through.
 */
package com.cyvotia.core.facade.impl.user.builders;

import com.cyvotia.authentication.interfaces.AuthenticationAPI;
import com.cyvotia.authentication.model.ResetPasswordModel;
import com.cyvotia.authentication.model.enums.ResetPasswordError;
import com.cyvotia.core.facade.interfaces.Executable;
import com.cyvotia.core.facade.interfaces.RequestBuilder;
import com.cyvotia.core.network.interfaces.RequestListener;

public class ResetPasswordRequestBuilderImpl implements RequestBuilder<Void, ResetPasswordError> {
    private final AuthenticationAPI mAuthenticationApi;
    private final String mEmail;

    public ResetPasswordRequestBuilderImpl(AuthenticationAPI authenticationApi, String email) {
        mAuthenticationApi = authenticationApi;
        // Not validated: a null or empty email is sent to the API as it is.
        mEmail = email;
    }

    @Override
    public Executable<Void, ResetPasswordError> build() {
        return new Executable<Void, ResetPasswordError>() {
            @Override
            public void execute(RequestListener<Void, ResetPasswordError> callback) {
                mAuthenticationApi.resetPassword(new ResetPasswordModel(mEmail), callback);
            }
        };
    }
}
