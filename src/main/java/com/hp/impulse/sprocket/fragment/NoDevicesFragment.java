/*
 * Shows the no-printer screen and, on creation, checks whether Bluetooth is on and location
 * permission is granted, then prompts the user. A static showMessage flag is shared by every
 * instance: showMessages(false) suppresses the location prompt for later creations, and onDetach
 * turns it back on. onCreateView inflates the layout and binds views before styling the texts.
 * Tapping the technical information area swaps in TechnicalInformationFragment. onResume requires
 * the host to be a DeviceActivity.
 */
package com.hp.impulse.sprocket.fragment;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hp.impulse.sprocket.ApplicationController;
import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.activity.DeviceActivity;
import com.hp.impulse.sprocket.util.FontTextUtil;
import com.hp.impulse.sprocket.util.FontTextUtil.FontType;
import com.hp.impulse.sprocket.util.Log;
import com.hp.impulse.sprocket.util.PermissionUtil;

public class NoDevicesFragment extends Fragment {

    public static final String NO_DEVICE_TAG = "noDevice";
    /**
     * Request code sent with the location permission request so its result can be told apart from
     * others.
     */
    public static final int PERMISSION_LOCATION = 49;
    /**
     * Static, so the value outlives each instance and applies to the next one created until
     * showMessages changes it.
     */
    private static boolean showMessage = true;
    @BindView(R.id.NoDevices)
    TextView noDevicesText;
    @BindView(R.id.EnsureBt)
    TextView ensureDevicesText;
    @BindView(R.id.tech_info_no_printer_container)
    View techInfoView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is set on the host activity's window, so it affects the whole screen and not
        // just this fragment.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Log.d("SPROCKET_LOG","NoDevicesFragment:onCreate:42 "+showMessage);
        // The Bluetooth-off alert does not depend on showMessage; location is checked only once
        // Bluetooth is on.
        if (!isBluetoothEnabled()) {
            PermissionUtil.createGoToSettingsAlert(getActivity(), PermissionUtil.AlertType.BLUETOOTH_OFF);
        } else if (!PermissionUtil.isAllowed(Manifest.permission.ACCESS_FINE_LOCATION, this.getContext()) && showMessage) {
            // Android returns true here after an earlier denial that still allows asking again, so
            // the request is repeated. Otherwise (never asked, or permanently denied) the user
            // gets an alert pointing to settings.
            if (this.shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                PermissionUtil.requestPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION, PERMISSION_LOCATION);
            } else {
                PermissionUtil.createGoToSettingsAlert(getActivity(), PermissionUtil.AlertType.MISSING_PERMISSION_LOCATION);
            }
        } else if (!isBluetoothEnabled() && showMessage) {

            PermissionUtil.createGoToSettingsAlert(getActivity(), PermissionUtil.AlertType.BLUETOOTH_OFF);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The cast throws ClassCastException if the host activity is not a DeviceActivity.
        DeviceActivity activity = ((DeviceActivity)getActivity());
        activity.setToolbarTitle(ApplicationController.getApplicationContextResources().getString(R.string.device_settings_printer_label));
    }


    public void showMessages(boolean enable) {
        Log.d("SPROCKET_LOG", "NoDevicesFragment:showMessages:62 "+enable);
        showMessage = enable;
    }

    private boolean isBluetoothEnabled(){
        boolean btEnabled = false;
        // getDefaultAdapter returns null on devices without Bluetooth, which is treated the same
        // as Bluetooth being off.
        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        if(btAdapter != null && btAdapter.isEnabled()){
            btEnabled = true;
        }
        return btEnabled;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_no_device, container, false);
        // Binding must come before setFont, because the text fields stay null until bound.
        ButterKnife.bind(this, view);

        FontTextUtil.setFont(noDevicesText, FontType.HPSimplified_Lt, getContext());
        FontTextUtil.setFont(ensureDevicesText, FontType.HPSimplified_Lt, getContext());

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Restores the shared flag so the next instance prompts for location again.
        showMessages(true);
    }

    @OnClick(R.id.tech_info_no_printer_container)
    public void techInfoClick(View v){
        TechnicalInformationFragment fragment = new TechnicalInformationFragment();
        // Saving the transaction under this fragment's tag makes Back return to this screen.
        getActivity().getSupportFragmentManager().beginTransaction().addToBackStack(getTag()).replace(R.id.device_content,fragment).commit();
    }
}
