/*
 * Runs a firmware update through a client and relays its events to an UpdateListener. runAction
 * passes the parameters to the client's update. The inner listener forwards progress to onProgress
 * and leaves the action open. Completion calls onComplete and then close(). An error goes to
 * finishWithError.
 */
package com.hp.impulselib.actions;

import com.hp.impulselib.SprocketService;
import com.hp.impulselib.actions.listeners.UpdateListener;
import com.hp.impulselib.bt.client.SprocketClient;
import com.hp.impulselib.bt.client.SprocketClientListener;
import com.hp.impulselib.exception.SprocketException;
import com.hp.impulselib.model.SprocketUpdateParameters;

/**
 * Initiates the firmware update for the given file described in the {@link SprocketUpdateParameters}.
 *
 */
public class UpdateAction extends BaseAction<UpdateListener, SprocketUpdateParameters> {

  public UpdateAction(SprocketService sprocketService, UpdateListener updateListener) {
    super(sprocketService, updateListener);
  }

  @Override
  protected SprocketClientListener getSprocketListener() {
    return new InternalUpdateListener();
  }

  @Override
  protected void runAction(SprocketClient client, SprocketUpdateParameters updateParameters) {
    client.update(updateParameters);
  }

  private class InternalUpdateListener extends InternalListenerHelper {

    @Override
    public void onUpdateError(SprocketClient client, SprocketException error) {
      // Error handling goes to the inherited finishWithError instead of calling onError directly.
      finishWithError(error);
    }

    @Override
    public void onUpdateComplete(SprocketClient client) {
      UpdateListener listener = getListener();
      if (listener != null) {
        listener.onComplete();
      }
      // Only completion closes here. Progress events may arrive many times before it.
      close();
    }

    @Override
    public void onUpdateProgress(SprocketClient client, float progressPercent) {
      UpdateListener listener = getListener();
      if (listener != null) {
        listener.onProgress(progressPercent);
      }
    }
  }
}
