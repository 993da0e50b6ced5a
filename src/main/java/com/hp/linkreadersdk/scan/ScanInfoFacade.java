/*
 * Writes scan metrics into the newest ScanInfo row. Each update method fetches that row, sets one
 * or two fields and saves it again. Every call is therefore a separate read and write, and each
 * call sees the values that earlier calls saved.
 */
package com.hp.linkreadersdk.scan;

import com.reactiveandroid.query.Select;

/**
 * Records the timings and sizes of the last scan in its ScanInfo row.
 */
public class ScanInfoFacade {

    /** The latest scan record; a new saved one when there is none. */
    public static ScanInfo getLastScanInfo() {
        // Ordering by id, highest first, and taking one row gives the newest record. A new row is
        // only created when the table is empty, so repeated updates land on the same latest scan
        // rather than on a fresh row per call.
        ScanInfo scanInfo = Select.from(ScanInfo.class).orderBy("id DESC").fetchSingle();
        if (scanInfo == null) {
            scanInfo = new ScanInfo();
            scanInfo.save();
        }
        return scanInfo;
    }

    public static void updateLinkingTimeOnLastScanInfo(long linkingTime) {
        ScanInfo s = getLastScanInfo();
        s.setLinkingTime(linkingTime);
        s.save();
    }

    public static void scanInfoContentSize(int bytes) {
        ScanInfo s = getLastScanInfo();
        s.setContentBitmapBytes(bytes);
        s.save();
    }

    /** Sizes of the first three coins' icons; later coins are not recorded. */
    public static void scanInfoCoinSize(int bytes, int index) {
        ScanInfo s = getLastScanInfo();
        // Indexes 0 to 2 map to coin fields 1 to 3; for example, index 1 sets the second coin's
        // size. Any other index returns before saving.
        if (index == 0) s.setCoin1BitmapBytes(bytes);
        else if (index == 1) s.setCoin2BitmapBytes(bytes);
        else if (index == 2) s.setCoin3BitmapBytes(bytes);
        else return;
        s.save();
    }

    public static void scanInfoCoinsUpdate(long coinsTime) {
        ScanInfo s = getLastScanInfo();
        s.setCoinsTime(coinsTime);
        s.save();
    }

    public static void scanInfoTimeShowingLoadingAnimationUpdate(long time) {
        ScanInfo s = getLastScanInfo();
        s.setLoadingAnimationTime(time);
        s.save();
    }

    public static void scanInfoTimeToLoadUpdate(String contentTypeName, long timeToLoad) {
        ScanInfo s = getLastScanInfo();
        s.setDataType(contentTypeName);
        s.setTimeToLoad(timeToLoad);
        s.save();
    }

    public static void scanInfoTimeToShowUpdate(long timeToShow) {
        ScanInfo s = getLastScanInfo();
        s.setTimeToShow(timeToShow);
        s.save();
    }
}
