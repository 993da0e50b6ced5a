package com.hp.impulselib.actions.listeners;

import com.hp.impulselib.device.SprocketDevice;

/**
 * Listener for Set Options Action
 *
 */
public interface SetOptionsListener extends BaseActionListener {

  /**
   * Called when the set options action finished successfully.
   *
   * @param device the {@link SprocketDevice} to apply options to
   */
  void onDone(SprocketDevice device);
}
