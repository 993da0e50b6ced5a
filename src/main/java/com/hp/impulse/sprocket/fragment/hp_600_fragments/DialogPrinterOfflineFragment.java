/*
 * Dialog shown when the printer cannot be reached. It offers a retry, the system Wi-Fi picker, or
 * closing. A database observer caches the first connected-printer row in mPrinterDetails. Retry
 * hands that row to the CP4 service, which is bound between onStart and onStop. The service then
 * either scans for the printer as an access point or connects to it by IP. The
 * staModeFunctionClass callbacks dismiss the dialog on success and restore the retry button on
 * failure. A retry has an effect only once both the cached row and the service binding exist.
 */
package com.hp.impulse.sprocket.fragment.hp_600_fragments;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.database.hpdatabase.AppDatabase;
import com.hp.impulse.sprocket.database.hpdatabase.PrinterDetails;
import com.hp.impulse.sprocket.livedata.PrinterViewModal;
import com.hp.impulse.sprocket.services.hpservice.CP4ServiceClass;
import com.hp.impulse.sprocket.util.Log;
import com.evbelor.cp4lib.CP4Helper;
import com.evbelor.print.cp4demo.Service.STAModeFunctionClass;

public class DialogPrinterOfflineFragment extends DialogFragment {

    @BindView(R.id.mTryAgain)
    public Button mTryAgain;
    @BindView(R.id.mOpenNetworkSettings)
    public Button mOpenNetworkSettings;
    @BindView(R.id.mCancel)
    public Button mCancel;
    @BindView(R.id.mClose)
    public ImageView mClose;
    @BindView(R.id.mProgressBarTryAgain)
    public ImageView mProgressBarTryAgain;
    @BindView(R.id.mConnectedWifiNetworkName)
    public TextView mConnectedWifiNetworkName;

    /**
     * Assigned in onAttach from the host activity, which must implement the change-network
     * dialog's Listener.
     */
    private PrinterChangeNetworkDialogFragment.Listener listener;
    private Unbinder mUnbinder;
    private PrinterViewModal mViewModel;
    private AppDatabase mDb;
    PrinterDetails mPrinterDetails;

    CP4ServiceClass cp4ServiceClass;
    private boolean mServiceBound;


