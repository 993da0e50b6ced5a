/*
 * Implements SystemConfigurationAPI on top of SystemConfigServerHandler. Each method starts an
 * asynchronous request, and its callback converts the outcome for the caller's RequestListener. A
 * successful response is mapped into a model through fromResponse. A failure's SpecificError runs
 * through the matching error resolver to produce the public error enum. The listener may be null,
 * in which case the request is still sent and the result is discarded.
 */
package com.cyvotia.system.managers;

import android.content.Context;

import com.cyvotia.core.network.interfaces.RequestListener;
import com.cyvotia.core.network.networkLayer.rest.ApiCallback;
import com.cyvotia.core.network.networkLayer.rest.SpecificError;
import com.cyvotia.core.network.responses.errors.ServerError;
import com.cyvotia.core.utils.DeviceInfoUtil;
import com.cyvotia.system.communication.networkLayer.rest.SystemConfigServerHandler;
import com.cyvotia.system.communication.responses.AppVersionResponse;
import com.cyvotia.system.communication.responses.SystemConfigResponse;
import com.cyvotia.system.errorResolvers.CheckAppVersionStatusErrorResolver;
import com.cyvotia.system.errorResolvers.FetchConfigurationErrorResolver;
import com.cyvotia.system.interfaces.SystemConfigurationAPI;
import com.cyvotia.system.model.AppVersionStatusModel;
import com.cyvotia.system.model.SystemConfigurationModel;
import com.cyvotia.system.model.enums.CheckAppVersionStatusError;
import com.cyvotia.system.model.enums.FetchConfigurationError;

@SuppressWarnings("MemberMayBeFinal")
class SystemConfigurationManager implements SystemConfigurationAPI {

    private SystemConfigServerHandler mSystemConfigServerHandler;
    private String mApplicationID;
    /**
     * Needed by getAppVersionStatus to read the installed version name.
     */
    private Context mContext;

    SystemConfigurationManager(String baseServerUrl, String applicationId, Context context)
    {
        mApplicationID = applicationId;
        mContext = context;
        mSystemConfigServerHandler = new SystemConfigServerHandler(baseServerUrl);
    }

    @Override
    public void getSystemConfig(final RequestListener<SystemConfigurationModel, FetchConfigurationError> listener) {
        mSystemConfigServerHandler.getSystemConfig(new ApiCallback<SystemConfigResponse, ServerError>() {
            @Override
            public void onSuccess(SystemConfigResponse response) {
                if (listener != null) {
                    // fromResponse expects all three sections in the response and dereferences
                    // each one.
                    listener.success(SystemConfigurationModel.fromResponse(response));
                }
            }

            @Override
            public void onFailure(SpecificError<ServerError> specificError) {
                if (listener != null) {
                    // A fresh resolver for each failure turns the SpecificError into GeneralError
                    // or ConnectivityError; this resolver defines no config-specific case.
                    listener.error(new FetchConfigurationErrorResolver(specificError).resolve());
                }
            }
        });
    }

    @Override
    public void getAppVersionStatus(final RequestListener<AppVersionStatusModel, CheckAppVersionStatusError> listener) {
        // Version name and platform are read again on every call rather than cached, so the
        // request reflects the current install.
        String applicationVersion = DeviceInfoUtil.getApplicationVersionName(mContext);
        String platform = DeviceInfoUtil.getPlatform();
        mSystemConfigServerHandler.getAppVersionStatus(applicationVersion, platform, new ApiCallback<AppVersionResponse, ServerError>() {
            @Override
            public void onSuccess(AppVersionResponse response) {
                if (listener != null) {
                    listener.success(AppVersionStatusModel.fromResponse(response));
                }
            }

            @Override
            public void onFailure(SpecificError<ServerError> specificError) {
                if (listener != null) {
                    // Unlike the config path, this resolver can also yield AppVersionBadFormat
                    // when the server reports invalid parameters.
                    listener.error(new CheckAppVersionStatusErrorResolver(specificError).resolve());
                }
            }
        });
    }
}
