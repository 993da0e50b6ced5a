/*
 * Stores firmware packages keyed by string id. putPackage replaces any package under the same id,
 * getFirmwarePackage returns null for an unknown id, and getFirmwareMap returns the live map
 * itself.
 */
package com.hp.impulse.sprocket.model;

import com.hp.impulse.sprocket.model.firmware.GenericDeviceFirmwarePackage;

import java.util.HashMap;

public class FirmwarePackage {

    private final HashMap<String, GenericDeviceFirmwarePackage> firmwareMap = new HashMap<>();

    public void putPackage(String id, GenericDeviceFirmwarePackage p) {
        firmwareMap.put(id, p);
    }

    public HashMap<String, GenericDeviceFirmwarePackage> getFirmwareMap() {
        return firmwareMap;
    }

    public GenericDeviceFirmwarePackage getFirmwarePackage(String key) {
        return firmwareMap.get(key);
    }
}
