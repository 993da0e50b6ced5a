/*
 * Maps an AssetCategory onto the download service's view of a file: its icon path, an update-based
 * checksum, the type and the id. setPath writes straight into the category, so a new icon path
 * appears in the object the database saves.
 */
package com.hp.impulse.sprocket.cloudAssets;

import java.io.File;
import java.util.List;

/**
 * A file of the catalogue that belongs to a category (its icon): the category as the download
 * service handles it. The state lives in the wrapped AssetCategory, which the asset database saves.
 */
public abstract class CatalogFile {
    protected final AssetCategory category;

    protected CatalogFile(AssetCategory category) {
        this.category = category;
    }

    public AssetCategory getCategory() {
        return category;
    }

    public String getPath() {
        return category.getIconPath();
    }

    public void setPath(String path) {
        category.setIconPath(path);
    }

    /** Changes whenever the category is updated on the server. */
    public String getChecksum() {
        // Derived only from updatedAt, so any change that leaves that time the same gives the same
        // checksum.
        return String.valueOf(category.getUpdatedAt());
    }

    public AssetType getType() {
        return category.getAssetType();
    }

    /** The category's id in the catalogue. */
    public String getName() {
        return String.valueOf(category.getId());
    }

    public boolean exists() {
        // Returns false without touching the file system when no icon path is set.
        return getPath() != null && new File(getPath()).exists();
    }

    public boolean delete() {
        // Returns false both when there is no path and when removal fails; the stored path is kept
        // either way.
        return getPath() != null && new File(getPath()).delete();
    }

    public List<AssetRequest> getDownloadRequests(AssetTask task) {
        // A category gives at most one request, for its icon. With no icon url, the task runs
        // straight away inside batch().
        return AssetRequest.batch(task, new String[]{category.getIconUrl()},
                new AssetRequest.PathSetter[]{this::setPath});
    }
}
