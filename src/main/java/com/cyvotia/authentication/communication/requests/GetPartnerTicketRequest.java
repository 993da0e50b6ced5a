package com.cyvotia.authentication.communication.requests;

import com.google.gson.annotations.SerializedName;

/**
 * POJO that is used as a request object
 */
public class GetPartnerTicketRequest {

    /**
     * The only field sent when asking for a partner ticket.
     */
    @SerializedName("applicationId")
    private String mApplicationId;

    public GetPartnerTicketRequest(String applicationId) {
        mApplicationId = applicationId;
    }
}
