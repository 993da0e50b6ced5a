package com.hp.impulselib.actions.listeners;

import com.hp.impulselib.exception.SprocketException;

/**
 * Base listener for all actions
 *
 * <p>Note: for all listener methods, the clients are closed upon receiving any error/failure
 */

public interface BaseActionListener {

  /**
   * Implement this method to be notified of errors and failures related to
   * action.
   *
   * @param error contains details about the error/failure.
   */
  void onError(SprocketException error);
}
