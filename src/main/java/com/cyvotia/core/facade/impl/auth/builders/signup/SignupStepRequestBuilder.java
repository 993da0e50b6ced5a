package com.cyvotia.core.facade.impl.auth.builders.signup;

import com.cyvotia.authentication.model.enums.SignupAnonymouslyError;
import com.cyvotia.authentication.model.enums.SignupError;
import com.cyvotia.core.facade.interfaces.RequestBuilder;

/**
 * Authentication repository builder step definition for sign up step.
 */

public interface SignupStepRequestBuilder {

    /**
     * Execute sign up related request given the credentials.
     *
     * @param email       for signing up.
     * @param password    for signing up.
     * @param firstName   for signing up.
     * @param lastName    for signing up.
     */
    RequestBuilder<Void, SignupError> withEmailPassword(String email, String password, String firstName, String lastName);

    /**
     * Execute sign up related request for anonymous session.
     */
    RequestBuilder<Void, SignupAnonymouslyError> anonymously();
}
