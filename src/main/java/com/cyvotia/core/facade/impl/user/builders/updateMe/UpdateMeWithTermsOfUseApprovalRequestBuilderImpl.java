/*
 * Captures the terms-of-use version the user approves and, when the built executable runs, wraps
 * it in an approval model sent to the authentication API; success carries no value.
 */
package com.cyvotia.core.facade.impl.user.builders.updateMe;

import com.cyvotia.authentication.interfaces.AuthenticationAPI;
import com.cyvotia.authentication.model.ApproveTermOfUseModel;
import com.cyvotia.authentication.model.enums.ApproveTermsOfUseError;
import com.cyvotia.core.facade.interfaces.Executable;
import com.cyvotia.core.facade.interfaces.RequestBuilder;
import com.cyvotia.core.network.interfaces.RequestListener;

public class UpdateMeWithTermsOfUseApprovalRequestBuilderImpl implements RequestBuilder<Void, ApproveTermsOfUseError>
{
    private final AuthenticationAPI mAuthenticationApi;
    private final String mVersion;

    UpdateMeWithTermsOfUseApprovalRequestBuilderImpl(AuthenticationAPI authenticationApi, String version)
    {
        mAuthenticationApi = authenticationApi;
        mVersion = version;
    }

    @Override
    public Executable<Void, ApproveTermsOfUseError> build()
    {
        return new Executable<Void, ApproveTermsOfUseError>()
        {
            @Override
            public void execute(RequestListener<Void, ApproveTermsOfUseError> requestListener)
            {
                // The model is rebuilt from the stored version on each execute, and since that
                // field is final the same version is sent on every run.
                mAuthenticationApi.approveTermOfUse(new ApproveTermOfUseModel(mVersion), requestListener);
            }
        };
    }
}
