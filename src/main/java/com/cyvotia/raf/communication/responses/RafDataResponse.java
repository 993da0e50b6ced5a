/*
 * Top-level body of the refer-a-friend data call. It also appears nested in a job-status response.
 * Gson maps each key into the nested response classes shown alongside.
 */
package com.cyvotia.raf.communication.responses;

import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * The user's refer-a-friend data.
 */
public class RafDataResponse {

    @SerializedName("programMetadata")
    private ProgramMetadataResponse mProgramMetadata;

    @SerializedName("altruisticProgramMetadata")
    private AltruisticProgramMetadataResponse mAltruisticProgramMetadata;

    @SerializedName("generalMetadata")
    private GeneralMetadataResponse mGeneralMetadata;

    /**
     * Each list is null, not empty, when its key is absent from the JSON.
     */
    @SerializedName("rewards")
    private List<RewardResponse> mRewards;

    @SerializedName("rewardCoupons")
    private List<RewardCouponResponse> mRewardCoupons;

    /**
     * Jobs still running on the server. They have the same shape as the responses to coupon
     * generation and credit claims.
     */
    @SerializedName("pendingJobs")
    private List<RafJobResponse> mPendingJobs;

    public ProgramMetadataResponse getProgramMetadata() {
        return mProgramMetadata;
    }

    public AltruisticProgramMetadataResponse getAltruisticProgramMetadata() {
        return mAltruisticProgramMetadata;
    }

    public GeneralMetadataResponse getGeneralMetadata() {
        return mGeneralMetadata;
    }

    public List<RewardResponse> getRewards() {
        return mRewards;
    }

    public List<RewardCouponResponse> getRewardCoupons() {
        return mRewardCoupons;
    }

    public List<RafJobResponse> getPendingJobs() {
        return mPendingJobs;
    }
}
