/*
 * Accumulates timing totals for one reporting interval (buffering, waiting and reading time,
 * expected time, read and dropped-operation counts) along with a comma-separated data string, and
 * derives ratios from them. TimeEntryList and ElapsedRecordList fill instances per time window.
 * PerformanceTracker uses fractionOfExpected to adjust skipping, and Scheduler merges per-reader
 * records with add before publishing them.
 */
package com.talbemex.dms.internal.scheduler;

public class ElapsedRecord {
    long mExpectedTime;
    long mElapsedTime;
    long mTimeBuffering;
    long mTimeWaiting;
    long mTimeReading;
    int mReadOperations;
    int mDroppedOps_Schedule;
    int mDroppedOps_Perf;
    String mDataString;

    /**
     * When newInterval is true the elapsed time is replaced rather than summed, so records from
     * several readers covering the same wall-clock window keep one window length; every other
     * counter is summed and the data strings are joined with ", ".
     */
    public ElapsedRecord add(ElapsedRecord aTime, boolean newInterval) {
        if (newInterval) {
            this.mElapsedTime = aTime.mElapsedTime;
        } else {
            this.mElapsedTime += aTime.mElapsedTime;
        }
        this.mExpectedTime += aTime.mExpectedTime;
        this.mTimeBuffering += aTime.mTimeBuffering;
        this.mTimeWaiting += aTime.mTimeWaiting;
        this.mTimeReading += aTime.mTimeReading;
        this.mReadOperations += aTime.mReadOperations;
        this.mDroppedOps_Schedule += aTime.mDroppedOps_Schedule;
        this.mDroppedOps_Perf += aTime.mDroppedOps_Perf;
        this.mDataString += ", " + aTime.mDataString;
        return this;
    }

    public long activeTime() {
        return this.mTimeBuffering + this.mTimeReading;
    }

    public long idleTime() {
        // Waiting time is not counted as active, so it falls into idle time.
        return (this.mElapsedTime - (this.mTimeBuffering + this.mTimeReading));
    }

    public long averageReadTime() {
        if (mReadOperations == 0) {
            return 0;
        }

        // Integer division, so 100 ms over 3 reads gives 33.
        return mTimeReading / mReadOperations;
    }

    public float utilization() {
        return (float) activeTime() / mElapsedTime;
    }

    public void clear() {
        mElapsedTime = 0;
        mExpectedTime = 0;
        mTimeBuffering = 0;
        mTimeWaiting = 0;
        mTimeReading = 0;
        mReadOperations = 0;
        mDroppedOps_Schedule = 0;
        mDroppedOps_Perf = 0;
        mDataString = null;
    }

    float fractionOfExpected() {
        if (mExpectedTime != 0) {
            return (float) mTimeReading / mExpectedTime;
        }
        return 0.0f;
    }

    public int totalOperations() {
        return mReadOperations + mDroppedOps_Schedule + mDroppedOps_Perf;
    }

    public float fractionDropped() {
        int totalDropped = mDroppedOps_Schedule + mDroppedOps_Perf;
        int total = mReadOperations + totalDropped;
        if (total == 0) {
            return 0.0f;
        }
        return (float) totalDropped / total;
    }

    public float averageOverTime(long elapsedSeconds, float fractionDropped) {
        return (elapsedSeconds / fractionDropped);
    }
}
