/*
 * Holds the email, password and names for one elevate-anonymous request and turns them into an
 * executable that forwards them to the authentication API. Nothing is sent until execute runs on
 * the built object, and the listener passed there is handed straight to the API, which reports the
 * outcome through it.
 */
package com.cyvotia.core.facade.impl.user.builders.elevateAnonymous;

import com.cyvotia.authentication.interfaces.AuthenticationAPI;
import com.cyvotia.authentication.model.ElevateAnonymousUserModel;
import com.cyvotia.authentication.model.enums.ElevateAnonymousUserError;
import com.cyvotia.core.facade.interfaces.Executable;
import com.cyvotia.core.facade.interfaces.RequestBuilder;
import com.cyvotia.core.network.interfaces.RequestListener;

public class ElevateAnonymousUserWithEmailPasswordImpl implements RequestBuilder<Void, ElevateAnonymousUserError>
{
    private final AuthenticationAPI mAuthenticationApi;
    private final String mEmail;
    private final String mPassword;
    private final String mFirstName;
    private final String mLastName;

    /**
     * Package-private, so instances are created within this package, such as by the step builder's
     * withEmailPassword.
     */
    ElevateAnonymousUserWithEmailPasswordImpl(AuthenticationAPI authenticationApi,
                                              String email,
                                              String password,
                                              String firstName,
                                              String lastName)
    {
        mAuthenticationApi = authenticationApi;
        mEmail = email;
        mPassword = password;
        mFirstName = firstName;
        mLastName = lastName;
    }

    @Override
    public Executable<Void, ElevateAnonymousUserError> build()
    {
        return new Executable<Void, ElevateAnonymousUserError>()
        {
            @Override
            public void execute(RequestListener<Void, ElevateAnonymousUserError> requestListener)
            {
                // A new model is made from the captured fields on every execute, so running the
                // same Executable twice calls the API twice with identical data.
                mAuthenticationApi.elevateAnonymous(
                        new ElevateAnonymousUserModel(mEmail, mPassword, mFirstName, mLastName), requestListener);
            }
        };
    }
}
