/*
 * Turns SprocketService calls into callbacks with integer error codes. init stores the bound
 * service in mService, and every later call needs it: without it they report -1, or an
 * IllegalStateException for bulkTransfer, and do nothing else. track, setOptions and bulkTransfer
 * first make the device the service's active printer through selectActiveDevice, then work on the
 * client handed back. discover and track return AutoCloseable handles that undo what they
 * registered. States from the service reach listeners only after toFirstGeneration converts them,
 * and close releases the binding.
 */
package com.hp.impulselib;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.hp.impulselib.actions.UpdateAction;
import com.hp.impulselib.actions.listeners.UpdateListener;
import com.hp.impulselib.bt.client.AbstractSprocketClientListener;
import com.hp.impulselib.bt.client.SprocketClient;
import com.hp.impulselib.bt.client.SprocketClientListener;
import com.hp.impulselib.bt.maui.MauiConfigurations;
import com.hp.impulselib.device.MauiDeviceOptions;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.device.SprocketDeviceOptions;
import com.hp.impulselib.exception.SprocketException;
import com.hp.impulselib.listener.BulkTransferListener;
import com.hp.impulselib.listener.DiscoverListener;
import com.hp.impulselib.listener.DiscoveryListener;
import com.hp.impulselib.listener.OperationListener;
import com.hp.impulselib.listener.TrackListener;
import com.hp.impulselib.model.SprocketAccessoryInfo;
import com.hp.impulselib.model.SprocketDeviceOptionsRequest;
import com.hp.impulselib.model.SprocketDeviceState;
import com.hp.impulselib.model.SprocketUpdateParameters;
import com.hp.impulselib.model.keys.SprocketAccessoryKey;

import java.util.List;
import java.util.Map;

/**
 * The first library API (init, discover, track, setOptions) on top of SprocketService: the
 * binding connects to the service, and each call runs through the service's active client.
 * Errors come as codes: the SprocketError ordinal, or -1 when there is none.
 */
public class SprocketBinding {

    /**
     * The application context, so the binding does not hold on to an activity passed in.
     */
    private final Context mContext;
    /**
     * Set when the service connects and cleared on disconnect or close; null means no call can
     * reach the service.
     */
    private SprocketService mService;
    /**
     * Kept so close unbinds the same connection that init bound.
     */
    private ServiceConnection mConnection;

    SprocketBinding(Context context) {
        mContext = context.getApplicationContext();
    }

