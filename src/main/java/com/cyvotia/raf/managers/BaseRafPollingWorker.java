/*
 * Polls a RafAPI job-status call until the job reports Success or Failure, an error comes back, or
 * a 30-second timeout stops the polling, and then reports the result through a Callback.
 * startExecution runs once per worker. It first creates a job through the subclass's createJob
 * when no jobId was given, then calls poll. While the job stays InProgress, poll schedules itself
 * again on a single-thread retry executor. A second single-thread executor sleeps for the timeout
 * and then calls stopExecution, which clears mShouldContinuePolling and cancels any pending retry.
 * mCallback is set to null after its first use, so the caller receives at most one onDone or
 * onError.
 */
package com.cyvotia.raf.managers;

import android.text.TextUtils;

import com.cyvotia.core.network.interfaces.RequestListener;
import com.cyvotia.core.network.networkLayer.rest.ErrorType;
import com.cyvotia.raf.interfaces.RafAPI;
import com.cyvotia.raf.model.JobStatusAndRafData;
import com.cyvotia.raf.model.RafData;
import com.cyvotia.raf.model.RafJob;
import com.cyvotia.raf.model.enums.GetJobStatusError;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

import timber.log.Timber;

/**
 * An implementation for a worker that polls a RAF API method for status until a
 * timeout is reached or a final reply is returned
 *
 *
 * @param <E> the type of error returned via the callback for different errors
 */
public abstract class BaseRafPollingWorker<E extends ErrorType> implements StoppableWorker {

    /**
     * Timeout in seconds, converted to milliseconds for Thread.sleep: 30 * 1000 = 30000 ms,
     * counted from startExecution and including job creation.
     */
    private static final int POLLING_TIMEOUT_SECONDS = 30;

    /**
     * Set to null right after the first onDone or onError, so any later outcome reaches only the
     * doOnFail or doOnSuccess hooks.
     */
    private Callback<E> mCallback;
    private ExecutorService mRetryExecutor;
    private Future<?> mRetrySubmittedTask;
    private ExecutorService mTimeoutExecutor;
    private Future<String> mSubmittedTimeoutTask;
    /**
     * Cleared by stopExecution. Once it is false, the next InProgress reply ends in a "Timeout
     * reached" failure instead of another retry.
     */
    private boolean mShouldContinuePolling = true;
    private String mJobId;
    private int mExecutionCounter = 0;

    final RafAPI mRafAPI;
    /**
     * Makes startExecution a one-shot call and tells stopExecution whether the retry side was ever
     * set up.
     */
    private final AtomicBoolean mWasExecutionStarted = new AtomicBoolean(false);

    BaseRafPollingWorker(RafAPI api, Callback<E> callback) {
        this(api, null, callback);
    }

    /**
     * A null or empty jobId makes startExecution create a job before polling.
     */
    BaseRafPollingWorker(RafAPI api, String jobId, Callback<E> callback) {
        mRafAPI = api;
        mJobId = jobId;
        mCallback = callback;
        mRetryExecutor = Executors.newSingleThreadExecutor();
        mTimeoutExecutor = Executors.newSingleThreadExecutor();
    }

    public BaseRafPollingWorker<E> startExecution() {
        Timber.d("Worker started execution");
        // getAndSet checks and marks the flag in one atomic step, so a second call only logs an
        // error and returns the same worker.
        if (!mWasExecutionStarted.getAndSet(true)) {
            mSubmittedTimeoutTask = mTimeoutExecutor.submit(new Callable<String>() {
                @Override
                public String call() throws Exception {
                    // If the worker stops first, cancel(true) interrupts this sleep, and the task
                    // ends without reaching stopExecution.
                    Thread.sleep(POLLING_TIMEOUT_SECONDS * 1000);
                    Timber.w("Polling for job hit timeout of " + POLLING_TIMEOUT_SECONDS + " " +
                            "seconds");
                    // This only stops further retries. The caller is told about the timeout later,
                    // either when the next InProgress reply arrives or when the interrupted retry
                    // sleep calls notifyFail.
                    stopExecution();

                    return null;
                }
            });
            if (TextUtils.isEmpty(mJobId)) {
                Timber.d("Worker has no jobId - will create job first");
                createJob(new RequestListener<RafJob, E>() {
                    @Override
                    public void success(RafJob job) {
                        if (job != null) {
                            Timber.d("Raf job creation succeeded with status " + job.getJobStatus().name());
                            mJobId = job.getJobId();
                            // Success still goes through poll, because RafData is delivered only
                            // in getJobStatus's JobStatusAndRafData, not in the RafJob returned by
                            // createJob.
                            switch (job.getJobStatus()) {
                                case InProgress:
                                case Success:
                                    poll();
                                    break;
                                case Failure:
                                    notifyFail("Failed creating job");
                                    break;
                            }
                        } else {
                            notifyFail("No response for job creation");
                        }
                    }

                    @Override
                    public void error(E errorType) {
                        Timber.w("Raf job creation failed");
                        // A creation error is passed to the caller unchanged and does not run
                        // doOnFail.
                        if (mCallback != null) {
                            mCallback.onError(errorType);
                            mCallback = null;
                        }
                    }
                });
            } else {
                Timber.d("Worker has jobId - will start polling");
                poll();
            }
        } else {
            Timber.e("Illegal state - Polling execution already started");
        }

        return this;
    }

