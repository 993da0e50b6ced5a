/*
 * Turns a failed job-status call into a GetJobStatusError for RafManager.getJobStatus. The
 * overridden hooks supply the value for each case. getTypeSpecificError returns null when the
 * error matches neither of its checks.
 */
package com.cyvotia.raf.errorResolvers;

import com.cyvotia.core.network.networkLayer.rest.ErrorResolver;
import com.cyvotia.core.network.networkLayer.rest.SpecificError;
import com.cyvotia.core.network.responses.errors.ServerError;
import com.cyvotia.raf.model.enums.GetJobStatusError;

public class GetJobStatusErrorResolver extends ErrorResolver<GetJobStatusError> {

    public GetJobStatusErrorResolver(SpecificError<ServerError> error) {
        super(error);
    }

    @Override
    protected GetJobStatusError getTypeSpecificError() {
        // Checked first, so an error that matches both conditions resolves as JobNotFound.
        if (isEntityNotFound()) {
            return GetJobStatusError.JobNotFound;
        }
        // An account marked for deletion is reported as RequiresRelogin, the same value that
        // getRequiresReloginError gives.
        if (isMarkedForDeletion()) {
            return GetJobStatusError.RequiresRelogin;
        }
        return null;
    }

    @Override
    protected GetJobStatusError getGeneralError() {
        return GetJobStatusError.GeneralError;
    }

    @Override
    protected GetJobStatusError getConnectivityError() {
        return GetJobStatusError.ConnectivityError;
    }

    @Override
    protected GetJobStatusError getRequiresReloginError() {
        return GetJobStatusError.RequiresRelogin;
    }
}