    /** Binds to the service; the listener hears when it can be used. */
    public void init(final OperationListener listener) {
        // When already bound, completion is reported at once and no second binding is made.
        if (mService != null) {
            listener.onOperationComplete();
            return;
        }
        mConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // Only the in-process binder gives access to the service object; any other binder
                // is reported as error -1 and mService stays null.
                if (binder instanceof SprocketService.SprocketPrinterServiceBinder) {
                    mService = ((SprocketService.SprocketPrinterServiceBinder) binder).getService();
                    listener.onOperationComplete();
                } else {
                    listener.onError(-1);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Android does not call this for an explicit unbind, which is why close clears
                // mService itself.
                mService = null;
            }
        };
        // bindService returning false means the connection will never be called, so the failure is
        // reported here.
        if (!mContext.bindService(new Intent(mContext, SprocketService.class), mConnection, Context.BIND_AUTO_CREATE)) {
            listener.onError(-1);
        }
    }

    public boolean isConnected() {
        return mService != null;
    }

    public SprocketService getService() {
        return mService;
    }

    /** Unbinds from the service. */
    public void close() {
        // Unbinding is skipped when init never ran, and the null reset makes a second close
        // harmless.
        if (mConnection != null) {
            mContext.unbindService(mConnection);
            mConnection = null;
        }
        mService = null;
    }

    /**
     * Walks exception, error and SprocketError; a null anywhere gives -1, otherwise the enum's
     * ordinal is the code.
     */
    private static int code(SprocketException e) {
        return e != null && e.getError() != null && e.getError().getSprocketError() != null
                ? e.getError().getSprocketError().ordinal() : -1;
    }

    /** Reports found printers until the returned handle is closed. */
    public AutoCloseable discover(final DiscoverListener listener) {
        // Without a service the listener hears -1 and gets a handle whose close does nothing, so
        // callers can always close what they receive.
        if (mService == null) {
            listener.onError(-1);
            return () -> { };
        }
        final DiscoveryListener discovery = new DiscoveryListener() {
            @Override
            public void onDevices(List<SprocketDevice> devices) {
                listener.onDevicesFound(devices);
            }

            @Override
            public void onError(SprocketException e) {
                listener.onError(code(e));
            }
        };
        // The service is captured so closing the handle removes the listener from the same service
        // even after mService has been cleared.
        final SprocketService service = mService;
        service.addDiscoveryListener(discovery);
        return () -> service.removeDiscoveryListener(discovery);
    }

    /** Makes the device the active printer, connected, and hands over its client. */
    private void withClient(SprocketDevice device, final TrackListener listener, final ClientTask task) {
        // Every caller of withClient reports "not bound" as -1 through this check; the task runs
        // only once the service hands over a client.
        if (mService == null) {
            listener.onError(-1);
            return;
        }
        mService.selectActiveDevice(device, new SprocketService.DeviceAccessListener() {
            @Override
            public void onSelectedDevice(SprocketClient client) {
                task.run(client);
            }

            @Override
            public void onError(SprocketException e) {
                listener.onError(code(e));
            }
        }, true);
    }

    private interface ClientTask {
        void run(SprocketClient client);
    }

    /** Reports the printer's state, read now and polled after, until the handle is closed. */
    public AutoCloseable track(SprocketDevice device, final TrackListener listener) {
        // One-element arrays let the lambdas share the client and the closed flag; both are read
        // and written only under the holder lock.
        final SprocketClient[] holder = new SprocketClient[1];
        final boolean[] closed = {false};
        final AbstractSprocketClientListener stateListener = new AbstractSprocketClientListener() {
            @Override
            public void onDeviceState(SprocketClient client, SprocketDeviceState state) {
                listener.onStateChanged(toFirstGeneration(state));
            }

            @Override
            public void onConnectionError(SprocketClient client, SprocketException e) {
                listener.onError(code(e));
            }
        };
        // Closing before the client arrives sets closed, so the late client is disposed on
        // arrival; closing afterwards finds it in holder and tears it down.
        withClient(device, listener, client -> {
            synchronized (holder) {
                if (closed[0]) {
                    client.dispose();
                    return;
                }
                holder[0] = client;
            }
            // The listener is added before fetchInformation so the first state reply is already
            // heard, and polling then keeps the updates coming.
            client.addListener(stateListener);
            client.fetchInformation();
            client.startPolling();
        });
        // Stops polling, detaches the listener and disposes the client, then clears holder so a
        // second close does nothing.
        return () -> {
            synchronized (holder) {
                closed[0] = true;
                if (holder[0] != null) {
                    holder[0].stopPolling();
                    holder[0].removeListener(stateListener);
                    holder[0].dispose();
                    holder[0] = null;
                }
            }
        };
    }

    /**
     * Applies one option of the first-generation options (auto power off level, sound level or
     * flash mode) and reports the printer's state afterwards.
     */
    public void setOptions(SprocketDevice device, final SprocketDeviceOptions options,
                           final SprocketDeviceOptions.sprocketOptionsEnum optionType, final TrackListener listener) {
        withClient(device, listener, client -> {
            // The request is built from the printer's current info, so without a known state there
            // is nothing to change and the client is released with -1.
            SprocketDeviceState current = client.getDeviceState();
            if (current == null || current.getInfo() == null) {
                client.dispose();
                listener.onError(-1);
                return;
            }
            SprocketDeviceOptionsRequest request = current.getInfo().createOptionsRequest();
            try {
                apply(request, options, optionType);
            } catch (RuntimeException e) {
                client.dispose();
                listener.onError(-1);
                return;
            }
            // Registered before setOptions is sent so the completion cannot be missed; the
            // listener removes itself and disposes the client on whichever reply ends the
            // exchange.
            client.addListener(new AbstractSprocketClientListener() {
                @Override
                public void onSetOptionsComplete(SprocketClient c, SprocketDeviceOptionsRequest done, SprocketException error) {
                    if (error != null) {
                        c.removeListener(this);
                        c.dispose();
                        listener.onError(code(error));
                    } else {
                        // On success the info is read again, and the onDeviceState that follows
                        // carries the printer's new settings to the caller.
                        c.fetchInformation();
                    }
                }

                @Override
                public void onDeviceState(SprocketClient c, SprocketDeviceState state) {
                    c.removeListener(this);
                    c.dispose();
                    listener.onStateChanged(toFirstGeneration(state));
                }
            });
            client.setOptions(request);
        });
    }

    /** The printer's state in the first generation's form; the service knows it for the active printer only, else null. */
    public com.hp.impulselib.device.SprocketDeviceState getState(SprocketDevice device) {
        // Only the active printer has a state here; any other device, or an unbound binding, gives
        // null, and device must not be null.
        return mService != null && device.equals(mService.getCurrentActiveDevice())
                ? toFirstGeneration(mService.getCurrentActiveDeviceState()) : null;
    }

    /** Whether the printer is the active one and its link is up. */
    public boolean isConnected(SprocketDevice device) {
        // The active client counts only when its state is CONNECTED, so a printer still connecting
        // reports false.
        SprocketClient client = mService != null && device.equals(mService.getCurrentActiveDevice()) ? mService.getActiveClient() : null;
        return client != null && client.getConnectedState() == SprocketClientListener.ConnectedState.CONNECTED;
    }

    /**
     * Sends firmware to the printer, made the active one first: the Firmware, Conexant and TMD parts
     * go as the update's DEFAULT, CONEXANT and TMD data. Progress comes in whole percents.
     */
    public void bulkTransfer(SprocketDevice device, Map<SprocketDevice.FWType, byte[]> firmware, final BulkTransferListener listener) {
        if (mService == null) {
            listener.onError(new IllegalStateException("the printer service is not bound"));
            return;
        }
        final SprocketUpdateParameters update = new SprocketUpdateParameters();
        for (Map.Entry<SprocketDevice.FWType, byte[]> part : firmware.entrySet()) {
            // Maps by enum position: FWType ordinal n becomes UpdateType value n, so the two enums
            // must keep matching orders, and an ordinal past UpdateType's end throws
            // ArrayIndexOutOfBoundsException.
            update.putUpdateData(SprocketUpdateParameters.UpdateType.values()[part.getKey().ordinal()], part.getValue());
        }
        final SprocketService service = mService;
        service.selectActiveDevice(device, new SprocketService.DeviceAccessListener() {
            @Override
            public void onSelectedDevice(SprocketClient client) {
                // The client handed back is disposed at once; UpdateAction is given the service
                // and the update parameters, not this client.
                client.dispose();
                new UpdateAction(service, new UpdateListener() {
                    @Override
                    public void onProgress(float progressPercent) {
                        // Progress is rounded to a whole percent, so 49.5 reaches the listener as
                        // 50 and 49.4 as 49.
                        listener.onProgress(Math.round(progressPercent));
                    }

                    @Override
                    public void onComplete() {
                        listener.onComplete();
                    }

                    @Override
                    public void onError(SprocketException error) {
                        listener.onError(error);
                    }
                }).run(update);
            }

            @Override
            public void onError(SprocketException e) {
                listener.onError(e);
            }
        }, true);
    }

    private static void apply(SprocketDeviceOptionsRequest request, SprocketDeviceOptions options,
                              SprocketDeviceOptions.sprocketOptionsEnum optionType) {
        // Only these three option types can be set; any other type throws
        // IllegalArgumentException, which setOptions turns into error -1.
        switch (optionType) {
            case autoPowerOff:
                request.set(SprocketAccessoryKey.AUTO_OFF, MauiConfigurations.getAutoOffEnumeration(options.getLevel()));
                break;
            case soundLevel:
                request.set(SprocketAccessoryKey.SOUND_LEVEL,
                        MauiConfigurations.soundLevelDeviceToPercent(((MauiDeviceOptions) options).getScaledValue()));
                break;
            case flashMode:
                request.set(SprocketAccessoryKey.FLASH_MODE,
                        MauiConfigurations.getFlashModeEnumeration(((MauiDeviceOptions) options).getFlashModeValue()));
                break;
            default:
                throw new IllegalArgumentException("option not settable: " + optionType);
        }
    }

    /**
     * Converts the printer's auto-off setting to minutes for the first-generation state; for
     * example After1hour gives 60.
     */
    private static int minutes(SprocketAccessoryKey.EnumeratedTimeValue value) {
        if (value == null) {
            // A missing value gives 0, which is distinct from Never, reported as -1.
            return 0;
        }
        switch (value) {
            case Never:
                return -1;
            case After3min:
                return 3;
            case After5min:
                return 5;
            case After10min:
                return 10;
            case After1hour:
                return 60;
            case After2hours:
                return 120;
            default:
                // Any value not listed above is reported as 300 minutes.
                return 300;
        }
    }

    /** The state in the first generation's form; null stays null. */
    static com.hp.impulselib.device.SprocketDeviceState toFirstGeneration(SprocketDeviceState state) {
        // Each key is copied only when the printer supports it, so unsupported or missing values
        // leave the output fields at their defaults.
        if (state == null) {
            return null;
        }
        com.hp.impulselib.device.SprocketDeviceState.MauiAccessoryInfo out =
                new com.hp.impulselib.device.SprocketDeviceState.MauiAccessoryInfo();
        SprocketAccessoryInfo info = state.getInfo();
        if (info != null) {
            if (info.supportsKey(SprocketAccessoryKey.AUTO_OFF)) {
                out.autoPowerOff = minutes(info.get(SprocketAccessoryKey.AUTO_OFF));
            }
            if (info.supportsKey(SprocketAccessoryKey.BATTERY_LEVEL) && info.get(SprocketAccessoryKey.BATTERY_LEVEL) != null) {
                out.batteryLevel = info.get(SprocketAccessoryKey.BATTERY_LEVEL);
                // The battery level fills both batteryLevel and batteryStatus, since the new state
                // carries a single battery value.
                out.batteryStatus = out.batteryLevel;
            }
            if (info.supportsKey(SprocketAccessoryKey.SOUND_LEVEL) && info.get(SprocketAccessoryKey.SOUND_LEVEL) != null) {
                out.soundLevel = info.get(SprocketAccessoryKey.SOUND_LEVEL);
            }
            if (info.supportsKey(SprocketAccessoryKey.SERIAL_NUMBER)) {
                out.serialNumber = info.get(SprocketAccessoryKey.SERIAL_NUMBER);
            }
            if (info.supportsKey(SprocketAccessoryKey.FIRMWARE_VERSION)) {
                out.firmwareVersion = info.get(SprocketAccessoryKey.FIRMWARE_VERSION);
            }
            if (info.supportsKey(SprocketAccessoryKey.TOTAL_PAGES_PRINTED) && info.get(SprocketAccessoryKey.TOTAL_PAGES_PRINTED) != null) {
                out.totalPrintCount = info.get(SprocketAccessoryKey.TOTAL_PAGES_PRINTED);
                // The page total fills both printCount and totalPrintCount.
                out.printCount = out.totalPrintCount;
            }
        }
        return new com.hp.impulselib.device.SprocketDeviceState.Builder().setAccessoryInfo(out).build();
    }
}
