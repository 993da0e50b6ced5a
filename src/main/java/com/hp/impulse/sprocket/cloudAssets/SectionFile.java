/*
 * Wraps a frame for the download service and checks or deletes its local file by path. Both checks
 * return false when no path is set.
 */
package com.hp.impulse.sprocket.cloudAssets;

/**
 * A frame of the catalogue as the download service handles it.
 */
public class SectionFile extends CatalogAsset {
    public SectionFile(Frame frame) {
        super(frame);
    }

    public boolean exists() {
        return getPath() != null && new java.io.File(getPath()).exists();
    }

    public boolean delete() {
        return getPath() != null && new java.io.File(getPath()).delete();
    }
}
