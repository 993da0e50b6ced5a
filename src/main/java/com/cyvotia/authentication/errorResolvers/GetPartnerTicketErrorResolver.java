/*
 * Maps server failures to GetPartnerTicketError values, supplying ErrorResolver with fixed
 * general, connectivity and relogin results. Unlike most resolvers here, its type-specific check
 * calls isErrorMatching directly with a status number and an error code string rather than using
 * named predicates. The three pairs are tested in order, and null comes back when none matches.
 */
package com.cyvotia.authentication.errorResolvers;

import com.cyvotia.authentication.model.enums.GetPartnerTicketError;
import com.cyvotia.core.network.networkLayer.rest.ErrorResolver;
import com.cyvotia.core.network.networkLayer.rest.SpecificError;
import com.cyvotia.core.network.responses.errors.ServerError;

public class GetPartnerTicketErrorResolver extends ErrorResolver<GetPartnerTicketError> {
    public GetPartnerTicketErrorResolver(SpecificError<ServerError> specificError) {
        super(specificError);
    }

    @Override
    protected GetPartnerTicketError getGeneralError() {
        return GetPartnerTicketError.GeneralError;
    }

    @Override
    protected GetPartnerTicketError getConnectivityError() {
        return GetPartnerTicketError.ConnectivityError;
    }

    @Override
    protected GetPartnerTicketError getRequiresReloginError() {
        return GetPartnerTicketError.RequiresRelogin;
    }

    @Override
    protected GetPartnerTicketError getTypeSpecificError() {
        // Both the partner-id and the application-id checks use status 400, so only the code
        // string tells them apart.
        if (isErrorMatching(400, "badRequest.invalidPartnerId")) {
            return GetPartnerTicketError.InvalidPartnerId;
        }
        if (isErrorMatching(400, "auth.applicationIdIsNotValid")) {
            return GetPartnerTicketError.InvalidApplicationId;
        }
        // The credentials case is the only one tied to status 401.
        if (isErrorMatching(401, "auth.invalidCredentials")) {
          return GetPartnerTicketError.InvalidCredentials;
        }
        return null;
    }
}
