/*
 * Keeps embellishment metrics for each edited item, built from editor SettingsList snapshots, and
 * posts them with save or share events. onSettingsChanged creates an EmbellishmentsMetricsData for
 * an int key the first time and updates it in place afterwards; postSaveMetrics and
 * postShareMetrics later look up that entry, choose a single, multi or tile action type and pass
 * everything through sendMetrics to PrintMetricsUtil.postMetrics. Every lookup, update and removal
 * uses one HashMap keyed by int, so settings must be recorded under the same int later used to
 * post, read or remove.
 */
package com.hp.impulse.sprocket.presenter.manager;

import android.content.Context;

import com.hp.impulse.sprocket.imagesource.CameraSource;
import com.hp.impulse.sprocket.imagesource.ImageData;
import com.hp.impulse.sprocket.model.ClientMetricsData;
import com.hp.impulse.sprocket.model.EmbellishmentsMetricsData;
import com.hp.impulse.sprocket.model.PrintMetricsData;
import com.hp.impulse.sprocket.util.Log;
import com.hp.impulse.sprocket.util.PrintMetricsUtil;
import com.hp.impulse.sprocket.util.PrintMetricsUtil.MetricsActionType;

import java.util.HashMap;
import java.util.Map;

import ly.img.android.sdk.models.state.manager.SettingsList;

public class EmbellishmentsManager {
    /**
     * Whether a key is a hash code or a position is up to the caller, since every method reads and
     * writes this one map.
     */
    private Map<Integer, EmbellishmentsMetricsData> metricsByPosition;
    private Context context;

    public EmbellishmentsManager (Context context) {
        this.context = context;
        metricsByPosition = new HashMap<>();
    }

    public void onSettingsChanged (SettingsList settingsList, int hashCode) {
        updateMetrics(hashCode, settingsList);
    }

    private void updateMetrics (int hashCode, SettingsList settingsList) {
        // Get, refresh, then put: the put matters on the first call, when refreshMetrics returns a
        // new object that is not yet in the map.
        EmbellishmentsMetricsData metricsData = metricsByPosition.get(hashCode);
        metricsData = refreshMetrics(metricsData, settingsList);
        metricsByPosition.put(hashCode, metricsData);
    }

    public void removeMetrics (int position) {
        metricsByPosition.remove(position);
    }

    public EmbellishmentsMetricsData getMetrics (int hashCode) {
        return metricsByPosition.get(hashCode);
    }

    /**
     * A null entry builds new metrics from the settings and the stored context; an existing entry
     * is updated in place and returned unchanged.
     */
    private EmbellishmentsMetricsData refreshMetrics (EmbellishmentsMetricsData metricsData, SettingsList settingsList) {
        if (metricsData == null) {
            metricsData = new EmbellishmentsMetricsData(settingsList, context);
        } else {
            metricsData.update(settingsList);
        }
        return metricsData;
    }

    void postSaveMetrics (int hashCode, CameraSource source, String sourceId, ImageData imageData, boolean isInMultiMode, boolean isTileItem) {
        // If no settings were ever recorded for this key, the embellishment data is null and is
        // posted as null.
        EmbellishmentsMetricsData embellishmentsMetricsData = metricsByPosition.get(hashCode);

        MetricsActionType metricsActionType = MetricsActionType.ACTION_TYPE_SAVE_SINGLE;
        // Multi mode wins over tile: with both flags true the action is SAVE_MULTI; with neither
        // it stays SAVE_SINGLE.
        if (isInMultiMode) metricsActionType = MetricsActionType.ACTION_TYPE_SAVE_MULTI;
        else if (isTileItem) metricsActionType = MetricsActionType.ACTION_TYPE_SAVE_TILE;
        Log.debug("SPROCKET_LOG", "EmbellishmentsManager:postSaveMetrics:69 metricsActionType: " + metricsActionType.name());
        // imageData must not be null, since its viewIndex and fromCache are read here.
        sendMetrics(metricsActionType, null, embellishmentsMetricsData, imageData.viewIndex, source, sourceId, imageData.fromCache);
    }

    void postShareMetrics (int hashCode, CameraSource source, String sourceId, ImageData imageData, boolean isInMultiMode, boolean isTileItem) {
        EmbellishmentsMetricsData embellishmentsMetricsData = metricsByPosition.get(hashCode);
        MetricsActionType metricsActionType = MetricsActionType.ACTION_TYPE_SHARE_SINGLE;
        // Same precedence as for saves: multi mode first, then tile, otherwise single.
        if (isInMultiMode) metricsActionType = MetricsActionType.ACTION_TYPE_SHARE_MULTI;
        else if (isTileItem) metricsActionType = MetricsActionType.ACTION_TYPE_SHARE_TILE;
        Log.debug("SPROCKET_LOG", "EmbellishmentsManager:postShareMetrics:96 metricsActionType: " + metricsActionType.name());
        sendMetrics(metricsActionType, null, embellishmentsMetricsData, imageData.viewIndex, source, sourceId, imageData.fromCache);
    }

    /**
     * Both callers pass null for the print metrics, and the last argument to postMetrics is always
     * null, so only client and embellishment data are filled in.
     */
    private void sendMetrics (MetricsActionType metricsActionType, PrintMetricsData metricsData, EmbellishmentsMetricsData embellishmentMetricsData, int viewIndex, CameraSource cameraSource, String sourceId, boolean fromCache) {
        ClientMetricsData clientMetricsData = new ClientMetricsData(
                context,
                metricsActionType,
                viewIndex,
                cameraSource,
                sourceId,
                fromCache);

        PrintMetricsUtil.postMetrics(context, metricsActionType, clientMetricsData, metricsData, embellishmentMetricsData, null);
    }

    /**
     * Reads the same map as getMetrics, so a position works only if it was also the key given to
     * onSettingsChanged.
     */
    public EmbellishmentsMetricsData getMetricsAt (int position) {
        return metricsByPosition.get(position);
    }
}
