/*
 * Polling worker for credit claims. createJob starts the claim with the stored reward ids. The
 * remaining hooks turn error messages and job-status errors into RafRequestError values.
 */
package com.cyvotia.raf.managers;

import com.cyvotia.core.network.interfaces.RequestListener;
import com.cyvotia.raf.interfaces.RafAPI;
import com.cyvotia.raf.model.RafJob;
import com.cyvotia.raf.model.enums.GetJobStatusError;
import com.cyvotia.raf.model.enums.RafRequestError;

import java.util.ArrayList;
import java.util.List;

/**
 * Claims the given credits and polls until the server has turned them into a discount code.
 */
public class ClaimCreditWorker extends BaseRafPollingWorker<RafRequestError> {

    private final List<String> mRewardIds;

    public ClaimCreditWorker(RafAPI api, List<String> rewardIds, Callback<RafRequestError> callback) {
        super(api, callback);
        // Copied so that later changes to the caller's list do not change what is claimed. A null
        // list throws here.
        mRewardIds = new ArrayList<>(rewardIds);
    }

    @Override
    protected void createJob(RequestListener<RafJob, RafRequestError> listener) {
        mRafAPI.claimCredits(mRewardIds, listener);
    }

    @Override
    protected RafRequestError getGeneralError(String errorMessage) {
        return RafRequestError.GeneralError.setDebugMessage(errorMessage);
    }

    @Override
    protected RafRequestError mapPollingError(GetJobStatusError type) {
        return fromPollingError(type);
    }

    /**
     * Package-visible and static so GenerateShareCouponWorker uses the same mapping. JobNotFound
     * becomes RefreshRequired. Any other unlisted value, such as GeneralError, becomes
     * GeneralError carrying the polling error's debug message.
     */
    static RafRequestError fromPollingError(GetJobStatusError type) {
        switch (type) {
            case RequiresRelogin:
                return RafRequestError.RequiresRelogin;
            case ConnectivityError:
                return RafRequestError.ConnectivityError;
            case JobNotFound:
                return RafRequestError.RefreshRequired;
            default:
                return RafRequestError.GeneralError.setDebugMessage(type.getDebugMessage());
        }
    }

    /**
     * Left empty: this worker adds no work of its own on failure or success.
     */
    @Override
    protected void doOnFail() {
    }

    @Override
    protected void doOnSuccess() {
    }
}
