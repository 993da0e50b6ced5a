package com.hp.impulselib.actions.listeners;

import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.model.SprocketDeviceState;

/**
 * Listener implemented by a client of the {@link com.hp.impulselib.actions.FetchInformationAction} action
 *
 */

public interface FetchInformationListener extends BaseActionListener {

  /**
   * Method called once the action has obtained information from the device
   *
   * @param device the device for which information was fetched
   * @param state the state of the device
   */
  void onDeviceState(final SprocketDevice device, SprocketDeviceState state);
}
