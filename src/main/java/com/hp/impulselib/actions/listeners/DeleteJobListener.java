package com.hp.impulselib.actions.listeners;

import com.hp.impulselib.device.SprocketDevice;

/**
 * Listener for the {@link com.hp.impulselib.actions.DeleteJobAction}
 *
 */
public interface DeleteJobListener extends BaseActionListener {

  /**
   * Invoked when the print job is deleted on the printer.
   *
   * @param device the {@link SprocketDevice} to query
   * @param jobId the ID of the job being deleted
   * @param result a value indicating the result of the job deletion
   */
  void onJobDeleted(SprocketDevice device, int jobId, int result);
}
