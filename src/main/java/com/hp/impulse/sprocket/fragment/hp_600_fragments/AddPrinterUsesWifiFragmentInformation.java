/*
 * Gives the parent fragment's Listener three ways forward: open the system Wi-Fi picker, choose a
 * Wi-Fi-only mode, or choose a hotspot mode. Each mode is reported as a localized string. While
 * the screen is resumed, a broadcast receiver watches supplicant and Wi-Fi state changes. Whenever
 * a network name other than the unknown placeholder is reported, it sends the Wi-Fi mode string
 * through the same onNoNetworkAvailable callback. onResume registers the receiver and onPause
 * removes it, so it listens only while the screen is in the foreground.
 */
package com.hp.impulse.sprocket.fragment.hp_600_fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.hp.impulse.sprocket.ApplicationController;
import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.fragment.BaseConnectedDialogFragment;
import com.hp.impulse.sprocket.util.DeviceUtil;

public class AddPrinterUsesWifiFragmentInformation extends BaseConnectedDialogFragment implements View.OnClickListener {

    @BindView(R.id.mHotspotFrameLayout)
    public FrameLayout mNoNetworkAvailable;
    @BindView(R.id.mCancelButton)
    public Button mCancle;
    @BindView(R.id.mOpenSettings)
    public Button mOpenSettings;

    private Unbinder mUnbinder;

    /**
     * Created in onCreateView, which runs before onResume, so the receiver exists by the time
     * onResume registers it.
     */
    ConnectivityDetection receiver;
    IntentFilter intentFilter;

    public static AddPrinterUsesWifiFragmentInformation newInstance() {
        return new AddPrinterUsesWifiFragmentInformation();
    }

    private Listener getListener()
    {
        if (getParentFragment() instanceof Listener)
        {
            return ((Listener)getParentFragment());
        }
        else
        {
            return null;
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_add_printer_uses_wifi_information,
                container, false);
        mUnbinder = ButterKnife.bind(this, root);

        initListeners();

        receiver = new ConnectivityDetection();
        // onResume replaces this filter with a new one that has the same two actions, and that new
        // filter is the one actually registered.
        intentFilter = new IntentFilter(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        return root;
    }

    private void initListeners() {
        mOpenSettings.setOnClickListener(this);
        mCancle.setOnClickListener(this);
        mNoNetworkAvailable.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.mOpenSettings) {

            // Sets the application-wide static flag before the system Wi-Fi picker opens.
            ApplicationController.isshowDialog = true;
            Intent intent = new Intent(WifiManager.ACTION_PICK_WIFI_NETWORK);
            intent.putExtra("finishActivityOnSaveCompleted", true);
            startActivity(intent);
        }
        else if (viewId == R.id.mCancelButton)
        {
            // The cancel button reports the Wi-Fi-only mode string through onNoNetworkAvailable
            // and does not call onCancelButton.
            onChooseModeFun(getString(R.string.wi_fi_only));
         }
        else if (viewId == R.id.mHotspotFrameLayout)
        {
            onChooseModeFun(getString(R.string.hotspot));

        }
    }

    /**
     * Shared by the two mode buttons and the broadcast receiver. It does nothing when the parent
     * fragment does not implement Listener.
     */
    public void onChooseModeFun(String mModeType) {
        Listener listener = getListener();
        if (listener!=null)
        {
            listener.onNoNetworkAvailable(mModeType);
        }
      }

    public interface Listener {
        void onNoNetworkAvailable(String mMode);
        void onCancelButton();
     }

    public class ConnectivityDetection extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Every supplicant or Wi-Fi state broadcast reaches this check. Each event whose SSID
            // is not the literal "<unknown ssid>" reports the Wi-Fi mode again, so the parent can
            // get several callbacks while one connection is being set up.
            if (!DeviceUtil.getCurrentConnectedDeviceWifiInfo(context).equals("<unknown ssid>")) {
                onChooseModeFun(context.getString(R.string.wi_fi));
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        intentFilter = new IntentFilter(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        getActivity().registerReceiver(receiver, intentFilter);

    }

    @Override
    public void onPause() {
        // This pairs with the registration in onResume. Unregistering a receiver that is not
        // registered throws IllegalArgumentException, so the two calls must stay balanced.
        getActivity().unregisterReceiver(receiver);
        super.onPause();
    }

}
