/*
 * Base for single printer operations. The constructor wraps the subclass's client listener in a
 * threaded dispatcher and prepares a device-access callback. run then asks the service for the
 * current or a target device, and when a client arrives the callback attaches the listener and
 * calls runAction with the stored arguments. Subclasses finish through close or finishWithError,
 * which detach and dispose the client and clear every reference, including the service, so run
 * cannot start again afterwards. The external listener is reached through a weak reference,
 * optionally backed by a strong one until close.
 */
package com.hp.impulselib.actions;

import android.util.Log;

import com.hp.impulselib.SprocketService;
import com.hp.impulselib.actions.listeners.BaseActionListener;
import com.hp.impulselib.bt.client.AbstractSprocketClientListener;
import com.hp.impulselib.bt.client.SprocketClient;
import com.hp.impulselib.bt.client.SprocketClientListener;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.exception.SprocketException;
import com.hp.impulselib.helpers.DeviceAccessThreadedListener;
import com.hp.impulselib.helpers.SprocketClientListenerThreadedDispatcher;
import com.hp.impulselib.model.ErrorState;
import com.hp.impulselib.util.SprocketError;

import java.lang.ref.WeakReference;

public abstract class BaseAction<T extends BaseActionListener, A> {
    private SprocketClient mClient;
    private T mStrongExternalListener;
    private WeakReference<T> mExternalListener;
    private SprocketClientListener mSprocketListener;
    private SprocketService.DeviceAccessListener mAccessListener;
    private SprocketService mService;
    private A mArgs;

    protected BaseAction(SprocketService service, T listener) {
        mService = service;
        mStrongExternalListener = listener;
        // getSprocketListener is called here, before any subclass constructor body runs, so
        // implementations must not depend on fields that the subclass constructor sets.
        mSprocketListener = new SprocketClientListenerThreadedDispatcher(getSprocketListener());
        Log.d("HPsprocket devlog", "BaseACtion:SprocketDeviceState:37 ");
        mAccessListener = new DeviceAccessThreadedListener(new SprocketService.DeviceAccessListener() {
            @Override
            public void onSelectedDevice(SprocketClient client) {
                //we have a client
                mClient = client;

                // mSprocketListener is null once close has run, so a client that arrives
                // afterwards is not used: close is called again and disposes it.
                if (mSprocketListener != null) {
                    client.addListener(mSprocketListener);
                    // mArgs was stored by run before the device request, so the arguments are
                    // ready here.
                    runAction(client, mArgs);
                    Log.d("HPsprocket devlog", "BaseACtion:SprocketDeviceState   runAction:45 ");
                } else {
                    Log.d("HPsprocket devlog", "BaseACtion:SprocketDeviceState   close:48 ");
                    close();
                }
            }

            @Override
            public void onError(SprocketException error) {
                Log.d("HPsprocket devlog", "BaseACtion:SprocketDeviceState   error:55 ");
                finishWithError(error);
            }
        });
    }

    protected SprocketClient getClient() {
        return mClient;
    }

    protected T getListener() {
        // Returns null before run, after close, or after a weakly held listener has been
        // collected, so every caller checks for null.
        return mExternalListener != null ? mExternalListener.get() : null;
    }

    protected abstract SprocketClientListener getSprocketListener();

    protected abstract void runAction(SprocketClient client, A args);

    /**
     * The listener is removed before dispose so the disposed client holds no reference back to
     * this action. Clearing the fields makes any repeated call a near no-op.
     */
    protected void close() {
        if (mClient != null) {
            if (mSprocketListener != null){
                mClient.removeListener(mSprocketListener);
            }
            mClient.dispose();
            mClient = null;
        }
        mSprocketListener = null;
        mExternalListener = null;
        mAccessListener = null;
        mStrongExternalListener = null;
        mService = null;
        mArgs = null;
    }

    public final void run(boolean keepListenerStrongReference) {
        run(null,keepListenerStrongReference);
    }

    public final void run() {
        run(true);
    }

    public final void run(A args) {
        run(args,true);
    }

    public final void run(A args, boolean keepListenerStrongReference) {
        SprocketDevice target;

        // With keepListenerStrongReference false, the weak reference is the only one this action
        // holds, so the caller's listener may be collected mid-action and its callbacks skipped.
        mExternalListener = new WeakReference<>(mStrongExternalListener);
        if(!keepListenerStrongReference) {
            mStrongExternalListener = null;
        }

        // This runs before getTargetDevice so that a subclass can turn the arguments into a target
        // device.
        onBeforeRun(args);

        mArgs = args;
        // A null target means the currently selected device is used; otherwise that device is made
        // active. Both paths report through mAccessListener.
        if((target = getTargetDevice()) == null) {
            mService.getCurrentDevice(mAccessListener, ensureConnection());
        } else{
            mService.selectActiveDevice(target, mAccessListener, ensureConnection());
        }
    }

    /**
     * Passed to the service with each device request; subclasses return false to accept a client
     * without requiring a connection.
     */
    protected boolean ensureConnection() {
        return true;
    }

    protected void onBeforeRun(A args) {

    }

    protected SprocketDevice getTargetDevice() {
        return null;
    }

    protected void finishWithError(SprocketException error) {
        T listener = getListener();
        if (listener != null) {
            listener.onError(error);
        }
        close();
    }

    protected SprocketService getService() {
        return mService;
    }

    //a lost connection ends the action with an error
    protected class InternalListenerHelper extends AbstractSprocketClientListener {
        @Override
        public void onConnectedStateChanged(SprocketClient src, ConnectedState state) {
                // Only DISCONNECTED ends the action; other states are ignored. A subclass that
                // overrides this method loses that behavior.
                if(state == ConnectedState.DISCONNECTED) {
                    finishWithError(new SprocketException(new ErrorState(SprocketError.ErrorConnectionFailed,true),"Lost connection"));
                }
        }
    }
}
