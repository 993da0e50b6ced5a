package com.hp.impulselib.listener;

import com.hp.impulselib.device.SprocketDeviceState;

/**
 * A listener which receives a callback when a Sprocket changes state.
 *
 */
public interface StateListener extends ErrorListener {
  /**
   * Callback for when the Sprocket changes state.
   *
   * @param sprocketDeviceState The new state of the Sprocket
   */
  void onStateChanged(SprocketDeviceState sprocketDeviceState);
}
