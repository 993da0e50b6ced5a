package com.hp.impulse.sprocket.cloudAssets;

import java.util.ArrayList;
import java.util.List;

/**
 * A frame category of the catalogue as the download service handles it, with its frames.
 */
public class AssetSection extends CatalogFile {
    /**
     * Wraps a FrameCategory for the download service. getFiles builds a new list with one
     * SectionFile per frame on every call.
     */
    public AssetSection(FrameCategory category) {
        super(category);
    }

    public List<SectionFile> getFiles() {
        List<SectionFile> files = new ArrayList<>();
        for (Frame item : ((FrameCategory) category).getFrames()) {
            files.add(new SectionFile(item));
        }
        return files;
    }
}
