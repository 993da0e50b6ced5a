/*
 * Read-only model of one server-side refer-a-friend job. Gson parses it both on its own and inside
 * other responses.
 */
package com.cyvotia.raf.communication.responses;

import com.google.gson.annotations.SerializedName;

/**
 * A server-side job (coupon generation, credit claim) and its state.
 */
public class RafJobResponse {

    @SerializedName("jobId")
    private String mJobId;

    @SerializedName("status")
    private String mStatus;

    /**
     * A primitive int, so it is 0 when retryAfter is absent.
     */
    @SerializedName("retryAfter")
    private int mRetryAfter;

    public String getJobId() {
        return mJobId;
    }

    public String getStatus() {
        return mStatus;
    }

    public int getRetryAfter() {
        return mRetryAfter;
    }
}
