/*
 * Callback for discovery results that also receives errors through the inherited onError.
 */
package com.hp.impulselib.listener;

import com.hp.impulselib.device.SprocketDevice;

import java.util.List;

@SuppressWarnings("unused")
public interface DiscoveryListener extends ErrorListener {
    void onDevices(List<SprocketDevice> device);
}
