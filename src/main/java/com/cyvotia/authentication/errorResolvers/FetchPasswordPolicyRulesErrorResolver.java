/*
 * Gives ErrorResolver the FetchPasswordRulesPolicyError values for general and connectivity
 * failures. It recognises no specific server error, and it has no separate relogin value.
 */
package com.cyvotia.authentication.errorResolvers;

import com.cyvotia.authentication.model.enums.FetchPasswordRulesPolicyError;
import com.cyvotia.core.network.networkLayer.rest.ErrorResolver;
import com.cyvotia.core.network.networkLayer.rest.SpecificError;
import com.cyvotia.core.network.responses.errors.ServerError;

public class FetchPasswordPolicyRulesErrorResolver extends ErrorResolver<FetchPasswordRulesPolicyError> {
    public FetchPasswordPolicyRulesErrorResolver(SpecificError<ServerError> specificError) {
        super(specificError);
    }

    @Override
    protected FetchPasswordRulesPolicyError getGeneralError() {
        return FetchPasswordRulesPolicyError.GeneralError;
    }

    @Override
    protected FetchPasswordRulesPolicyError getConnectivityError() {
        return FetchPasswordRulesPolicyError.ConnectivityError;
    }

    @Override
    protected FetchPasswordRulesPolicyError getRequiresReloginError() {
        // FetchPasswordRulesPolicyError gets no distinct relogin value here, so a relogin
        // condition is reported as the plain GeneralError.
        return FetchPasswordRulesPolicyError.GeneralError;
    }

    @Override
    protected FetchPasswordRulesPolicyError getTypeSpecificError() {
      // Every server error falls through with null, since this resolver inspects no predicates.
      return null;
    }

}
