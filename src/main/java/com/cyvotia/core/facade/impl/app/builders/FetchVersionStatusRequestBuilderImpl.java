/*
 * Request builder whose executable passes its listener to the system configuration API's
 * getAppVersionStatus call. It keeps only that API reference.
 */
package com.cyvotia.core.facade.impl.app.builders;

import com.cyvotia.core.facade.interfaces.Executable;
import com.cyvotia.core.facade.interfaces.RequestBuilder;
import com.cyvotia.system.interfaces.SystemConfigurationAPI;
import com.cyvotia.system.model.AppVersionStatusModel;
import com.cyvotia.system.model.enums.CheckAppVersionStatusError;

public class FetchVersionStatusRequestBuilderImpl implements RequestBuilder<AppVersionStatusModel, CheckAppVersionStatusError> {
    private final SystemConfigurationAPI mSystemConfigurationAPI;

    public FetchVersionStatusRequestBuilderImpl(SystemConfigurationAPI systemConfigurationAPI) {
        mSystemConfigurationAPI = systemConfigurationAPI;
    }

    @Override
    public Executable<AppVersionStatusModel, CheckAppVersionStatusError> build() {
        return listener -> mSystemConfigurationAPI.getAppVersionStatus(listener);
    }
}
