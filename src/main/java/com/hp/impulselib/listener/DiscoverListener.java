/*
 * Callbacks for discovery: a batch of devices through onDevicesFound, a single device through
 * onDeviceFound, and errors through the inherited ErrorListener.
 */
package com.hp.impulselib.listener;

import com.hp.impulselib.ErrorListener;
import com.hp.impulselib.device.SprocketDevice;

import java.util.List;

/** Gets the printers discovery has found so far; failures come as an error code. */
public interface DiscoverListener extends ErrorListener {
    void onDevicesFound(List<SprocketDevice> devices);

    void onDeviceFound(SprocketDevice device);
}
