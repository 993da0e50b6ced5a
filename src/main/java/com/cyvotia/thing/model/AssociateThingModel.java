/*
 * Holds the firmware, model and physical id passed to the constructor and exposes them through
 * getters, with no method in the class that changes them afterwards.
 */
package com.cyvotia.thing.model;

public class AssociateThingModel {

    private String mFirmware;
    private String mModel;
    private String mPhysicalId;

    public AssociateThingModel(String firmware, String model, String physicalId) {
        mFirmware = firmware;
        mModel = model;
        mPhysicalId = physicalId;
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
}
