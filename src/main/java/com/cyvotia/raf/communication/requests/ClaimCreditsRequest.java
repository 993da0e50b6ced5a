/*
 * Request body for the claim-credits call, which Gson serializes as an object with a single
 * rewardIds array.
 */
package com.cyvotia.raf.communication.requests;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The credits (reward ids) to turn into one discount code.
 */
public class ClaimCreditsRequest {

    @SerializedName("rewardIds")
    private final List<String> mRewardIds;

    public ClaimCreditsRequest(List<String> rewardIds) {
        // The caller's list is stored by reference, not copied.
        mRewardIds = rewardIds;
    }
}
