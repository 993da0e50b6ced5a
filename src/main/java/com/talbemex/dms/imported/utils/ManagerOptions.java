/*
 * Copies the manager's settings out of a ReaderOptions when parseOptions is called and holds them
 * for the getters. Before any parse, or after a parse of null options, every getter gives null or
 * false.
 */
package com.talbemex.dms.imported.utils;

import com.talbemex.dms.readers.ReaderOptions;

/**
 * The Manager's share of the reader options: where the camera knowledge base comes from, whether
 * usage is reported and whether the scheduler logs its data.
 */
public class ManagerOptions {
    private String mCameraKbJson;
    private boolean mCameraKbLocal;
    private boolean mDisableCheckIn;
    private boolean mLogSchedulerData;

    public void parseOptions(ReaderOptions options) {
        if (options == null) {
            return;
        }
        String kb = options.getValue("CameraKB");
        // Only a present CameraKB value switches to the local knowledge base, and a later parse
        // without it keeps the earlier value.
        if (kb != null) {
            mCameraKbJson = kb;
            mCameraKbLocal = true;
        }
        // Unlike the knowledge base, these two flags are overwritten on every parse, from whether
        // isOptionSet matches the option against "1".
        mDisableCheckIn = ReaderOptions.isOptionSet(options, "DisableCheckIn", "1");
        mLogSchedulerData = ReaderOptions.isOptionSet(options, "LogSchedulerData", "1");
    }

    public String getCameraKbJson() { return mCameraKbJson; }
    public boolean isCameraKbLocal() { return mCameraKbLocal; }
    public boolean isDisableCheckIn() { return mDisableCheckIn; }
    public boolean isLogSchedulerDataEnabled() { return mLogSchedulerData; }
}
