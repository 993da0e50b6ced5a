package com.cyvotia.authentication.communication.responses;

import com.google.gson.annotations.SerializedName;

/**
 * POJO that is used as a response object for partner ticket response
 */
public class GetPartnerTicketResponse {

    /**
     * Null when the response has no "partnerTicket" key.
     */
    @SerializedName("partnerTicket")
    private String mPartnerTicket;

    public String getPartnerTicket() {
        return mPartnerTicket;
    }
}
