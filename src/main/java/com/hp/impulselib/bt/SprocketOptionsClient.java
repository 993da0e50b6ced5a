package com.hp.impulselib.bt;

import android.content.Context;

import com.hp.impulselib.SprocketService;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.device.SprocketDeviceOptions;
import com.hp.impulselib.device.SprocketDeviceState;
import com.hp.impulselib.listener.StateListener;
import com.hp.impulselib.util.SprocketError;

/**
 * A client for performing an apply options interaction, which will close automatically once its
 * listener gets called with a result.
 *
 */
public class SprocketOptionsClient extends SprocketBaseClient implements AutoCloseable {
  private SprocketDevice device;
  private StateListener listener;
  private SprocketService service;

  public SprocketOptionsClient(Context context, SprocketDevice device, StateListener listener) {
    super(context);

    this.device = device;
    this.listener = listener;
  }

  public void applyOptions(SprocketDeviceOptions options, SprocketDeviceOptions.sprocketOptionsEnum soe) {
    // The options are sent only after the service binding completes.
    this.bind((service) -> sendOptions(service, options, soe));
  }

  /**
   * Sends the options to a Sprocket and notifies the listener.
   *
   * @param service the service to use to send the request
   * @param options the options object
   * @param soe the kind of options to apply
   */
  private void sendOptions(SprocketService service, SprocketDeviceOptions options,
                           SprocketDeviceOptions.sprocketOptionsEnum soe) {
    this.service = service;
    // The wrapper forwards the first result to the caller's listener and then closes, unbinding
    // from the service.
    this.service.applyOptions(device, options, soe, new StateListener() {
      @Override
      public void onStateChanged(SprocketDeviceState sprocketDeviceState) {
        listener.onStateChanged(sprocketDeviceState);
        close();
      }

      @Override
      public void onError(SprocketError error) {
        listener.onError(error);
        close();
      }
    });
  }

  /**
   * Done with the client, so clean up:
   * 1) unbind from service and set to null
   */
  @Override
  public void close() {
    // The null check makes close() idempotent, since both result callbacks and the caller may call
    // it.
    if (this.service != null) {
      unbind(() -> {
        service = null;
      });

      // Cleared right away because the unbind listener may never run; this also stops a second
      // close() from unbinding again.
      this.service = null;
    }
  }
}
