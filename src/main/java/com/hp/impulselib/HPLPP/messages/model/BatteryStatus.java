/*
 * Maps battery status codes 1 to 4 read from the device to enum constants through a SparseArray
 * filled once when the class loads.
 */
package com.hp.impulselib.HPLPP.messages.model;

import android.util.SparseArray;

public enum BatteryStatus {
    IN_USE((byte) 1),
    CHARGING((byte) 2),
    OVERHEAT((byte) 3),
    ERROR((byte) 4);

    private final byte mValue;

    private static final SparseArray<BatteryStatus> map = new SparseArray<>();

    static {
        for (BatteryStatus batteryStatus : BatteryStatus.values()) {
            map.put(batteryStatus.mValue, batteryStatus);
        }
    }

    BatteryStatus(byte value) {
        mValue = value;
    }

    public byte getValue() {
        return mValue;
    }

    /**
     * Unknown codes such as 0 return null, while 2 returns CHARGING.
     */
    public static BatteryStatus valueOf(byte bs) {
        return map.get(bs);
    }

}
