/*
 * Accumulates first name, last name and custom key-values, then sends them in one user API update
 * when the built executable runs. Every setter changes this builder and returns it, so chained
 * calls all land in one request, and the fields are read only at execute time.
 */
package com.cyvotia.core.facade.impl.user.builders.updateMe;

import com.cyvotia.core.facade.interfaces.Executable;
import com.cyvotia.core.helpers.CustomSettingsDataBuilder;
import com.cyvotia.core.network.interfaces.RequestListener;
import com.cyvotia.user.interfaces.UserAPI;
import com.cyvotia.user.model.UserInfo;
import com.cyvotia.user.model.UserMeModel;
import com.cyvotia.user.model.enums.UpdateUserError;

import java.io.Serializable;
import java.util.List;

public class UpdateMeWithDetailsRequestBuilderImpl implements UpdateMeWithDetailsStepRequestBuilder
{
    private final UserAPI mUserAPI;
    private String mFirstName;
    private String mLastName;
    /**
     * Collects custom key-value puts and removals; its build result is passed to the update as the
     * custom settings.
     */
    private final CustomSettingsDataBuilder mCustomDataRepository = new CustomSettingsDataBuilder();

    UpdateMeWithDetailsRequestBuilderImpl(UserAPI userAPI)
    {
        mUserAPI = userAPI;
    }

    @Override
    public UpdateMeWithDetailsStepRequestBuilder withLastName(String lastName)
    {
        mLastName = lastName;

        return this;
    }

    @Override
    public UpdateMeWithDetailsStepRequestBuilder withFirstName(String firstName)
    {
        mFirstName = firstName;

        return this;
    }

    @Override
    public UpdateMeWithDetailsStepRequestBuilder withCustomValue(String key, Serializable value)
    {
        mCustomDataRepository.putKeyValue(key, value);

        return this;
    }

    @Override
    public UpdateMeWithDetailsStepRequestBuilder withCustomValue(String key, List<Serializable> customValue)
    {
        mCustomDataRepository.putKeyValue(key, customValue);

        return this;
    }

    @Override
    public UpdateMeWithDetailsStepRequestBuilder removeCustomValue(String key)
    {
        mCustomDataRepository.removeKeyValue(key);

        return this;
    }

    @Override
    public Executable<UserMeModel, UpdateUserError> build()
    {
        return new Executable<UserMeModel, UpdateUserError>()
        {
            @Override
            public void execute(RequestListener<UserMeModel, UpdateUserError> listener)
            {
                // Names are sent only if at least one was set: a first name with no last name
                // gives a UserInfo whose last name is null, while neither set passes null instead
                // of a UserInfo.
                UserInfo userInfo = (mFirstName == null && mLastName == null) ? null : new UserInfo(mFirstName, mLastName);

                // Custom settings are built on every execute, even when no custom value was put or
                // removed.
                mUserAPI.updateUserCustomSettings(mCustomDataRepository.build(), userInfo, listener);
            }
        };
    }
}
