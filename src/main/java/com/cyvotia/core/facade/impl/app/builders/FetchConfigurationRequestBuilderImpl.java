/*
 * Request builder whose executable hands its listener straight to the system configuration API's
 * getSystemConfig call. It holds no state beyond that API reference.
 */
package com.cyvotia.core.facade.impl.app.builders;

import com.cyvotia.core.facade.interfaces.Executable;
import com.cyvotia.core.facade.interfaces.RequestBuilder;
import com.cyvotia.system.interfaces.SystemConfigurationAPI;
import com.cyvotia.system.model.SystemConfigurationModel;
import com.cyvotia.system.model.enums.FetchConfigurationError;

public class FetchConfigurationRequestBuilderImpl implements RequestBuilder<SystemConfigurationModel, FetchConfigurationError> {

    private final SystemConfigurationAPI mSystemConfigurationAPI;

    public FetchConfigurationRequestBuilderImpl(SystemConfigurationAPI systemConfigurationAPI) {
        mSystemConfigurationAPI = systemConfigurationAPI;
    }

    @Override
    public Executable<SystemConfigurationModel, FetchConfigurationError> build() {
        return listener -> mSystemConfigurationAPI.getSystemConfig(listener);
    }

}
