package com.hp.impulselib.actions.listeners;

import com.hp.impulselib.device.SprocketDevice;

/**
 * Listener for the {@link com.hp.impulselib.actions.RetrieveDeviceAction}
 *
 */
public interface RetrieveDeviceListener extends BaseActionListener {

  /**
   * Invoked when the device has been retrieved
   *
   * @param device the device retrieved
   */
  void onDevice(SprocketDevice device);
}
