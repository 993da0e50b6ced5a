/*
 * Keeps a time-stamped history of aggregated ElapsedRecords so the scheduler can sum the ones that
 * fall inside a recent window. Entries are appended in arrival order, so the front of the list
 * holds the oldest, and trimming discards entries older than five seconds.
 */
package com.talbemex.dms.internal.scheduler;

import java.util.ArrayList;
import java.util.List;

class ElapsedRecordList {
    /**
     * Age in milliseconds past which trimList discards an entry.
     */
    private static final long mDropOffTime = 5000;
    private final List<ElapsedWithTime> mCurrent = new ArrayList<>();
    private final Object mLock = new Object();

    void addEntry(ElapsedRecord aTime) {
        ElapsedWithTime aNewEntry = new ElapsedWithTime(aTime);
        synchronized (mLock) {
            mCurrent.add(aNewEntry);
        }
    }

    public int size() {
        return mCurrent.size();
    }

    private long getOldestTimestamp() {
        return (!mCurrent.isEmpty()) ? mCurrent.get(0).mTimestamp : 0;
    }

    private void trimList() {
        long now = System.currentTimeMillis();

        synchronized (mLock) {
            boolean foundUnexpired = false;
            // Pops from the front until an entry at most mDropOffTime old is found, then puts it
            // back; this relies on timestamps rising along the list.
            while ((!foundUnexpired) && (mCurrent.size() != 0)) {
                ElapsedWithTime entry = mCurrent.remove(0);
                long timeDiff = (now - entry.mTimestamp);
                if (timeDiff <= mDropOffTime) {
                    mCurrent.add(0, entry);
                    foundUnexpired = true;
                }
            }
        }
    }

    ElapsedRecord getElapsedForSegment(long elapsed, boolean shouldTrim) {
        ElapsedRecord aRecord = new ElapsedRecord();

        synchronized (mLock) {
            long now = System.currentTimeMillis();
            // The window starts no earlier than the oldest entry: with elapsed 1000 and the oldest
            // entry 300 ms old, segmentStart is now-300 and the reported elapsed time is 300; an
            // empty list yields the full 1000.
            long segmentStart = Math.max(now - elapsed, getOldestTimestamp());

            for (int i = 0; i < mCurrent.size(); i++) {
                ElapsedWithTime entry = mCurrent.get(i);
                if (entry.mTimestamp >= segmentStart) {
                    aRecord.add(entry.mRecord, false);
                }
            }
            aRecord.mElapsedTime = (now - segmentStart);
        }

        if (shouldTrim) {
            trimList();
        }

        return aRecord;
    }

    private class ElapsedWithTime {
        final long mTimestamp = System.currentTimeMillis();
        final ElapsedRecord mRecord;

        ElapsedWithTime(ElapsedRecord aTime) {
            mRecord = aTime;
        }
    }
}
