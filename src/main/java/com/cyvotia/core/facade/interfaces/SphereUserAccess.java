/*
 * Adds one call on top of UserAccess. The result is a GetPartnerTicketResponse rather than a
 * mapped model.
 */
package com.cyvotia.core.facade.interfaces;

import com.cyvotia.authentication.communication.responses.GetPartnerTicketResponse;
import com.cyvotia.authentication.model.enums.GetPartnerTicketError;

/**
 * The Sphere user facade: the user facade plus partner tickets.
 */
public interface SphereUserAccess extends UserAccess {

    RequestBuilder<GetPartnerTicketResponse, GetPartnerTicketError> getPartnerTicket(String partnerId);
}
