/*
 * Maps an Asset onto the names the download service uses. Every getter reads the wrapped object,
 * and every setter writes straight back into it, so nothing is cached here.
 */
package com.hp.impulse.sprocket.cloudAssets;

import java.util.List;

/**
 * An asset of the catalogue (sticker, frame or template) as the download service handles it: a
 * thumbnail and the asset file. The state lives in the wrapped Asset, which the asset database saves.
 */
public abstract class CatalogAsset {
    protected final Asset asset;

    protected CatalogAsset(Asset asset) {
        this.asset = asset;
    }

    public Asset getAsset() {
        return asset;
    }

    public AssetType getAssetType() {
        return asset.getAssetType();
    }

    public Integer getProductVersion() {
        // A missing version number is reported as 0.
        return asset.getVersionNum() != null ? asset.getVersionNum() : 0;
    }

    public String getProductType() {
        return String.valueOf(asset.getAssetImageContentType());
    }

    public String getLayout() {
        return String.valueOf(asset.getUpdatedAt());
    }

    /** The asset's id in the catalogue. */
    public String getName() {
        return String.valueOf(asset.getId());
    }

    public String getPath() {
        return asset.getAssetPath();
    }

    public void setPath(String path) {
        asset.setAssetPath(path);
    }

    public String getThumbnailPath() {
        return asset.getThumbPath();
    }

    public void setThumbnailPath(String path) {
        asset.setThumbPath(path);
    }

    /**
     * Builds the thumbnail request first, then the asset file request. A null or empty url is
     * skipped, and the task runs once the remaining requests complete.
     */
    public List<AssetRequest> getDownloadRequests(AssetTask task) {
        return AssetRequest.batch(task, new String[]{asset.getThumbUrl(), asset.getAssetUrl()},
                new AssetRequest.PathSetter[]{this::setThumbnailPath, this::setPath});
    }
}
