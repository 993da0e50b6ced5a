/*
 * Pairs a thing's id with its descriptive info and its status snapshot; ThingModelFactory fills it
 * and leaves the info or statuses null when the response lacks them.
 */
package com.cyvotia.thing.model;

public class ThingModel {

    private String mID;
    private ThingInfo mThingInfo;
    private ThingStatusModel mThingStatuses;

    public ThingModel(String id, ThingInfo thingInfo, ThingStatusModel thingStatuses) {
        mID = id;
        mThingInfo = thingInfo;
        mThingStatuses = thingStatuses;
    }

    public ThingInfo getThingInfo() {
        return mThingInfo;
    }

    public ThingStatusModel getThingStatuses() {
        return mThingStatuses;
    }
}
