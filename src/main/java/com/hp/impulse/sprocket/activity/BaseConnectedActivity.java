/*
 * Base activity that binds to SprocketService and CP4ServiceClass while it is started and unbinds
 * both in onStop. Once SprocketService connects, it calls the subclass hooks from
 * BaseConnectedLifecycle, registers the broadcast receivers and attaches a listener to the client
 * of the current device. The sprocketService, sprocketClient and cp4ServiceClass fields are set by
 * the service and device callbacks and cleared in onStop, so getters may return null at any time.
 * Two paths produce connection metrics. Service broadcasts are enriched with the device count and
 * RSSI before posting. A CONNECTED state change posts a BTC success metric and logs analytics
 * events.
 */
package com.hp.impulse.sprocket.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cyvotia.analytics.predifined.OnBoardingEndedAnalyticsEvent;
import com.cyvotia.analytics.predifined.ThingConnectedAnalyticsEvent;
import com.cyvotia.core.Copilot;
import com.hp.impulse.sprocket.controller.FeaturesController;
import com.hp.impulse.sprocket.fragment.SprocketServiceBroadcastReceiver;
import com.hp.impulse.sprocket.interfaces.BaseConnectedLifecycle;
import com.hp.impulse.sprocket.presenter.manager.metrics.ConnectionMetricsData;
import com.hp.impulse.sprocket.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.sprocket.services.hpservice.CP4ServiceClass;
import com.hp.impulse.sprocket.urbanAirship.UAEvents;
import com.hp.impulse.sprocket.util.GoogleAnalyticsUtil;
import com.hp.impulse.sprocket.util.Log;
import com.hp.impulse.sprocket.util.StoreUtil;
import com.hp.impulselib.HPLPP.TransportInterface;
import com.hp.impulselib.SprocketService;
import com.hp.impulselib.bt.client.AbstractSprocketClientListener;
import com.hp.impulselib.bt.client.SprocketClient;
import com.hp.impulselib.bt.client.SprocketClientListener;
import com.hp.impulselib.bt.metrics.ConnectionEventInfo;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.exception.SprocketException;
import com.hp.impulselib.helpers.SprocketClientListenerThreadedDispatcher;

import java.util.Date;

/**
 *
 * Base class of activities that mount on @see SprocketService
 *
 */
public abstract class BaseConnectedActivity extends AppCompatActivity implements BaseConnectedLifecycle {

