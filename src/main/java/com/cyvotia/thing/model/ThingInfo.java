/*
 * Describes one thing by firmware, model, physical id and name, and keeps a JSON object of custom
 * settings that is read only through CustomDataUtils. The three custom accessors pass the stored
 * object and a key to that helper, so what happens on a missing key or a null settings object is
 * decided there.
 */
package com.cyvotia.thing.model;

import com.cyvotia.core.helpers.CustomDataUtils;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.List;

public class ThingInfo {

    private String mFirmware;
    private String mModel;
    private String mPhysicalId;
    private String mName;
    private JsonObject mCustomSettings;

    public ThingInfo(String firmware, String model, String physicalId, String name, JsonObject customSettings) {
        mFirmware = firmware;
        mModel = model;
        mPhysicalId = physicalId;
        mName = name;
        mCustomSettings = customSettings;
    }

    public String getFirmware() {
        return mFirmware;
    }

    public String getModel() {
        return mModel;
    }

    public String getPhysicalId() {
        return mPhysicalId;
    }

    public String getName() {
        return mName;
    }

    /**
     * The class argument is raw, so the caller must cast the Serializable result to the type it
     * asked for.
     */
    public Serializable getCustomValueForKey(String key, Class clazz){
        return CustomDataUtils.parseCustomValueForKey(mCustomSettings, key, clazz);
    }

    /**
     * The class argument names an array type whose element matches T, for example String[].class
     * for a List<String>.
     */
    public <T extends Serializable> List<T> getCustomListValueForKey(String key, Class<T[]> clazz){
        return CustomDataUtils.parseCustomCollectionForKey(mCustomSettings, key, clazz);
    }

    public String[] getCustomValuesKeys(){
        return CustomDataUtils.getAllKeys(mCustomSettings);
    }
}
