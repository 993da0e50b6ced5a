/*
 * Shows a Wi-Fi toggle and a Next button, and moves the parent flow forward once the phone's Wi-Fi
 * is on. A Next click, a toggle change, the result of the system Wi-Fi panel and a
 * supplicant-state broadcast can each end in onButtonClick, which calls onNextClick on the parent
 * fragment if that parent implements Listener. On Android 10 (Q) and later the fragment does not
 * switch Wi-Fi itself; it opens the system Wi-Fi panel with request code 0, and onActivityResult
 * reads the state again afterwards. The broadcast receiver is built in onCreateView and is
 * registered only between onResume and onPause.
 */
package com.hp.impulse.sprocket.fragment.hp_600_fragments.wifi_fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.fragment.BaseConnectedFragment;
import com.hp.impulse.sprocket.util.DeviceUtil;

public class EnableSprocketWifiFragment extends BaseConnectedFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    @BindView(R.id.mEnableWifiNextButton)
    public Button mNextButton;

    @BindView(R.id.mEnableToggleWifi)
    public ToggleButton mEnableWifi;
    private Unbinder mUnbinder;
    /**
     * Built in onCreateView; onResume and onPause register and unregister it, so it must exist
     * before the first onResume.
     */
    ConnectivityDetection receiver;
    IntentFilter intentFilter;

    public static EnableSprocketWifiFragment newInstance() {
        return new EnableSprocketWifiFragment();
    }

    @Override
    public void onClick(View view) {
        WifiManager wifiManager;
        switch (view.getId()) {
            case R.id.mEnableWifiNextButton:
                // Next only advances when Wi-Fi is already on; otherwise, on Q and later, the
                // Wi-Fi panel is opened, and below Q the click does nothing.
                wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if (wifiManager.isWifiEnabled()) {
                    onButtonClick();
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        Intent panelIntent = new Intent(Settings.Panel.ACTION_WIFI);
                        startActivityForResult(panelIntent, 0);
                        mEnableWifi.setChecked(false);

                    }
                }

                break;
        }
    }

    private void onButtonClick() {
        Listener listener = getListener();
        if (listener != null) {
            listener.onNextClick();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // On Q and later the system panel is opened and the toggle is set back until
        // onActivityResult sees the real state; below Q Wi-Fi is turned on directly, Next is
        // tinted and the flow advances at once.
        if (isChecked){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Intent panelIntent = new Intent(Settings.Panel.ACTION_WIFI);
                startActivityForResult(panelIntent, 0);
                mEnableWifi.setChecked(false);
            } else {
                WifiManager wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                wifiManager.setWifiEnabled(true);
                mNextButton.setBackgroundColor(getResources().getColor(R.color.light_bg_blue));
                onButtonClick();
            }
        } else {
            // Switching the toggle off only has an effect on Q and later, where the panel is
            // opened and the toggle is set back on; below Q the toggle simply shows off.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Intent panelIntent = new Intent(Settings.Panel.ACTION_WIFI);
                startActivityForResult(panelIntent, 0);
                mEnableWifi.setChecked(true);
            }
        }
    }

    public interface Listener {
        void onNextClick();
    }

    /**
     * Returns null when there is no parent or the parent does not implement Listener, and then
     * every advance is skipped.
     */
    private Listener getListener() {
        if (getParentFragment() instanceof Listener) {
            return (Listener) getParentFragment();
        } else {
            return null;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.view_enable_full_sprocket_exp, container, false);
        mUnbinder = ButterKnife.bind(this, rootView);
        WifiManager wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // The toggle's state is set before its change listener is attached, so showing the current
        // Wi-Fi state here does not fire onCheckedChanged.
        mEnableWifi.setChecked(wifiManager.isWifiEnabled());
        receiver = new ConnectivityDetection();
        intentFilter = new IntentFilter(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        mNextButton.setOnClickListener(this);
        mEnableWifi.setOnCheckedChangeListener(this);
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 0:
                WifiManager wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                // The listener is detached while the toggle is updated, so setChecked(true) does
                // not re-enter onCheckedChanged and open the panel again; it is attached again
                // whatever the outcome.
                mEnableWifi.setOnCheckedChangeListener(null);
                // If the user left Wi-Fi off, the toggle is left as it is and the flow does not
                // advance.
                if (wifiManager.isWifiEnabled()){
                    mNextButton.setBackgroundColor(getResources().getColor(R.color.light_bg_blue));
                    mEnableWifi.setChecked(true);
                    onButtonClick();
                }
                mEnableWifi.setOnCheckedChangeListener(EnableSprocketWifiFragment.this);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        intentFilter = new IntentFilter(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        getActivity().registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onPause() {
        // Must stay paired with the registration in onResume, because unregistering a receiver
        // that is not registered throws IllegalArgumentException.
        getActivity().unregisterReceiver(receiver);
        super.onPause();
    }

    public class ConnectivityDetection extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Android reports "<unknown ssid>" when no network name is available, so any other
            // value is taken to mean a network is joined and the flow advances; this can happen on
            // each supplicant state change.
            if (!DeviceUtil.getCurrentConnectedDeviceWifiInfo(context).equals("<unknown ssid>")) {
                onButtonClick();
            }
        }
    }


}
