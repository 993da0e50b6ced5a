package com.hp.impulselib.actions.listeners;

import com.hp.impulselib.model.SprocketJobProperty;

/**
 * Listener implemented by clients of the {@link com.hp.impulselib.actions.PrintFileTransferAction} action
 *
 */

public interface PrintFileTransferListener extends BaseActionListener {

  /**
   * Invoked to report on the progress of the file transfer
   */
  public void onProgress(float progress);

  /**
   * Invoked when the file transfer has completed
   */
  public void onComplete();

  /**
   * Invoked to get the job information of the print job created when the file transfer completed
   *
   * @param job the job information
   */
  public void onJobCreated(SprocketJobProperty job);
}
