/*
 * Pairs a polled job with the data returned alongside it. Both are set once in the constructor and
 * never change, and neither getter checks for null.
 */
package com.cyvotia.raf.model;

/**
 * A polled job's state, and the user's refer-a-friend data as it is after the job (may be null
 * while the job runs).
 */
public class JobStatusAndRafData {

    private final RafJob mRafJob;
    private final RafData mRafData;

    public JobStatusAndRafData(RafJob rafJob, RafData rafData) {
        mRafJob = rafJob;
        mRafData = rafData;
    }

    public RafJob getRafJob() {
        return mRafJob;
    }

    public RafData getRafData() {
        return mRafData;
    }
}
