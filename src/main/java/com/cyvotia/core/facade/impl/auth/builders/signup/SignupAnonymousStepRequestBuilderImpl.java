/*
 * Sends an anonymous signup carrying the consent map: build() returns an Executable whose
 * execute() passes the map and the caller's listener to AuthenticationAPI.signupAnonymous.
 */
package com.cyvotia.core.facade.impl.auth.builders.signup;

import com.cyvotia.authentication.interfaces.AuthenticationAPI;
import com.cyvotia.authentication.model.enums.SignupAnonymouslyError;
import com.cyvotia.core.facade.interfaces.Executable;
import com.cyvotia.core.facade.interfaces.RequestBuilder;
import com.cyvotia.core.network.interfaces.RequestListener;

import java.util.Map;

public class SignupAnonymousStepRequestBuilderImpl implements RequestBuilder<Void,SignupAnonymouslyError> {

    private final AuthenticationAPI mAuthenticationApi;
    private final Map<String, Boolean> mConsent;

    SignupAnonymousStepRequestBuilderImpl(AuthenticationAPI authenticationAPI, Map<String, Boolean> consent){
        mAuthenticationApi = authenticationAPI;
        // Stores the same map object the step builder fills, not a copy, so consents added to that
        // builder before execute() runs are included in the request.
        mConsent = consent;
    }

    @Override
    public Executable<Void, SignupAnonymouslyError> build() {
        return new Executable<Void, SignupAnonymouslyError>() {
            @Override
            public void execute(RequestListener<Void, SignupAnonymouslyError> callback) {
                mAuthenticationApi.signupAnonymous(mConsent, callback);
            }
        };
    }
}
