/*
 * Dialog that shows the SSID of the saved connected printer and lets the user ask to change its
 * network, close, or cancel. The SSID comes from a database observer tied to the dialog's view
 * lifecycle. The change request goes to the host activity's Listener captured in onAttach, and the
 * dialog then dismisses itself. The CP4 service is bound between onStart and onStop, and
 * cp4ServiceClass holds it while the connection is up.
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
import android.view.WindowManager;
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

public class PrinterChangeNetworkDialogFragment extends DialogFragment {

    @BindView(R.id.mChangeNetwork)
    public Button mChangeNetwork;
    @BindView(R.id.mCancel)
    public Button mCancel;
    @BindView(R.id.mClose)
    public ImageView mClose;
    @BindView(R.id.mConnectedNetworkSSID)
    public TextView mConnectedNetworkSSID;

    private Listener listener;
    private Unbinder mUnbinder;
    private PrinterViewModal mViewModel;
    private AppDatabase mDb;
    PrinterDetails mPrinterDetails;

    CP4ServiceClass cp4ServiceClass;

    /**
     * Checks only the parent fragment. The change action uses the activity listener captured in
     * onAttach instead.
     */
    private Listener getListener() {
        if (getParentFragment() instanceof Listener) {
            return ((Listener) getParentFragment());
        } else {
            return null;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement Listener, or attachment fails with
            // ClassCastException.
            listener = (Listener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(getTargetFragment().toString()
                    + " must implement ConfirmDeletePopupFragment.DialogListener");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Acts on the host activity's window, not the dialog's. It asks for the soft keyboard to
        // show when that window gains focus.
        requireActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_hp600_change_network,
                container, false);
        // requestFeature must run before the dialog window receives its content view, so this
        // styling has to stay in onCreateView.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        mViewModel = new PrinterViewModal(getActivity().getApplication());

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
        mChangeNetwork.setOnClickListener(view -> openPrinterDeleteWarningDialog());
        mCancel.setOnClickListener(view -> {
            dismiss();
        });
    }


    /**
     * Reports the change request first and dismisses only after the callback returns. Without a
     * captured listener it neither reports nor dismisses.
     */
    private void openPrinterDeleteWarningDialog() {
        if (listener != null) {
            listener.onChangeNetwork();
            dismiss();
        }
    }

    private void getConnectedPrinterObserver() {
        mDb.printerSave().getPrinterConnected().observe(getViewLifecycleOwner(), list -> {
            // An empty or null emission keeps the last cached printer, so the label goes on
            // showing its SSID.
            if (list != null && list.size() > 0) {
                mPrinterDetails = list.get(0);
            }
            if (mPrinterDetails != null) {
                mConnectedNetworkSSID.setText(mPrinterDetails.getSsid());
            }

        });
    }

    @Override
    public void onStart() {
        super.onStart();
        Intent service = new Intent(getActivity(), CP4ServiceClass.class);
        // A bind is started on each onStart and paired with the unbind in onStop.
        getActivity().bindService(service, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onStop() {
        getActivity().unbindService(serviceConnection);
        // onServiceDisconnected does not run on a normal unbind, so the service reference is
        // cleared here by hand.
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