    /**
     * Set by serviceConnectionHP600 and cleared on disconnect or in onStop, so
     * getHP600SprocketService returns null before the binding completes.
     */
    private CP4ServiceClass cp4ServiceClass;
    /**
     * Assigned in the attachConnectionListener callback and nulled by disposeClient; null whenever
     * no device client is attached.
     */
    SprocketClient sprocketClient;
    /**
     * Non-null only between onServiceConnected and either onServiceDisconnected or onStop; both
     * receivers and the metrics builder check it before use.
     */
    private SprocketService sprocketService;
    /**
     * Registered with LocalBroadcastManager only after the service connects, and unregistered in
     * onStop.
     */
    BroadcastReceiver analyticsEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // All four conditions must hold, so a broadcast that arrives after sprocketService was
            // cleared is dropped without posting.
            if ((sprocketService != null) &&
                    (intent != null) &&
                    (intent.getExtras() != null) &&
                    ("com.hp.impulse.SprocketService.AnalyticsEvent".equals(intent.getAction()))) {

                // Retrieve connection info from broadcast
                ConnectionEventInfo connectionInfo = intent.getExtras().getParcelable("connectionMetrics");

                // When the extras carry no "connectionMetrics" parcel, nothing is posted.
                if (connectionInfo != null) {

                    // Add missing information to connection info prior to sending for consistency
                    if (sprocketService != null) {
                        // A null count or RSSI leaves the value already in connectionInfo
                        // untouched.
                        Integer numDiscoveredBluetoothDevices = sprocketService.getNumberOfBluetoothDevices();
                        if (numDiscoveredBluetoothDevices != null) {
                            connectionInfo.setNumDiscoveredBluetoothDevices(numDiscoveredBluetoothDevices);
                        }

                        // RSSI comes from the device of the client attached by
                        // attachConnectionListener. If no client is attached yet, this step is
                        // skipped.
                        if (sprocketClient != null ) {
                            SprocketDevice device = sprocketClient.getDevice();
                            if (device != null) {
                                Integer rssi = device.getLastRssi();
                                if (rssi != null) {
                                    connectionInfo.setRssi(rssi);
                                }
                            }
                        }
                    }

                    // Send connection info to Google Analytics
                    MetricsManager.getInstance(context)
                            .postConnection(new ConnectionMetricsData(connectionInfo));

                    // BLE events get extra events from sendBLEGoogleAnalytics on top of the
                    // generic postConnection above; other modes get only the generic post.
                    if (connectionInfo.getBluetoothMode() == TransportInterface.Mode.BLE) {
                        sendBLEGoogleAnalytics(context, connectionInfo);
                    }
                }
            }
        }
    };
    /**
     * Registered and unregistered together with analyticsEventReceiver; register receives this
     * activity twice.
     */
    private final SprocketServiceBroadcastReceiver sprocketServiceBroadcastReceiver = new SprocketServiceBroadcastReceiver();

    /**
     * Reacts only to CONNECTED; every other state is ignored. attachConnectionListener adds it
     * wrapped in a threaded dispatcher.
     */
    private final SprocketClientListener mSprocketListener = new AbstractSprocketClientListener() {
        @Override
        public void onConnectedStateChanged(SprocketClient client, SprocketClientListener.ConnectedState connState) {
            if ((connState == SprocketClientListener.ConnectedState.CONNECTED)) {

                UAEvents.setTag("device_connected");

                // Assumes the client has a device when it reports CONNECTED; the address is passed
                // into the event.
                Copilot.getInstance().Report.logEvent(new ThingConnectedAnalyticsEvent(client.getDevice().getAddress(), "thing_connected"));

                // The onboarding-ended event fires once per set flag, because the flag is reset to
                // false right after logging it.
                if (StoreUtil.getValue("IS_ONBOARDING_STARTED", false, getBaseContext())) {
                    Copilot.getInstance().Report.logEvent(new OnBoardingEndedAnalyticsEvent("registration", "thing_connected"));
                    StoreUtil.savePair("IS_ONBOARDING_STARTED", false, getBaseContext());
                }

                // Posts a success metric that is always marked BTC; see
                // sendConnectionSuccessMetrics.
                sendConnectionSuccessMetrics(client);
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // Any exception from the override update or the binding is printed and swallowed, so
        // onStart still returns normally.
        try{
            // Runs before bindService, so it completes ahead of any connection callback.
            FeaturesController.get().updateSprocketServiceOverride(this);

            // This hook runs synchronously. onSprocketServiceConnected comes later and
            // asynchronously through serviceConnection.
            this.onSprocketServiceConnecting();

            // bind to the Sprocket
            Intent sprocketServiceIntent = new Intent(this, SprocketService.class);
            // BIND_AUTO_CREATE creates the service if it isn't running. The two bindings are
            // independent, so their callbacks may arrive in either order.
            bindService(sprocketServiceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
            Intent CP4ServiceIntent = new Intent(this, CP4ServiceClass.class);
            bindService(CP4ServiceIntent, serviceConnectionHP600, Context.BIND_AUTO_CREATE);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();

        // Receivers are removed first, so no broadcast is handled after the service reference is
        // cleared below.
        unregisterForActiveDeviceChangeBroadcasts();

        // The hook gets the service before it is nulled; this is still null if the binding never
        // connected.
        onSprocketServiceDisconnecting(this.sprocketService);

        disposeClient();

        unbindService(this.serviceConnection);
        unbindService(this.serviceConnectionHP600);
        this.sprocketService = null;
        this.cp4ServiceClass = null;
    }

    /**
     * Does nothing when no client is attached, so calling it repeatedly is harmless.
     */
    private void disposeClient() {
        if (sprocketClient != null) {
            sprocketClient.removeListener(mSprocketListener);
            sprocketClient.dispose();
            sprocketClient = null;
        }
    }

    /**
     * The order matters. The field is stored first because attachConnectionListener reads it
     * through getSprocketService, and the receivers are registered before the device listener.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            sprocketService = ((SprocketService.SprocketServiceBinder) service).getService();

            BaseConnectedActivity.this.onSprocketServiceConnected(sprocketService);
            registerForActiveDeviceChangeBroadcasts();
            attachConnectionListener();
        }

        // Receivers stay registered here; analyticsEventReceiver then ignores broadcasts because
        // sprocketService is null.
        public void onServiceDisconnected(ComponentName className) {
            sprocketService = null;
            BaseConnectedActivity.this.onSprocketServiceDisconnected();
        }
    };

    /**
     * Disconnection of either service reports through the same onSprocketServiceDisconnected hook.
     */
    private final ServiceConnection serviceConnectionHP600 = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            cp4ServiceClass = ((CP4ServiceClass.HPDiscoveryServiceBinder) service).getService();
            BaseConnectedActivity.this.onCP4ServiceConnected(cp4ServiceClass);
        }

        public void onServiceDisconnected(ComponentName className) {
            cp4ServiceClass = null;
            BaseConnectedActivity.this.onSprocketServiceDisconnected();
        }
    };

    /**
     * @return Sprocket service.
     */
    public SprocketService getSprocketService() {
        return sprocketService;
    }

    /**
     * Null until serviceConnectionHP600 connects and after onStop.
     */
    public CP4ServiceClass getHP600SprocketService() {
        return cp4ServiceClass;
    }
    /**
     * Unregister for broadcast notifications of active device changes.
     */
    private void unregisterForActiveDeviceChangeBroadcasts() {
        sprocketServiceBroadcastReceiver.unregister(this);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(analyticsEventReceiver);
    }

    /**
     * Register for broadcast notifications of active device changes.
     */
    private void registerForActiveDeviceChangeBroadcasts() {
        sprocketServiceBroadcastReceiver.register(this, this);
        IntentFilter filter = new IntentFilter("com.hp.impulse.SprocketService.AnalyticsEvent");
        LocalBroadcastManager.getInstance(this).registerReceiver(analyticsEventReceiver, filter);
    }

    /**
     * Gets the current device to actively listen for changes
     */
    private void attachConnectionListener() {
        // Reads the field, which must be non-null here; both callers run only after the service
        // connected.
        SprocketService sprocketService = getSprocketService();
        sprocketService.getCurrentDevice(new SprocketService.DeviceAccessListener() {
            @Override
            public void onSelectedDevice(SprocketClient client) {
                // The previous client must already be disposed; this overwrites the field. On
                // onError nothing is assigned, so sprocketClient keeps its prior value.
                sprocketClient = client;
                client.addListener(new SprocketClientListenerThreadedDispatcher(mSprocketListener));
            }

            @Override
            public void onError(SprocketException error) {

            }
        });
    }

    /**
     * Sends the connection info to the analytics manager for processing and transmission to Google Analytics servers.
     *
     * @param context will be used to get the resources required to reference the analytics object.
     * @param metrics contains the connection metrics.
     */
    private void sendBLEGoogleAnalytics(Context context, ConnectionEventInfo metrics) {
        MetricsManager manager = MetricsManager.getInstance(context);
        // CONNECTION_TOO_MANY_TRIES sends a failure labelled MAX_TRIES. CONNECTION_SUCCESSFUL
        // sends a success and then falls into the ERROR branch. There, only an error code equal to
        // 133 sends an error event, with the label "133". Any other event type sends nothing.
        switch (metrics.getEventType()) {
            case CONNECTION_TOO_MANY_TRIES:
                manager.sendEventBLEConnectionFail(GoogleAnalyticsUtil.LabelName.MAX_TRIES);
                break;
            case CONNECTION_SUCCESSFUL:
                manager.sendEventBLEConnectionSuccess();
                // intended fallthrough
            case ERROR:
                Integer errorCode = metrics.getErrorCode();
                if ((errorCode != null) && (errorCode == 133)) {
                    manager.sendEventBLEError(Integer.toString(errorCode));
                }
                break;
            default:
                // Nothing to do
                break;
        }
    }

    /**
     * Builds a fresh ConnectionEventInfo stamped with the current time, mode BTC and type
     * CONNECTION_SUCCESSFUL. RSSI and the discovered-device count are added only when non-null.
     * Nothing is posted if the client, context or device is missing.
     */
    private void sendConnectionSuccessMetrics(SprocketClient sprocketClient) {

        if (sprocketClient != null) {

            Context context = getApplicationContext();

            if (context != null) {

                SprocketDevice sprocketDevice = sprocketClient.getDevice();

                if (sprocketDevice != null) {

                    ConnectionEventInfo.Builder builder = new ConnectionEventInfo.Builder()
                            .setConnectionTimestamp(new Date())
                            .setBluetoothMode(TransportInterface.Mode.BTC)
                            .setEventType(ConnectionEventInfo.EventType.CONNECTION_SUCCESSFUL);

                    Integer rssi = sprocketDevice.getLastRssi();
                    if (rssi != null) {
                        builder = builder.setRssi(rssi);
                    }

                    if (sprocketService != null) {
                        Integer numDiscoveredBluetoothDevices = sprocketService.getNumberOfBluetoothDevices();
                        if (numDiscoveredBluetoothDevices != null) {
                            builder = builder.setNumDiscoveredBluetoothDevices(numDiscoveredBluetoothDevices);
                        }
                    }

                    // Because the mode is BTC, this post never triggers the BLE-specific events in
                    // sendBLEGoogleAnalytics.
                    ConnectionEventInfo connectionInfo = builder.build();

                    MetricsManager.getInstance(context)
                            .postConnection(new ConnectionMetricsData(connectionInfo));

                }
            }
        }
    }

    /**
     * The old client is disposed before the current device is fetched, so its listener is removed
     * before a new one is attached.
     */
    @Override
    public void onSprocketServiceActiveDeviceChanged(SprocketDevice active, SprocketDevice inactive) {
        disposeClient();
        attachConnectionListener();
    }

    @Override
    protected void onDestroy() {
        // An exception from super.onDestroy is logged and dropped instead of propagating.
        try {
            super.onDestroy();
        } catch (Exception e) {
            //Logs and drops the exception encountered on activity destroy
            Log.e("SPROCKET_LOG", "BaseConnectedActivity:onDestroy:227 ", e);
        }

    }

}
