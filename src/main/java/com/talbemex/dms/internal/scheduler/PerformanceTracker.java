/*
 * Measures one reader's operations and throttles how often it reads. Callers wrap each operation
 * in startOperation and endOperation, or report skipped frames with signalFrameDropped, and the
 * resulting TimeEntries collect in a TimeEntryList. Once per cycle the scheduler thread calls
 * updatePerformanceData, which summarizes the recent window, writes values to the shared
 * LoggingSet and moves the skip rate one step toward keeping reading time within the priority's
 * utilization limit. For scheduled readers, shouldExecuteRead applies that skip rate to each
 * incoming frame.
 */
package com.talbemex.dms.internal.scheduler;

import com.talbemex.dms.internal.utility.LoggingSet;
import com.talbemex.dms.readers.BaseReader;

import java.util.Locale;

public class PerformanceTracker {
    private static final String TAG = PerformanceTracker.class.getSimpleName();

    private static final String Entry_Read = " Read";
    private static final String Entry_Dropped_Sched = " Dropped - scheduler";
    private static final String Entry_Dropped_Perf = " Dropped - perf";
    private static final String Entry_PerfRate = " Perf Rate";
    private static final String Entry_PerfTarget = " Perf Target";
    private static final String Entry_SkipRate = " Skip Rate";

    private static final boolean Log_Performance_Data = false;

    /**
     * Indexed by ReaderPriority ordinal, so rows must stay in enum order; the constructor checks
     * that the counts match. Realtime and NonScheduled have min and max skip 0, so their skip rate
     * never moves.
     */
    private static final PerformanceParameters[] mParameters = new PerformanceParameters[]{
        //             min     max         
        // priority    skip    skip   maxUtil  
        new PerformanceParameters(0, 0, 1.2f),
        new PerformanceParameters(1, 4, .8f),
        new PerformanceParameters(2, 6, .75f),
        new PerformanceParameters(3, 8, .4f),
        new PerformanceParameters(0, 0, .0f)        // Non-Scheduled
    };

    private static class PerformanceParameters {
        final int mMinSkipLevel;
        final int mMaxSkipLevel;
        final float mMaxUtilizationLevel;

        PerformanceParameters(int minSkipLevel, int maxSkipLevel, float maxUtilizationLevel) {
            mMinSkipLevel = minSkipLevel;
            mMaxSkipLevel = maxSkipLevel;
            mMaxUtilizationLevel = maxUtilizationLevel;
        }
    }

    private final TimeEntryList mEntries = new TimeEntryList();

    private BaseReader.PerformanceStrategy mStrategy;
    private LoggingSet mLogger;

    private int mLogId_Read;
    private int mLogId_Drop_Sched;
    private int mLogId_Drop_Perf;
    private int mLogId_Perf;
    private int mLogId_Target;
    private int mLogId_Skip;

    private int mFrameNumber;
    private int mLastFrameProcessed;
    /**
     * Number of frames skipped between executed reads; it starts at the priority's minimum and
     * only steps within its min and max levels.
     */
    private int mCurrentSkipRate;

    private String mName;
    Scheduler.ReaderType mType;
    private Scheduler.ReaderPriority mPriority;
    private int mPriorityOrdinal;
    private Scheduler mScheduler = null;

    PerformanceTracker(String aName, Scheduler.ReaderType aType, BaseReader.PerformanceStrategy strategy,
                       Scheduler.ReaderPriority aPriority, LoggingSet aLogger) {
        if (Scheduler.ReaderPriority.values().length != mParameters.length) {
            throw new AssertionError("Mismatched array");
        }
        mName = aName;
        mType = aType;
        mStrategy = strategy;

        mPriority = aPriority;
        mPriorityOrdinal = mPriority.ordinal();
        mCurrentSkipRate = mParameters[mPriorityOrdinal].mMinSkipLevel;

        mLogger = aLogger;
        mLogId_Read = mLogger.addLogger(mName + Entry_Read);
        mLogId_Drop_Sched = mLogger.addLogger(mName + Entry_Dropped_Sched);
        mLogId_Drop_Perf = mLogger.addLogger(mName + Entry_Dropped_Perf);
        mLogId_Perf = mLogger.addLogger(mName + Entry_PerfRate);
        mLogId_Target = mLogger.addLogger(mName + Entry_PerfTarget);
        mLogId_Skip = mLogger.addLogger(mName + Entry_SkipRate);

        mScheduler = Scheduler.getInstance();
    }

    public ElapsedRecord getTimeData() {
        // Drains the entry list: the returned totals cover every stored entry, and those entries
        // are gone for the next updatePerformanceData.
        return mEntries.getElapsedRecordForAllEntries();
    }

