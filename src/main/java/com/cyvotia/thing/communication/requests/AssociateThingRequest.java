/*
 * Request body for associating a thing, serialized by Gson under the keys "firmware", "physicalId"
 * and "model".
 */
package com.cyvotia.thing.communication.requests;

import com.google.gson.annotations.SerializedName;

public class AssociateThingRequest {

    @SerializedName("firmware")
    private String mFirmware;

    @SerializedName("physicalId")
    private String mPhysicalId;

    @SerializedName("model")
    private String mModel;

    /**
     * No field is checked, so null arguments pass straight into the request.
     */
    public AssociateThingRequest(String firmware, String physicalId, String model) {
        mFirmware = firmware;
        mPhysicalId = physicalId;
        mModel = model;
    }

}
