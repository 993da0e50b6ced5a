/*
 * First signup step: it decides what the consent map starts with before the signup route is
 * chosen.
 */
package com.cyvotia.core.facade.impl.auth.builders.signup;

import com.cyvotia.authentication.interfaces.AuthenticationAPI;

public class SignupConsentRequestStepBuilderImpl implements SignupConsentRequestStepBuilder{

    private final AuthenticationAPI mAuthenticationAPI;

    public SignupConsentRequestStepBuilderImpl(AuthenticationAPI authenticationAPI) {
        mAuthenticationAPI = authenticationAPI;
    }

    @Override
    public SignupWithGdprStepRequestBuilder withCopilotAnalysisConsent(boolean consent) {
        // The flag is stored under the "analytics" key, and the returned type still allows custom
        // consents.
        return new SignupStepRequestBuilderImpl(mAuthenticationAPI, consent);
    }

    @Override
    public SignupStepRequestBuilder withNoGdprConsentRequired() {
        // Starts with an empty map; the narrower return type offers no withCustomConsent.
        return new SignupStepRequestBuilderImpl(mAuthenticationAPI);
    }

}
