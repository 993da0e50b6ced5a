package com.cyvotia.core.facade.impl.auth.builders.signup;

/**
 * Sign-up step that also accepts chained custom consent entries.
 */
public interface SignupWithGdprStepRequestBuilder extends SignupStepRequestBuilder {

    /**
     * Define custom consent.
     * @param parameter for consent.
     * @param given for giving consent.
     */
    SignupWithGdprStepRequestBuilder withCustomConsent(String parameter, boolean given);

}
