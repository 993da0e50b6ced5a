/*
 * Status part of a thing response, holding a last-seen time and a list of reported statuses.
 */
package com.cyvotia.thing.communication.responses;

import com.cyvotia.thing.communication.requests.ThingReportedStatusObject;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ThingStatusesRequestObject {

    /**
     * If "lastSeen" is missing from the response, this stays 0.
     */
    @SerializedName("lastSeen")
    private long mLastSeen;

    /**
     * Read from "statuses", whereas update requests send the list under "reportedStatus".
     */
    @SerializedName("statuses")
    private List<ThingReportedStatusObject> mThingReportedStatuses;

    public long getLastSeen() {
        return mLastSeen;
    }

    public List<ThingReportedStatusObject> getThingReportedStatuses() {
        return mThingReportedStatuses;
    }
}
