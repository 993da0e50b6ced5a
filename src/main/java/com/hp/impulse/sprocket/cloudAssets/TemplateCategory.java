/*
 * Gson-mapped category of templates. init tags the category type, removes the templates that
 * AssetFilterUtil rejects for the given locale and app version, and runs init on the rest.
 */
package com.hp.impulse.sprocket.cloudAssets;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.hp.impulse.sprocket.util.AssetFilterUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * This is data structure for representing a category of templates downloaded from web service
 */
public class TemplateCategory extends AssetCategory {
    @SerializedName("serialization_assets")
    @Expose
    private List<Template> templates = null;

    /**
     * Creates an empty list when none was parsed, so callers never receive null.
     */
    public List<Template> getTemplates() {
        if (templates == null)
            templates = new ArrayList<>();

        return templates;
    }

    public void setTemplates(List<Template> templates) {
        this.templates = templates;
    }

    public void init(Locale locale, String nexAppVersion) {
        setAssetType(AssetType.TEMPLATE);

        if (templates != null) {
            // Removing through the iterator avoids a ConcurrentModificationException while
            // filtering.
            Iterator<Template> it = templates.iterator();
            while (it.hasNext()) {
                Template template = it.next();
                // A true result keeps the template; only kept templates get their URLs set.
                if (AssetFilterUtil.isAssetFiltered(template, locale, nexAppVersion)) {
                    template.init();
                }
                else {
                    it.remove();
                }
            }
        }
    }
}
