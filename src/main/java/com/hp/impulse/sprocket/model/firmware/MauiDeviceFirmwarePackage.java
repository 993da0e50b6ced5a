/*
 * Extends the generic firmware package with two more WebFirmwareInfo lists, named cnx and tmd. The
 * superclass stores and returns the first list through getFirmwareArray.
 */
package com.hp.impulse.sprocket.model.firmware;

import com.hp.impulse.sprocket.model.WebFirmwareInfo;

import java.util.ArrayList;

public class MauiDeviceFirmwarePackage extends GenericDeviceFirmwarePackage {

    private final ArrayList<WebFirmwareInfo> cnxFirmwareArray;
    private final ArrayList<WebFirmwareInfo> tmdFirmwareArray;

    public MauiDeviceFirmwarePackage(ArrayList<WebFirmwareInfo> mFirmwareArray,
                                     ArrayList<WebFirmwareInfo> cnxFirmwareArray,
                                     ArrayList<WebFirmwareInfo> tmdFirmwareArray) {
        // The first list goes to the superclass, so getFirmwareArray still works when this object
        // is used as a GenericDeviceFirmwarePackage; the other two lists are stored here as passed
        // in.
        super(mFirmwareArray);
        this.cnxFirmwareArray = cnxFirmwareArray;
        this.tmdFirmwareArray = tmdFirmwareArray;
    }

    public ArrayList<WebFirmwareInfo> getCnxFirmwareArray() {
        return cnxFirmwareArray;
    }

    public ArrayList<WebFirmwareInfo> getTmdFirmwareArray() {
        return tmdFirmwareArray;
    }
}
