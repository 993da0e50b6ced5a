/*
 * Sends an email signup with names and the consent map: build() returns an Executable, and each
 * execute() packs the stored fields into a new SignupDetailsModel and passes it with the caller's
 * listener to AuthenticationAPI.signUp.
 */
package com.cyvotia.core.facade.impl.auth.builders.signup;

import com.cyvotia.authentication.interfaces.AuthenticationAPI;
import com.cyvotia.authentication.model.SignupDetailsModel;
import com.cyvotia.authentication.model.enums.SignupError;
import com.cyvotia.core.facade.interfaces.Executable;
import com.cyvotia.core.facade.interfaces.RequestBuilder;
import com.cyvotia.core.network.interfaces.RequestListener;

import java.util.Map;

public class SignupWithEmailAndPasswordRequestBuilderImpl implements RequestBuilder<Void, SignupError> {

    private final AuthenticationAPI mAuthenticationApi;
    private final String mEmail;
    private final String mPassword;
    private final String mFirstName;
    private final String mLastName;
    /**
     * This is the same map object held by the step builder that created this one, so entries added
     * to that builder before execute() runs are passed to the request.
     */
    private final Map<String, Boolean> mConsents;

    SignupWithEmailAndPasswordRequestBuilderImpl(AuthenticationAPI authenticationAPI, String email, String password, String firstName, String lastName, Map<String, Boolean> consents){
        mAuthenticationApi = authenticationAPI;
        mEmail = email;
        mPassword = password;
        mFirstName = firstName;
        mLastName = lastName;
        mConsents = consents;
    }

    @Override
    public Executable<Void, SignupError> build() {
        return new Executable<Void, SignupError>() {
            @Override
            public void execute(RequestListener<Void, SignupError> callback) {
                // Arguments go in the order email, password, first name, last name, consents,
                // matching the constructor's order.
                mAuthenticationApi.signUp(new SignupDetailsModel(mEmail, mPassword, mFirstName,mLastName, mConsents),
                        callback);
            }
        };
    }
}
