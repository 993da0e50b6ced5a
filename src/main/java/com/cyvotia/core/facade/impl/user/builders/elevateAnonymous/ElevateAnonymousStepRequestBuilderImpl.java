/*
 * Implements the elevate-anonymous step by holding the authentication API and handing it, with the
 * caller's credentials and names, to a fresh single-request builder on each call.
 */
package com.cyvotia.core.facade.impl.user.builders.elevateAnonymous;

import com.cyvotia.authentication.interfaces.AuthenticationAPI;
import com.cyvotia.authentication.model.enums.ElevateAnonymousUserError;
import com.cyvotia.core.facade.interfaces.RequestBuilder;

public class ElevateAnonymousStepRequestBuilderImpl implements ElevateAnonymousStepRequestBuilder
{
    private final AuthenticationAPI mAuthenticationApi;

    public ElevateAnonymousStepRequestBuilderImpl(AuthenticationAPI authenticationApi)
    {
        mAuthenticationApi = authenticationApi;
    }

    @Override
    public RequestBuilder<Void, ElevateAnonymousUserError> withEmailPassword(String email, String password, String firstName, String lastName)
    {
        // Each call builds a new object, so separate calls never share captured credentials.
        return new ElevateAnonymousUserWithEmailPasswordImpl(mAuthenticationApi, email, password, firstName, lastName);
    }
}
