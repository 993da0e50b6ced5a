/*
 * Gson model for a raw message's options object. It keeps asset_hosted as a string, not a boolean,
 * and the string is null when the key is missing.
 */
package com.hp.impulse.sprocket.model.urbanairship.rawmessage;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Options {

    @SerializedName("asset_hosted")
    @Expose
    private String assetHosted;

    /**
     * 
     * @return
     *     The assetHosted
     */
    public String getAssetHosted() {
        return assetHosted;
    }

    /**
     * 
     * @param assetHosted
     *     The asset_hosted
     */
    public void setAssetHosted(String assetHosted) {
        this.assetHosted = assetHosted;
    }

}
