package com.hp.impulse.sprocket.model;

import android.content.Context;

import com.hp.impulselib.device.SprocketDeviceState;
import com.hp.impulselib.device.SprocketDeviceType;

/**
 * A printer found nearby, as the printer pickers list it: its Bluetooth name and address,
 * whether it is the one used last, its model, and its last reported state (none means it has not
 * answered, so it is listed as inactive).
 */
public class Printer {

    private final String name;
    private final String macAddress;
    private final boolean selected;
    private final SprocketDeviceType deviceType;
    private SprocketDeviceState deviceState;

    public Printer(String name, String macAddress, boolean selected, SprocketDeviceType deviceType) {
        this.name = name;
        this.macAddress = macAddress;
        this.selected = selected;
        this.deviceType = deviceType;
    }

    public String getName() {
        return name;
    }

    public String getMacAddress() {
        return macAddress;
    }

    /** The printer used most recently. */
    public boolean isSelected() {
        return selected;
    }

    /** The printer offered first: the one used most recently. */
    public boolean isDefault() {
        return selected;
    }

    public boolean isInactive() {
        return deviceState == null;
    }

    public SprocketDeviceType getDeviceType() {
        return deviceType;
    }

    public SprocketDeviceState getDeviceState() {
        return deviceState;
    }

    public void setDeviceState(SprocketDeviceState deviceState, Context context) {
        this.deviceState = deviceState;
    }
}
