/*
 * Dialog that takes a Wi-Fi name and password and asks a bound CP4ServiceClass to configure the
 * printer for that network, replacing the form with a spinner while it waits. onStart and onStop
 * bind and unbind the service. onResume and onPause register and unregister a receiver that copies
 * the phone's current SSID into the name field. When Wi-Fi is off or the SSID is unknown, the
 * receiver resets the field and asks the parent to choose a connection mode. Results arrive
 * through apModeFunctionClass: success stores printer type "AP", clears the password and
 * dismisses, and failure is passed on. Every outward event goes through the parent fragment's
 * Listener.
 */
package com.hp.impulse.sprocket.fragment.hp_600_fragments.wifi_fragments;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.IBinder;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.database.hpdatabase.AppDatabase;
import com.hp.impulse.sprocket.fragment.BaseConnectedDialogFragment;
import com.hp.impulse.sprocket.services.hpservice.CP4ServiceClass;
import com.hp.impulse.sprocket.util.DeviceUtil;
import com.hp.impulse.sprocket.util.StoreUtil;
import com.evbelor.print.cp4demo.Service.STAModeFunctionClass;

import java.util.ArrayList;

import pl.droidsonroids.gif.GifImageView;

public class ConnectToWifiFragment extends BaseConnectedDialogFragment implements View.OnClickListener {
    @BindView(R.id.mConnectButton)
    public Button mConnectPrinterButton;
    @BindView(R.id.mCancelButton)
    public Button mCancle;
    @BindView(R.id.mHotspotFrameLayout)
    public FrameLayout mNoNetworkAvailable;
    @BindView(R.id.dialog_connect_container)
    ConstraintLayout mMainConstraintLayout;
    CP4ServiceClass cp4ServiceClass;
    IntentFilter intentFilter;
    @BindView(R.id.mEnterWifiNameEditChangeNetwork)
    ImageView mEnterWifiNameEditChangeNetwork;
    @BindView(R.id.mEnterWifiNameEdit)
    TextView mWifiSpinner;
    String mWifiSelectedName = "";
    @BindView(R.id.editTextPassword)
    EditText mEditPassword;
    ArrayList<String> mSavedWifiNames = new ArrayList<>();
    ConnectivityDetection receiver;
    @BindView(R.id.mProgressContainer)
    ConstraintLayout mProgressContainer;
    @BindView(R.id.ProgressDialogConnectingPrinter)
    GifImageView ProgressDialogConnectingPrinter;

    @BindView(R.id.imageViewEye)
    ImageView mImgEye;

    /**
     * Starts false, and each tap on the eye icon flips it.
     */
    private boolean isPasswordVisible;

    private Unbinder mUnbinder;
    private AppDatabase mDb;

    @OnClick(R.id.imageViewEye)
    public void handlePasswordVisibility() {
        // When the flag is true, the transformation is removed so the text shows plainly; when it
        // is false, a PasswordTransformationMethod masks it. So the first tap masks the text and
        // the second shows it again.
        if (isPasswordVisible) {
            isPasswordVisible = false;
            mEditPassword.setTransformationMethod(null);
            mImgEye.setImageResource(R.drawable.ic_eye_able);
        } else {
            isPasswordVisible = true;
            mEditPassword.setTransformationMethod(new PasswordTransformationMethod());
            mImgEye.setImageResource(R.drawable.ic_eye_disabled);
        }
        // Puts the cursor back at the end of the text after the transformation change.
        mEditPassword.setSelection(mEditPassword.length());
    }

