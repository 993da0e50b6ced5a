/*
 * Consent request builder whose setters return itself, so several consents can be chained before
 * build; success carries no value and failures are consent-update errors.
 */
package com.cyvotia.core.facade.impl.user.builders.updateMe;

import com.cyvotia.authentication.model.enums.UpdateUserConsentError;
import com.cyvotia.core.facade.interfaces.RequestBuilder;

public interface UpdateMeWithConsentRequestBuilder extends RequestBuilder<Void, UpdateUserConsentError>
{
    UpdateMeWithConsentRequestBuilder withCustomConsent(String name, boolean isConsentGiven);

    UpdateMeWithConsentRequestBuilder withCopilotAnalysisConsent(boolean isConsentGiven);
}
