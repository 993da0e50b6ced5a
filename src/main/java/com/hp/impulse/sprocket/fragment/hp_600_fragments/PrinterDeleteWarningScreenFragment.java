/*
 * Shows a confirmation dialog for removing the connected printer and carries out the removal. Two
 * inputs are filled in the background before the user taps: the database observer set up in
 * onCreateView stores the first connected printer row, and the service binding made in onStart
 * supplies a service reference that onStop clears. Tapping delete shows a progress bar. It then
 * disconnects through CP4Helper, deletes that row through the view model, and asks the bound
 * service to disconnect. One second later it hands control back to the host activity through
 * Listener.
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
import android.os.Handler;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

public class PrinterDeleteWarningScreenFragment extends DialogFragment {
    @BindView(R.id.mDeletePrinter)
    public Button mDeletePrinter;
    @BindView(R.id.mCancel)
    public Button mCancel;
    @BindView(R.id.mClose)
    public ImageView mClose;
    @BindView(R.id.interactive_top_image_progress_bar)
    public ProgressBar interactive_top_image_progress_bar;
    /**
     * Filled in only by the database observer. It stays null until a non-empty list arrives, and
     * in that case no row is deleted.
     */
    PrinterDetails mPrinterDetails;
    /**
     * Non-null only between onServiceConnected and either onServiceDisconnected or onStop. While
     * it is null, the delete path skips the service disconnect.
     */
    CP4ServiceClass cp4ServiceClass;
    private PrinterViewModal mViewModel;
    private Unbinder mUnbinder;
    private AppDatabase mDb;
    /**
     * The host activity, cast in onAttach. It is called once the post-delete delay has passed.
     */
    private Listener listener;

    /**
     * Returns the parent fragment when it implements Listener, otherwise null.
     */
    private Listener getListener() {
        if (getParentFragment() instanceof Listener) {
            return (Listener) getParentFragment();
        } else {
            return null;
        }
    }

    /**
     * The host activity must implement Listener. If it does not, attaching fails with a
     * ClassCastException instead of leaving listener null.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (Listener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(getTargetFragment().toString()
                    + " must implement ConfirmDeletePopupFragment.DialogListener");
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Changes the soft-input mode of the host activity's window, not only the dialog's window.
        requireActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_hp600_detail_printer_delete_warning, container, false);
        // requestFeature must run before the window's content is set, so it is called here, before
        // the inflated view is attached. The transparent background lets the layout's own shape
        // show through.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        // Nothing in this class releases the view model or the bindings. The
        // mUnbinder field is never unbound.
        mViewModel = new PrinterViewModal(getActivity().getApplication());
        // Binding must come before initListeners, because the listeners are attached to the bound
        // view fields. mDb must be set before the observer is registered.
        mUnbinder = ButterKnife.bind(this, view);
        mDb = AppDatabase.getDatabase(getActivity());
        getConnectedPrinterObserver();
        initListeners();
        return view;
    }

    /**
     * Close and cancel both dismiss without changing anything. Delete shows the spinner first, so
     * it stays visible for the whole delay in disconnectPrinter.
     */
    private void initListeners() {
        mClose.setOnClickListener(v -> dismiss());
        mDeletePrinter.setOnClickListener(v -> {
            interactive_top_image_progress_bar.setVisibility(View.VISIBLE);
            disconnectPrinter();
        });
        mCancel.setOnClickListener(v -> dismiss());
    }

    private void getConnectedPrinterObserver() {
        // The observer is tied to the dialog's lifecycle and is removed when the dialog is
        // destroyed. Only the first row of a non-empty list is kept. An empty or null list
        // leaves mPrinterDetails unchanged.
        mDb.printerSave().getPrinterConnected().observe(this, printerDetails -> {
            if (printerDetails != null && printerDetails.size() > 0)
                mPrinterDetails = printerDetails.get(0);
        });
    }

    /**
     * The printer is disconnected through CP4Helper before its row is deleted by id. If no
     * connected row has arrived from the observer yet, no row is deleted.
     */
    private void disconnectPrinter() {
        // Runs on every delete tap, even when no printer row or service is available.
        CP4Helper.INSTANCE.disconnect();
        if (mPrinterDetails != null) {
            Log.e("id- ", String.valueOf(mPrinterDetails.getId()));
            mViewModel.deleteConnectedSinglePrinterById(String.valueOf(mPrinterDetails.getId()));
        }
        if (cp4ServiceClass != null)
            cp4ServiceClass.disconnectConnectedPrinters(getActivity());
        // The Handler is created on the click's main thread, so the callback runs there about 1000
        // ms later.
        new Handler().postDelayed(this::onDeleteRedirectPreviousScreen, 1000);
    }

    /**
     * When listener is null, the spinner stays visible and nothing else happens. The dialog does
     * not dismiss itself here, so closing it is left to the host.
     */
    private void onDeleteRedirectPreviousScreen() {
        if (listener != null) {
            interactive_top_image_progress_bar.setVisibility(View.GONE);
            listener.onDeletePrinter();
        }
    }

    /**
     * Casts the binder to HPDiscoveryServiceBinder, so a service returning any other binder type
     * would throw here.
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
        // Each onStart binds the service again with the same connection, and onStop unbinds
        // it.
        getActivity().bindService(new Intent(getActivity(), CP4ServiceClass.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onStop() {
        // The reference is cleared after unbinding, so a delete tap while the dialog is stopped
        // skips the service disconnect.
        getActivity().unbindService(serviceConnection);
        cp4ServiceClass = null;
        super.onStop();
    }

    /**
     * Implemented by the host activity and called once per delete tap, after the delay.
     */
    public interface Listener {
        void onDeletePrinter();
    }
}
