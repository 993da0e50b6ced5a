/*
 * An immutable value that carries a SprocketDevice together with a SprocketDeviceState. Both are
 * set once in the constructor and read back unchanged through the two getters.
 */
package com.hp.impulse.sprocket.model;

import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.model.SprocketDeviceState;

public class CheckFirmwareUpdateEvent {

    private final SprocketDevice mDevice;
    private final SprocketDeviceState mRegisteredState;

    public CheckFirmwareUpdateEvent(SprocketDevice device, SprocketDeviceState registeredState) {
        mDevice = device;
        mRegisteredState = registeredState;
    }

    public SprocketDevice getDevice() {
        return mDevice;
    }

    public SprocketDeviceState getRegisteredState() {
        return mRegisteredState;
    }
}
