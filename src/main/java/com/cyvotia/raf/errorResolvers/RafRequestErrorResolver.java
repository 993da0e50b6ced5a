/*
 * Turns a failed refer-a-friend data, coupon or claim call into a RafRequestError. RafManager uses
 * it for all three calls. getTypeSpecificError returns null when neither of its checks matches.
 */
package com.cyvotia.raf.errorResolvers;

import com.cyvotia.core.network.networkLayer.rest.ErrorResolver;
import com.cyvotia.core.network.networkLayer.rest.SpecificError;
import com.cyvotia.core.network.responses.errors.ServerError;
import com.cyvotia.raf.model.enums.RafRequestError;

import java.net.HttpURLConnection;

public class RafRequestErrorResolver extends ErrorResolver<RafRequestError> {

    /**
     * The reason the server gives when claimed credits are no longer available.
     */
    public static final String CREDITS_CHANGED = "raf.creditsChanged";

    public RafRequestErrorResolver(SpecificError<ServerError> error) {
        super(error);
    }

    @Override
    protected RafRequestError getTypeSpecificError() {
        // Only a 409 Conflict whose reason is CREDITS_CHANGED becomes RefreshRequired. A 409 with
        // any other reason falls through to the next check.
        if (isErrorMatching(HttpURLConnection.HTTP_CONFLICT, CREDITS_CHANGED)) {
            return RafRequestError.RefreshRequired;
        }
        // An account marked for deletion is reported as RequiresRelogin, matching
        // getRequiresReloginError.
        if (isMarkedForDeletion()) {
            return RafRequestError.RequiresRelogin;
        }
        return null;
    }

    @Override
    protected RafRequestError getGeneralError() {
        return RafRequestError.GeneralError;
    }

    @Override
    protected RafRequestError getConnectivityError() {
        return RafRequestError.ConnectivityError;
    }

    @Override
    protected RafRequestError getRequiresReloginError() {
        return RafRequestError.RequiresRelogin;
    }
}
