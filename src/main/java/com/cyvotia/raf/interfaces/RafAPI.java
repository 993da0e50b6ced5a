/*
 * Contract that RafManager implements and the polling workers call. Every method is asynchronous
 * and reports through its listener.
 */
package com.cyvotia.raf.interfaces;

import com.cyvotia.core.network.interfaces.RequestListener;
import com.cyvotia.raf.model.JobStatusAndRafData;
import com.cyvotia.raf.model.RafData;
import com.cyvotia.raf.model.RafJob;
import com.cyvotia.raf.model.enums.GetJobStatusError;
import com.cyvotia.raf.model.enums.RafRequestError;

import java.util.List;

/**
 * The refer-a-friend requests. Generating a coupon and claiming credits start server-side jobs;
 * their outcome is polled with {@link #getJobStatus}.
 */
public interface RafAPI {

    void getRafData(RequestListener<RafData, RafRequestError> listener);

    void generateShareCoupon(RequestListener<RafJob, RafRequestError> listener);

    /**
     * Starts a claim job for the given reward ids and hands back the job rather than the result.
     */
    void claimCredits(List<String> rewardIds, RequestListener<RafJob, RafRequestError> listener);

    /**
     * Has its own error type. The workers convert it to RafRequestError through
     * ClaimCreditWorker.fromPollingError.
     */
    void getJobStatus(String jobId, RequestListener<JobStatusAndRafData, GetJobStatusError> listener);
}
