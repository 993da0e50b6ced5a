package com.hp.impulselib.actions.listeners;

/**
 * Listener for the {@link com.hp.impulselib.actions.ApplyUpdateAction}
 *
 */
public interface ApplyUpdateListener extends BaseActionListener {
  /**
   * Invoked when the apply-update step has finished without error.
   */
  void onDone();
}
