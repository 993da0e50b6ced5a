/*
 * Shows a dialog that asks whether to keep hotspot mode. A "yes" answer is handed to the host
 * activity through PrinterChangeNetworkDialogFragment.Listener. Close and "no" simply dismiss,
 * while "yes" calls onChangeNetwork and then dismisses. It follows the same pattern as the delete
 * dialog: a database observer stores the first connected printer row, and a service binding made
 * in onStart and undone in onStop supplies a CP4ServiceClass reference.
 */
package com.hp.impulse.sprocket.fragment.hp_600_fragments;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.database.hpdatabase.AppDatabase;
import com.hp.impulse.sprocket.database.hpdatabase.PrinterDetails;
import com.hp.impulse.sprocket.livedata.PrinterViewModal;
import com.hp.impulse.sprocket.services.hpservice.CP4ServiceClass;

/**
 * Dialog for showing a change network dialog fragment.
 */
public class PrinterHotspotModeChangeNetworkFragment extends DialogFragment {
    @BindView(R.id.mNoKeepHotSpotMode)
    public Button mNoKeepHotSpotMode;
    @BindView(R.id.mYesKeepHotSpotMode)
    public Button mYesKeepHotSpotMode;
    @BindView(R.id.mClose)
    public ImageView mClose;
    PrinterDetails mPrinterDetails;
    CP4ServiceClass cp4ServiceClass;
    /**
     * The host activity, cast in onAttach. The dialog's only outgoing action, onChangeNetwork,
     * goes through it.
     */
    private PrinterChangeNetworkDialogFragment.Listener listener;
    private PrinterViewModal mViewModel;
    private Unbinder mUnbinder;
    private AppDatabase mDb;

    /**
     * Returns the parent fragment when it implements the change-network Listener, otherwise null.
     */
    private PrinterChangeNetworkDialogFragment.Listener getListener() {
        if (getParentFragment() instanceof PrinterChangeNetworkDialogFragment.Listener) {
            return (PrinterChangeNetworkDialogFragment.Listener) getParentFragment();
        } else {
            return null;
        }
    }

    /**
     * The host activity must implement PrinterChangeNetworkDialogFragment.Listener. Any other
     * activity makes attach throw a ClassCastException.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (PrinterChangeNetworkDialogFragment.Listener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(getTargetFragment().toString()
                    + " must implement ConfirmDeletePopupFragment.DialogListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_printer_hotspot_mode_change_network, container, false);
        // The window feature has to be requested before the content view is set, so it is
        // requested here, while the view is still being created.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        mViewModel = new PrinterViewModal(getActivity().getApplication());
        // Bind before initListeners, which uses the bound buttons. Open the database before the
        // observer is registered.
        mUnbinder = ButterKnife.bind(this, view);
        mDb = AppDatabase.getDatabase(getActivity());
        getConnectedPrinterObserver();
        initListeners();
        return view;
    }

    private void initListeners() {
        mClose.setOnClickListener(v -> dismiss());
        mYesKeepHotSpotMode.setOnClickListener(v -> openPrinterDeleteWarningDialog());
        mNoKeepHotSpotMode.setOnClickListener(v -> dismiss());
    }

    /**
     * Only when a listener is present does it notify the host and dismiss. With a null listener,
     * the yes button leaves the dialog open.
     */
    private void openPrinterDeleteWarningDialog() {
           if (listener != null) {
               listener.onChangeNetwork();
               dismiss();
           }
    }

    private void getConnectedPrinterObserver() {
        // The observer uses the dialog's view as its lifecycle owner. Only the first connected
        // printer is stored, and an empty result keeps the previous value.
        mDb.printerSave().getPrinterConnected().observe(getViewLifecycleOwner(), printerDetails -> {
            if (printerDetails != null && printerDetails.size() > 0) {
                mPrinterDetails = printerDetails.get(0);
            }
        });
    }

    /**
     * Stores the service when the binder arrives and drops it on an unexpected disconnect. The
     * binder cast fails for any binder other than HPDiscoveryServiceBinder.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, final IBinder service) {
            CP4ServiceClass.HPDiscoveryServiceBinder binder = (CP4ServiceClass.HPDiscoveryServiceBinder) service;
            cp4ServiceClass = binder.getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            cp4ServiceClass = null;
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        // The service is bound on every onStart and unbound again in onStop.
        getActivity().bindService(new Intent(getActivity(), CP4ServiceClass.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onStop() {
        // Unbinds first and then clears the reference, so nothing uses the service after the
        // dialog stops.
        getActivity().unbindService(serviceConnection);
        cp4ServiceClass = null;
        super.onStop();
    }
}
