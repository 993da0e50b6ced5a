/*
 * Holds one measured operation or dropped frame, stamped at completion so the entry lists can
 * window it by end time.
 */
package com.talbemex.dms.internal.scheduler;

public class TimeEntry {
    public enum TimeEntryType {
        Buffering,
        Waiting,
        Reading,
        Dropped_Scheduler,
        Dropped_Perf,
    }

    long mTimestamp;
    long mElapsedMs;
    final long mExpectedDurationMs;
    final TimeEntryType mType;

    /**
     * For a started operation, mElapsedMs temporarily holds the start time and mTimestamp stays 0
     * until completeTimeOp turns them into a duration and an end time.
     */
    TimeEntry(long expectedDurationMs, TimeEntryType aType) {
        mElapsedMs = System.currentTimeMillis();
        mExpectedDurationMs = expectedDurationMs;
        mType = aType;
    }

    TimeEntry(long elapsedMs, long expectedDurationMs, TimeEntryType aType) {
        mTimestamp = System.currentTimeMillis();
        mElapsedMs = elapsedMs;
        mExpectedDurationMs = expectedDurationMs;
        mType = aType;
    }

    void completeTimeOp() {
        mTimestamp = System.currentTimeMillis();
        mElapsedMs = mTimestamp - mElapsedMs;
    }

    long getElapsedMs() {
        return mElapsedMs;
    }

}
