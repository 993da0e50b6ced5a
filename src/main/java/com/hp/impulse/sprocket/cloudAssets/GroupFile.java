/*
 * Wraps a template for the download service and checks or deletes its local file by path. Both
 * checks return false when no path is set.
 */
package com.hp.impulse.sprocket.cloudAssets;

/**
 * A template of the catalogue as the download service handles it.
 */
public class GroupFile extends CatalogAsset {
    public GroupFile(Template template) {
        super(template);
    }

    public boolean exists() {
        return getPath() != null && new java.io.File(getPath()).exists();
    }

    public boolean delete() {
        return getPath() != null && new java.io.File(getPath()).delete();
    }
}
