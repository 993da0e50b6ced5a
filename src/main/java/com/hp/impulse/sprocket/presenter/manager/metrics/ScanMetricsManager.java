/*
 * Tracks one scan at a time in a single shared builder. startScan begins a fresh record with
 * device, network and timezone details, and the record methods add fields while a scan is active.
 * Each ending method sets a stop reason or page labels, posts the record through MetricsManager
 * and clears the builder. After an ending call, every method except startScan does nothing until
 * the next startScan.
 */
package com.hp.impulse.sprocket.presenter.manager.metrics;

import android.content.Context;

import com.hp.impulse.sprocket.model.ClientMetricsData;
import com.hp.impulse.sprocket.model.metrics.ScanMetricsData;
import com.hp.impulse.sprocket.util.Log;
import com.hp.impulse.sprocket.util.NetworkUtil;

import java.util.List;
import java.util.TimeZone;

public class ScanMetricsManager {
    private final static String logTag = ScanMetricsManager.class.getSimpleName();
    private static ScanMetricsManager instance = null;

    private ScanMetricsData.Builder builder;

    /**
     * Creates the shared instance on first use and returns the same object afterwards.
     */
    public static ScanMetricsManager getInstance() {
        if(instance == null) {
            instance = new ScanMetricsManager();
        }
        return instance;
    }

    private ScanMetricsManager() {
        super();
    }

    /**
     * Replaces the current builder, so an unposted scan from an earlier startScan is discarded
     * without being sent. The offset is the raw zone offset in seconds: UTC-5 gives -18000000 /
     * 1000 = -18000.
     */
    public void startScan(Context ctx) {
        Log.d(logTag, "scanStarted");
        builder = new ScanMetricsData.Builder()
                .setScanStartTimestamp(System.currentTimeMillis())
                .setTimezoneOffsetSeconds(TimeZone.getDefault().getRawOffset() / 1000)
                .setDeviceId(ClientMetricsData.getMd5DeviceId(ctx.getApplicationContext()))
                .setAppVersion("2.61.3 (6583)")
                .setNetworkType(NetworkUtil.getNetworkType(ctx.getApplicationContext()))
                .setWifiSsid(ClientMetricsData.getMd5WifiSsid(ctx.getApplicationContext()))
                .setWatermarkId(ClientMetricsData.getMd5AppSpecificDeviceID(ctx.getApplicationContext()));
    }

    public void recordFlashOn() {
        if(builder != null) {
            Log.d(logTag, "flashOn");
            builder.setScannerFlashOn(true);
        }
    }

    /**
     * Stamps the stop reason without posting; the builder stays open for recordWatermarkResolved
     * and resolveExperiences. setScanDuration receives the current clock time in milliseconds, as
     * it does in each stop method below.
     */
    public void recordWatermarkFound() {
        if(builder != null) {
            Log.d(logTag, "foundWatermark");
            builder.setScanDuration(System.currentTimeMillis())
                    .setScanStopReason("FOUND_WATERMARK");
        }
    }

    /**
     * Overwrites the watermark id set in startScan with wmId and stores sprintId as the aura id;
     * nothing is posted here.
     */
    public void recordWatermarkResolved(String wmId, boolean isVideoPrintout, boolean isCreatorScan, String sprintId) {
        if(builder != null) {
            Log.d(logTag, "resolvedWatermark");
            builder.setTimeToMetadata(System.currentTimeMillis())
                    .setWatermarkId(wmId)
                    .setIsVideoPrintout(isVideoPrintout)
                    .setIsCreator(isCreatorScan)
                    .setAuraId(sprintId)
                    .withScanSession();
        }
    }

    /**
     * Sets the page labels, posts, then nulls the builder so that later events for this scan are
     * ignored.
     */
    public void resolveExperiences(Context ctx, List<String> pageLabels) {
        if(builder != null) {
            Log.d(logTag, "resolvedExperiences");
            builder.setExpPagesLabel(pageLabels);
            postMetrics(ctx);
            builder = null;
        }
    }

    /**
     * timeOutScan, stopScanByUser and the three found...Lid methods share one shape: set the stop
     * fields, post, then null the builder. They differ only in the stop reason string and in
     * whether an aura id and page labels are set.
     */
    public void timeOutScan(Context ctx) {
        if(builder != null) {
            Log.d(logTag, "scanTimedOut");
            builder.setScanDuration(System.currentTimeMillis())
                    .setScanStopReason("APP_TIMEOUT");
            postMetrics(ctx);
            builder = null;
        }
    }

    public void stopScanByUser(Context ctx) {
        if(builder != null) {
            Log.d(logTag, "scanStoppedByUser");
            builder.setScanDuration(System.currentTimeMillis())
                    .setScanStopReason("USER_ACTION");
            postMetrics(ctx);
            builder = null;
        }
    }

    public void foundIbizaLid(Context ctx, String auraId, List<String> pageLabels) {
        if(builder != null) {
            Log.d(logTag, "foundIbizaLid");
            builder.setAuraId(auraId)
                    .setExpPagesLabel(pageLabels)
                    .setScanDuration(System.currentTimeMillis())
                    .setScanStopReason("FOUND_LID_IBIZA");
            postMetrics(ctx);
            builder = null;
        }
    }

    public void foundLuzonLid(Context ctx, String auraId, List<String> pageLabels) {
        if(builder != null) {
            Log.d(logTag, "foundLuzonLid");
            builder.setAuraId(auraId)
                    .setExpPagesLabel(pageLabels)
                    .setScanDuration(System.currentTimeMillis())
                    .setScanStopReason("FOUND_LID_LUZON");
            postMetrics(ctx);
            builder = null;
        }
    }

    public void foundGrandbahamaLid(Context ctx, String auraId, List<String> pageLabels) {
        if(builder != null) {
            Log.d(logTag, "foundGrandbahamaLid");
            builder.setAuraId(auraId)
                    .setExpPagesLabel(pageLabels)
                    .setScanDuration(System.currentTimeMillis())
                    .setScanStopReason("FOUND_LID_GRANDBAHAMA");
            postMetrics(ctx);
            builder = null;
        }
    }

    //
    // Taking builder & posting to Metrics
    //

    private void postMetrics(Context ctx) {
        // Callers must post before they clear the builder, since a null builder here posts
        // nothing.
        if(builder != null) {
            Log.d(logTag, "postMetrics");
            MetricsManager.getInstance(ctx.getApplicationContext()).post(builder.build());
        }
    }
}
