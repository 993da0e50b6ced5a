/*
 * Captures a new and an old password and, once built, passes both to the authentication API's
 * password change when executed; success carries no value.
 */
package com.cyvotia.core.facade.impl.user.builders.updateMe;

import com.cyvotia.authentication.interfaces.AuthenticationAPI;
import com.cyvotia.authentication.model.enums.ChangePasswordError;
import com.cyvotia.core.facade.interfaces.Executable;
import com.cyvotia.core.facade.interfaces.RequestBuilder;
import com.cyvotia.core.network.interfaces.RequestListener;

public class UpdateMeWithNewPasswordStepRequestBuilderImpl implements RequestBuilder<Void, ChangePasswordError>
{
    private final AuthenticationAPI mAuthenticationApi;
    private final String mOldPassword;
    private final String mNewPassword;

    /**
     * Parameters come new password first, then old, the same order passed on to changePassword;
     * both are strings, so swapped arguments at a call site would still compile.
     */
    UpdateMeWithNewPasswordStepRequestBuilderImpl(AuthenticationAPI authenticationApi,
                                                  String newPassword,
                                                  String oldPassword)
    {
        mAuthenticationApi = authenticationApi;
        mOldPassword = oldPassword;
        mNewPassword = newPassword;
    }

    @Override
    public Executable<Void, ChangePasswordError> build()
    {
        return new Executable<Void, ChangePasswordError>()
        {
            @Override
            public void execute(RequestListener<Void, ChangePasswordError> requestListener)
            {
                mAuthenticationApi.changePassword(mNewPassword, mOldPassword, requestListener);
            }
        };
    }
}
