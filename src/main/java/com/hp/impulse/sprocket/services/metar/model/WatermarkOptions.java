/*
 * Watermark embedding settings with fixed JSON names: dpi, wpi, strength, payloadId, license data
 * and issuer fields. Payload.Resource carries them under "embedInfo". The full constructor assigns
 * values as given; only setStrength clamps.
 */
package com.hp.impulse.sprocket.services.metar.model;

import com.google.gson.annotations.SerializedName;

public class WatermarkOptions {
    @SerializedName("dpi")
    private int dpi;
    @SerializedName("wpi")
    private int wpi;
    @SerializedName("payloadId")
    private String payloadId;
    @SerializedName("strength")
    private int strength;
    @SerializedName("dmLicenseData")
    private String dmLicenseData;
    @SerializedName("issuedTo")
    private String issuedTo;
    @SerializedName("issuedOn")
    private String issuedOn;


    /**
     * Leaves the ints at 0 and the strings null until set.
     */
    public WatermarkOptions() {
    }

    /**
     * Takes strength before payloadId, and does not clamp strength the way setStrength does.
     */
    public WatermarkOptions(int dpi, int wpi, int strength, String payloadId, String dmLicenseData,
                            String issuedTo, String issuedOn) {
        this.dpi = dpi;
        this.wpi = wpi;
        this.payloadId = payloadId;
        this.strength = strength;
        this.dmLicenseData = dmLicenseData;
        this.issuedTo = issuedTo;
        this.issuedOn = issuedOn;
    }

    public int getDpi() {
        return dpi;
    }

    public void setDpi(int dpi) {
        this.dpi = dpi;
    }

    public int getWpi() {
        return wpi;
    }

    public void setWpi(int wpi) {
        this.wpi = wpi;
    }

    public int getStrength() {
        return strength;
    }

    /**
     * Set watermark strength (1-10). Strength outside range will be clipped silently.
     *
     * @param strength
     */
    public void setStrength(int strength) {
        // Clamped into 1..10: 15 becomes 10, 0 becomes 1, and 7 stays 7.
        this.strength = Math.max(1, Math.min(10, strength));
    }

    public String getPayloadId() {
        return payloadId;
    }

    public void setPayloadId(String payloadId) {
        this.payloadId = payloadId;
    }

    public String getDmLicenseData() {
        return dmLicenseData;
    }

    public void setDmLicenseData(String dmLicenseData) {
        this.dmLicenseData = dmLicenseData;
    }

    public String getIssuedTo() {
        return issuedTo;
    }

    public void setIssuedTo(String issuedTo) {
        this.issuedTo = issuedTo;
    }

    public String getIssuedOn() {
        return issuedOn;
    }

    public void setIssuedOn(String issuedOn) {
        this.issuedOn = issuedOn;
    }
}
