/*
 * Converts a ThingStatusModel into the "status" part of an update request.
 */
package com.cyvotia.thing.communication.requests;

import com.cyvotia.thing.model.ThingReportedStatusModel;
import com.cyvotia.thing.model.ThingStatusModel;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class UpdateThingStatusRequestObject {

    @SerializedName("lastSeen")
    private long mLastSeen;

    @SerializedName("reportedStatus")
    private List<ThingReportedStatusObject> mUpdateThingReportedStatuses;

    /**
     * A null thingStatus leaves mLastSeen at 0 and the status list null.
     */
    public UpdateThingStatusRequestObject(ThingStatusModel thingStatus)
    {
        if(thingStatus != null)
        {
            // When thingStatus is not null, getLastSeen() must not be null either, because
            // getTime() is called on it right away.
            mLastSeen = thingStatus.getLastSeen().getTime();

            // A null or empty status list leaves the field null, so the "reportedStatus" key is
            // left out of the body instead of being sent as an empty array.
            if(thingStatus.getReportedStatues() != null && thingStatus.getReportedStatues().size() > 0)
            {
                mUpdateThingReportedStatuses = new ArrayList<>();
                for (ThingReportedStatusModel thingReportedStatusModel : thingStatus.getReportedStatues())
                {
                    // Each model keeps its order, and its time becomes the long value of
                    // getTime(), so a list of three models gives three objects in the same
                    // sequence.
                    mUpdateThingReportedStatuses.add(new ThingReportedStatusObject(thingReportedStatusModel.getTime().getTime(),
                            thingReportedStatusModel.getName(),
                            thingReportedStatusModel.getValue()));
                }
            }
        }
    }
}
