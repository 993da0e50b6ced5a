/*
 * Gson target for the addresses of one frame. Each field is filled from its "android_*" density
 * key or from "printable" and is read through a plain getter. A key missing from the JSON leaves
 * its field null, so every getter can return null.
 */
package com.hp.impulse.sprocket.cloudAssets;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Download addresses of one frame: a thumbnail per screen density and the printable image.
 */
public class FrameUrls {
    /**
     * One thumbnail address per Android density bucket, from ldpi through xxhdpi.
     */
    @SerializedName("android_ldpi")
    @Expose
    private String frameLdpiUrl;
    @SerializedName("android_mdpi")
    @Expose
    private String frameMdpiUrl;
    @SerializedName("android_hdpi")
    @Expose
    private String frameHdpiUrl;
    @SerializedName("android_xhdpi")
    @Expose
    private String frameXhdpiUrl;
    @SerializedName("android_xxhdpi")
    @Expose
    private String frameXxhdpiUrl;
    /**
     * The full image used for printing, kept separate from the density thumbnails.
     */
    @SerializedName("printable")
    @Expose
    private String framePrintable;

    public String getFrameLdpiUrl() {
        return frameLdpiUrl;
    }

    public String getFrameMdpiUrl() {
        return frameMdpiUrl;
    }

    public String getFrameHdpiUrl() {
        return frameHdpiUrl;
    }

    public String getFrameXhdpiUrl() {
        return frameXhdpiUrl;
    }

    public String getFrameXxhdpiUrl() {
        return frameXxhdpiUrl;
    }

    public String getFramePrintable() {
        return framePrintable;
    }
}
