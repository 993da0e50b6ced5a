/*
 * Immutable snapshot of one server job as RafJobResponseMapper builds it from a response; a job is
 * usable only when isValid holds.
 */
package com.cyvotia.raf.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * A server-side refer-a-friend job (a coupon to share, a credit claim) and its state; while it is
 * in progress the server says after how many seconds to ask again.
 */
public class RafJob implements Serializable {

    public enum JobStatus {
        InProgress, Success, Failure
    }

    private final String mJobId;
    private final JobStatus mJobStatus;
    private final int mRetryAfter;

    public RafJob(String jobId, JobStatus jobStatus, int retryAfter) {
        mJobId = jobId;
        mJobStatus = jobStatus;
        mRetryAfter = retryAfter;
    }

    public String getJobId() {
        return mJobId;
    }

    public JobStatus getJobStatus() {
        return mJobStatus;
    }

    /**
     * @return seconds to wait before polling again; 0 if the server gave none
     */
    public int getRetryAfter() {
        return mRetryAfter;
    }

    /**
     * Needs a non-empty id and a known status. The mapper leaves the status null for an
     * unrecognised string and for a null response, so both cases end up invalid here.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(mJobId) && mJobStatus != null;
    }
}
