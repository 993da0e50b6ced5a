package com.cyvotia.core.facade.impl.auth.builders.signup;

/**
 *  Signup must request a consent.
 * */

public interface SignupConsentRequestStepBuilder {

    /**
     * Signup with Copilot analysis consent given/not given.
     */
    SignupWithGdprStepRequestBuilder withCopilotAnalysisConsent(boolean consent);

    /**
     * Signup requiring no GDPR consent.
     */
    SignupStepRequestBuilder withNoGdprConsentRequired();
}
