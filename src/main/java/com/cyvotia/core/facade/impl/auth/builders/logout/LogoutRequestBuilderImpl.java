/*
 * Holds the AuthenticationAPI and offers two routes: build() for a plain logout whose listener
 * goes straight to AuthenticationAPI.logout, or markForDeletionOnServer() for a new builder that
 * chains consent refusal and logout.
 */
package com.cyvotia.core.facade.impl.auth.builders.logout;

import com.cyvotia.authentication.interfaces.AuthenticationAPI;
import com.cyvotia.authentication.model.enums.ConsentRefusedError;
import com.cyvotia.authentication.model.enums.LogoutError;
import com.cyvotia.core.facade.interfaces.Executable;
import com.cyvotia.core.facade.interfaces.RequestBuilder;
import com.cyvotia.core.network.interfaces.RequestListener;

public class LogoutRequestBuilderImpl implements LogoutRequestBuilder {

    private final AuthenticationAPI mAuthenticationApi;

    public LogoutRequestBuilderImpl(AuthenticationAPI authenticationAPI) {
        mAuthenticationApi = authenticationAPI;
    }

    @Override
    public RequestBuilder<Void, ConsentRefusedError> markForDeletionOnServer() {
        // Returns a separate builder and changes no state here, so calling build() on this object
        // afterwards still makes a plain logout.
        return new LogoutAndRefuseConsentRequestBuilderImpl(mAuthenticationApi);
    }

    @Override
    public Executable<Void, LogoutError> build() {
        return new Executable<Void, LogoutError>() {
            @Override
            public void execute(RequestListener<Void, LogoutError> callback) {
                mAuthenticationApi.logout(callback);
            }
        };
    }
}
