/*
 * Wraps a DeviceAccessListener so each callback is posted to a Handler and runs on that handler's
 * thread; the caller returns before the wrapped listener is invoked.
 */
package com.hp.impulselib.helpers;

import android.os.Handler;

import com.hp.impulselib.SprocketService;
import com.hp.impulselib.bt.client.SprocketClient;
import com.hp.impulselib.exception.SprocketException;

import java.util.Objects;

public class DeviceAccessThreadedListener implements SprocketService.DeviceAccessListener {

    private final Handler mHandler;
    private final SprocketService.DeviceAccessListener mListener;

    public DeviceAccessThreadedListener(SprocketService.DeviceAccessListener listener) {
        // Handler() binds to the Looper of the thread that builds this object, so this constructor
        // must run on a thread that has one.
        this(new Handler(), listener);
    }

    public DeviceAccessThreadedListener(Handler handler, SprocketService.DeviceAccessListener listener) {
        mHandler = handler;
        mListener = listener;
    }

    @Override
    public void onSelectedDevice(SprocketClient client) {
        mHandler.post(() -> mListener.onSelectedDevice(client));
    }

    @Override
    public void onError(SprocketException exception) {
        mHandler.post(() -> mListener.onError(exception));
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(mListener);
    }

    @Override
    public boolean equals(Object obj) {
        // Reports equality with the wrapped listener as well as with this wrapper, and hashCode
        // takes the wrapped listener's hash.
        return super.equals(obj) || mListener.equals(obj);
    }

}
