/*
 * Gson-mapped template URLs: thumbnail holds the preview image and serialization_json holds the
 * template data; Template.init uses both.
 */
package com.hp.impulse.sprocket.cloudAssets;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TemplateUrls {
    @SerializedName("thumbnail")
    @Expose
    private String templateThumbUrl;

    @SerializedName("serialization_json")
    @Expose
    private String templateJsonUrl;

    public String getThumbUrl() {
        return templateThumbUrl;
    }

    public String getJsonUrl() {
        return templateJsonUrl;
    }
}
