/*
 * Polling worker for share-coupon generation. It differs from ClaimCreditWorker only in the
 * request that starts the job.
 */
package com.cyvotia.raf.managers;

import com.cyvotia.core.network.interfaces.RequestListener;
import com.cyvotia.raf.interfaces.RafAPI;
import com.cyvotia.raf.model.RafJob;
import com.cyvotia.raf.model.enums.GetJobStatusError;
import com.cyvotia.raf.model.enums.RafRequestError;

/**
 * Asks the server for a referral coupon to share and polls until the refer-a-friend data carries
 * it (in the program's share text).
 */
public class GenerateShareCouponWorker extends BaseRafPollingWorker<RafRequestError> {

    public GenerateShareCouponWorker(RafAPI api, Callback<RafRequestError> callback) {
        super(api, callback);
    }

    @Override
    protected void createJob(RequestListener<RafJob, RafRequestError> listener) {
        // Takes no input: the request is made as the logged-in user.
        mRafAPI.generateShareCoupon(listener);
    }

    @Override
    protected RafRequestError getGeneralError(String errorMessage) {
        return RafRequestError.GeneralError.setDebugMessage(errorMessage);
    }

    @Override
    protected RafRequestError mapPollingError(GetJobStatusError type) {
        // Reuses ClaimCreditWorker's mapping, so both workers report polling failures the same
        // way.
        return ClaimCreditWorker.fromPollingError(type);
    }

    /**
     * Left empty: no extra work on failure or success.
     */
    @Override
    protected void doOnFail() {
    }

    @Override
    protected void doOnSuccess() {
    }
}
