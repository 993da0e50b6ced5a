/*
 * Builds an executable that asks the user API for the logged-in user's details and hands the
 * result or error to the listener given to execute. The builder takes no parameters, and each
 * execute makes a new call.
 */
package com.cyvotia.core.facade.impl.user.builders;

import com.cyvotia.core.facade.interfaces.Executable;
import com.cyvotia.core.facade.interfaces.RequestBuilder;
import com.cyvotia.core.network.interfaces.RequestListener;
import com.cyvotia.user.interfaces.UserAPI;
import com.cyvotia.user.model.UserMeModel;
import com.cyvotia.user.model.enums.FetchMeError;

/**
 * Get Me request builder
 */
public class GetMeRequestBuilderImpl implements RequestBuilder<UserMeModel, FetchMeError> {
    private final UserAPI mUserApi;

    /**
     * CTOR
     * @param userApi The user API implementation
     */
    public GetMeRequestBuilderImpl(UserAPI userApi) {
        mUserApi = userApi;
    }

    @Override
    public Executable<UserMeModel, FetchMeError> build() {
        return new Executable<UserMeModel, FetchMeError>() {
            @Override
            public void execute(RequestListener<UserMeModel, FetchMeError> callback) {
                // The listener is passed through unchanged, with no null check here.
                mUserApi.getUserDetails(callback);
            }
        };
    }
}
