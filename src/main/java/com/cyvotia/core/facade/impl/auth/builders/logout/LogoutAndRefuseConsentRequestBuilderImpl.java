/*
 * Chains two requests behind one listener typed with ConsentRefusedError: first refusing consent
 * on the server, then logging out. Logout starts only after refuseConsent succeeds, so when the
 * refusal fails no logout is sent.
 */
package com.cyvotia.core.facade.impl.auth.builders.logout;

import com.cyvotia.authentication.interfaces.AuthenticationAPI;
import com.cyvotia.authentication.model.enums.ConsentRefusedError;
import com.cyvotia.authentication.model.enums.LogoutError;
import com.cyvotia.core.facade.interfaces.Executable;
import com.cyvotia.core.facade.interfaces.RequestBuilder;
import com.cyvotia.core.network.interfaces.RequestListener;

/**
 * Override logout to logout user and force GPDR consent removal.
 */

public class LogoutAndRefuseConsentRequestBuilderImpl implements RequestBuilder<Void, ConsentRefusedError> {

    private final AuthenticationAPI mAuthenticationApi;

    public LogoutAndRefuseConsentRequestBuilderImpl(AuthenticationAPI authenticationAPI) {
        mAuthenticationApi = authenticationAPI;
    }

    @Override
    public Executable<Void, ConsentRefusedError> build() {
        return new Executable<Void, ConsentRefusedError>() {
            @Override
            public void execute(final RequestListener<Void, ConsentRefusedError> callback) {
                mAuthenticationApi.refuseConsent(new RequestListener<Void, ConsentRefusedError>() {
                    @Override
                    public void success(Void response) {
                        // The inner listener converts the logout outcome into this builder's
                        // ConsentRefusedError type.
                        mAuthenticationApi.logout(new RequestListener<Void, LogoutError>() {
                            @Override
                            public void success(Void response) {
                                if (callback != null) {
                                    // The caller gets success only when both the refusal and the
                                    // logout succeed.
                                    callback.success(null);
                                }
                            }

                            @Override
                            public void error(LogoutError logoutError) {
                                // Any LogoutError, whatever its value, reaches the caller as
                                // ConsentRefusedError.GeneralError; the specific logout error is
                                // not passed on.
                                if (callback != null) {
                                    //noinspection ConstantConditions
                                    callback.error(ConsentRefusedError.GeneralError);
                                }
                            }
                        });
                    }

                    @Override
                    public void error(ConsentRefusedError consentError) {
                        if (callback != null) {
                            // A refusal error is forwarded unchanged and ends the chain here.
                            callback.error(consentError);
                        }
                    }
                });
            }
        };
    }
}
