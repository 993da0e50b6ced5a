/*
 * Holds the refer-a-friend state for the fragments and drives two kinds of requests. fetchRafData
 * is a single call whose listener updates LiveData with setValue. The coupon and claim requests
 * are polling workers whose callbacks use postValue, so those callbacks may arrive off the main
 * thread. At most one worker is tracked, in mRunningWorker: startWorker stops the previous one,
 * finished and failed clear it, and onPause stops it and sets mInterrupted so that onResume
 * refetches the lost update.
 */
package com.cyvotia.raf.ui.fragments;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.LifecycleOwner;

import com.cyvotia.core.network.interfaces.RequestListener;
import com.cyvotia.raf.interfaces.RafAPI;
import com.cyvotia.raf.managers.BaseRafPollingWorker;
import com.cyvotia.raf.managers.ClaimCreditWorker;
import com.cyvotia.raf.managers.GenerateShareCouponWorker;
import com.cyvotia.raf.managers.RafManager;
import com.cyvotia.raf.managers.StoppableWorker;
import com.cyvotia.raf.model.RafData;
import com.cyvotia.raf.model.enums.RafRequestError;
import com.cyvotia.raf.ui.CreditItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * State of the refer-a-friend screens: the user's data, whether a request runs, share requests and
 * errors. Coupon generation and credit claims run as polled server jobs; leaving the screen stops
 * the polling, and coming back fetches the data again.
 */
public class RafViewModel extends AndroidViewModel {

    /**
     * Screen-level errors; map chooses among them per request, and Unauthorized is shared by all
     * requests.
     */
    public enum ErrorType {
        Unauthorized,
        RafDataConnectivityError,
        RafDataGeneralError,
        GenerateCouponNetworkError,
        GenerateCouponGeneralError,
        ClaimCreditNetworkError,
        ClaimCreditRefreshRequiredError,
        ClaimCreditGeneralError
    }

    private final MutableLiveData<RafData> mRafData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> mIsLoading = new MutableLiveData<>(false);
    private final SingleLiveEvent<String> mShareRequested = new SingleLiveEvent<>();
    private final SingleLiveEvent<ErrorType> mErrors = new SingleLiveEvent<>();
    private RafAPI mRafApi;
    private StoppableWorker mRunningWorker;
    /**
     * Set only by onPause when it stops a running worker; onResume consumes it to refetch once.
     */
    private boolean mInterrupted;

    public RafViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Created on first use and reused, so every request from this ViewModel goes through one
     * RafAPI.
     */
    private RafAPI api() {
        if (mRafApi == null) {
            mRafApi = RafManager.create(getApplication());
        }
        return mRafApi;
    }

    public LiveData<RafData> getRafDataLiveData() {
        return mRafData;
    }

    public LiveData<Boolean> getIsLoading() {
        return mIsLoading;
    }

    public LiveData<String> getShareRequestedLiveEvent() {
        return mShareRequested;
    }

    public LiveData<ErrorType> getErrorsLiveData() {
        return mErrors;
    }

    public void fetchRafData() {
        // setValue throws off the main thread, so fetchRafData and its listener callbacks must run
        // there.
        mIsLoading.setValue(true);
        api().getRafData(new RequestListener<RafData, RafRequestError>() {
            @Override
            public void success(RafData rafData) {
                mIsLoading.setValue(false);
                mRafData.setValue(rafData);
            }

            @Override
            public void error(RafRequestError error) {
                mIsLoading.setValue(false);
                // A fetch has no refresh-specific error, so RefreshRequired maps to the general
                // one, as do null and unknown errors.
                mErrors.setValue(map(error, ErrorType.RafDataConnectivityError, ErrorType.RafDataGeneralError, ErrorType.RafDataGeneralError));
            }
        });
    }

    /**
     * Asks the server for a referral coupon; once it is ready, the program's share text (which
     * carries it) is posted for sharing.
     */
    public void generateShareCoupon() {
        startWorker(new GenerateShareCouponWorker(api(), new BaseRafPollingWorker.Callback<RafRequestError>() {
            @Override
            public void onDone(RafData rafData) {
                finished(rafData);
                // The share text is posted only when the job returned data with a referral
                // program; otherwise only the data and the loading state update.
                if (rafData != null && rafData.getRafProgram() != null) {
                    mShareRequested.postValue(rafData.getRafProgram().getShareText());
                }
            }

            @Override
            public void onError(RafRequestError error) {
                failed(map(error, ErrorType.GenerateCouponNetworkError, ErrorType.GenerateCouponGeneralError, ErrorType.GenerateCouponGeneralError));
            }
        }));
    }

