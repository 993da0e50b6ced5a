/*
 * One named status value with a timestamp. It is written into update requests and read back from
 * responses.
 */
package com.cyvotia.thing.communication.requests;

import com.google.gson.annotations.SerializedName;

public class ThingReportedStatusObject {

    /**
     * Sent under the JSON key "date"; UpdateThingStatusRequestObject fills it from getTime() on
     * the model's time.
     */
    @SerializedName("date")
    private long mStatusTime;

    @SerializedName("name")
    private String mStatusName;

    @SerializedName("statusValue")
    private String mStatusValue;

    /**
     * Gson serializes these three fields and ignores the getters.
     */
    public ThingReportedStatusObject(long statusTime, String statusName, String statusValue)
    {
        mStatusTime = statusTime;
        mStatusName = statusName;
        mStatusValue = statusValue;
    }

    public long getStatusTime() {
        return mStatusTime;
    }

    public String getStatusName() {
        return mStatusName;
    }

    public String getStatusValue() {
        return mStatusValue;
    }
}
