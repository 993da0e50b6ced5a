/*
 * Shows a connecting spinner while a printer found over Bluetooth is connected through a bound
 * printer service, then reports the result to the parent fragment. onStart binds the service. When
 * the connection arrives, the fragment registers its callback object and starts either the Wi-Fi
 * path or a Bluetooth connect, depending on which network the phone is on. Each callback posts to
 * the UI thread before it touches views, swaps the spinner for a check mark and notifies the
 * parent's Listener. The binding is released in onDestroy, not in onStop.
 */
package com.hp.impulse.sprocket.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.clj.fastble.data.BleDevice;
import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.database.hpdatabase.PrinterDetails;
import com.hp.impulse.sprocket.services.hpservice.CP4ServiceClass;
import com.hp.impulse.sprocket.util.DeviceUtil;
import com.evbelor.print.cp4demo.Service.STAModeFunctionClass;

public class AddPrinterBluetoothConnectingFragment extends BaseConnectedFragment {

    /**
     * Base wait before success is reported after a Bluetooth link; onBleConnected adds 600 ms, so
     * the parent hears after 1100 ms.
     */
    private static final long FINISH_DELAY = 500L;
    private static final long FETCH_INFORMATION_DELAY = 500L;
    private static final String ARG_BLE_DEVICE = "ble_device";
    private final int FETCH_INFORMATION_MAX_TRIES = 3;

    @BindView(R.id.loading)
    ProgressBar mLoading;

    @BindView(R.id.check_image)
    ImageView mCheckImage;

    @BindView(R.id.description)
    TextView mDescription;

    private Unbinder mUnbinder;
    /**
     * This is true only when bindService succeeded, so onDestroy unbinds only a connection that
     * exists.
     */
    private boolean mServiceBound;
    CP4ServiceClass cp4ServiceClass;
    /**
     * Static field, so every instance shares the last device passed to newInstance; each fragment
     * reads its own device from its arguments.
     */
    static BleDevice mBleDevice;

    /**
     * Prefers the fragment's arguments, which survive recreation; the static field is read only
     * when no arguments are set.
     */
    private BleDevice getBleDevice() {
        return getArguments() != null ? getArguments().getParcelable(ARG_BLE_DEVICE) : mBleDevice;
    }

    /**
     * Implemented by the parent fragment. getListener returns null otherwise, and every caller
     * checks for null, so a parent that does not implement it simply gets no callbacks.
     */
    public interface Listener {
        void onBluetoothConnectionSuccess(BleDevice bleDevice);
        void onConnectPrinter();
        void onBluetoothConnectionError();
    }

    private Listener getListener() {
        if (getParentFragment() instanceof Listener) {
            return (Listener) getParentFragment();
        }
        return null;
    }

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            cp4ServiceClass = ((CP4ServiceClass.HPDiscoveryServiceBinder) service).getService();
            // Registers the callbacks before either connection path below starts, so their results
            // reach apModeFunctionClass.
            cp4ServiceClass.setPrinterConnectedListeners(apModeFunctionClass);

            // Already on the printer's Wi-Fi: use AP mode, otherwise connect over Bluetooth
            if(DeviceUtil.getCurrentConnectedDeviceWifiInfo(getActivity()).startsWith("DIRECT-") ||
                    (DeviceUtil.getCurrentConnectedDeviceWifiInfo(getActivity()).startsWith("HP Sprocket Studio Plus") && DeviceUtil.getCurrentConnectedDeviceWifiInfo(getActivity()).equals(getBleDevice().getName()))){
                if (cp4ServiceClass != null) {
                    // Starts an AP-mode scan for the device's name with fresh, empty printer
                    // details, and also hands the device to the service.
                    cp4ServiceClass.onAPModeScanning(getActivity(), getBleDevice().getName(), new PrinterDetails());
                    cp4ServiceClass.addBleDevice(getBleDevice());
                }
            }else {
                // Bluetooth path, taken on any other network: it initialises Bluetooth on the
                // service first, then asks the service to connect to the device.
                cp4ServiceClass.initBluetooth(getActivity());
                cp4ServiceClass.connectPrinter(getBleDevice());
            }