    @Override
    public void stopExecution() {
        Timber.i("Requested to stop executing pollingWorker");
        // Cancels the timeout first so it cannot fire after a final status has already been
        // handled.
        if (mSubmittedTimeoutTask != null) {
            mSubmittedTimeoutTask.cancel(true);
        }
        if (mTimeoutExecutor != null) {
            mTimeoutExecutor.shutdown();
        }
        if (mWasExecutionStarted.get()) {
            mShouldContinuePolling = false;
            if (mRetrySubmittedTask != null) {
                // Interrupting a retry that is sleeping makes that task call notifyFail("Timeout
                // reached").
                mRetrySubmittedTask.cancel(true);
            }
            if (mRetryExecutor != null) {
                mRetryExecutor.shutdown();
            }
        } else {
            Timber.w("Execution never started");
        }
    }

    /**
     * Each call issues one getJobStatus request. Its listener either finishes the worker or
     * schedules the next call.
     */
    private void poll() {
        Timber.d("Polling job status for jobId = " + mJobId);
        mRafAPI.getJobStatus(mJobId, new RequestListener<JobStatusAndRafData, GetJobStatusError>() {
            @Override
            public void success(JobStatusAndRafData jobStatusAndRafData) {
                if (jobStatusAndRafData.getRafJob() != null) {
                    Timber.d("Succeeded to poll job withId = " + jobStatusAndRafData.getRafJob()
                            .getJobId() + " status = " + jobStatusAndRafData.getRafJob()
                            .getJobStatus().name());
                    switch (jobStatusAndRafData.getRafJob().getJobStatus()) {
                        case InProgress:
                            if (mShouldContinuePolling) {
                                int retryAfterSeconds = jobStatusAndRafData.getRafJob()
                                        .getRetryAfter();
                                // A retryAfter of 0 becomes 1 second so polling never loops
                                // without a pause. For example, 0 sleeps 1000 ms and 5 sleeps 5000
                                // ms.
                                if (retryAfterSeconds == 0) {
                                    retryAfterSeconds = 1;
                                }
                                final int finalRetryAfterSeconds = retryAfterSeconds;
                                // The retry executor has one thread, so retries run strictly one
                                // after another.
                                mRetrySubmittedTask = mRetryExecutor.submit(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            Thread.sleep(finalRetryAfterSeconds * 1000);
                                            poll();
                                        } catch (InterruptedException e) {
                                            Timber.w("Polling task was interrupted");
                                            notifyFail("Timeout reached");
                                        }
                                    }
                                });
                            } else {
                                notifyFail("Timeout reached");
                            }
                            break;

                        case Success:
                            // Stopping before notifying cancels the timeout and the retry
                            // executor, so no timeout failure can follow this success.
                            stopExecution();
                            notifySuccess(jobStatusAndRafData);
                            break;

                        case Failure:
                            stopExecution();
                            notifyFail("Failed creating job");
                            break;
                    }
                }
            }

            @Override
            public void error(GetJobStatusError type) {
                // The subclass turns the polling error into E. doOnFail is not called on this
                // path.
                if (mCallback != null) {
                    mCallback.onError(mapPollingError(type));
                    mCallback = null;
                }
            }
        });
    }

    /**
     * Builds the subclass's error value for a failure message passed by notifyFail.
     */
    protected abstract E getGeneralError(String errorMessage);

    /**
     * Must report the created job, or an error, through the listener. A null job is treated as a
     * failure.
     */
    protected abstract void createJob(RequestListener<RafJob, E> listener);

    protected abstract E mapPollingError(GetJobStatusError type);

    protected abstract void doOnFail();

    protected abstract void doOnSuccess();

    /**
     * doOnSuccess runs before the callback and runs even when the callback has already been used.
     */
    private void notifySuccess(JobStatusAndRafData jobStatusAndRafData) {
        doOnSuccess();
        if (mCallback != null) {
            mCallback.onDone(jobStatusAndRafData.getRafData());
            mCallback = null;
        }
    }

    /**
     * doOnFail runs on every call, even after the callback has been consumed; only the onError
     * delivery is one-shot.
     */
    private void notifyFail(String error) {
        doOnFail();
        if (mCallback != null) {
            mCallback.onError(getGeneralError(error));
            mCallback = null;
        }
    }

    public interface Callback<E extends ErrorType> {
        void onDone(RafData rafData);

        void onError(E errorType);
    }
}
