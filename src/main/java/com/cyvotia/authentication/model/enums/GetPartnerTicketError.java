package com.cyvotia.authentication.model.enums;

import com.cyvotia.core.network.networkLayer.rest.ErrorType;

/**
 * Failure reasons when requesting a partner ticket. Only the three id-related constants get a
 * default message.
 */
public enum GetPartnerTicketError implements ErrorType<GetPartnerTicketError> {
    /**
     * The partner id and the application id do not match.
     */
    InvalidCredentials,

    /**
     * The application id is not valid.
     */
    InvalidApplicationId,

    /**
     * Provided partner id is not valid.
     */
    InvalidPartnerId,

    /**
     * Session has expired, the user has to login again.
     */
    RequiresRelogin,

    /**
     * Connectivity-wise you are offline. You can try again when connectivity is restored.
     */
    ConnectivityError,

    /**
     * Unknown error took place.
     */
    GeneralError;

    /**
     * Shared across all uses of a constant. A later setDebugMessage replaces the defaults below.
     */
    private String debugMessage;

    @Override
    public GetPartnerTicketError setDebugMessage(String msg) {
        debugMessage = msg;
        return this;
    }

    @Override
    public String getDebugMessage() {
        return debugMessage;
    }

    static {
        InvalidPartnerId.setDebugMessage("Provided partner id is not valid.");
        InvalidApplicationId.setDebugMessage("ApplicationId is invalid, check your manifest configuration");
        InvalidCredentials.setDebugMessage("partnerId and applicationId mismatch");
    }
}
