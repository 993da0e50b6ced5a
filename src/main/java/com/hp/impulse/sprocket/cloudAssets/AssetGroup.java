/*
 * Wraps a TemplateCategory for the download service. getFiles builds a new list with one GroupFile
 * per template on every call, in the category's order.
 */
package com.hp.impulse.sprocket.cloudAssets;

import java.util.ArrayList;
import java.util.List;

/**
 * A template category of the catalogue as the download service handles it, with its templates.
 */
public class AssetGroup extends CatalogFile {
    public AssetGroup(TemplateCategory category) {
        super(category);
    }

    public List<GroupFile> getFiles() {
        List<GroupFile> files = new ArrayList<>();
        for (Template item : ((TemplateCategory) category).getTemplates()) {
            files.add(new GroupFile(item));
        }
        return files;
    }
}
