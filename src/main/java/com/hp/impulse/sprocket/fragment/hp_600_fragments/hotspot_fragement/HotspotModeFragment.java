/*
 * Shows a screen that sends the user to the system Wi-Fi picker and then waits, with a progress
 * bar, for the printer connection reported by a bound CP4ServiceClass. onStart binds the service
 * and onStop unbinds it. Once the service is bound, it receives the parent fragment's Listener and
 * this fragment's STAModeFunctionClass callback, and each later onResume asks it to scan in AP
 * mode. The static mIsNativeOn flag is set when the settings screen is opened and cleared in
 * onDestroy, so onResume can show the progress bar again after returning. A LiveData of connected
 * printers stores printer type "AP" whenever it is non-empty, while opening settings stores "STA".
 * Every result reaches the parent through Listener.
 */
package com.hp.impulse.sprocket.fragment.hp_600_fragments.hotspot_fragement;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.clj.fastble.BleManager;
import com.hp.impulse.sprocket.ApplicationController;
import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.database.hpdatabase.AppDatabase;
import com.hp.impulse.sprocket.database.hpdatabase.PrinterDetails;
import com.hp.impulse.sprocket.fragment.BaseConnectedFragment;
import com.hp.impulse.sprocket.services.hpservice.CP4ServiceClass;
import com.hp.impulse.sprocket.util.DeviceUtil;
import com.hp.impulse.sprocket.util.StoreUtil;
import com.evbelor.cp4lib.CP4Helper;
import com.evbelor.print.cp4demo.Service.STAModeFunctionClass;

import java.util.List;

/**
 * Expects to be a child of a fragment that implements Listener; with any other parent, getListener
 * returns null and the null-checked calls to the parent do nothing.
 */
