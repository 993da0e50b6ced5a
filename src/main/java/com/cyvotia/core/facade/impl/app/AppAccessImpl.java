/*
 * Facade for app-level requests. Each method returns a new request builder wrapping one of the two
 * injected APIs, and nothing is sent until the built executable is run with a listener. Fetching
 * the system configuration and checking the app version status both use the system configuration
 * API. Fetching the password rules uses the authentication API. The builders share only these API
 * references.
 */
package com.cyvotia.core.facade.impl.app;

import com.cyvotia.authentication.interfaces.AuthenticationAPI;
import com.cyvotia.authentication.model.enums.FetchPasswordRulesPolicyError;
import com.cyvotia.authentication.model.validation.PasswordRule;
import com.cyvotia.core.facade.impl.app.builders.FetchConfigurationRequestBuilderImpl;
import com.cyvotia.core.facade.impl.app.builders.FetchPasswordPolicyConfigurationRequestBuilderImpl;
import com.cyvotia.core.facade.impl.app.builders.FetchVersionStatusRequestBuilderImpl;
import com.cyvotia.core.facade.interfaces.AppAccess;
import com.cyvotia.core.facade.interfaces.RequestBuilder;
import com.cyvotia.system.interfaces.SystemConfigurationAPI;
import com.cyvotia.system.model.AppVersionStatusModel;
import com.cyvotia.system.model.SystemConfigurationModel;
import com.cyvotia.system.model.enums.CheckAppVersionStatusError;
import com.cyvotia.system.model.enums.FetchConfigurationError;

import java.util.List;

public class AppAccessImpl implements AppAccess {

    /**
     * Used only by the password policy request.
     */
    private final AuthenticationAPI mAuthenticationApi;
    /**
     * Backs both the configuration fetch and the version status check.
     */
    private final SystemConfigurationAPI mSystemConfigurationApi;


    public AppAccessImpl(AuthenticationAPI authenticationApi,
                         SystemConfigurationAPI systemConfigurationApi) {
        mAuthenticationApi = authenticationApi;
        mSystemConfigurationApi = systemConfigurationApi;
    }

    /**
     * A new builder is returned on every call, so separate requests never share a builder
     * instance.
     */
    @Override
    public RequestBuilder<SystemConfigurationModel, FetchConfigurationError> fetchConfiguration() {
        return new FetchConfigurationRequestBuilderImpl(mSystemConfigurationApi);
    }

    @Override
    public RequestBuilder<AppVersionStatusModel, CheckAppVersionStatusError> checkAppVersionStatus() {
        return new FetchVersionStatusRequestBuilderImpl(mSystemConfigurationApi);
    }

    @Override
    public RequestBuilder<List<PasswordRule>,FetchPasswordRulesPolicyError> fetchPasswordPolicyConfiguration() {
        return new FetchPasswordPolicyConfigurationRequestBuilderImpl(mAuthenticationApi);
    }

}
