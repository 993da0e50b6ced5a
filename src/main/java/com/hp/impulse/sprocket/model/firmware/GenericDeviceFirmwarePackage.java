/*
 * Holds a list of WebFirmwareInfo entries given at construction and returns that same list from
 * getFirmwareArray; subclasses add further lists beside it.
 */
package com.hp.impulse.sprocket.model.firmware;

import com.hp.impulse.sprocket.model.WebFirmwareInfo;

import java.util.ArrayList;

public class GenericDeviceFirmwarePackage {
    private final ArrayList<WebFirmwareInfo> mFirmwareArray;

    public GenericDeviceFirmwarePackage(ArrayList<WebFirmwareInfo> fwArray) {
        // Keeps the caller's list reference, so later changes to that list show through the
        // getter.
        mFirmwareArray = fwArray;
    }

    public ArrayList<WebFirmwareInfo> getFirmwareArray() {
        return mFirmwareArray;
    }
}