    /**
     * Claims the selected credits as one discount code; the updated data shows the code.
     */
    public void claimCredit(List<CreditItem> credits) {
        List<String> rewardIds = new ArrayList<>();
        for (CreditItem credit : credits) {
            // Credits without an id are skipped; an empty selection still starts a claim job with
            // an empty list.
            if (credit.getRewardId() != null) {
                rewardIds.add(credit.getRewardId());
            }
        }
        startWorker(new ClaimCreditWorker(api(), rewardIds, new BaseRafPollingWorker.Callback<RafRequestError>() {
            @Override
            public void onDone(RafData rafData) {
                finished(rafData);
            }

            @Override
            public void onError(RafRequestError error) {
                failed(map(error, ErrorType.ClaimCreditNetworkError, ErrorType.ClaimCreditRefreshRequiredError, ErrorType.ClaimCreditGeneralError));
            }
        }));
    }

    public void onResume() {
        // Refetches only after onPause cut off a worker; a plain resume does nothing.
        if (mInterrupted) {
            mInterrupted = false;
            fetchRafData();
        }
    }

    public void onPause() {
        // An active job is abandoned rather than resumed later; its outcome is recovered by the
        // fetch in onResume.
        if (mRunningWorker != null) {
            mRunningWorker.stopExecution();
            mRunningWorker = null;
            mInterrupted = true;
            mIsLoading.setValue(false);
        }
    }

    @Override
    protected void onCleared() {
        // Stops polling without flagging an interruption, since a cleared ViewModel is never
        // resumed.
        if (mRunningWorker != null) {
            mRunningWorker.stopExecution();
            mRunningWorker = null;
        }
    }

    private void startWorker(BaseRafPollingWorker<RafRequestError> worker) {
        // The previous worker is stopped before it is replaced, so only the newest one is tracked
        // and can be stopped later.
        if (mRunningWorker != null) {
            mRunningWorker.stopExecution();
        }
        mIsLoading.setValue(true);
        // Keeps what startExecution returns, not the worker itself, as the handle that onPause and
        // onCleared stop.
        mRunningWorker = worker.startExecution();
    }

    private void finished(RafData rafData) {
        mRunningWorker = null;
        // Uses postValue because worker callbacks may come from a background thread; null data
        // leaves the current data in place.
        mIsLoading.postValue(false);
        if (rafData != null) {
            mRafData.postValue(rafData);
        }
    }

    private void failed(ErrorType errorType) {
        mRunningWorker = null;
        mIsLoading.postValue(false);
        mErrors.postValue(errorType);
    }

    /**
     * Maps per request. For a claim, ConnectivityError gives ClaimCreditNetworkError,
     * RefreshRequired gives ClaimCreditRefreshRequiredError, and GeneralError or null gives
     * ClaimCreditGeneralError.
     */
    private static ErrorType map(RafRequestError error, ErrorType connectivity, ErrorType refresh, ErrorType general) {
        if (error == null) {
            return general;
        }
        switch (error) {
            case RequiresRelogin:
                return ErrorType.Unauthorized;
            case ConnectivityError:
                return connectivity;
            case RefreshRequired:
                return refresh;
            default:
                return general;
        }
    }

    /**
     * LiveData whose value reaches observers once, so a share sheet or an error dialog does not
     * come back when the screen is rebuilt.
     */
    static class SingleLiveEvent<T> extends MutableLiveData<T> {
        /**
         * True between a set and the first observer call that consumes it.
         */
        private final AtomicBoolean mPending = new AtomicBoolean(false);

        @Override
        public void observe(@NonNull LifecycleOwner owner, @NonNull final Observer<? super T> observer) {
            // Each observer is wrapped. compareAndSet lets only the first notification after a set
            // through, so when LiveData replays the old value to a newly attached observer, that
            // replay is skipped.
            super.observe(owner, value -> {
                if (mPending.compareAndSet(true, false)) {
                    observer.onChanged(value);
                }
            });
        }

        @Override
        public void setValue(T value) {
            // postValue ends in setValue on the main thread, so posted values are marked pending
            // here too.
            mPending.set(true);
            super.setValue(value);
        }
    }
}
