/*
 * Request builder whose executable passes its listener to the authentication API's
 * getPasswordRulesPolicy call. A successful result is typed as a list of password rules.
 */
package com.cyvotia.core.facade.impl.app.builders;

import com.cyvotia.authentication.interfaces.AuthenticationAPI;
import com.cyvotia.authentication.model.enums.FetchPasswordRulesPolicyError;
import com.cyvotia.authentication.model.validation.PasswordRule;
import com.cyvotia.core.facade.interfaces.Executable;
import com.cyvotia.core.facade.interfaces.RequestBuilder;

import java.util.List;

public class FetchPasswordPolicyConfigurationRequestBuilderImpl implements RequestBuilder<List<PasswordRule>, FetchPasswordRulesPolicyError> {

    private final AuthenticationAPI mAuthenticationApi;

    public FetchPasswordPolicyConfigurationRequestBuilderImpl(AuthenticationAPI authenticationApi) {
        mAuthenticationApi = authenticationApi;
    }
    @Override
    public Executable<List<PasswordRule>, FetchPasswordRulesPolicyError> build() {
        return listener -> mAuthenticationApi.getPasswordRulesPolicy(listener);
    }
}
