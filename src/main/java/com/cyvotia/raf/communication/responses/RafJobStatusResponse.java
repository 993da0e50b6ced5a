/*
 * Body of the job-status call.
 */
package com.cyvotia.raf.communication.responses;

import com.google.gson.annotations.SerializedName;

/**
 * A polled job, and the user's refer-a-friend data once the job is done.
 */
public class RafJobStatusResponse {

    @SerializedName("job")
    private RafJobResponse mJob;

    /**
     * May be absent, leaving it null; RafManager then passes null data to its listener.
     */
    @SerializedName("rafData")
    private RafDataResponse mRafData;

    public RafJobResponse getJob() {
        return mJob;
    }

    public RafDataResponse getRafData() {
        return mRafData;
    }
}