    /**
     * serviceConnection also calls this; onConnect does nothing until the service is stored here.
     */
    @Override
    public void onCP4ServiceConnected(CP4ServiceClass sprocketService) {
        cp4ServiceClass = sprocketService;
    }

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder rawBinder) {
            cp4ServiceClass = ((CP4ServiceClass.HPDiscoveryServiceBinder) rawBinder).getService();
            ConnectToWifiFragment.this.onCP4ServiceConnected(cp4ServiceClass);
            // The same callback object is later passed to configWithWifi, so both paths report to
            // apModeFunctionClass.
            cp4ServiceClass.setPrinterConnectedListeners(apModeFunctionClass);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            cp4ServiceClass = null;
            ConnectToWifiFragment.this.onSprocketServiceDisconnected();
        }
    };

    /**
     * Touches views and dismisses the dialog, so it must run on the UI thread, as
     * apModeFunctionClass arranges. The form is restored and the password cleared before the
     * parent is told.
     */
    private void onSuccess() {
        StoreUtil.savePrinterType("bundle_reorder_date", "AP", getActivity());
        mMainConstraintLayout.setVisibility(View.VISIBLE);
        mProgressContainer.setVisibility(View.GONE);
        ClearFields();
        Listener listener = getListener();
        if (listener != null) {
            listener.onWifiConnectionSuccess();
        }
        dismiss();
    }

    private void ClearFields() {
        mEditPassword.setText("");
    }

    @Override
    public void onStart() {
        super.onStart();
        Intent serviceIntent = new Intent(getActivity(), CP4ServiceClass.class);
        getActivity().bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onStop() {
        // Pairs with the bind in onStart; cp4ServiceClass is not cleared here, because unbinding
        // triggers no disconnect callback.
        getActivity().unbindService(serviceConnection);
        super.onStop();
    }

    public static ConnectToWifiFragment newInstance() {
        return new ConnectToWifiFragment();
    }

    /**
     * Returns the parent fragment as a Listener, or null when it does not implement the interface;
     * each caller checks for null.
     */
    private ConnectToWifiFragment.Listener getListener() {
        if (this.getParentFragment() instanceof ConnectToWifiFragment.Listener) {
            return (ConnectToWifiFragment.Listener) getParentFragment();
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.mConnectButton) {
            // Both fields must be non-empty: an SSID "Home" with password "abc" calls onConnect,
            // while an empty password shows the toast.
            if ((!mEditPassword.getText().toString().isEmpty()) && !mWifiSpinner.getText().toString().isEmpty()) {
                onConnect();
            } else {
                Toast.makeText(getActivity(), getString(R.string.please_select_wifi_name), Toast.LENGTH_SHORT).show();
            }
        } else if (v.getId() == R.id.mHotspotFrameLayout) {
            // The hotspot frame and the cancel button each send a mode label from string resources
            // to the parent through onNoNetworkAvailable.
            onChooseModeFun(getString(R.string.hotspot));
        } else if (v.getId() == R.id.mCancelButton) {
            onChooseModeFun(getString(R.string.wi_fi_only));
        } else if (v.getId() == R.id.mEnterWifiNameEditChangeNetwork) {
            // Opens the system Wi-Fi picker; when the phone joins another network, the receiver
            // updates the name field.
            Intent intent = new Intent(WifiManager.ACTION_PICK_WIFI_NETWORK);
            intent.putExtra("finishActivityOnSaveCompleted", true);
            startActivity(intent);
        }
    }

    public interface Listener {
        void onNoNetworkAvailable(String mModeType);

        void onWifiConnectionSuccess();

        void onWifiConnectionFailed();

        void onSubTitleChanged(Boolean mVisibility);

    }

    public void onChooseModeFun(String mModeType) {
        ConnectToWifiFragment.Listener listener = getListener();
        if (listener != null) {
            listener.onNoNetworkAvailable(mModeType);
        }
    }

    /**
     * Forwards the subtitle visibility flag to the parent; onConnect passes false when the spinner
     * appears.
     */
    public void onConnectPrinter(Boolean mVisibility) {
        ConnectToWifiFragment.Listener listener = getListener();
        if (listener != null) {
            listener.onSubTitleChanged(mVisibility);
        }
    }

    private void onConnect() {
        if (cp4ServiceClass == null) {
            return;
        }
        mMainConstraintLayout.setVisibility(View.GONE);//hide main layout
        mProgressContainer.setVisibility(View.VISIBLE);//show progressContainer
        onConnectPrinter(false);//sub title changed text

        // Needs the service bound; if the connect button is pressed before onServiceConnected
        // runs, cp4ServiceClass is null and the method returns early. The SSID is trimmed, the
        // password sent exactly as typed.
        cp4ServiceClass.configWithWifi(mWifiSpinner.getText().toString().trim(),
                mEditPassword.getText().toString(), apModeFunctionClass);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_connect_printer_to_wifi, container, false);
        mUnbinder = ButterKnife.bind(this, view);
        mDb = AppDatabase.getDatabase(getActivity());
        intiListeners();
        // The receiver and filter are built here but only registered in onResume, which rebuilds
        // the same filter.
        receiver = new ConnectivityDetection();
        intentFilter = new IntentFilter(
                WifiManager.SUPPLICANT_STATE_CHANGED_ACTION
        );
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        ProgressDialogConnectingPrinter.setImageResource(R.drawable.hp_spinner);
        return view;
    }

    private void intiListeners() {
        mConnectPrinterButton.setOnClickListener(this);
        mCancle.setOnClickListener(this);
        mNoNetworkAvailable.setOnClickListener(this);
        mEnterWifiNameEditChangeNetwork.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        intentFilter = new IntentFilter(
                WifiManager.SUPPLICANT_STATE_CHANGED_ACTION
        );
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        // WIFI_STATE_CHANGED is a sticky broadcast, so registering delivers the current state at
        // once and fills the name field when the dialog resumes.
        getActivity().registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onPause() {
        // Must pair with the registration in onResume, because unregistering a receiver that is
        // not registered throws IllegalArgumentException.
        getActivity().unregisterReceiver(receiver);
        super.onPause();
    }

    /**
     * Handles both the supplicant-state and the Wi-Fi-state broadcasts from the filter.
     */
    public class ConnectivityDetection extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Supplicant broadcasts carry no EXTRA_WIFI_STATE, so they read as WIFI_STATE_UNKNOWN
            // and only the SSID check below acts on them.
            int wifiStateExtra = intent.getIntExtra(
                    WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
            if (wifiStateExtra == WifiManager.WIFI_STATE_DISABLED) {
                mWifiSpinner.setText(context.getString(R.string.wi_fi));
                onChooseModeFun(getString(R.string.choose_connection_mode));
            }
            // Runs whatever the state check found, so a disabled-Wi-Fi broadcast with the literal
            // "<unknown ssid>" can reset the field and call onChooseModeFun twice; any other SSID
            // is trimmed into the field.
            if ((DeviceUtil.getCurrentConnectedDeviceWifiInfo(context)).
                    equals("<unknown ssid>")) {
                mWifiSpinner.setText(context.getString(R.string.wi_fi));
                onChooseModeFun(getString(R.string.choose_connection_mode));
            } else {
                String wifiName = DeviceUtil.getCurrentConnectedDeviceWifiInfo(context);
                mWifiSpinner.setText(wifiName.trim());
            }
        }
    }

    STAModeFunctionClass apModeFunctionClass = new STAModeFunctionClass() {
        @Override
        public void onPrinterConnected() {
            // Stops when detached, since onSuccess touches views and dismisses the dialog.
            if (getActivity() == null)
                return;
            getActivity().runOnUiThread(() -> {
                onSuccess();

            });

        }

        @Override
        public void onBleConnected() {

        }

        @Override
        public void onScanningDevice() {

        }

        @Override
        public void onConnectionFailed() {

            // Only the parent is notified, on the UI thread; the dialog's own views are left as
            // they are.
            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> {
                    Listener listener = getListener();
                    if (listener != null) {
                        listener.onWifiConnectionFailed();
                    }
                });

            }
        }
    };
}
