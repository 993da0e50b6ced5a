/*
 * Receives each new SprocketDeviceState of a device, or the Throwable when the device reports an
 * error.
 */
package com.hp.impulse.sprocket.interfaces;

import com.hp.impulselib.device.SprocketDeviceState;

public interface SprocketDeviceStateCallback {
    void onDeviceStateChanged(SprocketDeviceState state);
    void onDeviceError(final Throwable t);
}
