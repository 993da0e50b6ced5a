/*
 * Request body for updating a thing's custom settings, firmware, name and status.
 */
package com.cyvotia.thing.communication.requests;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class UpdateThingRequest {

    /**
     * The JsonObject is written as a nested object under "customSettings", mirroring the field
     * that ThingResponseDeserializer reads.
     */
    @SerializedName("customSettings")
    private final JsonObject mJsonObject;

    @SerializedName("firmware")
    private String mFirmware;

    @SerializedName("name")
    private String mName;

    @SerializedName("status")
    private UpdateThingStatusRequestObject mUpdateThingStatus;

    /**
     * With the default Gson settings, null fields are left out of the JSON, so passing null for a
     * part omits that key from the body.
     */
    public UpdateThingRequest(JsonObject object, String firmware, String name, UpdateThingStatusRequestObject updateThingStatusRequestObject) {
        mJsonObject = object;
        mFirmware = firmware;
        mName = name;
        mUpdateThingStatus = updateThingStatusRequestObject;
    }
}
