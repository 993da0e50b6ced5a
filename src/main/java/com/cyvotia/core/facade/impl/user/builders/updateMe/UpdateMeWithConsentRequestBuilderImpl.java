/*
 * Collects consent name-to-flag entries in one map and sends them all in a single authentication
 * API call when the built executable runs. Setters change the map in place, so a repeated name
 * keeps only its last flag.
 */
package com.cyvotia.core.facade.impl.user.builders.updateMe;

import com.cyvotia.authentication.interfaces.AuthenticationAPI;
import com.cyvotia.authentication.model.enums.UpdateUserConsentError;
import com.cyvotia.core.facade.interfaces.Executable;
import com.cyvotia.core.network.interfaces.RequestListener;

import java.util.Map;

public class UpdateMeWithConsentRequestBuilderImpl implements UpdateMeWithConsentRequestBuilder
{
    private final AuthenticationAPI mAuthenticationAPI;
    private final Map<String, Boolean> mConsentsToUpdate;

    UpdateMeWithConsentRequestBuilderImpl(AuthenticationAPI authenticationAPI, Map<String, Boolean> consentCollection)
    {
        mAuthenticationAPI = authenticationAPI;
        // The map is stored as given, not copied, so the caller's map and this builder see the
        // same entries.
        mConsentsToUpdate = consentCollection;
    }

    @Override
    public UpdateMeWithConsentRequestBuilder withCustomConsent(String name, boolean isConsentGiven)
    {
        mConsentsToUpdate.put(name, isConsentGiven);

        return this;
    }

    @Override
    public UpdateMeWithConsentRequestBuilder withCopilotAnalysisConsent(boolean isConsentGiven)
    {
        mConsentsToUpdate.put("analytics", isConsentGiven);

        return this;
    }

    @Override
    public Executable<Void, UpdateUserConsentError> build()
    {
        return new Executable<Void, UpdateUserConsentError>()
        {
            @Override
            public void execute(RequestListener<Void, UpdateUserConsentError> requestListener)
            {
                // The map is read at execute time, so consents added after build but before
                // execute are included.
                mAuthenticationAPI.setConsent(mConsentsToUpdate, requestListener);
            }
        };
    }
}
