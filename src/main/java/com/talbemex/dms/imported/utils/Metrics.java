/*
 * Keeps one process-wide instance that tallies reads per symbology name and logs a single start-up
 * message. Both are skipped while reporting is disabled. getReadCounts hands out a copy in
 * first-seen order, so callers cannot change the tallies.
 */
package com.talbemex.dms.imported.utils;

import android.util.Log;

import com.talbemex.dms.payload.Payload;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Counts what the readers read, per symbology, for the SDK's usage report. Reporting can be
 * switched off by the reader options ("check-in"); the counts are then not kept.
 */
public class Metrics {
    private static final String TAG = "Metrics";
    private static Metrics sInstance;

    private final Map<String, Integer> mReadCounts = new LinkedHashMap<>();
    /**
     * Starts enabled, and disabling only stops new counting: counts made before are kept.
     */
    private boolean mEnabled = true;
    private boolean mOneTimeReported;

    public static synchronized Metrics getInstance() {
        if (sInstance == null) {
            sInstance = new Metrics();
        }
        return sInstance;
    }

    public void enableMetricReporting(boolean enable) {
        mEnabled = enable;
    }

    public synchronized void reportReadMetric(Payload payload) {
        if (!mEnabled || payload == null) {
            return;
        }
        // The first read of a name inserts 1 and each later read adds one, so three reads of one
        // symbology leave 3 under its name.
        String key = payload.getSymbology().getName();
        Integer count = mReadCounts.get(key);
        mReadCounts.put(key, count == null ? 1 : count + 1);
    }

    public synchronized void reportOneTimeAppMetrics() {
        // The flag is set only when the message is actually logged, so a call made while disabled
        // does not use up the one report.
        if (mEnabled && !mOneTimeReported) {
            mOneTimeReported = true;
            Log.i(TAG, "reader SDK started");
        }
    }

    public synchronized Map<String, Integer> getReadCounts() {
        return new LinkedHashMap<>(mReadCounts);
    }
}
