/*
 * Gson-mapped holder for a single asset_hosted string; @Expose includes it when Gson is set to
 * serialize only annotated fields.
 */
package com.hp.impulse.sprocket.model.urbanairship.messageurl;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("WeakerAccess")
public class Options {

    @SerializedName("asset_hosted")
    @Expose
    private String assetHosted;

    public String getAssetHosted() {
        return assetHosted;
    }

    public void setAssetHosted(String assetHosted) {
        this.assetHosted = assetHosted;
    }

}