public class HotspotModeFragment extends BaseConnectedFragment implements View.OnClickListener {
    @BindView(R.id.mOpenSettingsButton)
    public Button mOpenSettings;
    @BindView(R.id.mGoBackButton)
    public Button mGoBack;
    /**
     * Set only between onServiceConnected and onServiceDisconnected; onResume checks it because
     * the bind started in onStart may not have been delivered yet.
     */
    CP4ServiceClass cp4ServiceClass;
    String TAG = HotspotModeFragment.class.getName();
    @BindView(R.id.ProgressDialogforgetpass)
    public ProgressBar ProgressDialogforgetpass;
    @BindView(R.id.dialog_frame_wifi)
    public FrameLayout mFrameWifi;
    private Unbinder mUnbinder;
    private AppDatabase mDb;
    private LiveData<List<PrinterDetails>> mConnectedPrinterData;
    /**
     * Static, so one value is shared by every instance and outlives this one: 1 after the settings
     * button is pressed, 0 again in onDestroy.
     */
    public static int mIsNativeOn=0;
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder rawBinder) {
            // The binder is cast to HPDiscoveryServiceBinder to reach the service instance, and
            // the field is set first because the registrations below use it.
            cp4ServiceClass = ((CP4ServiceClass.HPDiscoveryServiceBinder) rawBinder).getService();
            HotspotModeFragment.this.onCP4ServiceConnected(cp4ServiceClass);
            // Passes the parent's Listener, which is null when the parent doesn't implement it,
            // and registers apModeFunctionClass for printer-connection events.
            cp4ServiceClass.onSetAPModeListeners(getListener());
            cp4ServiceClass.setPrinterConnectedListeners(apModeFunctionClass);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Android calls this only when the service's connection is lost, not on unbindService.
            cp4ServiceClass = null;
            HotspotModeFragment.this.onSprocketServiceDisconnected();
        }
    };

    /**
     * Returns the parent fragment cast to Listener, or null when there is no parent or it does not
     * implement the interface.
     */
    private HotspotModeFragment.Listener getListener() {
        if (this.getParentFragment() instanceof HotspotModeFragment.Listener) {
            return (HotspotModeFragment.Listener) getParentFragment();
        }
        return null;
    }

    public static HotspotModeFragment newInstance() {
        return new HotspotModeFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Asks the window to show the soft keyboard when it gains focus.
        requireActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable
    ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_hotspot_mode_layout, container,
                false);
        // The @BindView fields are null until this call, so the listener setup and observer below
        // must come after it.
        mUnbinder = ButterKnife.bind(this, view);
        mDb = AppDatabase.getDatabase(getActivity());
        mGoBack.setOnClickListener(this::onClick);
        mOpenSettings.setOnClickListener(this::onClick);
        getConnectedPrinterObserver();
        return view;
    }
    /**
     * Each call (once in onCreateView, again in each onResume) replaces the previous observer,
     * which is tied to this fragment's view lifecycle. A non-empty connected-printer
     * list stores "AP" as the printer type.
     */
    private void getConnectedPrinterObserver() {
        if (mConnectedPrinterData != null) {
            mConnectedPrinterData.removeObservers(getViewLifecycleOwner());
        }
        LiveData<List<PrinterDetails>> getconnectedprinter = mDb.printerSave().getPrinterConnected();
        mConnectedPrinterData = getconnectedprinter;
        getconnectedprinter.observe(getViewLifecycleOwner(), printerList -> {
            // A null or empty list stores nothing, so the printer type saved earlier stays in
            // place.
            if (printerList != null) {
                if (printerList.size() > 0) {
                    StoreUtil.savePrinterType("bundle_reorder_date", "AP", getActivity());
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        Intent serviceIntent = new Intent(getActivity(), CP4ServiceClass.class);
        // The binding is made on each onStart and released in onStop.
        getActivity().bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onStop() {
        // Unbinds before super.onStop to pair with the bind in onStart; cp4ServiceClass keeps its
        // value afterwards because no disconnect callback follows an unbind.
        getActivity().unbindService(serviceConnection);
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        getConnectedPrinterObserver();
        // On return from the Wi-Fi picker opened in onClick, mIsNativeOn is 1, so the progress bar
        // reappears while the connection is awaited.
        if(mIsNativeOn==1)
            ProgressDialogforgetpass.setVisibility(View.VISIBLE);
        // Hides the bar again only when the current SSID starts with the literal prefix on the
        // next line; any other SSID leaves the visibility set above.
        if(!(DeviceUtil.getCurrentConnectedDeviceWifiInfo(getActivity()).startsWith("DIRECT-"))
                &&DeviceUtil.getCurrentConnectedDeviceWifiInfo(getActivity()).startsWith("HP Sprocket Studio Plus"))
            ProgressDialogforgetpass.setVisibility(View.GONE);
        // The connection callback arrives later on the main thread, so right after the first
        // onStart this is normally still null and no scan starts; later resumes scan with an empty
        // string and a fresh PrinterDetails.
        if (cp4ServiceClass != null) {
            PrinterDetails printerDetailsModels = new PrinterDetails();
            cp4ServiceClass.onAPModeScanning(getActivity(), "", printerDetailsModels);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.mGoBackButton) {
            HotspotModeFragment.Listener listener = getListener();
            if (listener != null) {
                listener.onGoBack(v);
            }
        } else if (v.getId() == R.id.mOpenSettingsButton) {
            // Sets the global dialog flag, records "STA", and shows the bar with mIsNativeOn = 1
            // before leaving for the picker, so onResume can restore the bar on return.
            ApplicationController.isshowDialog=true;
            StoreUtil.savePrinterType("bundle_reorder_date", "STA", getActivity());
            ProgressDialogforgetpass.setVisibility(View.VISIBLE);
            mIsNativeOn=1;
            Intent intent = new Intent(WifiManager.ACTION_PICK_WIFI_NETWORK);
            intent.putExtra("finishActivityOnSaveCompleted", true);
            startActivity(intent);
            HotspotModeFragment.Listener listener = getListener();
            if (listener != null) {
                listener.onBackfinis();
            }
        }
    }

    /**
     * Implemented by the parent fragment: onGoBack and onBackfinis come from the buttons, and the
     * other two come from apModeFunctionClass, which calls them on the UI thread.
     */
    public interface Listener {
        void onGoBack(View view);
        void onBackfinis();
        void onConnectPrinter();
        void onConnectFailedPrinter();

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // onDestroy already runs on the UI thread, so runOnUiThread runs the block at once: it
        // clears the shared flag and disconnects all BLE devices unless CP4Helper reports a
        // connection.
        getActivity().runOnUiThread(() -> {
            mIsNativeOn=0;
            if (!CP4Helper.INSTANCE.isConnect())
                BleManager.getInstance().disconnectAllDevice();
        });
    }
    /**
     * Each handled event checks getActivity() first, so nothing happens once the fragment is
     * detached, and it posts to the UI thread before touching views or the parent.
     */
    STAModeFunctionClass apModeFunctionClass = new STAModeFunctionClass() {
        @Override
        public void onPrinterConnected() {
            if(getActivity()!=null) {
                getActivity().runOnUiThread(() -> {
                    HotspotModeFragment.Listener listener = getListener();
                    if (listener != null) {
                        listener.onConnectPrinter();
                    }
                });
            }
        }

        // BLE-connected and scanning events are ignored by this screen.
        @Override
        public void onBleConnected() {

        }

        @Override
        public void onScanningDevice() {

        }

        @Override
        public void onConnectionFailed() {
            if(getActivity()!=null) {
                getActivity().runOnUiThread(() -> {
                    // A failure hides the progress bar before the parent is told.
                    ProgressDialogforgetpass.setVisibility(View.GONE);
                    HotspotModeFragment.Listener listener = getListener();
                    if (listener != null) {
                        listener.onConnectFailedPrinter();
                    }
                });
            }
        }
    };
}
