/*
 * Collects consent entries in one map, then hands that map to whichever signup request is chosen,
 * by email and password or anonymously.
 */
package com.cyvotia.core.facade.impl.auth.builders.signup;

import com.cyvotia.authentication.interfaces.AuthenticationAPI;
import com.cyvotia.authentication.model.enums.SignupAnonymouslyError;
import com.cyvotia.authentication.model.enums.SignupError;
import com.cyvotia.core.facade.interfaces.RequestBuilder;

import java.util.HashMap;
import java.util.Map;

public class SignupStepRequestBuilderImpl implements SignupWithGdprStepRequestBuilder {

    /**
     * Consent key-value map.
     */
    private final Map<String, Boolean> mConsent = new HashMap<>();
    /**
     * Passed on to every request builder made here, alongside the consent map, which is never null
     * and is empty when no consent is required.
     */
    private final AuthenticationAPI mAuthenticationApi;

    SignupStepRequestBuilderImpl(AuthenticationAPI authenticationAPI){
        mAuthenticationApi = authenticationAPI;
    }

    SignupStepRequestBuilderImpl(AuthenticationAPI authenticationAPI, boolean copilotAnalysisConsent){
        mAuthenticationApi = authenticationAPI;
        // Using hardcoded key for Copilot consent.
        mConsent.put("analytics", copilotAnalysisConsent);
    }

    @Override
    public RequestBuilder<Void, SignupError> withEmailPassword(String email, String password, String firstName, String lastName) {
        // The map itself is passed, not a copy, so later withCustomConsent calls on this builder
        // still change what this signup sends.
        return new SignupWithEmailAndPasswordRequestBuilderImpl(mAuthenticationApi, email, password, firstName, lastName, mConsent);
    }

    @Override
    public RequestBuilder<Void, SignupAnonymouslyError> anonymously() {
        return new SignupAnonymousStepRequestBuilderImpl(mAuthenticationApi, mConsent);
    }

    @Override
    public SignupWithGdprStepRequestBuilder withCustomConsent(String key, boolean value) {
        // HashMap put replaces an existing key, so withCustomConsent("analytics", false) after
        // withCopilotAnalysisConsent(true) leaves {analytics=false}.
        mConsent.put(key, value);
        return this;
    }

}
