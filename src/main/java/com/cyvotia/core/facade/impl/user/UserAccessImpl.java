/*
 * Facade for user and account operations: each method creates a new request builder over one or
 * both of the two APIs held here and returns it without sending anything. fetchMe and deleteMe use
 * the user API; resetPassword, elevateAnonymousUser and sendVerificationEmail use the
 * authentication API; updateMe gets both. Callers build the returned builder and execute it to
 * start the request.
 */
package com.cyvotia.core.facade.impl.user;

import com.cyvotia.authentication.interfaces.AuthenticationAPI;
import com.cyvotia.authentication.model.enums.ResetPasswordError;
import com.cyvotia.authentication.model.enums.SendVerificationEmailError;
import com.cyvotia.core.facade.impl.user.builders.DeleteUserBuilderImpl;
import com.cyvotia.core.facade.impl.user.builders.GetMeRequestBuilderImpl;
import com.cyvotia.core.facade.impl.user.builders.ResetPasswordRequestBuilderImpl;
import com.cyvotia.core.facade.impl.user.builders.SendVerificationEmailRequestBuilderImpl;
import com.cyvotia.core.facade.impl.user.builders.elevateAnonymous.ElevateAnonymousStepRequestBuilder;
import com.cyvotia.core.facade.impl.user.builders.elevateAnonymous.ElevateAnonymousStepRequestBuilderImpl;
import com.cyvotia.core.facade.impl.user.builders.updateMe.UpdateMeStepRequestBuilder;
import com.cyvotia.core.facade.impl.user.builders.updateMe.UpdateMeStepRequestBuilderImpl;
import com.cyvotia.core.facade.interfaces.RequestBuilder;
import com.cyvotia.core.facade.interfaces.UserAccess;
import com.cyvotia.user.interfaces.UserAPI;
import com.cyvotia.user.model.UserMeModel;
import com.cyvotia.user.model.enums.DeleteUserError;
import com.cyvotia.user.model.enums.FetchMeError;

/**
 * Implementation inner access to user data
 */
public class UserAccessImpl implements UserAccess {
    private final UserAPI mUserApi;
    /**
     * Protected so that subclasses such as SphereUserAccessImpl can issue their own authentication
     * calls.
     */
    protected final AuthenticationAPI mAuthenticationApi;

    /**
     * CTOR
     * @param userApi The user API implementations
     * @param authenticationApi The authentication API implementation
     */
    public UserAccessImpl(UserAPI userApi, AuthenticationAPI authenticationApi) {
        mUserApi = userApi;
        mAuthenticationApi = authenticationApi;
    }

    /**
     * @return Create the request's builder/executor for fetching user's me data. Use this to
     * fetch and retrieve information about the logged in user.
     */
    @Override
    public RequestBuilder<UserMeModel, FetchMeError> fetchMe() {
        // A new builder per call, so builders from separate calls share no state.
        return new GetMeRequestBuilderImpl(mUserApi);
    }

    @Override
    public RequestBuilder<Void, DeleteUserError> deleteMe() {
        return new DeleteUserBuilderImpl(mUserApi);
    }

    @Override
    public RequestBuilder<Void, ResetPasswordError> resetPassword(String email) {
        // The email is passed on unchecked and is only wrapped into the request model at execute
        // time.
        return new ResetPasswordRequestBuilderImpl(mAuthenticationApi, email);
    }

    @Override
    public ElevateAnonymousStepRequestBuilder elevateAnonymousUser() {
        // Returns the first step of a multi-step builder rather than a RequestBuilder ready to
        // build.
        return new ElevateAnonymousStepRequestBuilderImpl(mAuthenticationApi);
    }

    @Override
    public UpdateMeStepRequestBuilder updateMe() {
        // The only builder here that receives both APIs.
        return new UpdateMeStepRequestBuilderImpl(mAuthenticationApi, mUserApi);
    }

    @Override
    public RequestBuilder<Void, SendVerificationEmailError> sendVerificationEmail() {
        return new SendVerificationEmailRequestBuilderImpl(mAuthenticationApi);
    }
}
