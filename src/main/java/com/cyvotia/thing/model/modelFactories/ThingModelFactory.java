/*
 * Converts ThingResponse network objects into ThingModel instances. The status snapshot, the info
 * and the id are built separately, each guarded against a null response or a missing block, so a
 * missing piece becomes null instead of throwing. The list overload runs every entry of a
 * ThingsResponse through the single-response create in order.
 */
package com.cyvotia.thing.model.modelFactories;

import com.cyvotia.thing.communication.requests.ThingReportedStatusObject;
import com.cyvotia.thing.communication.responses.ThingResponse;
import com.cyvotia.thing.communication.responses.ThingsResponse;
import com.cyvotia.thing.model.ThingInfo;
import com.cyvotia.thing.model.ThingModel;
import com.cyvotia.thing.model.ThingReportedStatusModel;
import com.cyvotia.thing.model.ThingStatusModel;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ThingModelFactory {

    public static ThingModel create(ThingResponse thingResponse) {
        // Stays null when the response or its status block is missing, so
        // ThingModel.getThingStatuses can return null.
        ThingStatusModel thingStatusModel = null;

        if (thingResponse != null && thingResponse.getThingStatuses() != null) {
            List<ThingReportedStatusModel> thingReportedStatusesModels = new ArrayList<>();

            // A null reported-status list gives an empty list rather than null, so
            // ThingStatusModel.equals treats it like any other empty list.
            if (thingResponse.getThingStatuses().getThingReportedStatuses() != null) {
                for (final ThingReportedStatusObject reportedStatus : thingResponse.getThingStatuses().getThingReportedStatuses()) {
                    thingReportedStatusesModels.add(
                            new ThingReportedStatusModel(new Date(reportedStatus.getStatusTime()),
                                    reportedStatus.getStatusName(),
                                    reportedStatus.getStatusValue())
                    );
                }
            }

            thingStatusModel = new ThingStatusModel(new Date(thingResponse.getThingStatuses().getLastSeen()), thingReportedStatusesModels);
        }

        // The settings only reach the model through ThingInfo, so when the info block is absent
        // they are read but dropped.
        final JsonObject customSettings = thingResponse != null ? thingResponse.getCustomSettings() : null;
        final String thingID = thingResponse != null ? thingResponse.getID() : null;

        ThingInfo thingInfo = null;
        if (thingResponse != null && thingResponse.getInfo() != null) {
            final ThingResponse.Info info = thingResponse.getInfo();
            thingInfo = new ThingInfo(info.getFirmware(), info.getModel(), info.getPhysicalId(), info.getName(), customSettings);
        }

        return new ThingModel(thingID, thingInfo, thingStatusModel);
    }

    /**
     * Expects a non-null ThingsResponse with a non-null list; null entries are accepted because
     * the single create turns them into a ThingModel with id, info and statuses all null.
     */
    public static List<ThingModel> create(ThingsResponse thingsResponse) {
        final List<ThingModel> thingModels = new ArrayList<>();
        for (final ThingResponse thingResponse : thingsResponse.getThings()) {
            thingModels.add(create(thingResponse));
        }
        return thingModels;
    }
}
