/*
 * Stores a reader's TimeEntries in completion order and summarizes them. getElapsedForSegment
 * totals a recent window and builds a fixed-width comma-separated row of per-frame durations,
 * expected durations and totals for logging; trim then drops entries that fell out of the window.
 * getElapsedRecordForAllEntries totals everything and empties the list.
 */
package com.talbemex.dms.internal.scheduler;

import java.util.ArrayList;
import java.util.List;

class TimeEntryList {
    /**
     * Number of frame slots the data row is padded to.
     */
    private static final int Max_FrameRate = 30;
    private final List<TimeEntry> mCurrent = new ArrayList<>();
    private final Object mLock = new Object();

    void addEntry(TimeEntry aTime) {
        synchronized (mLock) {
            mCurrent.add(aTime);
        }
    }

    public int size() {
        return mCurrent.size();
    }

    private long getOldestTimestamp() {
        return (!mCurrent.isEmpty()) ? mCurrent.get(0).mTimestamp : 0;
    }

    public void trim(long elapsed) {
        long now = System.currentTimeMillis();
        long oldestValid = now - elapsed;

        synchronized (mLock) {
            boolean foundValid = false;
            // Removes from the front until an entry at or after now-elapsed appears, then restores
            // it; this relies on entries being appended in timestamp order.
            while ((!foundValid) && (mCurrent.size() != 0)) {
                TimeEntry aRemoved = mCurrent.remove(0);
                if (aRemoved.mTimestamp >= oldestValid) {
                    mCurrent.add(0, aRemoved);
                    foundValid = true;
                }
            }
        }
    }

    ElapsedRecord getElapsedForSegment(long elapsed) {
        ElapsedRecord aRecord = new ElapsedRecord();

        StringBuilder buffer = new StringBuilder();
        int entryCount = 0;
        long timeStamp;

        synchronized (mLock) {
            long now = System.currentTimeMillis();
            // Same window rule as ElapsedRecordList: the window never starts before the oldest
            // stored entry, so mElapsedTime reflects how long data has actually been collected.
            long segmentStart = Math.max(now - elapsed, getOldestTimestamp());

            for (TimeEntry aEntry : mCurrent) {
                if (aEntry.mTimestamp >= segmentStart) {
                    timeStamp = -1;

                    // Buffering and Waiting only add to their totals; Reading and both drop types
                    // each fill one frame slot. A 12 ms read expected at 33 followed by a
                    // scheduler drop expected at 33 produces "12, 33, 0, 33".
                    switch (aEntry.mType) {
                        case Buffering:
                            aRecord.mTimeBuffering += aEntry.mElapsedMs;
                            break;
                        case Reading:
                            aRecord.mTimeReading += aEntry.mElapsedMs;
                            aRecord.mReadOperations++;
                            entryCount++;
                            timeStamp = aEntry.getElapsedMs();
                            break;
                        case Waiting:
                            aRecord.mTimeWaiting += aEntry.mElapsedMs;
                            break;
                        case Dropped_Scheduler:
                            aRecord.mDroppedOps_Schedule++;
                            entryCount++;
                            timeStamp = 0;
                            break;
                        case Dropped_Perf:
                            aRecord.mDroppedOps_Perf++;
                            entryCount++;
                            timeStamp = 0;
                            break;
                    }
                    if (timeStamp != -1) {
                        if (buffer.length() != 0) {
                            buffer.append(", ");
                        }
                        buffer.append(timeStamp);
                        buffer.append(", ");
                        buffer.append(aEntry.mExpectedDurationMs);
                    }
                    // Expected time is summed for every entry type in the window, including drops.
                    aRecord.mExpectedTime += aEntry.mExpectedDurationMs;
                }
            }
            // Pads with ",," per missing slot (a single "," for the first slot of an empty row);
            // with more than Max_FrameRate entries no padding is added and the row is longer.
            while (entryCount < Max_FrameRate) {
                // With two filled slots, 28 ",," pairs follow; an empty row starts with "," and
                // then gets 29 ",," pairs.
                buffer.append(buffer.length() == 0 ? "," : ",,");
                entryCount++;
            }
            aRecord.mElapsedTime = now - segmentStart;
        }
        // Totals are appended after the padded slots in the order reading, buffering, expected,
        // elapsed.
        buffer.append(", ").append(aRecord.mTimeReading);
        buffer.append(", ").append(aRecord.mTimeBuffering);
        buffer.append(", ").append(aRecord.mExpectedTime);
        buffer.append(", ").append(aRecord.mElapsedTime);

        aRecord.mDataString = buffer.toString();

        return aRecord;
    }

    ElapsedRecord getElapsedRecordForAllEntries() {
        ElapsedRecord aRecord = new ElapsedRecord();

        synchronized (mLock) {
            // With an empty list segmentStart is 0, so mElapsedTime becomes the current epoch time
            // in milliseconds.
            long segmentStart = getOldestTimestamp();
            long now = System.currentTimeMillis();

            for (TimeEntry aEntry : mCurrent) {
                switch (aEntry.mType) {
                    case Buffering:
                        aRecord.mTimeBuffering += aEntry.mElapsedMs;
                        break;
                    case Reading:
                        aRecord.mTimeReading += aEntry.mElapsedMs;
                        aRecord.mReadOperations++;
                        break;
                    case Waiting:
                        aRecord.mTimeWaiting += aEntry.mElapsedMs;
                        break;
                    case Dropped_Scheduler:
                        aRecord.mDroppedOps_Schedule++;
                        break;
                    case Dropped_Perf:
                        aRecord.mDroppedOps_Perf++;
                        break;
                }
                aRecord.mExpectedTime += aEntry.mExpectedDurationMs;
            }
            aRecord.mElapsedTime = now - segmentStart;

            // Clearing makes this a drain, so later windowed summaries no longer see these
            // entries.
            mCurrent.clear();
        }

        return aRecord;
    }
}
