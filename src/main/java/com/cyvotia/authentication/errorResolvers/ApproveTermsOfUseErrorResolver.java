/*
 * Maps server failures of one request to ApproveTermsOfUseError values. The three fixed getters
 * hand the ErrorResolver base class its general, connectivity and relogin results, and
 * getTypeSpecificError inspects the wrapped SpecificError through inherited predicates. It returns
 * null when no predicate holds.
 */
package com.cyvotia.authentication.errorResolvers;

import com.cyvotia.authentication.model.enums.ApproveTermsOfUseError;
import com.cyvotia.core.network.networkLayer.rest.ErrorResolver;
import com.cyvotia.core.network.networkLayer.rest.SpecificError;
import com.cyvotia.core.network.responses.errors.ServerError;

public class ApproveTermsOfUseErrorResolver extends ErrorResolver<ApproveTermsOfUseError> {
    public ApproveTermsOfUseErrorResolver(SpecificError<ServerError> specificError) {
        super(specificError);
    }

    @Override
    protected ApproveTermsOfUseError getGeneralError() {
        return ApproveTermsOfUseError.GeneralError;
    }

    @Override
    protected ApproveTermsOfUseError getConnectivityError() {
        return ApproveTermsOfUseError.ConnectivityError;
    }

    @Override
    protected ApproveTermsOfUseError getRequiresReloginError() {
        return ApproveTermsOfUseError.RequiresRelogin;
    }

    @Override
    protected ApproveTermsOfUseError getTypeSpecificError() {
        // Checked first, so a response that is both marked for deletion and flagged as invalid
        // parameters yields RequiresRelogin.
        if (isMarkedForDeletion()) {
            return ApproveTermsOfUseError.RequiresRelogin;
        }
        if (isInvalidParameters()) {
            // Only this branch attaches the composed debug message; the relogin result goes back
            // without one.
            return ApproveTermsOfUseError.InvalidParameters.setDebugMessage(composeDebugMessage());
        }
        return null;
    }

}
