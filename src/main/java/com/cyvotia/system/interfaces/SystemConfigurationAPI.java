package com.cyvotia.system.interfaces;

import com.cyvotia.core.network.interfaces.RequestListener;
import com.cyvotia.system.model.AppVersionStatusModel;
import com.cyvotia.system.model.SystemConfigurationModel;
import com.cyvotia.system.model.enums.CheckAppVersionStatusError;
import com.cyvotia.system.model.enums.FetchConfigurationError;

/**
 * Public entry point for the system configuration calls; results arrive asynchronously through the
 * listener and never as return values.
 */
public interface SystemConfigurationAPI {

	/**
	 * Retrieves system configuration
	 * @param listener      RequestListener for results of the get system config
	 *                      success: contains parsed system config
	 *                      error:
	 *                            {@link com.cyvotia.system.model.enums.FetchConfigurationError#GeneralError GeneralError}
	 *                            - in case of some unexpected error contacting the server
	 *
	 *                            {@link com.cyvotia.system.model.enums.FetchConfigurationError#ConnectivityError ConnectivityError}
	 *                            - in case of some trouble with connectivity
	 */
	void getSystemConfig(RequestListener<SystemConfigurationModel, FetchConfigurationError> listener);

    /**
     * Retrieves update status of Application
     * @param listener      RequestListener for results of the get app version status
     *                      success: contains parsed app version status
     *                      error:
     *                            {@link com.cyvotia.system.model.enums.CheckAppVersionStatusError#GeneralError GeneralError}
     *                            - in case of some unexpected error contacting the server
     *
     *                            {@link com.cyvotia.system.model.enums.CheckAppVersionStatusError#ConnectivityError ConnectivityError}
     *                            - in case of some trouble with connectivity
     *                            {@link CheckAppVersionStatusError#AppVersionBadFormat}
     *                            - in case of invalid parameters
     */
    void getAppVersionStatus(RequestListener<AppVersionStatusModel, CheckAppVersionStatusError> listener);

}
