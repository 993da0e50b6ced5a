/*
 * Collects the values to send when updating a thing: firmware, name, custom settings and a status
 * snapshot. Firmware, name and status can be replaced through setters after construction, while
 * the custom settings object is set only by the constructor.
 */
package com.cyvotia.thing.model;

import com.google.gson.JsonObject;

public class UpdateThingModel {

    private String mFirmware;
    private String mName;
    /**
     * getCustomSettings hands back this same object, so edits made through that reference change
     * what this model holds.
     */
    private JsonObject mCustomSettings;
    private ThingStatusModel mThingStatusModel;

    public UpdateThingModel(String firmware, String name, JsonObject customSettings, ThingStatusModel thingStatusModel) {
        mFirmware = firmware;
        mName = name;
        mCustomSettings = customSettings;
        mThingStatusModel = thingStatusModel;
    }

    public void setFirmware(String firmware) {
        mFirmware = firmware;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setThingStatusModel(ThingStatusModel thingStatusModel) {
        mThingStatusModel = thingStatusModel;
    }

    public String getFirmware() {
        return mFirmware;
    }

    public String getName() {
        return mName;
    }

    public ThingStatusModel getThingStatusModel(){
        return mThingStatusModel;
    }

    public JsonObject getCustomSettings(){
        return mCustomSettings;
    }
}
