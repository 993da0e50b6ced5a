package com.hp.impulse.sprocket.cloudAssets;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Additional metadata for Rentatix-connected frames.
 *
 */
public class FrameRentatixMetadata {
    // the Rentatix aura ID
    @SerializedName("aura_id")
    @Expose
    private String auraId;

    // scale factor for the preview frame
    @SerializedName("preview_scale")
    @Expose
    private Float previewScale;

    /**
     * Null when the JSON has no aura_id.
     */
    public String getAuraId() {
        return auraId;
    }

    /**
     * Boxed so a missing preview_scale stays null instead of 0.
     */
    public Float getPreviewScale() {
        return previewScale;
    }

}