    /**
     * Checks only the parent fragment and returns null for any other host.
     */
    private PrinterChangeNetworkDialogFragment.Listener getListener() {
        if (getParentFragment() instanceof PrinterChangeNetworkDialogFragment.Listener) {
            return ((PrinterChangeNetworkDialogFragment.Listener) getParentFragment());
        } else {
            return null;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Attaching to an activity that does not implement the listener fails here with
            // ClassCastException.
            listener = (PrinterChangeNetworkDialogFragment.Listener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(getTargetFragment().toString()
                    + " must implement ConfirmDeletePopupFragment.DialogListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_printer_offline_mobile_connected,
                container, false);
        // requestFeature must run before the dialog window receives its content view, so the
        // window styling stays in onCreateView and not in a later callback.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        mViewModel = new PrinterViewModal(getActivity().getApplication());

        // Must come before initListeners, which calls methods on the bound views.
        mUnbinder = ButterKnife.bind(this, root);
        mDb = AppDatabase.getDatabase(getActivity());
        getConnectedPrinterObserver();
        initListeners();
        return root;
    }

    private void initListeners() {
        mClose.setOnClickListener(view -> {
            dismiss();
        });
        mTryAgain.setOnClickListener(view -> {
            // Retry is ignored until the observer has delivered at least one printer row.
            if (mPrinterDetails == null) {
                return;
            }
            // The button stays disabled with the spinner showing until onConnectionFailed restores
            // it or onPrinterConnected dismisses the dialog.
            changeUIOnReconnection(true);
            reConnectPrinter(mPrinterDetails);
        });
        mCancel.setOnClickListener(view -> {
            dismiss();
        });
        mOpenNetworkSettings.setOnClickListener(view -> {
            // Opens the system screen for picking a Wi-Fi network; the dialog stays open
            // underneath it.
            Intent intent = new Intent(WifiManager.ACTION_PICK_WIFI_NETWORK);
            intent.putExtra("finishActivityOnSaveCompleted", true);
            startActivity(intent);
        });
    }

    /**
     * true shows the connecting text, shows the spinner and blocks taps. false restores the retry
     * text, hides the spinner with GONE and re-enables taps.
     */
    private void changeUIOnReconnection(boolean isConnecting) {
        if (isConnecting) {
            mTryAgain.setText(getString(R.string.oobe_connecting));
            mProgressBarTryAgain.setVisibility(View.VISIBLE);
            mTryAgain.setClickable(false);
        } else {
            mTryAgain.setText(getString(R.string.try_again));
            mProgressBarTryAgain.setVisibility(View.GONE);
            mTryAgain.setClickable(true);
        }
    }

    private void getConnectedPrinterObserver() {
        // Observed with the dialog's view as lifecycle owner; only the first row is kept.
        mDb.printerSave().getPrinterConnected().observe(getViewLifecycleOwner(), list -> {
            // A null or empty emission leaves the previously cached printer in place.
            if (list != null && list.size() > 0) {
                mPrinterDetails = list.get(0);
            }
        });
    }

    /**
     * Does nothing unless the service is bound. Any existing CP4 connection is dropped first. A
     * printer type equal to exactly "AP" starts an access-point scan by printer name. Any other
     * type connects to the stored IP address.
     */
    private void reConnectPrinter(PrinterDetails device) {
        if (cp4ServiceClass != null) {
            if (CP4Helper.INSTANCE.isConnect()) {
                CP4Helper.INSTANCE.disconnect();
            }
            Log.e("onAPModeScanning-:", "getPrinterType -:" + device.getPrinterType());
            if (device.getPrinterType().equals("AP"))
                cp4ServiceClass.onAPModeScanning(getActivity(), device.getName(), device);
            else
                cp4ServiceClass.showConnectByIpDialog(device.getIp(), getActivity(), device);
            // Routes the outcome of the attempt just started to staModeFunctionClass.
            cp4ServiceClass.setPrinterConnectedListeners(staModeFunctionClass);

        }
    }

    /**
     * Receives the service's connection events. Only the connected and failed events change this
     * dialog; scanning and BLE events are ignored.
     */
    STAModeFunctionClass staModeFunctionClass = new STAModeFunctionClass() {
        @Override
        public void onScanningDevice() {
        }

        @Override
        public void onBleConnected() {

        }

        @Override
        public void onPrinterConnected() {
            // Skips dismiss when the fragment is no longer attached to an activity.
            if (getActivity() != null) {
                dismiss();
            }
        }

        @Override
        public void onConnectionFailed() {
            changeUIOnReconnection(false);
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        Intent service = new Intent(getActivity(), CP4ServiceClass.class);
        // Records whether the bind succeeded, so that onStop unbinds only what was actually bound.
        mServiceBound = getActivity().bindService(service, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onStop() {
        // Unbinding a connection that was never bound throws IllegalArgumentException, so the flag
        // guards the call and is reset afterwards.
        if (mServiceBound) {
            getActivity().unbindService(serviceConnection);
            mServiceBound = false;
        }
        // onServiceDisconnected is not called on a normal unbind. Clearing the field here keeps
        // reConnectPrinter from using the service after the dialog stops.
        cp4ServiceClass = null;
        super.onStop();
    }

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The cast relies on the bound service returning its HPDiscoveryServiceBinder from
            // onBind.
            CP4ServiceClass.HPDiscoveryServiceBinder binder = (CP4ServiceClass.HPDiscoveryServiceBinder) service;
            cp4ServiceClass = binder.getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            cp4ServiceClass = null;
        }
    };

    public interface Listener {
        void onChangeNetwork();
    }
}