            // Runs after either path has been started and passes the service to the base class
            // hook.
            onCP4ServiceConnected(cp4ServiceClass);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Cleared so that later code does not reach a service that has gone away.
            cp4ServiceClass = null;
            onSprocketServiceDisconnected();
        }

    };

    public static AddPrinterBluetoothConnectingFragment newInstance(BleDevice bleDevice) {
        // Stores the device in a static field and in the fragment's arguments, so the fragment can
        // read it later.
        mBleDevice = bleDevice;
        AddPrinterBluetoothConnectingFragment fragment = new AddPrinterBluetoothConnectingFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_BLE_DEVICE, bleDevice);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_add_printer_bluetooth_connecting, container, false);
        mUnbinder = ButterKnife.bind(this, view);

        // Starts in the connecting state, with the check mark hidden and the connecting text
        // shown; the callbacks later swap these.
        mCheckImage.setVisibility(View.GONE);
        mDescription.setText(getString(R.string.oobe_connecting));

        // Returns no view when the fragment has no context; the views are already bound by this
        // point.
        if (getContext() == null) {
            return null;
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Clears the view references, so callbacks that arrive after the view is gone find
        // mLoading null and return early.
        mUnbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mServiceBound) {
            getActivity().unbindService(serviceConnection);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The bind here is released in onDestroy.
        mServiceBound = getActivity().bindService(new Intent(getActivity(), CP4ServiceClass.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Callback object the service reports to; each handler checks getActivity first because the
     * fragment may already be detached.
     */
    STAModeFunctionClass apModeFunctionClass = new STAModeFunctionClass() {
        @Override
        public void onScanningDevice() {
        }

        @Override
        public void onConnectionFailed() {
            // Errors go straight to the parent, with no change to the views.
            if(getActivity() != null) {
                getActivity().runOnUiThread(() -> {
                    Listener listener = getListener();
                    if (listener != null)
                        listener.onBluetoothConnectionError();
                });
            }
        }

        @Override
        public void onBleConnected() {
            if(getActivity() != null) {
                getActivity().runOnUiThread(() -> {
                Log.e("onConnectSuccess"," onBleConnected");
                    if (mLoading == null) return;
                    mLoading.setVisibility(View.GONE);
                    mCheckImage.setVisibility(View.VISIBLE);
                    mDescription.setText(getString(R.string.printer_connection_status));

                    // The delay lets the check mark show before the parent moves on: 500 + 600 =
                    // 1100 ms. The Handler is created on the UI thread, so the delayed callback
                    // runs there too.
                    new Handler().postDelayed(() -> {
                        Listener listener = getListener();
                        if (listener != null) {
                            listener.onBluetoothConnectionSuccess(getBleDevice());
                        }
                    }, FINISH_DELAY+600);

                });
            }
        }

        @Override
        public void onPrinterConnected() {
            if(getActivity() != null) {
                // Reacts only on the printer's direct or studio Wi-Fi. The views are touched on
                // the UI thread.
                if (DeviceUtil.getCurrentConnectedDeviceWifiInfo(getActivity()).startsWith("DIRECT-") || DeviceUtil.getCurrentConnectedDeviceWifiInfo(getActivity()).startsWith("HP Sprocket Studio Plus")) {
                    getActivity().runOnUiThread(() -> {
                        if (mLoading == null) return;
                        mLoading.setVisibility(View.GONE);
                        mCheckImage.setVisibility(View.VISIBLE);
                        mDescription.setText(getString(R.string.printer_connection_status));
                        // Unlike onBleConnected, this tells the parent at once, with no delay.
                        Listener listener = getListener();
                        if (listener != null)
                            listener.onConnectPrinter();
                    });
                }
            }
        }

    };

}
