/*
 * Wraps a StickerCategory for the download service. getFiles builds a new list with one BundleFile
 * per sticker on every call, in the category's order.
 */
package com.hp.impulse.sprocket.cloudAssets;

import java.util.ArrayList;
import java.util.List;

/**
 * A sticker category of the catalogue as the download service handles it, with its stickers.
 */
public class AssetBundle extends CatalogFile {
    public AssetBundle(StickerCategory category) {
        super(category);
    }

    public List<BundleFile> getFiles() {
        List<BundleFile> files = new ArrayList<>();
        for (Sticker item : ((StickerCategory) category).getStickers()) {
            files.add(new BundleFile(item));
        }
        return files;
    }
}
