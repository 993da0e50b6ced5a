/*
 * Binds to SprocketService and passes the service instance to a one-shot listener. bind records
 * the listener before bindService, and the shared connection delivers the service to it later.
 * unbind records its listener the same way before unbindService.
 */
package com.hp.impulselib.bt;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.hp.impulselib.SprocketService;

/**
 * A base class which handles binding to the SprocketService
 *
 */
public class SprocketBaseClient {
  private SprocketServiceBoundListener boundListener;
  private SprocketServiceUnboundListener unboundListener;

  private ServiceConnection connection = new ServiceConnection() {
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
      if (boundListener != null) {
        // The binder must be a SprocketServiceBinder for this cast to work.
        boundListener.onBound(((SprocketService.SprocketServiceBinder) service).getService());
        // Clearing the listener means each bind call delivers the service at most once, even if
        // the connection is made again.
        boundListener = null;
      }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
      if (unboundListener != null) {
        unboundListener.onUnbound();
        unboundListener = null;
      }
    }
  };

  public Context context;

  public SprocketBaseClient(Context context) {
    // Keeps the application context so the binding does not hold onto the caller's Activity.
    this.context = context.getApplicationContext();
  }

  /**
   * Binds to the shared SprocketService
   *
   * @param listener the listener for the service binding
   */
  protected void bind(SprocketServiceBoundListener listener) {
    this.boundListener = listener;
    // BIND_AUTO_CREATE starts the service if it is not already running.
    this.context.bindService(new Intent(this.context, SprocketService.class), connection, Context.BIND_AUTO_CREATE);
  }

  protected void unbind(SprocketServiceUnboundListener listener) {
    this.unboundListener = listener;
    this.context.unbindService(connection);
  }

  public interface SprocketServiceBoundListener {
    void onBound(SprocketService service);
  }

  public interface SprocketServiceUnboundListener {
    void onUnbound();
  }
}
