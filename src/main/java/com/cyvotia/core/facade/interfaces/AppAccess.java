/*
 * Declares the app-level facade calls as typed request builders. Each call pairs its result model
 * with its own error enum, so the method called fixes a listener's success and failure types.
 * Calling a method only returns a builder.
 */
package com.cyvotia.core.facade.interfaces;

import com.cyvotia.authentication.model.enums.FetchPasswordRulesPolicyError;
import com.cyvotia.authentication.model.validation.PasswordRule;
import com.cyvotia.system.model.AppVersionStatusModel;
import com.cyvotia.system.model.SystemConfigurationModel;
import com.cyvotia.system.model.enums.CheckAppVersionStatusError;
import com.cyvotia.system.model.enums.FetchConfigurationError;

import java.util.List;

/**
 * App-level requests: system configuration, version status and the password policy.
 */
public interface AppAccess {

    RequestBuilder<SystemConfigurationModel, FetchConfigurationError> fetchConfiguration();

    RequestBuilder<AppVersionStatusModel, CheckAppVersionStatusError> checkAppVersionStatus();

    RequestBuilder<List<PasswordRule>, FetchPasswordRulesPolicyError> fetchPasswordPolicyConfiguration();
}
