/*
 * Gson model of one thing returned by the server, including its info, its statuses and its raw
 * custom settings.
 */
package com.cyvotia.thing.communication.responses;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class ThingResponse {

    @SerializedName("id")
    private String mID;

    @SerializedName("info")
    private Info mInfo;

    /**
     * The key "status" holds "lastSeen" and "statuses" and is parsed into
     * ThingStatusesRequestObject.
     */
    @SerializedName("status")
    private ThingStatusesRequestObject mThingStatuses;

    /**
     * Because the field is transient, Gson neither reads nor writes it; ThingResponseDeserializer
     * sets it through setCustomSettings.
     */
    private transient JsonObject mCustomSettings;

    public ThingStatusesRequestObject getThingStatuses() {
        return mThingStatuses;
    }

    public String getID() {
        return mID;
    }

    public Info getInfo() {
        return mInfo;
    }

    public JsonObject getCustomSettings() {
        return mCustomSettings;
    }

    public void setCustomSettings(JsonObject cusomSettings) {
        mCustomSettings = cusomSettings;
    }

    /**
     * Descriptive fields of a thing, read from the "info" key.
     */
    public class Info {

        @SerializedName("firmware")
        private String mFirmware;

        @SerializedName("physicalId")
        private String mPhysicalId;

        @SerializedName("model")
        private String mModel;

        @SerializedName("name")
        private String mName;

        public String getFirmware() {
            return mFirmware;
        }

        public String getPhysicalId() {
            return mPhysicalId;
        }

        public String getModel() {
            return mModel;
        }

        public String getName() {
            return mName;
        }
    }
}
