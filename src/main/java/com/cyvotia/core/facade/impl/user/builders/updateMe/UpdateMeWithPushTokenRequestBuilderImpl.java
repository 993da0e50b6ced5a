/*
 * Captures a cloud messaging registration id and a debug-push flag and, when the built executable
 * runs, hands both to the user API's device-details update.
 */
package com.cyvotia.core.facade.impl.user.builders.updateMe;

import com.cyvotia.core.facade.interfaces.Executable;
import com.cyvotia.core.facade.interfaces.RequestBuilder;
import com.cyvotia.core.network.interfaces.RequestListener;
import com.cyvotia.user.interfaces.UserAPI;
import com.cyvotia.user.model.enums.UpdateDeviceDetailsError;

public class UpdateMeWithPushTokenRequestBuilderImpl implements RequestBuilder<Void, UpdateDeviceDetailsError>
{
    private final UserAPI mUserApi;
    private final String mCloudMessagingRegistrationId;
    /**
     * Passed through unchanged; this class applies no logic based on it.
     */
    private final boolean mIsDebugPush;

    UpdateMeWithPushTokenRequestBuilderImpl(UserAPI userApi,
                                            String cloudMessagingRegistrationId,
                                            boolean isDebugPush)
    {
        mUserApi = userApi;
        mCloudMessagingRegistrationId = cloudMessagingRegistrationId;
        mIsDebugPush = isDebugPush;
    }

    @Override
    public Executable<Void, UpdateDeviceDetailsError> build()
    {
        return new Executable<Void, UpdateDeviceDetailsError>()
        {
            @Override
            public void execute(RequestListener<Void, UpdateDeviceDetailsError> requestListener)
            {
                // Each execute repeats the call with the same captured id and flag, so one built
                // Executable can resend the registration.
                mUserApi.updateDeviceDetails(mCloudMessagingRegistrationId, mIsDebugPush, requestListener);
            }
        };
    }
}
