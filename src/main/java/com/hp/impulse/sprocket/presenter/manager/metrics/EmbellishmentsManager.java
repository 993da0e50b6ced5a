/*
 * Collects per-image embellishment metrics keyed by an integer index and posts them with client
 * metrics when an image is saved or shared. Photo-editor settings lists are folded into one
 * EmbellishmentsMetricsData per index, created on the first add and merged into afterwards.
 * Posting reads that entry, stamps rotate, resize and reset flags from the image view, adjusts the
 * action type for multi-image and tile cases, and hands everything to PrintMetricsUtil. Entries
 * stay until they are cleared by index or all at once.
 */
package com.hp.impulse.sprocket.presenter.manager.metrics;

import android.content.Context;

import com.hp.impulse.sprocket.imagesource.CameraSource;
import com.hp.impulse.sprocket.imagesource.ImageData;
import com.hp.impulse.sprocket.interfaces.ImageViewSource;
import com.hp.impulse.sprocket.model.ClientMetricsData;
import com.hp.impulse.sprocket.model.EmbellishmentsMetricsData;
import com.hp.impulse.sprocket.util.Log;

import java.util.HashMap;
import java.util.Map;

import ly.img.android.pesdk.backend.model.state.manager.SettingsList;

class EmbellishmentsManager {

    private final Context context;
    /**
     * Map values are never null, because the only insert stores the result of
     * addEmbellishmentsToMetrics, which always returns an object.
     */
    private final Map<Integer, EmbellishmentsMetricsData> embellishmentsMetricsDataMap;

    public EmbellishmentsManager(Context context) {
        this.context = context;
        this.embellishmentsMetricsDataMap = new HashMap<>();
    }

    public void addPhotoEditorEmbellishments(SettingsList serializeSettingsList, int index) {
        addEmbellishmentsToMap(index, serializeSettingsList);
    }

    /**
     * Get, merge and put back; the put only matters on a first add, where a fresh object takes the
     * place of the absent entry.
     */
    private void addEmbellishmentsToMap(int index, SettingsList serializeSettingsList) {
        EmbellishmentsMetricsData embellishmentsMetricsData = embellishmentsMetricsDataMap.get(index);
        embellishmentsMetricsData =
                addEmbellishmentsToMetrics(embellishmentsMetricsData, serializeSettingsList);
        embellishmentsMetricsDataMap.put(index, embellishmentsMetricsData);
    }

    public void clearEmbellishments(int index) {
        embellishmentsMetricsDataMap.remove(index);
    }

    public void clearAllEmbellishments() {
        embellishmentsMetricsDataMap.clear();
    }

    public EmbellishmentsMetricsData getEmbellishmentsMetricsData(int index) {
        return embellishmentsMetricsDataMap.get(index);
    }

    /**
     * Totals embellishment counts across all indices, so entries with 2 and 3 embellishments give
     * 5; an empty map gives 0.
     */
    public int getEmbellishmentsMetricsDataCount() {
        int count = 0;

        for (Map.Entry<Integer, EmbellishmentsMetricsData> metricsDataEntry : embellishmentsMetricsDataMap.entrySet()) {
            count += metricsDataEntry.getValue().getEmbellishmentsCount();
        }
        return count;
    }

    private EmbellishmentsMetricsData addEmbellishmentsToMetrics(final EmbellishmentsMetricsData embellishmentsMetricsData,
                                                                 final SettingsList serializeSettingsList) {
        // The first settings list for an index seeds a new object, and later lists are added to
        // the existing object in place.
        if (embellishmentsMetricsData == null) {
            return new EmbellishmentsMetricsData(serializeSettingsList);
        }

        embellishmentsMetricsData.addMoreEmbellishmentsData(serializeSettingsList);
        return embellishmentsMetricsData;
    }


    public void postEmbellishmentsMetrics(int index, final CameraSource cameraSource,
                                          String shareImageSource, final ImageData imageData,
                                          final ImageViewSource imageView, MetricsManager.MetricsActionType metricsActionType,
                                          boolean isMultipleImages, boolean isTileImage, boolean isCollage, int nrPhotosCollage) {
        // A missing entry is replaced by an empty metrics object that is not stored in the map,
        // and a found entry stays in the map after posting.
        EmbellishmentsMetricsData embellishmentsMetricsData = embellishmentsMetricsDataMap.get(index);
        embellishmentsMetricsData = embellishmentsMetricsData == null ? new EmbellishmentsMetricsData() : embellishmentsMetricsData;

        // A null image view reports all three flags as false.
        embellishmentsMetricsData.setRotated(imageView != null && imageView.isRotated());
        embellishmentsMetricsData.setResized(imageView != null && imageView.isResized());
        embellishmentsMetricsData.setReset(imageView != null && imageView.isReset());

        // Multiple images take precedence over tile. In either case SAVE_SINGLE becomes the
        // matching save variant and any other action type becomes the matching share variant, so a
        // tile image with SAVE_SINGLE posts SAVE_TILE.
        if (isMultipleImages) {
            if (metricsActionType == MetricsManager.MetricsActionType.ACTION_TYPE_SAVE_SINGLE) {
                metricsActionType = MetricsManager.MetricsActionType.ACTION_TYPE_SAVE_MULTI;
            } else {
                metricsActionType = MetricsManager.MetricsActionType.ACTION_TYPE_SHARE_MULTI;
            }
        } else if (isTileImage) {
            if (metricsActionType == MetricsManager.MetricsActionType.ACTION_TYPE_SAVE_SINGLE) {
                metricsActionType = MetricsManager.MetricsActionType.ACTION_TYPE_SAVE_TILE;
            } else {
                metricsActionType = MetricsManager.MetricsActionType.ACTION_TYPE_SHARE_TILE;
            }
        }

        Log.d("SPROCKET_LOG", "EmbellishmentsManager:postSaveMetrics:69 metricsActionType: " + metricsActionType.name());

        // imageData is dereferenced without a null check, so callers must pass one.
        final ClientMetricsData clientMetricsData = new ClientMetricsData(context, metricsActionType, imageData.getImageSourceId(),
                cameraSource, shareImageSource, imageData.isVideo, isCollage, nrPhotosCollage, imageData.getIsTagged());

        PrintMetricsUtil.postMetrics(context, metricsActionType, clientMetricsData, null,
                embellishmentsMetricsData, null);

    }
}
