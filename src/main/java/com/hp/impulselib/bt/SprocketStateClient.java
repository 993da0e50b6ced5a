package com.hp.impulselib.bt;

import android.content.Context;

import com.hp.impulselib.SprocketService;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.device.SprocketDeviceState;
import com.hp.impulselib.listener.StateListener;
import com.hp.impulselib.util.SprocketError;

/**
 * A client for performing a get state interaction, which will close automatically once its
 * listener gets called with a result.
 *
 */
public class SprocketStateClient extends SprocketBaseClient implements AutoCloseable {
  private SprocketDevice device;
  private StateListener listener;
  private SprocketService service;
  /**
   * Kept so close() can remove exactly the listener that was added.
   */
  private StateListener stateListener;

  public SprocketStateClient(Context context, SprocketDevice device, StateListener listener) {
    super(context);
    this.device = device;
    this.listener = listener;
  }

  public void requestState() {
    this.bind((service) -> registerListener(service));
  }

  /**
   * Requests the state from the Sprocket.
   *
   * @param service the service
   */
  private void registerListener(SprocketService service) {
    this.service = service;
    // Each callback forwards to the caller and then closes, so only the first state or error is
    // delivered.
    this.stateListener = new StateListener() {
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
    };

    this.service.addStateListener(device, this.stateListener);
  }

  /**
   * Done with the client, so clean up:
   * 1) remove the state listener
   * 2) unbind from service and set to null
   */
  @Override
  public void close() {
    // Null until the binding completes, so closing before that does nothing.
    if (this.service != null) {
      // Removed before unbinding so the service drops its reference to this client.
      this.service.removeStateListener(device, stateListener);
      unbind(() -> {
        service = null;
      });

      // Cleared at once so repeated close() calls do nothing.
      this.service = null;
    }
  }
}