    public void setPerformanceStrategy(BaseReader.PerformanceStrategy aStrategy) {
        mStrategy = aStrategy;
    }

    public BaseReader.PerformanceStrategy getPerformanceStrategy() {
        return mStrategy;
    }

    public String getName() {
        return mName;
    }

    public TimeEntry startOperation(TimeEntry.TimeEntryType aType, long expectedDurationMS) {
        return new TimeEntry(expectedDurationMS, aType);
    }

    public long endOperation(TimeEntry aTime) {
        // Converts the stored start time into a duration and stamps the completion time, which is
        // what the window filters use.
        aTime.completeTimeOp();

        mEntries.addEntry(aTime);

        // Wakes the scheduler if it has backed off to a longer sleep, so activity returns it to
        // one-second cycles.
        mScheduler.nudge();
        return aTime.getElapsedMs();
    }

    public void dropFrame(long expectedDur, boolean schedulerBased) {
        TimeEntry.TimeEntryType type = (schedulerBased) ? TimeEntry.TimeEntryType.Dropped_Scheduler : TimeEntry.TimeEntryType.Dropped_Perf;
        // Dropped frames carry no elapsed time but still add their expected duration to the
        // window's expected total.
        TimeEntry aTime = new TimeEntry(0, expectedDur, type);
        mEntries.addEntry(aTime);
    }

    public void signalFrameDropped(long expectedDurationMS, boolean schedulerBased) {
        dropFrame(expectedDurationMS, schedulerBased);
        // Counting the dropped frame widens the frame gap that shouldExecuteRead compares with the
        // skip rate.
        mFrameNumber++;
    }

    public boolean shouldExecuteRead() {
        if ((mStrategy == BaseReader.PerformanceStrategy.Streaming_Unmanaged) ||
                (mStrategy == BaseReader.PerformanceStrategy.File)) {
            return true;
        } else if (mPriority == Scheduler.ReaderPriority.NonScheduled) {
            return true;
        } else {
            // Runs when more than mCurrentSkipRate frames have passed since the last executed one:
            // with skip rate 2 and the last read at frame 10, frames 11 and 12 are skipped and
            // frame 13 runs, so one frame in three is read.
            boolean shouldExecute = ((mFrameNumber - mLastFrameProcessed) > mCurrentSkipRate) || (mCurrentSkipRate == 0);
            if (shouldExecute) {
                mLastFrameProcessed = mFrameNumber;
            }
            mFrameNumber++;
            return shouldExecute;
        }
    }

    ElapsedRecord updatePerformanceData(long timeSpan) {
        ElapsedRecord aRecord = mEntries.getElapsedForSegment(timeSpan);

        int maxSkipRate = mParameters[mPriorityOrdinal].mMaxSkipLevel;
        int minSkipRate = mParameters[mPriorityOrdinal].mMinSkipLevel;
        float maxUtilization = mParameters[mPriorityOrdinal].mMaxUtilizationLevel;

        // Audio readers leave the data string and logger values alone but still have their skip
        // rate adjusted below.
        if (mType != Scheduler.ReaderType.Audio) {
            if (aRecord.mReadOperations != 0) {
                aRecord.mDataString = String.format(Locale.US, "%s, %.2f, %d",
                        aRecord.mDataString, aRecord.fractionOfExpected(), mCurrentSkipRate);
            }

            mLogger.setValue(mLogId_Read, aRecord.mReadOperations);
            mLogger.setValue(mLogId_Drop_Sched, aRecord.mDroppedOps_Schedule);
            mLogger.setValue(mLogId_Drop_Perf, aRecord.mDroppedOps_Perf);
            mLogger.setValue(mLogId_Perf, aRecord.fractionOfExpected());
            mLogger.setValue(mLogId_Target, maxUtilization);
            mLogger.setValue(mLogId_Skip, mCurrentSkipRate);
        }

        // fractionOfExpected is reading time over expected time; for a Medium reader with 900 ms
        // read against 1000 ms expected, 0.9 exceeds 0.75 and the skip rate rises one step, e.g.
        // from 2 to 3. With no expected time the fraction is 0, so the rate falls toward the
        // minimum.
        if (aRecord.fractionOfExpected() > maxUtilization) {
            if (mCurrentSkipRate < maxSkipRate) {
                // We're taking too long. Need to skip more often.
                mCurrentSkipRate++;
            }
        } else {
            // Do we have extra time?
            if (mCurrentSkipRate > minSkipRate) {
                mCurrentSkipRate--;
            }
        }

        // Drops entries older than the window, since later cycles' windows start even later and
        // would never count them.
        mEntries.trim(timeSpan);
        return aRecord;
    }

    public int getCurrentSkipRate() {
        return mCurrentSkipRate;
    }
}
