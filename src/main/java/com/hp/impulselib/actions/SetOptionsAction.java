/*
 * Sends a device options request to the printer and reports the result to a SetOptionsListener.
 * runAction hands the request to the client's setOptions, and the client answers through the
 * listener from getSprocketListener. A null exception there becomes onDone with the client's
 * device, and a non-null one becomes onError.
 */
package com.hp.impulselib.actions;

import com.hp.impulselib.SprocketService;
import com.hp.impulselib.actions.listeners.SetOptionsListener;
import com.hp.impulselib.bt.client.SprocketClient;
import com.hp.impulselib.bt.client.SprocketClientListener;
import com.hp.impulselib.exception.SprocketException;
import com.hp.impulselib.model.SprocketDeviceOptionsRequest;

public class SetOptionsAction extends BaseAction<SetOptionsListener, SprocketDeviceOptionsRequest>{

  public SetOptionsAction(SprocketService sprocketService, SetOptionsListener setOptionsListener) {
    super(sprocketService, setOptionsListener);
  }

  @Override
  protected SprocketClientListener getSprocketListener() {
    return new InternalSetOptionsListener();
  }

  @Override
  protected void runAction(SprocketClient client, SprocketDeviceOptionsRequest arg) {
    client.setOptions(arg);
  }

  private class InternalSetOptionsListener
      extends BaseAction<SetOptionsListener, SprocketDeviceOptionsRequest>.InternalListenerHelper {

    @Override
    public void onSetOptionsComplete(
        final SprocketClient client,
        SprocketDeviceOptionsRequest request,
        final SprocketException e) {
      // The listener may be null. Then no callback is made, but close() still runs.
      SetOptionsListener setOptionsListener = getListener();
      if (setOptionsListener != null) {
        if (e == null) {
          setOptionsListener.onDone(client.getDevice());
        } else {
          setOptionsListener.onError(e);
        }
      }
      // close() runs on both the success and the error path, after the listener has been notified.
      close();
    }
  }
}
