/*
 * Wraps a Sticker. exists() and delete() check and remove the asset file at getPath(), and both
 * return false when no path is set.
 */
package com.hp.impulse.sprocket.cloudAssets;

/**
 * A sticker of the catalogue as the download service handles it.
 */
public class BundleFile extends CatalogAsset {
    public BundleFile(Sticker sticker) {
        super(sticker);
    }

    public boolean exists() {
        return getPath() != null && new java.io.File(getPath()).exists();
    }

    public boolean delete() {
        return getPath() != null && new java.io.File(getPath()).delete();
    }
}
