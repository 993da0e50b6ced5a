/*
 * Gathers the calls on the logged-in user's account, each returned as a builder typed with its
 * result and its error. A Void result means success carries no value.
 */
package com.cyvotia.core.facade.interfaces;

import com.cyvotia.authentication.model.enums.ResetPasswordError;
import com.cyvotia.authentication.model.enums.SendVerificationEmailError;
import com.cyvotia.core.facade.impl.user.builders.elevateAnonymous.ElevateAnonymousStepRequestBuilder;
import com.cyvotia.core.facade.impl.user.builders.updateMe.UpdateMeStepRequestBuilder;
import com.cyvotia.user.model.UserMeModel;
import com.cyvotia.user.model.enums.DeleteUserError;
import com.cyvotia.user.model.enums.FetchMeError;

/**
 * The logged-in user: fetch, delete, update, password reset, elevation and verification email.
 */
public interface UserAccess {

    RequestBuilder<UserMeModel, FetchMeError> fetchMe();

    RequestBuilder<Void, DeleteUserError> deleteMe();

    RequestBuilder<Void, ResetPasswordError> resetPassword(String email);

    /**
     * Elevation and update take no arguments here and return their own builder types, so their
     * inputs are given on those builders.
     */
    ElevateAnonymousStepRequestBuilder elevateAnonymousUser();

    UpdateMeStepRequestBuilder updateMe();

    RequestBuilder<Void, SendVerificationEmailError> sendVerificationEmail();
}
