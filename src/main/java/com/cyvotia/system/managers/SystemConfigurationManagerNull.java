/*
 * Implementation returned by createNullApi. Neither method contacts a server; each passes its own
 * GeneralError constant and the listener to
 * IllegalManageAccessHelper.postIllegalInvocationCallback, which handles reporting the disallowed
 * call.
 */
package com.cyvotia.system.managers;

import com.cyvotia.core.facade.impl.manage.utils.IllegalManageAccessHelper;
import com.cyvotia.core.network.interfaces.RequestListener;
import com.cyvotia.system.interfaces.SystemConfigurationAPI;
import com.cyvotia.system.model.AppVersionStatusModel;
import com.cyvotia.system.model.SystemConfigurationModel;
import com.cyvotia.system.model.enums.CheckAppVersionStatusError;
import com.cyvotia.system.model.enums.FetchConfigurationError;

class SystemConfigurationManagerNull implements SystemConfigurationAPI {

    @Override
    public void getSystemConfig(RequestListener<SystemConfigurationModel, FetchConfigurationError> listener) {

        // Uses the config error enum so the value fits this listener's error type parameter; the
        // method below uses CheckAppVersionStatusError for the same reason.
        IllegalManageAccessHelper.postIllegalInvocationCallback(FetchConfigurationError.GeneralError, listener);
    }

    @Override
    public void getAppVersionStatus(RequestListener<AppVersionStatusModel, CheckAppVersionStatusError> listener) {

        IllegalManageAccessHelper.postIllegalInvocationCallback(CheckAppVersionStatusError.GeneralError, listener);
    }
}
