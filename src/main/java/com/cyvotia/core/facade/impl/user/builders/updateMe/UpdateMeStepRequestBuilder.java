/*
 * First step of the update-me flow, where each choice picks which kind of request follows. Consent
 * choices lead to a builder that can collect more consents, and name and custom-value choices lead
 * to a builder that can collect more profile fields. Terms-of-use approval and password change go
 * straight to a single-request builder.
 */
package com.cyvotia.core.facade.impl.user.builders.updateMe;

import com.cyvotia.authentication.model.enums.ApproveTermsOfUseError;
import com.cyvotia.authentication.model.enums.ChangePasswordError;
import com.cyvotia.core.facade.interfaces.RequestBuilder;

import java.io.Serializable;
import java.util.List;

public interface UpdateMeStepRequestBuilder
{
    UpdateMeWithConsentRequestBuilder withCustomConsent(String name, boolean isConsentGiven);

    UpdateMeWithConsentRequestBuilder withCopilotAnalysisConsent(boolean isConsentGiven);

    RequestBuilder<Void, ApproveTermsOfUseError> approveTermsOfUse(String version);

    UpdateMeWithDetailsStepRequestBuilder withFirstName(String firstName);

    UpdateMeWithDetailsStepRequestBuilder withLastName(String lastName);

    UpdateMeWithDetailsStepRequestBuilder withCustomValue(String key, Serializable customValue);

    UpdateMeWithDetailsStepRequestBuilder withCustomValue(String key, List<Serializable> customValue);

    UpdateMeWithDetailsStepRequestBuilder removeCustomValue(String key);

    RequestBuilder<Void, ChangePasswordError> withNewPassword(String newPassword, String oldPassword);
}
