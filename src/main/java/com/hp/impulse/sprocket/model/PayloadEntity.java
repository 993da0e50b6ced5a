/*
 * Plain value holder for one stored watermark payload. The nine option fields are final and fixed
 * by the constructor, each with a getter and no other logic.
 */
package com.hp.impulse.sprocket.model;

/**
 * One watermark payload kept on the phone (table "payload"): the resource it encodes and the
 * watermark options the print must be made with (dpi, wpi, strength, payload id, the embedding
 * licence and who it was issued to and when).
 */
public class PayloadEntity {

    /**
     * The only mutable field. The constructor does not take it, so it is 0 until setUid assigns
     * it.
     */
    private int uid;
    private final String at;
    private final String resource;
    private final int dpi;
    private final int wpi;
    private final int strength;
    private final String payloadId;
    private final String dmLicenseData;
    private final String issuedTo;
    private final String issuedOn;

    /**
     * The arguments are stored unchecked, so null strings and any int values reach the getters as
     * given.
     */
    public PayloadEntity(String at, String resource, int dpi, int wpi, int strength, String payloadId,
                         String dmLicenseData, String issuedTo, String issuedOn) {
        this.at = at;
        this.resource = resource;
        this.dpi = dpi;
        this.wpi = wpi;
        this.strength = strength;
        this.payloadId = payloadId;
        this.dmLicenseData = dmLicenseData;
        this.issuedTo = issuedTo;
        this.issuedOn = issuedOn;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getAt() {
        return at;
    }

    public String getResource() {
        return resource;
    }

    public int getDpi() {
        return dpi;
    }

    public int getWpi() {
        return wpi;
    }

    public int getStrength() {
        return strength;
    }

    public String getPayloadId() {
        return payloadId;
    }

    public String getDmLicenseData() {
        return dmLicenseData;
    }

    public String getIssuedTo() {
        return issuedTo;
    }

    public String getIssuedOn() {
        return issuedOn;
    }
}
