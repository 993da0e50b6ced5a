/*
 * Implements the first update-me step by routing each choice to the builder for its request kind,
 * passing along only the API that request needs: authentication for consents, terms and passwords,
 * and the user API for names and custom values. Each call creates a new builder seeded with that
 * first value, so two calls on this object produce two independent requests rather than one
 * combined update.
 */
package com.cyvotia.core.facade.impl.user.builders.updateMe;

import com.cyvotia.authentication.interfaces.AuthenticationAPI;
import com.cyvotia.authentication.model.enums.ApproveTermsOfUseError;
import com.cyvotia.authentication.model.enums.ChangePasswordError;
import com.cyvotia.core.facade.interfaces.RequestBuilder;
import com.cyvotia.user.interfaces.UserAPI;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class UpdateMeStepRequestBuilderImpl implements UpdateMeStepRequestBuilder
{
    private final UserAPI mUserAPI;
    private final AuthenticationAPI mAuthenticationAPI;

    public UpdateMeStepRequestBuilderImpl(AuthenticationAPI authenticationAPI,
                                          UserAPI userAPI)
    {
        mAuthenticationAPI = authenticationAPI;
        mUserAPI = userAPI;
    }

    @Override
    public UpdateMeWithConsentRequestBuilder withCustomConsent(String name, boolean isConsentGiven)
    {
        // A fresh mutable map is needed because the consent builder stores this map and puts later
        // consents into it.
        HashMap<String, Boolean> consentList = new HashMap<>();
        consentList.put(name, isConsentGiven);

        return new UpdateMeWithConsentRequestBuilderImpl(mAuthenticationAPI, consentList);
    }

    @Override
    public UpdateMeWithConsentRequestBuilder withCopilotAnalysisConsent(boolean isConsentGiven)
    {
        HashMap<String, Boolean> consentList = new HashMap<>();
        // Copilot analysis consent is stored under the key "analytics", the same key the consent
        // builder's own method uses, so a later call on that builder overwrites this entry.
        consentList.put("analytics", isConsentGiven);

        return new UpdateMeWithConsentRequestBuilderImpl(mAuthenticationAPI, consentList);
    }

    @Override
    public RequestBuilder<Void, ApproveTermsOfUseError> approveTermsOfUse(String version)
    {
        return new UpdateMeWithTermsOfUseApprovalRequestBuilderImpl(mAuthenticationAPI, version);
    }


    @Override
    public UpdateMeWithDetailsStepRequestBuilder withFirstName(String firstName)
    {
        // Creates the details builder, then applies the first field through its own setter, so the
        // returned builder already holds it and further setters chain on that same instance.
        return new UpdateMeWithDetailsRequestBuilderImpl(mUserAPI).withFirstName(firstName);
    }

    @Override
    public UpdateMeWithDetailsStepRequestBuilder withLastName(String lastName)
    {
        return new UpdateMeWithDetailsRequestBuilderImpl(mUserAPI).withLastName(lastName);
    }

    @Override
    public UpdateMeWithDetailsStepRequestBuilder withCustomValue(String key, Serializable customValue)
    {
        return new UpdateMeWithDetailsRequestBuilderImpl(mUserAPI).withCustomValue(key, customValue);
    }

    @Override
    public UpdateMeWithDetailsStepRequestBuilder withCustomValue(String key, List<Serializable> customValue)
    {
        return new UpdateMeWithDetailsRequestBuilderImpl(mUserAPI).withCustomValue(key, customValue);
    }

    @Override
    public UpdateMeWithDetailsStepRequestBuilder removeCustomValue(String key)
    {
        return new UpdateMeWithDetailsRequestBuilderImpl(mUserAPI).removeCustomValue(key);
    }

    @Override
    public RequestBuilder<Void, ChangePasswordError> withNewPassword(String newPassword, String oldPassword)
    {
        return new UpdateMeWithNewPasswordStepRequestBuilderImpl(mAuthenticationAPI, newPassword, oldPassword);
    }

}
