/*
 * Server answer to whether a thing may be associated, with the codes for any rejection.
 */
package com.cyvotia.thing.communication.responses;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CanAssociateResponse {

    /**
     * If "associationApproved" is missing from the response, this stays at the default false.
     */
    @SerializedName("associationApproved")
    private boolean mIsAssociationApproved;

    /**
     * Null when the response has no "rejectCodes" key.
     */
    @SerializedName("rejectCodes")
    private List<RejectReasonResponseModel> mRejectCodes;

    public boolean isAssociationApproved() {
        return mIsAssociationApproved;
    }

    public List<RejectReasonResponseModel> getRejectCodes() {
        return mRejectCodes;
    }

    public static class RejectReasonResponseModel {

        /**
         * These constants are the known values that getRejectCode may return.
         */
        public static final String THING_ALREADY_ASSOCIATED = "thingAlreadyAssociated";
        public static final String THING_NOT_ALLOWED = "thingNotAllowed";

        @SerializedName("rejectCode")
        private String mRejectCode;

        public String getRejectCode() {
            return mRejectCode;
        }
    }
}
