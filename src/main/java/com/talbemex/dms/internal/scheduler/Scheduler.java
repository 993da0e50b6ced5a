/*
 * Runs one background thread that, each cycle, asks every registered PerformanceTracker to update
 * its skip rate, merges their records into one total, keeps that total in a short history and
 * publishes the last second of it to listeners. The thread starts when the first reader registers
 * and is stopped and joined when the last one unregisters. When few reads happen it sleeps
 * progressively longer, and a completed read interrupts the long sleep through nudge. mReaderLock
 * guards the reader list and per-reader data strings; mListenerLock guards the listener list.
 */
package com.talbemex.dms.internal.scheduler;

import android.util.Log;

import com.talbemex.dms.internal.utility.LoggingSet;
import com.talbemex.dms.readers.BaseReader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Scheduler {
    private static final String TAG = Scheduler.class.getSimpleName();
    /**
     * Sleep lengths in milliseconds for each back-off stage: one second, one minute and one hour.
     * Stage 0 is also the window every tracker summarizes.
     */
    private static final long[] Cycle_Length = {1000, 60000, 1000 * 60 * 60};

    private static final int Read_Threshold = 2;
    private static final int Cycles_Required_For_Change = 5;
    /**
     * Highest valid index into Cycle_Length, 2 here.
     */
    private static final int Scheduler_Stages = (Cycle_Length.length - 1);

    private static final boolean Always_Log_Scheduler_Data = false;

    public interface PerformanceDataListener {
        void publishPerformanceData(ElapsedRecord data);
    }

    public enum ReaderPriority {
        Realtime,
        High,
        Medium,
        Low,
        NonScheduled
    }

    public enum ReaderType {
        Audio,
        Talbemex,
        Barcode
    }

    private final List<PerformanceTracker> mReaders = new ArrayList<>();
    private final ElapsedRecordList mHistory = new ElapsedRecordList();

    private boolean mLogSchedulerData;
    private LoggingSet mLogger;
    private int mCycleCount;
    private boolean mHeaderDisplayed;

    private Thread mThread;
    private final List<PerformanceDataListener> mListeners = new ArrayList<>();

    private static Scheduler mInstance = null;

    private final Object mReaderLock = new Object();
    private final Object mListenerLock = new Object();
    private boolean mShutdown;
    private int mSleepTimeIndex;
    private int mBelowThresholdCycles;

    private final Map<String, String> mPerfData = new HashMap<>();

    private final Runnable mRunnable = () -> {
        ElapsedRecord aRecord = new ElapsedRecord();

        // Sleeps one cycle before the first pass so that pass covers a full cycle of entries.
        sleepThread(Cycle_Length[0]);
        while (!mShutdown) {
            mCycleCount++;

            if (mLogSchedulerData) {
                if (!mHeaderDisplayed && (mCycleCount > 1)) {
                    String headers = mLogger.listNames();
                    Log.v(TAG, "Sched: " + headers);
                    mHeaderDisplayed = true;
                }
            }

            synchronized (mReaderLock) {
                aRecord.clear();
                mPerfData.clear();

                for (PerformanceTracker aTracker : mReaders) {
                    ElapsedRecord temp = aTracker.updatePerformanceData(Cycle_Length[0]);

                    if (aTracker.mType == ReaderType.Audio) {
                        // audio is not counted against the expected time
                        temp.mExpectedTime = 0;
                    }

                    // Passing true keeps the aggregate's elapsed time equal to the last tracker's
                    // window instead of summing the windows, while counts and times are summed
                    // across readers.
                    aRecord.add(temp, true);

                    String name = aTracker.getName();
                    // Each cycle replaces the per-reader rows that getPerfData hands out.
                    mPerfData.put(name, temp.mDataString);
                }
                mHistory.addEntry(aRecord);
            }

            // Sums the history for the last second and trims history entries older than five
            // seconds.
            ElapsedRecord latest = mHistory.getElapsedForSegment(Cycle_Length[0], true);

            // Update all listeners
            synchronized (mListenerLock) {
                for (PerformanceDataListener aListener : mListeners) {
                    aListener.publishPerformanceData(latest);
                }
            }

            if (mLogSchedulerData) {
                String values = mLogger.listValues();
                Log.v(TAG, "Sched: " + values);
            }

            // Back-off: a cycle with fewer than two reads counts toward a change, and any busier
            // cycle resets the count. On the sixth such cycle in a row the sleep stage advances,
            // e.g. from 1 s to 60 s, and after six more it reaches one hour, where it stays.
            if (latest.mReadOperations < Read_Threshold) {
                mBelowThresholdCycles++;
            } else {
                mBelowThresholdCycles = 0;
            }

            if (mBelowThresholdCycles > Cycles_Required_For_Change) {
                mBelowThresholdCycles = 0;
                mSleepTimeIndex++;
                if (mSleepTimeIndex > Scheduler_Stages) {
                    mSleepTimeIndex = Scheduler_Stages;
                }
            }

            // An interrupt, from nudge or stopThread, cuts the sleep short and resets to
            // one-second cycles.
            boolean wasInterrupted = !sleepThread(Cycle_Length[mSleepTimeIndex]);
            if (wasInterrupted) {
                mSleepTimeIndex = 0;
                mBelowThresholdCycles = 0;
            }
        }
    };

    private Scheduler() {
        mShutdown = false;
        mSleepTimeIndex = 0;
        mBelowThresholdCycles = 0;

        initializeLogging();
    }

    /**
     * Lazily created singleton; PerformanceTracker's constructor calls this to reach the
     * scheduler.
     */
    public static Scheduler getInstance() {
        if (mInstance == null) {
            mInstance = new Scheduler();
        }
        return mInstance;
    }

    private void initializeLogging() {
        mLogger = new LoggingSet();
        mCycleCount = 0;
        mHeaderDisplayed = false;
        mLogSchedulerData = Always_Log_Scheduler_Data;
    }

    public PerformanceTracker registerReader(String name, ReaderType type,
                                             BaseReader.PerformanceStrategy strategy, ReaderPriority priority) {
        PerformanceTracker aRegistered = new PerformanceTracker(name, type, strategy, priority, mLogger);

        boolean shouldStartThread = false;
        synchronized (mReaderLock) {
            // Decided under the lock so only the registration that finds the list empty starts the
            // thread.
            shouldStartThread = (mReaders.size() == 0);
            mReaders.add(aRegistered);
        }

        if (shouldStartThread) {
            startThread();
        }

        return aRegistered;
    }

    public void unregisterReader(PerformanceTracker aTracker) {
        boolean shouldStopThread = false;

        synchronized (mReaderLock) {
            mReaders.remove(aTracker);
            // Only the removal that empties the list stops the thread.
            shouldStopThread = (mReaders.size() == 0);
        }

        if (shouldStopThread) {
            stopThread();
        }
    }

    public void addPerformanceListener(PerformanceDataListener aListener) {
        synchronized (mListenerLock) {
            mListeners.add(aListener);
        }
    }

    public void removePerformanceListener(PerformanceDataListener aListener) {
        synchronized (mListenerLock) {
            mListeners.remove(aListener);
        }
    }

    public PerformanceTracker getPerformanceTracker(ReaderType aType) {
        PerformanceTracker aTracker = null;
        synchronized (mReaderLock) {
            for (PerformanceTracker aCur : mReaders) {
                if (aCur.mType == aType) {
                    aTracker = aCur;
                    break;
                }
            }
        }
        return aTracker;
    }

    public void setLogSchedulerData(boolean logData) {
        mLogSchedulerData = logData;
    }

    public Map<String, String> getPerfData() {
        synchronized (mReaderLock) {
            Map<String, String> aReturned = null;
            // Returns a copy and clears the rows so each cycle's data is handed out once; returns
            // null when nothing has been collected since the last call.
            if (mPerfData.size() != 0) {
                aReturned = new HashMap<>(mPerfData);
                mPerfData.clear();
            }
            return aReturned;
        }
    }

    void nudge() {
        // Only a thread in a longer back-off sleep is interrupted; at stage 0 the one-second cycle
        // runs soon anyway.
        if (mSleepTimeIndex != 0) {
            mThread.interrupt();
        }
    }

    private void startThread() {
        // allow the thread to run again after a previous shutdown
        mShutdown = false;
        mThread = new Thread(mRunnable);
        mThread.start();
    }

    private void stopThread() {
        // Setting mShutdown before the interrupt lets the loop exit whether the thread is sleeping
        // or mid-cycle. join waits for the final pass, then logging state is reset with a fresh
        // LoggingSet.
        mShutdown = true;
        mThread.interrupt();

        try {
            mThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        mThread = null;
        initializeLogging();
    }

    // Returns true if the full sleep time elapsed, false if interrupted
    private boolean sleepThread(long desired) {
        boolean sleptFully = false;

        try {
            Thread.sleep(desired);
            sleptFully = true;
        } catch (InterruptedException e) {
            // can ignore
        }

        return sleptFully;
    }
}
