/*
 * JSON body holding an "at" value and a list of resources, each paired with watermark settings
 * under "embedInfo". It can be built from a prepared list, from individual fields for a single
 * resource, or from a PayloadEntity.
 */
package com.hp.impulse.sprocket.services.metar.model;

import com.google.gson.annotations.SerializedName;
import com.hp.impulse.sprocket.model.PayloadEntity;

import java.util.ArrayList;

public class Payload {

    /**
     * One resource entry; its watermark options serialize under the "embedInfo" key.
     */
    public static class Resource {
        @SerializedName("resource")
        String resource;

        @SerializedName("embedInfo")
        WatermarkOptions watermarkOptions;

        public Resource(String resource,
                        WatermarkOptions watermarkOptions) {
            this.resource = resource;
            this.watermarkOptions = watermarkOptions;
        }

        public String getResource() {
            return resource;
        }

        public WatermarkOptions getWatermarkOptions() {
            return watermarkOptions;
        }
    }

    @SerializedName("at")
    private String at;
    @SerializedName("resources")
    private ArrayList<Resource> resources;

    public Payload(String at, ArrayList<Resource> resources) {
        this.at = at;
        this.resources = resources;
    }

    /**
     * Builds a list holding exactly one Resource. The argument order (strength before payloadId)
     * matches the WatermarkOptions constructor it forwards to.
     */
    public Payload(String at, final String resource, int dpi, int wpi, int strength, String payloadId, String dmLicenseData,
                   String issuedTo, String issuedOn) {
        this.at = at;
        // Double-brace initialization: an anonymous ArrayList subclass whose initializer adds the
        // single resource.
        this.resources = new ArrayList<Resource>() {{
            add(new Resource(resource,
              new WatermarkOptions(dpi, wpi, strength, payloadId, dmLicenseData, issuedTo, issuedOn)));
        }};
    }

    /**
     * Copies every PayloadEntity field into the single-resource constructor in its parameter
     * order.
     */
    public Payload(PayloadEntity payloadEntity) {
        this(payloadEntity.getAt(), payloadEntity.getResource(), payloadEntity.getDpi(),
                payloadEntity.getWpi(), payloadEntity.getStrength(), payloadEntity.getPayloadId(),
                payloadEntity.getDmLicenseData(), payloadEntity.getIssuedTo(), payloadEntity.getIssuedOn());
    }

    public String getAt() {
        return at;
    }

    public ArrayList<Resource> getResources() {
        return resources;
    }
}
