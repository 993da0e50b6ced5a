package com.hp.impulselib.actions.listeners;

/**
 * Listener implemented by the clients of the {@link com.hp.impulselib.actions.UpdateAction} action
 *
 */

public interface UpdateListener extends BaseActionListener {

  /**
   * Invoked to report on the progress of the update.
   *
   * @param progressPercent an estimate of the update progress
   */
  void onProgress(float progressPercent);

  /** Invoked to report on the completion of the update. */
  void onComplete();
}
